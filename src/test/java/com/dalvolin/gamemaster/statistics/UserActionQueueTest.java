/*
 * Checks the batching and serializing of user actions. takeSome returns one batch whose actions
 * share a version. For the sequence v1, v1, v2, v1, the first batch stops at the v2 action and
 * that action moves behind the rest. The next batch is therefore the later v1, and v2 comes last.
 * An action without a version is batched alone. The serializer writes guid and version once at the
 * top of an upload instead of in each entry. A list written with null device fields reads back
 * equal.
 */
package com.dalvolin.gamemaster.statistics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserActionQueueTest {
    private static UserActionManager.UserAction action(int id, String version) {
        // The expected lists are built again with the same arguments, so the id fixes both the
        // action and its time of 1000 + id.
        return new UserActionManager.UserAction(id, null, 1000 + id, version, "ch");
    }

    @Test
    public void aBatchKeepsOneVersionAndTheFirstOtherGoesToTheTail() {
        UserActionQueue queue = new UserActionQueue();
        queue.addAll(Arrays.asList(action(1, "v1"), action(2, "v1"), action(3, "v2"), action(4, "v1")));
        // A limit of 200 is larger than the queue, so only a change of version ends a batch.
        UserActionManager.UserActionList batch = queue.takeSome(200);
        assertEquals("v1", batch.version);
        assertEquals(Arrays.asList(action(1, "v1"), action(2, "v1")), batch.getList());
        assertEquals(Arrays.asList(action(4, "v1")), queue.takeSome(200).getList());
        assertEquals(Arrays.asList(action(3, "v2")), queue.takeSome(200).getList());
        assertTrue(queue.isEmpty());
    }

    @Test
    public void anActionWithoutVersionIsBatchedApart() {
        UserActionQueue queue = new UserActionQueue();
        queue.addAll(Arrays.asList(action(1, null), action(2, "v1")));
        // The null-version action forms a batch of its own before the v1 action.
        assertEquals(Arrays.asList(action(1, null)), queue.takeSome(200).getList());
        assertEquals("v1", queue.takeSome(200).version);
    }

    @Test
    public void uploadsCarryTheDeviceOnceAndTheSavedFormReadsBack() throws Exception {
        List<UserActionManager.UserAction> list = Arrays.asList(action(1, "v1"), action(2, "v1"));
        UserActionSerializer serializer = new UserActionSerializer();
        JSONObject upload = new JSONObject(new String(serializer.serializeUserActionList(list, "{}", "guid", "v1", "ch")));
        assertEquals("guid", upload.getString("guid"));
        assertEquals("v1", upload.getString("version"));
        assertFalse(upload.getJSONArray("list").getJSONObject(0).has("version"));
        // With null guid, version and channel, the saved form must unserialize to a list equal to
        // the input.
        assertEquals(list, serializer.unserializeUserActionList(serializer.serializeUserActionList(list, null, null, null, null)));
    }
}
