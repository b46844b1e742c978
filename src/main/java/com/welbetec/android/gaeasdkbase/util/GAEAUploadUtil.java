/*
 * Runs a background loop that reads queued analytics events from the local database, turns them
 * into typed JSON records and posts them in batches to the SDK host. startUploadServer must run
 * first, because it sets the context and DAO that every later step uses. The loop calls
 * selectAndUploadData and then sleeps for the configured upload interval, until pause clears the
 * load flag. Each pass adds a cycle event, loads the pending events, and sends them batch by
 * batch. A batch is deleted only after a successful post, and the success callback then calls
 * selectData again for the rest.
 */
package com.welbetec.android.gaeasdkbase.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.welbetec.android.gaeasdkbase.GAEAConstant;
import com.welbetec.android.gaeasdkbase.bean.BaseBean;
import com.welbetec.android.gaeasdkbase.bean.CoinBean;
import com.welbetec.android.gaeasdkbase.bean.ConfigBean;
import com.welbetec.android.gaeasdkbase.bean.CycleBean;
import com.welbetec.android.gaeasdkbase.bean.ErrBean;
import com.welbetec.android.gaeasdkbase.bean.GAEAEventBean;
import com.welbetec.android.gaeasdkbase.bean.GAEAUserBean;
import com.welbetec.android.gaeasdkbase.bean.GameStartBean;
import com.welbetec.android.gaeasdkbase.bean.ItemBean;
import com.welbetec.android.gaeasdkbase.bean.LoginBean;
import com.welbetec.android.gaeasdkbase.bean.MobaBean;
import com.welbetec.android.gaeasdkbase.bean.MyEventBean;
import com.welbetec.android.gaeasdkbase.bean.PingServerBean;
import com.welbetec.android.gaeasdkbase.bean.RechargeBean;
import com.welbetec.android.gaeasdkbase.bean.TaskBean;
import com.welbetec.android.gaeasdkbase.db.DBEventDao;
import com.welbetec.android.gaeasdkbase.db.DaoUtil;
import com.welbetec.android.http.HCKHttpClient;
import com.welbetec.android.http.HCKHttpResponseHandler;
import com.welbetec.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GAEAUploadUtil {

	/**
	 * Uses the shared static client. It creates one if it is still null, so posting still works
	 * when getInstall has not run.
	 */
	public void post(String urlString, RequestParams params, HCKHttpResponseHandler res) {
		if (client == null) {
			client = new HCKHttpClient();
		}
		client.post(urlString, params, res);
	}

	private static HCKHttpClient client;
	private Context mContext;
	private static GAEAUploadUtil uploadUtil;
	/**
	 * Static and set only inside the running loop, so a later startUploadServer call only logs
	 * while a loop is active.
	 */
	private static boolean isRunning = false;
	/**
	 * The loop checks this only between passes. After pause, it stops after the current sleep.
	 * resume sets it again but does not restart the loop; startUploadServer must be called for
	 * that.
	 */
	private boolean load = true;
	/**
	 * Read once when the class is initialized. A post_limit that initData applies later does not
	 * change the batch size for the rest of the process. The default is 20.
	 */
	private static final int countPerTime = ConfigBean.getInstance().getPostLimit();
	
	private DBEventDao dao;
	
	public static synchronized GAEAUploadUtil getInstall() {
		if (uploadUtil == null) {
			uploadUtil = new GAEAUploadUtil();
			client = new HCKHttpClient();
		}
		return uploadUtil;
	}
	
	public void startUploadServer(Context context) {
		this.mContext = context;
		// Every later DAO call depends on this, so selectAndUploadData and upLoadData must not run
		// before startUploadServer.
		dao = DBEventDao.getinstall(mContext);
		Runnable run = new Runnable() {
			@Override
			public void run() {
				isRunning=true;
				while(load){
					selectAndUploadData();
					try {
						GAEALogUtil.d("GAEASDK", "upload interval : "+ConfigBean.getInstance().getUploadInterval());
						// The sleep is re-read from ConfigBean each pass, so a new upload_interval
						// takes effect on the next sleep. The default gives 60000 ms.
						Thread.sleep(ConfigBean.getInstance().getUploadInterval());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				isRunning=false;
			}
		};
		if(!isRunning){
			// The loop runs on GAEATaskServerUtil's executor, not on the caller's thread.
			GAEATaskServerUtil.getTaskServerInstall().task(run);
		}else{
			GAEALogUtil.d("GAEASDK", "upload server is running");
		}
	}
	
	 public void selectAndUploadData() {
		 List<GAEAEventBean> alldatas = new ArrayList<GAEAEventBean>();
		 // Runs before the query, so the new cycle record is part of this pass.
		 addCycleTypeData(mContext);
		 alldatas.clear();
		 ArrayList<Integer> blockDataTypes = ConfigBean.getInstance().getBlockDataType();
		 // A null list, before any config reply, or an empty block list means every stored event
		 // is loaded. Otherwise the list goes to the DAO's filtered query.
		 if(blockDataTypes==null||blockDataTypes.size()==0){
			 alldatas.addAll(dao.SelectAllData());
		 }else{
			 alldatas.addAll(dao.SelectDataByDataTypeFilter(blockDataTypes));
		 }
		 selectData(alldatas);
		
	}
	 
	 public  void selectData(List<GAEAEventBean> alldatas){
		 if (alldatas != null) {
	
			GAEALogUtil.d("GAEASDK", "selectDataSize : "+alldatas.size());
			JSONObject jsonObject;
            JSONArray jsonArray = new JSONArray();
            
            // Builds at most countPerTime records per post. For example, with 45 events and a
            // limit of 20, only indices 0 to 19 go into this array.
            for(int i =0;i<alldatas.size()&&i<countPerTime;i++){
            	GAEAEventBean gaeaEventBean = alldatas.get(i);
                BaseBean bean = null;
                int datatype = -1;
                try{
                	GAEALogUtil.d("GAEASDK", "getDataType : "+gaeaEventBean.getDataType());
                	// The stored type chooses which BaseBean subclass formats the event. The
                	// chosen value is also written into the record's dataType field.
                	switch (gaeaEventBean.getDataType() ) {
					case 400:
						bean = new ErrBean();
						bean.initBean(gaeaEventBean);
						datatype=400;
						break;
						
					case 19:
						bean = new CycleBean();
						bean.initBean(gaeaEventBean);
						datatype=19;
						break;

					case 0:
						bean = new GameStartBean();
						bean.initBean(gaeaEventBean);
						datatype=0;
						break;
						
					case 1:
						bean = new LoginBean();
						bean.initBean(gaeaEventBean);
						datatype=1;
						break;
						
					case 6:
						bean = new LoginBean();
						bean.initBean(gaeaEventBean);
						datatype=6;
						break;

					case 7:
						bean = new LoginBean();
						bean.initBean(gaeaEventBean);
						datatype=6;
						break;

					case 8:
						bean = new LoginBean();
						bean.initBean(gaeaEventBean);
						datatype=6;
						break;
						
					case 3:
						bean = new RechargeBean();
						bean.initBean(gaeaEventBean);
						datatype=3;
						break;
						
					case 4:
						bean = new TaskBean();
						bean.initBean(gaeaEventBean);
						datatype=4;
						break;
						
					case 5:
						bean = new TaskBean();
						bean.initBean(gaeaEventBean);
						datatype=5;
						break;
						
					case 11:
						bean = new MobaBean();
						bean.initBean(gaeaEventBean);
						datatype=11;
						break;
						
					case 12:
						bean = new MobaBean();
						bean.initBean(gaeaEventBean);
						datatype=12;
						break;

					case 13:
						bean = new CoinBean();
						bean.initBean(gaeaEventBean);
						datatype=13;
						break;
					case 14:
						bean = new CoinBean();
						bean.initBean(gaeaEventBean);
						datatype=14;
						break;
					case 15:
						bean = new CoinBean();
						bean.initBean(gaeaEventBean);
						datatype=15;
						break;
					case 16:
						bean = new ItemBean();
						bean.initBean(gaeaEventBean);
						datatype=16;
						break;
					case 17:
						bean = new ItemBean();
						bean.initBean(gaeaEventBean);
						datatype=17;
						break;
					case 18:
						bean = new ItemBean();
						bean.initBean(gaeaEventBean);
						datatype=18;
						break;
					case 10:
						bean = new MyEventBean();
						bean.initBean(gaeaEventBean);
						datatype=10;
						break;
					case 20:
						bean = new PingServerBean();
						bean.initBean(gaeaEventBean);
						datatype=20;
						break;
					// For an unknown type, bean stays null and nothing is added. The event still
					// counts toward this batch and is deleted with it after a successful post.
					default:
						break;
					}
                	if(bean!=null){
                		jsonObject = new JSONObject(bean.getjson());
                		// Every record in the pass gets the current session id. This adds no cost,
                		// because the id only changes when the session timer fires.
                		jsonObject.put("session", GAEASessionUtil.getSessionInstall().getSession());
                		jsonObject.put("dataType", datatype);
                		jsonArray.put(jsonObject);
                	}
                	
                }catch(JSONException e){
                	 e.printStackTrace();
                	 RequestParams params = new RequestParams();
                	 String errjson = "{"+"\"dataType\":"+ 400 +","+"\"content\":"+JSONObject.quote(bean.getjson())+"}";
                     params.put("content", errjson);
                     post(GAEAConstant.HOST, params, new HCKHttpResponseHandler());
                }
            }
           // An empty list still posts "[]". On success nothing is deleted, and the recursion
           // stops at once.
           String content=jsonArray.toString();
           upLoadData(alldatas,content);
		}
		
	}
	 
	 /**
	  * Posts the whole array as one content parameter. Only on success does it remove from the
	  * database the same leading slice that selectData sent.
	  */
	 private void upLoadData(final List<GAEAEventBean> updata,final String uploadContent){
		 RequestParams params = new RequestParams();
         params.put("content",uploadContent);

         post(GAEAConstant.HOST, params,new HCKHttpResponseHandler() {
                        @Override
                     public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        GAEALogUtil.d("GAEASDK", "postJson err : " + content);
                    }
                    @Override
                    public void onSuccess(int statusCode, String content) {
		                    /*根据countPerTime 来设置删除数量*/
		                    List<GAEAEventBean> needDelDatas = new ArrayList<GAEAEventBean>();
		                    // With 45 events and a limit of 20, the first 20 are deleted and 25
		                    // remain. The next call sends 20 more, and a final call sends 5.
		                    if(updata.size()>=countPerTime){
		                    	needDelDatas.addAll(updata.subList(0, countPerTime));
		                    }else{
		                    	needDelDatas.addAll(updata);
		                    }
		                	// On failure nothing is deleted, so the same events are picked up
		                	// again on the next loop pass.
		                	dao.delAllData(needDelDatas);
		                	updata.removeAll(needDelDatas);
		                	if(updata.size()>0){
		                		// This re-entry runs from the HTTP callback, so the remaining
		                		// batches are sent in sequence without waiting for the loop's next
		                		// sleep.
		                		selectData(updata);
		                	}

			                // Only when the log flag GAEALogUtil.D is set is each uploaded payload
			                // also written to external storage.
			                if (GAEALogUtil.D) 
							    saveCatchInfo2File(uploadContent);//上传成功后，将日志也存到本地
			                GAEALogUtil.d("GAEASDK", "postJson : " + uploadContent);
							super.onSuccess(statusCode, content);
                    }

					@Override
					public void onFinish(String url) {
						super.onFinish(url);
						 GAEALogUtil.d("GAEASDK", "postJson onFinish");
					}
                    
                });
	 }
	 
	 /**
	  * Adds one type-19 event with user, device and open id data, the current time and the device
	  * IP. It is skipped when there is no user bean or its account id is empty.
	  */
	 private void addCycleTypeData(Context context){
		 GAEALogUtil.d("GAEASDK", "create base data");
		 GAEAUserBean ubean = GAEAUserUtil.getUserInstall().getUserBean();
			 if(ubean!=null){
				 if(GAEAStrUtil.isEmpty(ubean.getAccountId())){
					 return;
				 }
	 			DBEventDao eventDao =DBEventDao.getinstall(context);
	             GAEAEventBean bean = new GAEAEventBean();
	             bean.setDataType(19);
	             // Each DaoUtil helper returns the bean it filled, so the result is reassigned at
	             // every step.
	             bean = DaoUtil.initUserBean(context, bean);
	             bean = DaoUtil.initDeviceBean(context, bean);
	             bean = DaoUtil.initOpenId(context, bean);
	             bean.setBeginTime(System.currentTimeMillis());
				 bean.setIp(GAEADeviceUtil.getIp(context));
	             eventDao.add(bean);
			 }
	 }
	 public void pause(){
		 load=false;
	 }
	 
	 public void resume(){
		 load=true;
	 }

	 /**
	  * Writes the text to a new file in a gaea folder on external storage. It returns early when
	  * that storage is not mounted, and it logs any I/O exception instead of throwing it.
	  */
	 private void saveCatchInfo2File(String catchInfo) {
	        if (!Environment.getExternalStorageState().equals(
	                Environment.MEDIA_MOUNTED)) {
	            Log.d("GAEASDK", "SD card is not avaiable/writeable right now.");
	            return;
	        }

	        try {
	            String pathName = getSDPath() + "/gaea/";
	            // The file is named by the current millisecond. Two writes in the same millisecond
	            // overwrite each other, because the stream below does not append.
	            String fileName = System.currentTimeMillis() + ".txt";
	            File path = new File(pathName);
	            File file = new File(pathName + fileName);
	            if (!path.exists()) {
	                Log.d("GAEASDK", "Create the path:" + pathName);
	                // mkdir creates only the last level, which is enough because the storage root
	                // exists whenever it is mounted.
	                path.mkdir();
	            }

	            if (!file.exists()) {
	                Log.d("GAEASDK", "Create the file:" + fileName);

	                file.createNewFile();
	            }

	            FileOutputStream fos = new FileOutputStream(file);

	            try {
	                // getBytes uses the platform default charset.
	                byte[] bytes = catchInfo.getBytes();

	                fos.write(bytes);
	            } finally {
	                fos.close();
	            }

	        } catch (Exception e) {
	            Log.e("GAEASDK", "Error on writeFilToSD.");
	            e.printStackTrace();
	        }
	    }


	 /**
	  * Returns null when storage is not mounted. saveCatchInfo2File checks the mount state first,
	  * so it never builds a path from null.
	  */
	 public static String getSDPath() {

	        boolean sdCardExist = Environment.getExternalStorageState().equals(
	                Environment.MEDIA_MOUNTED);
	        if (sdCardExist) {
	            // 判断是否有外部存储设备sdcard
	            return Environment.getExternalStorageDirectory().getPath();
	        } else {
	            return null;
	        }
	    }



	
}
