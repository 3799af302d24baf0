/*
 * Tests the registry's map operations, its live read-only views, its refusal of nulls, its
 * listener list and the order of its notifications. JUnit Jupiter builds a new test instance per
 * method by default, so events, registry and caller start fresh in each test, and caller is the
 * thread running the test. Recorder appends every notification it gets to the shared events list,
 * tagged with its name, and fails if it runs in any other thread. A single equality check on
 * events therefore proves both the order of notifications and the thread they ran in.
 */
package com.talrerio.registry.util;

import com.talrerio.registry.util.listener.NotificationExecutor;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ConcurrentRegistryTest {

    private final List<String> events = new ArrayList<>();
    private final ConcurrentRegistry<String, Integer> registry = new ConcurrentRegistry<>();
    /**
     * Captured when the instance is built so that Recorder can insist each notification runs in
     * the thread that changed the registry.
     */
    private final Thread caller = Thread.currentThread();

    /** Records each notification, with the listener's name and the thread it ran in. */
    private class Recorder implements RegistryListener<String, Integer> {
        private final String name;

        Recorder(String name) {
            this.name = name;
        }

        public void onPutEntry(String addKey, Integer addProvider) {
            record("put " + addKey + "=" + addProvider);
        }

        public void onRemoveEntry(String removeKey, Integer removeProvider) {
            record("remove " + removeKey + "=" + removeProvider);
        }

        public void onReplaceEntry(String replaceKey, Integer oldValue, Integer newValue) {
            record("replace " + replaceKey + " " + oldValue + "->" + newValue);
        }

        private void record(String event) {
            assertSame(caller, Thread.currentThread());
            events.add(name + " " + event);
        }
    }

    @Test
    void storesAndLooksUpEntries() {
        assertNull(registry.put("a", 1));
        assertEquals(1, registry.get("a"));
        assertTrue(registry.containsKey("a"));
        assertFalse(registry.containsKey("b"));

        // putIfAbsent on a present key returns the current value 1 and leaves that value in place.
        assertEquals(1, registry.putIfAbsent("a", 2));
        assertEquals(1, registry.get("a"));
        assertEquals(1, registry.put("a", 3));

        // Two-argument remove acts only when the stored value matches: the value is now 3, so
        // removing with 1 fails.
        assertFalse(registry.remove("a", 1));
        assertTrue(registry.remove("a", 3));
        assertFalse(registry.containsKey("a"));

        registry.put("b", 4);
        assertEquals(4, registry.remove("b"));
        assertNull(registry.get("b"));
    }

    @Test
    void viewsAreReadOnlyAndShowLaterChanges() {
        // The views are taken before any entry exists, so the later checks show they reflect the
        // put instead of being snapshots.
        var keys = registry.keys();
        var values = registry.values();
        var map = registry.asMap();
        registry.put("a", 1);

        assertTrue(keys.contains("a"));
        assertTrue(values.contains(1));
        assertEquals(1, map.get("a"));
        assertThrows(UnsupportedOperationException.class, () -> keys.remove("a"));
        assertThrows(UnsupportedOperationException.class, () -> values.clear());
        assertThrows(UnsupportedOperationException.class, () -> map.put("b", 2));
    }

    @Test
    void nullKeyOrValueIsRefusedAndFiresNothing() {
        registry.addListener(new Recorder("l"));

        assertThrows(NullPointerException.class, () -> registry.put(null, 1));
        assertThrows(NullPointerException.class, () -> registry.put("a", null));
        assertThrows(NullPointerException.class, () -> registry.putIfAbsent("a", null));
        // A refused call must fire no notification, so events stays empty.
        assertTrue(events.isEmpty());
        assertTrue(registry.asMap().isEmpty());
    }

    @Test
    void registersAndUnregistersListeners() {
        Recorder first = new Recorder("first");
        Recorder second = new Recorder("second");
        registry.addListener(first);
        // setListeners appends rather than replaces and keeps duplicates, giving first, second,
        // first.
        registry.setListeners(List.of(second, first));
        assertEquals(List.of(first, second, first), registry.getListeners());

        // Only one occurrence is removed, the earliest, which leaves second, first.
        registry.removeListener(first);
        assertEquals(List.of(second, first), registry.getListeners());

        // Clearing the returned list succeeds, but the registry still holds two listeners, so
        // getListeners hands out a separate list.
        registry.getListeners().clear();
        assertEquals(2, registry.getListeners().size());
    }

    @Test
    void notifiesListenersInOrderInTheCallersThread() {
        registry.addListener(new Recorder("first"));
        registry.addListener(new Recorder("second"));

        registry.put("a", 1);
        registry.put("a", 2);
        // Calls that change nothing fire nothing: this putIfAbsent, a remove with a non-matching
        // value and the second remove of a missing key add no events.
        registry.putIfAbsent("a", 3);
        registry.remove("a", 3);
        registry.remove("a");
        registry.remove("a");
        registry.putIfAbsent("b", 4);

        assertEquals(List.of(
                "first put a=1", "second put a=1",
                "first replace a 1->2", "second replace a 1->2",
                "first remove a=2", "second remove a=2",
                "first put b=4", "second put b=4"), events);
    }

    @Test
    void handsNotificationsToTheGivenExecutor() {
        Recorder received = new Recorder("executor");
        // This executor ignores the listener iterator and calls its own Recorder, so any event it
        // records proves the registry passed the notification to the executor.
        NotificationExecutor<String, Integer> executor = new NotificationExecutor<>() {
            public void firePutNotification(Iterator<RegistryListener<String, Integer>> iterator, String addKey,
                    Integer addProvider) {
                received.onPutEntry(addKey, addProvider);
            }

            public void fireRemoveNotification(Iterator<RegistryListener<String, Integer>> iterator,
                    String removeKey, Integer removeProvider) {
                received.onRemoveEntry(removeKey, removeProvider);
            }

            public void fireReplaceNotification(Iterator<RegistryListener<String, Integer>> iterator,
                    String replaceKey, Integer oldValue, Integer newValue) {
                received.onReplaceEntry(replaceKey, oldValue, newValue);
            }
        };
        ConcurrentRegistry<String, Integer> custom = new ConcurrentRegistry<>(executor);
        custom.addListener(new Recorder("listener"));

        custom.put("a", 1);
        custom.put("a", 2);
        custom.remove("a");

        // No event comes from the registered listener, so it is reached only through the executor,
        // which here never calls it.
        assertEquals(List.of("executor put a=1", "executor replace a 1->2", "executor remove a=2"), events);
    }
}
