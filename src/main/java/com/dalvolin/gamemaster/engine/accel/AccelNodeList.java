/*
 * Maintains a process-wide map from node IP string to node name. The map is loaded from a data
 * file when an instance is constructed, falls back to a built-in table, and is refreshed from a
 * remote server in the background. The constructor fills the static list, which getNodeByIp and
 * toStringForJNI then read. postRequestDownloadFromRemote starts a single DownloadWroker that
 * compares the server's version with the current one and downloads and parses a new list when they
 * differ; on the main thread it then swaps the list in, writes it to the file and passes it to
 * VPNManager. needCheckNewVersion limits how often that check runs, using the time of the last
 * successful check or download.
 */
package com.dalvolin.gamemaster.engine.accel;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.dalvolin.gamemaster.GameMaster;
import com.dalvolin.gamemaster.engine.net.NetManager;
import com.dalvolin.gamemaster.engine.util.FileUtils;
import com.dalvolin.gamemaster.engine.util.HttpUtils;
import com.dalvolin.gamemaster.engine.util.InfoUtils;
import com.dalvolin.gamemaster.engine.util.Misc;
import com.dalvolin.gamemaster.engine.util.ThreadPool;
import com.dalvolin.vpn.VPNManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加速节点列表
 */
@SuppressLint("DefaultLocale")
public class AccelNodeList {

    private static final boolean LOG = true;
    private static final String TAG = "AccelNodeList";

    /**
     * Name passed to FileUtils.getDataFile; saving writes a sibling file with a ".tmp" suffix
     * first.
     */
    private static final String FILE_NAME = "accel_nodes";

    /**
     * Marks where list data starts in the file: loadFromFile discards every line up to and
     * including the first line equal to it, and saveToFile writes it as the first line.
     */
    private static final String SEPARATOR_FOR_HEADER = "|*|";

    /**
     * A parsed list with fewer distinct valid entries than this is rejected as a whole, so a
     * truncated file or response never replaces the current list.
     */
    private static final int MIN_NODE_COUNT = 50;
    private static final int MIN_CHARS_OF_IP = 7;

    /**
     * Three hours in milliseconds (10,800,000), compared against differences of
     * SystemClock.elapsedRealtime.
     */
    private static final int TIME_FOR_NEED_VERSION_CHECK = 3 * 60 * 60 * 1000;

    /**
     * Version stamped on the built-in list; any different version reported by the server triggers
     * a download.
     */
    private static final long DEFULAT_NODE_LIST_VERSION = 1423292957;

    /**
     * Built-in node IPs, each packed as one int in the form transIntToIpStr unpacks; paired by
     * index with DEFAULT_NODE_NAME_LIST.
     */
    private static final int[] DEFAULT_NODE_IP_LIST = new int[] {
            999758704,
            -572207682,
            236113757,
            1744404587,
            1880691913,
            1899617193,
            -1268690785,
            2101603848,
            -587632144,
            2047692344,
            2056192788,
            -610965746,
            2047717038,
            1964740572,
            1877202087,
            976947290,
            1944861484,
            2090898981,
            2090898983,
            989311117,
            993154593,
            2002891470,
            1917903004,
            2047691206,
            -901798266,
            1032564501,
            1964355396,
            1884301666,
            1007471325,
            -884634716,
            1035132000,
            2088039097,
            -565617652,
            1971823662,
            -1265005490,
            -586777730,
            1883369818,
            2001841250,
            -1220772024,
            2095620296,
            -559156550,
            1944866251,
            -586460020,
            714933047,
            -766914330,
            -878916390,
            974548109,
            -573217613,
            1729178252,
            -1215790899,
            -592072086,
            -1932541490,
            -1220759378,
            2089152556,
            -573520265,
            2090352158,
            1884954978,
            2047689901,
            1960009592,
            992301901,
            1018086183,
            1962507925,
            -1728016872,
            1962929481,
            1944545095,
            -971546230,
            1699159367,
            -1423727292,
            -565614780,
            2047706217,
            974398229,
            -1220981290,
            1026955563,
            1007851051,
            -564633697,
            -1932536930,
            708733613,
            607166228,
            -1220740088,
            2090969179
    };
    /**
     * Names for the built-in nodes, matched to DEFAULT_NODE_IP_LIST by position; only as many
     * pairs as the shorter array holds are used.
     */
    private static final String[] DEFAULT_NODE_NAME_LIST = new String[] {
            "16", "21", "42", "5", "133", "11", "24", "33", "4", "12", "25",
            "9", "28", "35", "7", "26", "38", "38", "10", "37", "41", "4",
            "18", "30", "7", "29", "31", "24", "46", "53", "19", "14", "20",
            "17", "37", "21", "20", "56", "36", "32", "15", "10", "14", "23",
            "2", "17", "35", "45", "40", "46", "3", "18", "12", "26", "15",
            "19", "36", "42", "11", "28", "23", "45", "41", "48", "22", "55",
            "22", "31", "27", "34", "32", "30", "8", "9", "8", "27", "47",
            "25", "34", "33"
    };

