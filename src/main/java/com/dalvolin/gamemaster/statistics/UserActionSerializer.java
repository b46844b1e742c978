/*
 * Converts user actions to and from a JSON object holding a "list" array of action objects. When
 * deviceId is non-empty, serialization writes guid, device, version and channel at the top level
 * and leaves version and channel out of each action. Otherwise every action carries its own
 * version and channel. Parsing reads only the "list" array, so both layouts load, but actions
 * stored in the header layout come back with null version and channel.
 */
package com.dalvolin.gamemaster.statistics;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonWriter;

import com.dalvolin.gamemaster.engine.util.Misc;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用户行为数据的序列化器
 */
public class UserActionSerializer implements UserActionManager.Serializer {

    private static final String KEY_LIST = "list";

    private static final String KEY_ID = "id";

    private static final String KEY_PARAM = "param";

    private static final String KEY_TIME = "time";

    private static final String KEY_VERSION = "version";

    private static final String KEY_CHANNEL = "channel";

    private static final String KEY_GUID = "guid";

    private static final String KEY_DEVICE = "device";


    private static JsonWriter writeUserAction(JsonWriter writer, UserActionManager.UserAction action, boolean needDeviceInfo) throws IOException {
        writer.beginObject();
        writer.name(KEY_ID).value(action.id);
        // An empty or null parameter is not written, so it reads back as null.
        if (!TextUtils.isEmpty(action.strParam)) {
            writer.name(KEY_PARAM).value(action.strParam);
        }
        writer.name(KEY_TIME).value(action.time);
        // 没有顶层设备信息时，版本和渠道随每个行为写出
        if (!needDeviceInfo) {
            writer.name(KEY_VERSION).value(action.version);
            writer.name(KEY_CHANNEL).value(action.channel);
        }
        writer.endObject();
        return writer;
    }

    /**
     * Keys may come in any order; a missing id or time reads as 0, missing strings read as null,
     * and unknown keys are skipped.
     */
    private static UserActionManager.UserAction createUserAction(JsonReader json) throws IOException {
        int id = 0;
        String strParam = null;
        long time = 0;
        String version = null;
        String channel = null;

        json.beginObject();
        while (json.hasNext()) {
            String key = json.nextName();
            if (KEY_ID.equals(key)) {
                id = json.nextInt();
            } else if (KEY_PARAM.equals(key)) {
                strParam = json.nextString();
            } else if (KEY_TIME.equals(key)) {
                time = json.nextLong();
            } else if (KEY_VERSION.equals(key)) {
                version = json.nextString();
            } else if (KEY_CHANNEL.equals(key)) {
                channel = json.nextString();
            } else {
                json.skipValue();
            }
        }
        json.endObject();
        return new UserActionManager.UserAction(id, strParam, time, version, channel);
    }


    /**
     * 将 {@link UserActionManager.UserAction} 列表进行序列化
     *
     * @param list 要序列化的列表
     * @return 返回序列化后的字节数组
     */
    @Override
    public byte[] serializeUserActionList(Iterable<UserActionManager.UserAction> list,
                                          String deviceId, String guid, String version, String channel) {
        byte[] data;
        JsonWriter writer = null;
        // TextUtils.isEmpty treats both null and "" as absent, which selects the per-action
        // layout.
        final boolean needDeviceInfo = !TextUtils.isEmpty(deviceId);
        try {
            // This is only the initial buffer size; the StringWriter grows as needed.
            StringWriter stringWriter = new StringWriter(16 * 1024);
            writer = new JsonWriter(stringWriter);
            writer.beginObject();
            if (needDeviceInfo) {
                writer.name(KEY_GUID).value(guid);
                writer.name(KEY_DEVICE).value(deviceId);
                writer.name(KEY_VERSION).value(version);
                writer.name(KEY_CHANNEL).value(channel);
            }
            writer.name(KEY_LIST).beginArray();
            for (UserActionManager.UserAction action : list) {
                writeUserAction(writer, action, needDeviceInfo);
            }
            writer.endArray();
            writer.endObject();
            // Flushing before reading stringWriter makes sure all buffered JSON has reached it.
            writer.flush();
            // Encoded with the platform default charset, matching new String(data) in
            // unserializeUserActionList.
            data = stringWriter.toString().getBytes();
        } catch (IOException e) {
            // Callers treat null as a failed serialization; doPost returns false on it.
            data = null;  // 出现IO错误，返回null
        } finally {
            Misc.close(writer);
        }

        return data;
    }

    /**
     * 将字节数组反序列化成 {@link UserActionManager.UserAction} 列表
     *
     * @param data 要反序列化的字节数组
     * @return 返回反序列化的结果（如果发生异常，则返回null）
     */
    @Override
    public List<UserActionManager.UserAction> unserializeUserActionList(byte[] data) {
        JsonReader reader = null;
        List<UserActionManager.UserAction> ret = new ArrayList<UserActionManager.UserAction>(128);
        try {
            reader = new JsonReader(new StringReader(new String(data)));
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                // Top-level guid, device, version and channel are skipped, so header values are
                // not copied into the actions.
                if (KEY_LIST.equals(key)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        UserActionManager.UserAction item = createUserAction(reader);
                        ret.add(item);
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
        } catch (IOException e) {
            // Only IOException becomes null; other parse failures propagate to the caller, where
            // loadFromFile catches them.
            ret = null;  // 出现IO错误，返回null
        } finally {
            Misc.close(reader);
        }
        return ret;
    }

}
