/*
 * Checks that a saved "accel_nodes" data file replaces the built-in node list only when it holds
 * at least fifty valid "name,address" lines. The file also holds a header line, a lone number, a
 * nameless node and a node with a too-short address, and all of these must be dropped. The comma
 * count of toStringForJNI gives the node count, and getNodeByIp returns a node's name from its
 * address.
 */
package com.dalvolin.gamemaster.engine.accel;

import com.dalvolin.gamemaster.engine.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AccelNodeListTest {
    @Test
    public void aSavedListCountsOnlyWithFiftyValidNodes() {
        // FileUtils needs the application before getDataFile can resolve the path.
        FileUtils.init(RuntimeEnvironment.getApplication());
        StringBuilder lines = new StringBuilder("|*|\n7\n,127.0.1.1\nshort,127.1\n");
        for (int i = 1; i < 50; i++) lines.append("N").append(i).append(",127.0.0.").append(i).append('\n');
        // 49 valid nodes: refused, the built-in list stands.
        save(lines.toString());
        // 80 parts is the built-in list, so the 49 valid saved nodes were ignored and their
        // addresses are unknown.
        assertEquals(80, new AccelNodeList().toStringForJNI().split(",").length);
        assertNull(AccelNodeList.getNodeByIp("127.0.0.7"));
        // 50: used, without the nameless node and the one whose address is too short.
        save(lines + "N50,127.0.0.50\n");
        // Exactly the 50 N lines count, because the nameless node and the short address are not
        // included.
        assertEquals(50, new AccelNodeList().toStringForJNI().split(",").length);
        assertEquals("N7", AccelNodeList.getNodeByIp("127.0.0.7"));
        assertNull(AccelNodeList.getNodeByIp("127.0.1.1"));
        assertNull(AccelNodeList.getNodeByIp("127.1"));
    }

    private static void save(String text) {
        // The data folder may not exist in a fresh application, so it is created before writing.
        FileUtils.getDataFile("accel_nodes").getParentFile().mkdirs();
        FileUtils.write(FileUtils.getDataFile("accel_nodes"), text.getBytes());
    }
}