    /**
     * Pairs a list version with its IP-to-name map; the shared list is replaced whole rather than
     * edited.
     */
    private static class NodeList {

        public final long version;

        /**
         * Keyed by IP string, valued by node name; when parsing, a later line with the same IP
         * overwrites an earlier one.
         */
        private final Map<String, String> nodes;

        public NodeList(long version, Map<String, String> nodes) {
            this.version = version;
            this.nodes = nodes;
        }

        /**
         * Expects the version as the first line and node lines after it. A missing or non-numeric
         * version line, or too few valid nodes, yields null instead of a partial list.
         */
        public static NodeList readFrom(BufferedReader reader) {
            try {
                final long version = readLong(reader);
                final Map<String, String> nodes = loadNodesFrom(reader);
                return (nodes == null) ? null : new NodeList(version, nodes);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Writes the same layout readFrom reads: the version line, then one "name,ip" line per
         * entry, in map iteration order. Failures are rethrown unchecked so saveToFile's catch
         * stops before the rename.
         */
        public void writeTo(Writer writer) {
            try {
                writer.write(Long.toString(this.version));
                writer.write('\n');
                for (Map.Entry<String, String> entry : nodes.entrySet()) {
                    writer.write(entry.getValue());
                    writer.write(',');
                    writer.write(entry.getKey());
                    writer.write('\n');
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        public int getCount() {
            return nodes.size();
        }

    }

    /**
     * Shared by all instances and the worker; null until an AccelNodeList is constructed, so
     * getNodeByIp needs a construction first.
     */
    private static NodeList nodeList;

    /**
     * Starts two intervals in the past so needCheckNewVersion is true right after boot, when
     * elapsedRealtime is near zero.
     */
    private static long lastTimeOfDownloadSucceed = 0 - (TIME_FOR_NEED_VERSION_CHECK * 2);

    /**
     * Non-null while a download task is in flight; keeps at most one running and is cleared by the
     * task itself when it finishes or is cancelled.
     */
    private static DownloadWroker worker = null;

    private static boolean isNodesEqual(Map<String, String> a, Map<String, String> b) {
        if (a.size() != b.size())
            return false;
        for (Map.Entry<String, String> aEntry : a.entrySet()) {
            final String name = b.get(aEntry.getKey());
            if (name == null || !name.equals(aEntry.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when no task is running and at least three hours have passed since the last check
     * that found the same version or the last successful download; failed attempts do not reset
     * the clock.
     */
    public static boolean needCheckNewVersion() {
        return (worker == null) && (now() - lastTimeOfDownloadSucceed >= TIME_FOR_NEED_VERSION_CHECK);
    }

    /**
     * Each construction reloads the file and replaces the shared list, so the last saved download
     * is used in preference to the built-in table.
     */
    public AccelNodeList() {
        loadFromFile();
        if (nodeList == null) {
            Log.w(TAG, "Load from file failed, maybe first load");
            nodeList = createDefaultNodeList();
        } else {
            Log.d(TAG, String.format("Load from file succeeded, version=%d, count=%d",
                    nodeList.version, nodeList.getCount()));
        }
    }

    /**
     * Returns null for an IP not in the list.
     */
    public static String getNodeByIp(String ip) {
        return nodeList.nodes.get(ip);
    }

    /**
     * Returns false without starting anything if a task is already running or NetManager reports
     * no connection; otherwise the task runs on the shared executor and its result arrives through
     * onPostExecute.
     */
    public boolean postRequestDownloadFromRemote() {
        if (worker != null || !NetManager.getInstance().isConnected()) {
            return false;
        }
        worker = new DownloadWroker();
        worker.executeOnExecutor(ThreadPool.getExecutor());
        return true;
    }

    /**
     * Writes to the ".tmp" sibling and renames it over the real file, so a failed write leaves the
     * previous file as it was; every error is logged and swallowed.
     */
    private void saveToFile() {
        Log.i(TAG, "Try to save to file ...");
        FileWriter writer = null;
        try {
            final File file = FileUtils.getDataFile(FILE_NAME);
            final File tmpFile = new File(file.getPath() + ".tmp");
            writer = new FileWriter(tmpFile);
            writer.write(SEPARATOR_FOR_HEADER);
            writer.write('\n');
            nodeList.writeTo(writer);
            writer.close();
            if (!tmpFile.renameTo(file)) {
                throw new IOException("rename failed");
            }
            Log.i(TAG, "Write to file succeeded");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Misc.close(writer);
        }
    }

    private void loadFromFile() {
        Log.i(TAG, "Try to load from file ...");
        // Cleared first so that any failure below leaves null, which the constructor treats as a
        // cue to use the built-in list.
        nodeList = null;
        BufferedReader reader = null;
        try {
            final File file = FileUtils.getDataFile(FILE_NAME);
            if (file.exists() && file.isFile()) {
                reader = new BufferedReader(new FileReader(file));
                String line;
                // Skips any lines before the separator; if the separator never appears the reader
                // ends up exhausted, readLong throws, and readFrom returns null.
                do {
                    line = reader.readLine();
                }
                while (line != null && !line.equals(SEPARATOR_FOR_HEADER));
                nodeList = NodeList.readFrom(reader);
                if (LOG) {
                    Log.i(TAG, "Load from file: " +
                            (nodeList == null ? "null list" : String.format("node count=%d", nodeList.getCount())));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Misc.close(reader);
        }

    }

    /**
     * Decodes the bytes with the platform default charset before handing them to the line parser.
     */
    private static Map<String, String> loadNodesFrom(byte[] data, int offset, int length) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new StringReader(new String(data, offset, length)));
            return loadNodesFrom(reader);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            Misc.close(reader);
        }
    }

    private static Map<String, String> loadNodesFrom(BufferedReader reader) {
        try {
            Map<String, String> result = new HashMap<String, String>(128);
            String line;
            do {
                line = reader.readLine();
                if (line != null) {
                    String[] items = line.split(",");
                    if (items.length >= 2) {
                        String name = items[0].trim();
                        String ip = items[1].trim();
                        if (name.length() != 0 && ip.length() >= MIN_CHARS_OF_IP) {
                            result.put(ip, name);
                        }
                    }
                }
            }
            while (line != null);
            // Counted after duplicates collapse, so 60 lines naming only 40 distinct IPs still
            // fail.
            if (result.size() < MIN_NODE_COUNT) {
                return null;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Throws on end of input and lets NumberFormatException propagate; readFrom catches both.
     */
    private static long readLong(BufferedReader reader) throws Exception {
        String line = reader.readLine();
        if (line == null) {
            throw new IOException();
        }
        return Long.parseLong(line);
    }

    /**
     * Builds a fresh map on each call from the two parallel arrays.
     */
    private static NodeList createDefaultNodeList() {
        final int count = Math.min(DEFAULT_NODE_IP_LIST.length, DEFAULT_NODE_NAME_LIST.length);
        final Map<String, String> map = new HashMap<String, String>(count);
        for (int i = 0; i < count; ++i) {
            map.put(transIntToIpStr(DEFAULT_NODE_IP_LIST[i]), DEFAULT_NODE_NAME_LIST[i]);
        }
        return new NodeList(DEFULAT_NODE_LIST_VERSION, map);
    }

    @SuppressWarnings("unused")
    private static String toDefaultNodeListSrc(NodeList nodeList) {
        if (nodeList == null || nodeList.nodes == null) {
            return null;
        }
        StringBuilder builderIp = new StringBuilder(4096);
        StringBuilder builderName = new StringBuilder(2048);

        builderIp.append("private static final long DEFULAT_NODE_LIST_VERSION = ").append(nodeList.version).append("L;");
        builderIp.append("private static final int[] DEFAULT_NODE_IP_LIST = new int[] {");
        builderName.append("private static final String[] DEFAULT_NODE_NAME_LIST = new String[] {");

        for (Map.Entry<String, String> entry : nodeList.nodes.entrySet()) {
            int ip = transIpStrToInt(entry.getKey());
            builderIp.append(ip).append(',');
            builderName.append('"').append(entry.getValue()).append("\",");
        }

        builderIp.append("};");
        builderName.append("};");
        return builderIp.append(builderName).toString();
    }

    private static int transIpStrToInt(String ipStr) {
        String[] sp = ipStr.split("\\.");
        int[] iList;
        if (sp.length != 4) {
            return 0;
        }
        iList = new int[sp.length];
        int i;
        for (i = 0; i < iList.length; ++i) {
            try {
                int n = Integer.parseInt(sp[i]);
                if (n < 0 || n > 0xff) {
                    return 0;
                }
                iList[i] = n;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return (iList[0] << 24) | (iList[1] << 16) | (iList[2] << 8) | iList[3];
    }

    private static String transIntToIpStr(int n) {
        return String.format("%d.%d.%d.%d",
                (n >> 24) & 0xff, (n >> 16) & 0xff, (n >> 8) & 0xff, n & 0xff);
    }

    /**
     * 将节点列表转换为JNI接口可读的格式
     */
    public String toStringForJNI() {
        StringBuilder builder = new StringBuilder(1024);
        for (Map.Entry<String, String> entry : nodeList.nodes.entrySet()) {
            builder.append(entry.getValue()).append(':').append(entry.getKey()).append(',');
        }
        return builder.toString();
    }


    /**
     * Non-static so onPostExecute can call the enclosing instance's saveToFile and toStringForJNI.
     */
    private class DownloadWroker extends AsyncTask<Void, Void, NodeList> {

        /**
         * Server base read from app metadata when the task is created; both request paths are
         * appended to it.
         */
        private final String DOMAIN = InfoUtils.getMetaData(GameMaster.getContext(), "com.dalvolin.NODES_SERVER");

        @Override
        protected NodeList doInBackground(Void... params) {
            Log.i(TAG, "Try to download from remote server ...");
            HttpUtils.Response response = HttpUtils.executeHttpGet(
                    HttpUtils.createURL(null, null, DOMAIN + "/get/version", null));
            if (response == null || response.code != 200 || response.data == null) {
                Log.w(TAG, "Check version from server failed");
                return null;
            }

            final String responseText = new String(response.data);
            try {
                JSONObject json = new JSONObject(responseText);
                // Any difference triggers a download, not only a higher number; a missing or
                // non-numeric "NodeList" field throws JSONException and ends the attempt without
                // updating the timestamp.
                long version = json.getLong("NodeList");
                if (nodeList.version != version) {
                    return downloadNodeList(version);
                }
                // Recording success here stops needCheckNewVersion from asking again for three
                // hours.
                lastTimeOfDownloadSucceed = now();
                if (LOG) {
                    Log.i(TAG, "Version equals, do not need update");
                }
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(NodeList nodeList) {
            if (nodeList != null) {
                AccelNodeList.nodeList = nodeList;
                saveToFile();
                VPNManager.getInstance().sendUpdateNodeList(toStringForJNI());
            }
            // Cleared after the swap whatever the result, so a failed attempt can be retried at
            // once through postRequestDownloadFromRemote.
            setParentWorkerNull();
        }

        private void setParentWorkerNull() {
            // The identity check keeps a task from clearing a field that now refers to a newer
            // task.
            if (AccelNodeList.worker == this) {
                AccelNodeList.worker = null;
            }
        }

        @Override
        protected void onCancelled(NodeList result) {
            setParentWorkerNull();
        }

        private NodeList downloadNodeList(long version) {
            HttpUtils.Response response = HttpUtils.executeHttpGet(
                    HttpUtils.createURL(null, null, DOMAIN + "/nodelist", null));
            if (response == null || response.code != 200 || response.data == null) {
                Log.w(TAG, "Download nodelist failed, Server response null");
                return null;
            }

            // Same parsing and 50-node minimum as the file path; the version comes from the
            // earlier check, not from this body.
            Map<String, String> map = loadNodesFrom(response.data, 0, response.data.length);
            if (map == null) {
                Log.w(TAG, "Download from server failed");
                return null;
            }
            Log.i(TAG, String.format("Download from server succeeded, version=%d, count=%d",
                    version, map.size()));
            lastTimeOfDownloadSucceed = now();
            return new NodeList(version, map);
        }

    }

    /**
     * Time since boot, including deep sleep, so the check interval ignores wall-clock changes.
     */
    private static long now() {
        return SystemClock.elapsedRealtime();
    }

}
