package com.talrerio.registry.util.listener;

import com.talrerio.registry.util.RegistryListener;

import java.util.Iterator;

/**
 * NotificationExecutor that notifies each listener in turn, in iteration order, within the thread executing the
 * registry action. Each notification has run on every listener by the time the fire method returns.
 */
public class SimpleSynchronousNotificationExecutor<K,V> implements NotificationExecutor<K,V> {

    /**
     * Notify each listener of the addition.
     *
     * @param iterator listener iterator to be used to execute the notification.
     * @param addKey of item added.
     * @param addProvider of item added.
     */
    public void firePutNotification(Iterator<RegistryListener<K, V>> iterator, K addKey, V addProvider) {
        // Single pass over the iterator: each listener is called once, in order. A listener that
        // throws stops the loop, so later listeners miss this event and the exception reaches the
        // registry caller.
        while ( iterator.hasNext() ) {
            iterator.next().onPutEntry(addKey, addProvider);
        }
    }

    /**
     * Notify each listener of the removal.
     *
     * @param iterator listener iterator to be used to execute the notification.
     * @param removeKey of item removed.
     * @param removeProvider of item removed.
     */
    public void fireRemoveNotification(Iterator<RegistryListener<K, V>> iterator, K removeKey, V removeProvider) {
        // Same order and failure rule as put notifications.
        while ( iterator.hasNext() ) {
            iterator.next().onRemoveEntry(removeKey, removeProvider);
        }
    }

    /**
     * Notify each listener of the replacement.
     *
     * @param iterator listener iterator to be used to execute the notification.
     * @param replaceKey key of item being replaced.
     * @param oldValue existing value in the registry.
     * @param newValue value being replacing the old value in the registry.
     */
    public void fireReplaceNotification(Iterator<RegistryListener<K, V>> iterator, K replaceKey, V oldValue,
            V newValue) {
        // Both values go to every listener unchanged; same order and failure rule.
        while ( iterator.hasNext() ) {
            iterator.next().onReplaceEntry(replaceKey, oldValue, newValue);
        }
    }
}
