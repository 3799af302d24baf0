package com.talrerio.registry.util.listener;

import com.talrerio.registry.util.RegistryListener;

import java.util.Iterator;

/**
 * Interface to be implemented to handle notification semantics (e.g., single thread execution) for a
 * {@see com.talrerio.registry.util.ConcurrentRegistry}. A NotificationExecutor instance must implement the blocking and
 * memory visibility semantics to assure the notification has run, consistent with the implementation's
 * documented semantics.
 *
 * This allows the ConcurrentRegistry to execute the notifications in a wide variety of manners, including a
 * simple sequential notification and notifications executed using a thread pool.
 */
public interface NotificationExecutor<K,V> {

    /**
     * Execute the notification.
     *
     * @param iterator listener iterator to be used to execute the notification.
     * @param addKey of item added.
     * @param addProvider of item added.
     */
    public void firePutNotification(Iterator<RegistryListener<K, V>> iterator, K addKey, V addProvider);

    /**
     * Execute the notification.
     *
     * @param iterator listener iterator to be used to execute the notification.
     * @param removeKey of item removed.
     * @param removeProvider of item removed.
     */
    public void fireRemoveNotification(Iterator<RegistryListener<K, V>> iterator, K removeKey, V removeProvider);

    /**
     * Execute the notification.
     *
     * @param iterator listener iterator to be used to execute the notification.
     * @param replaceKey key of item being replaced.
     * @param oldValue existing value in the registry.
     * @param newValue value being replacing the old value in the registry.
     */
    public void fireReplaceNotification(Iterator<RegistryListener<K, V>> iterator, K replaceKey, V oldValue,
            V newValue);
}
