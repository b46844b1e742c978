/*
 * Holds the state of a local Wi-Fi game lobby and converts it to and from JSON. Static fields are
 * shared by every handler: the local room, the local user, the name to enter, and a synchronized
 * map of known rooms. Each instance has its own user map keyed by IP or id. Sends and start/stop
 * go to a WLTransfer, so setTransfer must run before isRunning, stop or any sendMessage, since
 * mTransfer starts as null. startSearchRooms probes the local subnet and writes any hits into the
 * shared room map; the listener callbacks here only log.
 */
package com.dw.WLanLink;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WLDataHandler implements WLMessageListener
{
    static protected String TAG = "WLMgr";
    /**
     * Static, so all handlers read and change the same local room and user objects.
     */
    static protected WLRoomInfo sLocalRoomInfo;
    static protected WLUserInfo sLocalUserInfo;
    static protected String sLocalRoomName;

    /**
     * Set directly, or overwritten with the composed room name whenever setRoomName or
     * setMaxMembers runs.
     */
    static private String sEnterRoomName = "";
    /**
     * Keys are room names when filled by addRoomInfo and onFetched, but IP strings when filled by
     * startSearchRooms. Single calls are synchronized, but iteration must hold the map's lock, as
     * getAllRoomInfos and removeScanless do.
     */
    static protected Map<String, WLRoomInfo> sAllRoomInfos = Collections.synchronizedMap(new HashMap<String, WLRoomInfo>());

    static {
        sLocalRoomInfo = new WLRoomInfo();
        sLocalUserInfo = new WLUserInfo();
        sLocalRoomName = "";
    }

    protected WLTransfer mTransfer = null;
    private int mType = WifiCipherType.Wifi_Cipher_NOPASS.ordinal();

    /**
     * Plain HashMap, not synchronized. Lookups use an IP in setPlayerName and getUserInfo, a user
     * id in getAllUserInfos, and the room owner in getHostUserInfo.
     */
    protected Map<String, WLUserInfo> mAllUserInfos = null;
    protected Context mContext;
    public WLDataHandler(Context context) {
        Log.d(TAG, "WLDataHandler creator =========================" + context);
        mContext = context;
        mAllUserInfos = new HashMap<String, WLUserInfo>();
    }

    /**
     * Call before building room names: it fills the opcode name map and gives sLocalRoomName its
     * default, which setMaxMembers reads.
     */
    static public void global_init(Context context) {
        WLOp.fillNameOpMap();
        sLocalRoomName = WLUtils.getDefaultRoomName();
    }

    public boolean isRunning() {
        return mTransfer.isRunning();
    }

    static public void setEnterRoomName(String roomName)
    {
        sEnterRoomName = roomName;
    }

    static public String getEnterRoomName()
    {
        return sEnterRoomName;
    }

    public void setTransfer(WLTransfer transfer) {
        // Registers this handler for incoming data before storing it, so the transfer can call
        // back into this object from then on.
        transfer.setReceiveListener(this);
        mTransfer = transfer;
    }

    public void stop() {
        mTransfer.stop();
    }

    static public String getLocalRoomName()
    {
        return sLocalRoomName;
    }
    
    /**
     * A null argument, or a type other than user, room or List, yields an empty string. A List is
     * taken to hold only WLUserInfo, so two users become a JSON array of two user objects.
     */
    static public String toJson(Object object){
        String convertResult = ""; 
        if(object == null){
            return convertResult;
        }
        if (object instanceof WLUserInfo){
            convertResult = userToJson((WLUserInfo)object).toString();
        }
        else if(object instanceof WLRoomInfo){
            convertResult = roomToJson((WLRoomInfo)object).toString();
        }
        else if(object instanceof List<?>){
            List<?> temp = (List<?>)object;
            if (temp != null){
                JSONArray jsonarray = new JSONArray();
                for(WLUserInfo o: (List<WLUserInfo>)temp){
                    jsonarray.put(userToJson(o));
                }
                convertResult = jsonarray.toString();
            }
        }
        return convertResult;
    }
    
    /**
     * Mirrors toJson. An unrecognised class gives null, and the unchecked cast means cla must
     * match the result type. For List.class each array element's text is parsed by jsonToUser; a
     * malformed array discards the partial list and returns null.
     */
    static public <T> T fromJson(String json, Class<T> cla){
        Object object = null;
        if (WLUserInfo.class == cla){
            object = jsonToUser(json);
        }
        else if (WLRoomInfo.class == cla){
            object = jsonToRoom(json);
        }
        else if (List.class == cla){
            object = new ArrayList<WLUserInfo>();
            try {
                JSONArray temp = new JSONArray(json);
                for(int i = 0; i < temp.length(); ++i){
                    WLUserInfo user = jsonToUser(temp.getString(i));
                    // jsonToUser never returns null, so every array element adds an entry, even a
                    // user with only default fields.
                    if (user != null) {
                        ((List<WLUserInfo>)object).add(user);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                object = null;
            }
        }
        return (T) object;
    }
    
    /**
     * A null user gives an empty object. If a put throws, the keys written before it stay in the
     * result.
     */
    static private JSONObject userToJson(WLUserInfo user) {
        JSONObject jsonuser = new JSONObject();
        if (null != user) {
            try {
                jsonuser.put("stype", user.stype);
                jsonuser.put("role", user.role);
                jsonuser.put("mac", user.mac);
                jsonuser.put("ipAddr", user.ipAddr);
                jsonuser.put("ipPort", user.ipPort);
                jsonuser.put("imei", user.imei);
                jsonuser.put("userid", user.userid);
                jsonuser.put("name", user.name);
                jsonuser.put("room_id", user.room_id);
                jsonuser.put("index", user.index);
                jsonuser.put("ready", user.ready);
                jsonuser.put("playerAvatarPath", user.playerAvatarPath);
    
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonuser;
    }
    
    static private JSONObject roomToJson(WLRoomInfo room) {
        JSONObject jsonroom = new JSONObject();
        if (null != room) {
            try {
                jsonroom.put("name", room.name);
                jsonroom.put("index", room.index);
                jsonroom.put("ip", room.ip);
                jsonroom.put("port", room.port);
                jsonroom.put("max_num", room.max_num);
                jsonroom.put("curr_num", room.curr_num);
                jsonroom.put("version", room.version);
                jsonroom.put("network_id", room.network_id);
                jsonroom.put("capabilities", room.capabilities);
                jsonroom.put("ssid", room.ssid);
                jsonroom.put("passwd", room.passwd);
                jsonroom.put("pass_type", room.pass_type);
                jsonroom.put("room_type", room.room_type);
                jsonroom.put("owner", room.owner);
                
                // Always writes exactly 10 slots, so room.users must have at least 10 entries;
                // jsonToRoom reads the same 10.
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < 10; ++i) {
                    jsonArray.put(room.users[i]);
                }
                
                jsonroom.put("users", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonroom;
    }
    
    /**
     * Never returns null. On bad text or a missing key, fields read before the failure keep their
     * values and the rest stay at WLUserInfo defaults.
     */
    static private WLUserInfo jsonToUser(String jsonuser) {
        WLUserInfo userInfo = new WLUserInfo();
        try {
            JSONObject ob = new JSONObject(jsonuser);
                userInfo.stype = ob.getString("stype");
                userInfo.role = ob.getString("role");
                userInfo.mac = ob.getString("mac");
                userInfo.ipAddr = ob.getString("ipAddr");
                userInfo.ipPort = ob.getInt("ipPort");
                userInfo.imei = ob.getString("imei");
                userInfo.userid = ob.getString("userid");
                userInfo.name = ob.getString("name");
                userInfo.room_id = ob.getString("room_id");
                userInfo.index = ob.getInt("index");
                userInfo.ready = ob.getInt("ready");
                userInfo.playerAvatarPath = ob.getString("playerAvatarPath");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }
    
    static private WLRoomInfo jsonToRoom(String jsonroom) {
        WLRoomInfo roomInfo = new WLRoomInfo();
        try {
            JSONObject jsonOb = new JSONObject(jsonroom);
            roomInfo.name = jsonOb.getString("name");
            roomInfo.index = jsonOb.getInt("index");
            roomInfo.ip = jsonOb.getString("ip");
            roomInfo.port = jsonOb.getInt("port");
            roomInfo.max_num = jsonOb.getInt("max_num");
            roomInfo.curr_num = jsonOb.getInt("curr_num");
            roomInfo.version = jsonOb.getString("version");
            roomInfo.network_id = jsonOb.getInt("network_id");
            roomInfo.capabilities = jsonOb.getString("capabilities");
            roomInfo.ssid = jsonOb.getString("ssid");
            roomInfo.passwd = jsonOb.getString("passwd");
            roomInfo.pass_type = jsonOb.getInt("pass_type");
            roomInfo.room_type = jsonOb.getInt("room_type");
            roomInfo.owner = jsonOb.getString("owner");
            
            // A missing "users" array, or one shorter than 10, stops here and leaves the remaining
            // slots at their defaults.
            JSONArray userArray = jsonOb.getJSONArray("users");
            for(int i = 0; i < 10; ++i){
                roomInfo.users[i] = userArray.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return roomInfo;
    }

    public void destory () {
    }

    public void sendMessage (int opcode, String addr, InetSocketAddress isa) {
        // The address string is passed through WLUtils.encode before the transfer gets it. The
        // overload below only adds the timeout argument.
        mTransfer.sendMessage(opcode, WLUtils.encode(addr), isa);
    }

    public void sendMessage (int opcode, String addr, InetSocketAddress isa, long outTime) {
        mTransfer.sendMessage(opcode, WLUtils.encode(addr), isa, outTime);
    }

    public void sendMessage(WLMessage msg) {
        mTransfer.sendMessage(msg);
    }

    static public void setRoomName(String name)
    {
        sLocalRoomName = name;
        // Builds the advertised room name from pass_type and max_num, so those must be set first.
        // For example, name "abc", pass_type 2 and max_num 4 give "zy_zzabc_t2_ip" plus the build
        // prefix plus "_4".
        sLocalRoomInfo.name = "zy_zz" + sLocalRoomName
                + "_t" + sLocalRoomInfo.pass_type
                + "_ip" + WLUtils.getBuildPrefix()
                + "_" + sLocalRoomInfo.max_num;
        // Keeps the room to enter equal to the local room's composed name.
        sEnterRoomName  = sLocalRoomInfo.name;
    }

    static public void setRoomSsid(String ssid)
    {
        sLocalRoomInfo.ssid = ssid;
    }

    static public void setMaxMembers(int num)
    {
        sLocalRoomInfo.max_num = num;
        // Rebuilds the name with the same pattern as setRoomName, using the new member count in
        // place of the old one.
        sLocalRoomInfo.name = "zy_zz" + sLocalRoomName
                + "_t" + sLocalRoomInfo.pass_type
                + "_ip" + WLUtils.getBuildPrefix()
                + "_" + num;
        sEnterRoomName  = sLocalRoomInfo.name;
    }
    
    public void setPlayerName(String ip, String name, int pid)
    {
        boolean result = false;
        // Only an existing entry keyed by this IP is updated; an unknown IP only logs
        // result=false. The pid is stored as its decimal string, e.g. 7 becomes "7".
        if (mAllUserInfos.containsKey(ip))
        {
            WLUserInfo user = mAllUserInfos.get(ip);
            user.name = name;
            user.userid = new StringBuilder("").append(pid).toString();
            result = true;
        }
        Log.d(TAG, "WLDataHandler.setPlayerName()" + result + " name = " + name + " key = " + ip + " pid = " + pid);
    }

    static public void setUserType(String type)
    {
        sLocalUserInfo.stype = type;
    }

    static public void setRoomInfo(String name, String passwd, int pass_type,
            boolean bUseName) {
        // pass_type must be set before setRoomName so that it appears in the composed name.
        sLocalRoomInfo.passwd = passwd;
        sLocalRoomInfo.pass_type = pass_type;
        setRoomName(name);
        // With bUseName the SSID becomes the composed room name and room_type is 1. Otherwise the
        // SSID is left as it was and room_type is 2.
        if (bUseName) {
            sLocalRoomInfo.ssid = sLocalRoomInfo.name;
        }
        sLocalRoomInfo.room_type = bUseName ? 1 : 2;
    }

    static public WLRoomInfo getLocalRoomInfo() {
        return sLocalRoomInfo;
    }

    static public WLUserInfo getLocalUserInfo() {
        return sLocalUserInfo;
    }

    public WLUserInfo getUserInfo (String ip)
    {
        // First tries the value as a map key, then scans every user for a matching ipAddr; null
        // when neither matches.
        if (mAllUserInfos.containsKey(ip))
        {
            return mAllUserInfos.get(ip);
        }
        else
        {
            for (String key : mAllUserInfos.keySet())
            {
                WLUserInfo info = mAllUserInfos.get(key);
                if (info.ipAddr.equals(ip))
                {
                    return info;
                }
            }

            return null;
        }
    }

    public WLUserInfo getHostUserInfo () {
        // Finds the joined room through the local user's room_id, then looks up its owner in this
        // handler's user map.
        WLRoomInfo roominfo = getHostRoomInfo();
        if (null != roominfo)
        {
            if (mAllUserInfos.containsKey(roominfo.owner)){
                return mAllUserInfos.get(roominfo.owner);
            }
        }

        return null;
    }

    static public WLRoomInfo getHostRoomInfo ()
    {
        // room_id is used as the key into sAllRoomInfos, so it must match whichever key style that
        // map holds for the room.
        String ip = sLocalUserInfo.room_id;

        if (sAllRoomInfos.containsKey(ip))
        {
            return sAllRoomInfos.get(ip);
        }

        return null;
    }

    public List<WLUserInfo> getAllUserInfos ()
    {
        Log.d(TAG, "getAllUserInfos");
        List<WLUserInfo> result = new ArrayList<WLUserInfo>();
        WLRoomInfo target = getHostRoomInfo();
        if (null == target)
        {
            return result;
        }

        // Walks only the first max_num slots of the host room. Empty slots are skipped, and keys
        // with no user entry are logged and left out.
        for (int i = 0; i < target.max_num; ++i) {
            Log.d(TAG, "getAllUserInfos in " + i);
            String key = target.users[i];
            if (!TextUtils.isEmpty(key))
            {
                WLUserInfo info = mAllUserInfos.get(key);
                if (info != null) {
                    // Updates the stored user objects in place: role becomes ROLE_ME when the slot
                    // key equals the local user id, otherwise ROLE_OTHER.
                    if (key.equals(sLocalUserInfo.userid)) {
                        info.role = WLUserInfo.ROLE_ME;
                    } else {
                        info.role = WLUserInfo.ROLE_OTHER;
                    }
                    Log.d(TAG, "getAllUserInfos in " + key);
                    result.add(info);
                }
                else {
                    Log.d(TAG, "getAllUserInfos user info is not exist!!!! " + key);
                }
            }
        }

        return result;
    }

    static public List<WLRoomInfo> getAllRoomInfos ()
    {
        Log.d(TAG, "getAllUserInfos");
        List<WLRoomInfo> result = new ArrayList<WLRoomInfo>();
        // Copies under the map's lock so that callers can use the list without holding it. The
        // order follows the HashMap and is not stable.
        synchronized (sAllRoomInfos) {
            for (String key : sAllRoomInfos.keySet()) {
                Log.d(TAG, "getAllRoomInfos in " + key);
                result.add(sAllRoomInfos.get(key));
            }
        }

        return result;
    }

    static public void removeScanless(Map<String, WLRoomInfo> roomInfos)
    {
        synchronized (sAllRoomInfos) {
            // Keeps the local room and every key in roomInfos and drops the rest. For example,
            // with keys {A, B, local} and roomInfos {A}, only B is removed.
            for (Iterator<String> it = sAllRoomInfos.keySet().iterator(); it
                    .hasNext();) {
                String key = it.next();
                if (!key.equals(sLocalRoomInfo.name) && !roomInfos.containsKey(key)) {
                    it.remove();
                }
            }
        }

    }

    static public void addRoomInfo(WLRoomInfo room)
    {
        if (room != null)
        {
            Log.i(TAG,"WLDataHandler.addRoomInfo" + room + room.name);
            // The room name is the key, so a room with the same name replaces the earlier entry.
            sAllRoomInfos.put(room.name, room);
        }
    }

    static public void clearRooms()
    {
        Log.i(TAG,"clearRooms() ==============");
        sAllRoomInfos.clear();
    }

    public void fetchRoomInfo(String ip, int type) {
        // Only checks the type; any value other than 1 or 2 is logged.
        if (1 != type && 2 != type) {
            Log.d(TAG, "fetchRoomInfo() type error !!!!!!" + type);
        }
    }

    static public WLRoomInfo getRoomInfo(String room)
    {
        return sAllRoomInfos.get(room);
    }

    static public int getRoomPasswdType(String passwd) {
        int type = -1;
        // Type codes are enum ordinals. Empty or under 5 characters gives NOPASS (2), 5 to 7
        // characters gives WEP (0), and 8 or more gives WPA (1). For example, "abcdef" (6) gives
        // 0; the initial -1 is never returned.
        if (!TextUtils.isEmpty(passwd) && passwd.length() >= 5) {

            if (passwd.length() < 8) {
                type = WifiCipherType.Wifi_Cipher_WEP.ordinal();
            } else {
                type = WifiCipherType.Wifi_Cipher_WPA.ordinal();
            }
        } else {
            type = WifiCipherType.Wifi_Cipher_NOPASS.ordinal();
        }
        
        Log.d(TAG,"setWifiRoomType = " + type);
        return type;
    }

    // probes port 8001 on the local /24 subnet, 32 addresses per thread
    public void startSearchRooms () {

      // Expects a dotted IPv4 string and keeps the first three octets; fewer than three parts
      // throws here.
      String[] bits=WLMgr.inst().getStrIp().split("\\.");
      final String base_ip=bits[0]+"."+bits[1]+"."+bits[2]+".";
      // Start takes 0, 32 and so on up to 224, which gives eight threads of 32 addresses each;
      // the last one covers .224 to .255.
      for(int start=0;start<=(256-32);start+=32)
      {
          // A final copy, because the anonymous Runnable can only capture final locals.
          final int idx=start;
          new Thread(new Runnable() {
              @Override
              public void run() {
                  int port=8001;
                  Socket s = null;
                  // Each thread tries its 32 hosts one after another, from .idx to .idx+31,
                  // including .0 and .255.
                  for(int i=idx;i<idx+32;i++)
                  {
                      String ip=base_ip+i;
                      try
                      {
                          // No timeout is set, so a connect waits as long as the platform allows.
                          // A successful connect records an empty WLRoomInfo under the IP string,
                          // not under a room name.
                          s = new Socket(ip, port);
                          sAllRoomInfos.put(ip, new WLRoomInfo());
                          s.close();
                      }
                      catch (UnknownHostException e)
                      {
                          Log.d(TAG, "WLDataHandler check same network area designed port unknown host exception, ip = " + ip);
                      }
                      catch (IOException ex)
                      {
                          Log.d(TAG, " WLDataHandler.check same network area designed port io exception, ip = " + ip);
                      }
                      finally
                      {
                          // Closing an already closed socket has no effect, so the close in the
                          // try block and this one together are harmless.
                          try {
                              if (s != null) {
                                  s.close();
                              }
                          } catch (IOException e) {
                            e.printStackTrace();
                        }
                      }
                  }
              }
          }).start();
      }
    }

    static public boolean isLocalRoomFull ()
    {
        // Whether the room is full is decided by WLRoomInfo.isFull on the shared local room.
        return sLocalRoomInfo.isFull();
    }

    // message handle receiver
    public boolean handleMessage (WLMessage msg)
    {
        // In this class the message is only logged and false is returned.
        Log.d(TAG, "WLDataHandler.handleMessage()" + msg.opcode + " data = " + msg.data + " isa = " + (null != msg.addr ? msg.addr.toString() : "null"));
        return false;
    }

    public boolean handleSend (WLMessage msg) throws IOException
    {
        // Like handleMessage, this only logs and returns false.
        Log.d(TAG, "WLDataHandler.handleSend()" + msg.opcode + " data = " + msg.data);
        return false;
    }

    public int getType() {
        // The same log text is used in this and each callback below; those returning int give 0.
        Log.d(TAG,"WLDataHandler.error()");

        return 0;
    }

    public int onRecvMsg(String data, int type) {
        Log.d(TAG,"WLDataHandler.error()");
        return 0;
    }

    public void onLeave(WLUserInfo user) {
        Log.d(TAG,"WLDataHandler.error()");
    }

    public void onEnter(WLUserInfo user) {
        Log.d(TAG,"WLDataHandler.error()");
    }
    
    public void onStarted() {
      Log.d(TAG,"WLDataHandler.error()");
    }

    public void onStopped() {
      Log.d(TAG,"WLDataHandler.error()");
    }

    public void onFetched(List<WLRoomInfo> roomInfos) {
            // Merges by room name: matching entries are replaced and none are removed. A null list
            // throws.
            for (WLRoomInfo room: roomInfos) {
                sAllRoomInfos.put(room.name, room);
            }
    }
    
    /**
     * Ordinals serve as type codes: WEP 0, WPA 1, NOPASS 2, INVALID 3. Reordering the constants
     * changes the codes returned by getRoomPasswdType and the default of mType.
     */
    public static enum WifiCipherType
    {
        Wifi_Cipher_WEP, Wifi_Cipher_WPA, Wifi_Cipher_NOPASS, Wifi_Cipher_INVALID
    }
}
