package com.talrerio.registry.util;

import com.talrerio.registry.util.listener.NotificationExecutor;
import com.talrerio.registry.util.listener.SimpleSynchronousNotificationExecutor;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * <p>Registry implemented using Java ConcurrentMap semantics for operations on the registered object store. This
 * implies that the registry will not apply locking to operations on the object store; those locking semantics are
 * left to the ConcurrentMap implementation.</p>
 *
 * <p>Listeners iterate over the list of listeners, using the specified NotificationExecutor to execute the
 * notification.  By default, the notifications are executed synchronously within the thread executing the registry
 * action.</p>
 *
 * <p>Since java.concurrent.ConcurrentMap does not explicitly set requirements for notification semantics, it is up to
 * the ConcurrentRegistry implementation to define those semantics.  A ConcurrentRegistry obtains the listener
 * iterator and hands the notification to the NotificationExecutor in the same thread executing the registry
 * action.</p>
 */
public class ConcurrentRegistry<K, V> {

    private final ConcurrentHashMap<K,V> store;
    private final ConcurrentLinkedDeque<RegistryListener<K,V>> listeners;

    private final NotificationExecutor<K,V> notificationExecutor;

    /**
     * Instantiate with all default settings.
     */
    public ConcurrentRegistry() {
        this(new SimpleSynchronousNotificationExecutor<K,V>());
    }

    /**
     * Instantiate with the specified notification executor.
     *
     * @param notificationExecutor defined to handle the notification semantics; the ConcurrentRegistry will not
     *                             perform notification operations outside the notificationExecutors.
     */
    public ConcurrentRegistry(NotificationExecutor<K,V> notificationExecutor) {
        this.store = new ConcurrentHashMap<>();
        this.listeners = new ConcurrentLinkedDeque<>();
        this.notificationExecutor = notificationExecutor;
    }

    /**
     *
     * @return the configured notification executor.
     */
    public NotificationExecutor<K,V> getNotificationExecutor() {
        return notificationExecutor;
    }

    /**
     *
     * @return the registered listeners; at each point in time, the list is safe to iterate over, but may not be
     *  up-to-date with registered listeners.
     */
    public List<RegistryListener<K,V>> getListeners() {
        // The copy is taken from a weakly consistent iterator, so listeners added or removed
        // during the copy may or may not appear in it.
        return new LinkedList<RegistryListener<K,V>>(this.listeners);
    }

    /**
     * Register all of the given listeners with the registry, in addition to those already registered.
     *
     * @param newListeners listeners to be registered.
     */
    public void setListeners(List<RegistryListener<K,V>> newListeners) {
        // Listeners are appended, never replaced; a listener passed twice is registered twice and
        // notified twice.
        this.listeners.addAll(newListeners);
    }

    /**
     *
     * @param addListener listener to be registered.
     */
    public void addListener(RegistryListener<K,V> addListener) {
        this.listeners.add(addListener);
    }

    /**
     *
     * @param removeListener listener to be unregistered.
     */
    public void removeListener(RegistryListener<K,V> removeListener) {
        // Removes only the first occurrence, so a listener added more than once keeps receiving
        // notifications.
        this.listeners.remove(removeListener);
    }

    /**
     * Lookup the value associated with the specified key.
     *
     * @param key key to look up.
     * @return the associated value, or null if there is none.
     */
    public V get(K key) {
        return this.store.get(key);
    }

    public boolean containsKey(K key) {
        return this.store.containsKey(key);
    }

    public V put(K putKey, V putValue) {
        // ConcurrentHashMap rejects null keys and values, so a null return here always means the
        // key was absent and the put was new; that is what lets one null check choose between put
        // and replace notifications.
        V oldValue = this.store.put(putKey, putValue);

        if ( oldValue == null ) {
            // Listeners run after the store is updated, so a listener reading the registry already
            // sees the new value; another thread may change it again before this notification
            // finishes.
            this.notificationExecutor.firePutNotification(this.listeners.iterator(), putKey, putValue);
        } else {
            this.notificationExecutor.fireReplaceNotification(this.listeners.iterator(), putKey, oldValue, putValue);
        }

        return oldValue;
    }

    public V putIfAbsent(K putKey, V putValue) {
        // Only the thread whose value actually landed gets null back, so racing callers on the
        // same key fire exactly one put notification.
        V existingValue = this.store.putIfAbsent(putKey, putValue);

        if ( existingValue == null ) {
            this.notificationExecutor.firePutNotification(this.listeners.iterator(), putKey, putValue);
        }

        return existingValue;
    }

    public V remove(K removeKey) {
        V removedValue = this.store.remove(removeKey);
        if ( removedValue != null ){
            this.notificationExecutor.fireRemoveNotification(this.listeners.iterator(), removeKey, removedValue);
        }

        return removedValue;
    }

    /**
     * The conditional removal succeeds only when the key is currently mapped to a value equal to
     * removeValue; a false result fires nothing.
     */
    public boolean remove(K removeKey, V removeValue) {
        boolean removedInd;

        removedInd = this.store.remove(removeKey, removeValue);
        if ( removedInd ) {
            // removeValue is passed on because, on success, it equals the value that was removed.
            this.notificationExecutor.fireRemoveNotification(this.listeners.iterator(), removeKey, removeValue);
        }

        return removedInd;
    }

    public Set<K> keys() {
        // A read-only live view: later registry changes show through, but callers cannot modify
        // the store or bypass notifications with it.
        return Collections.unmodifiableSet(this.store.keySet());
    }

    public Collection<V> values() {
        return Collections.unmodifiableCollection(this.store.values());
    }

    public Map<K,V> asMap() {
        return Collections.unmodifiableMap(this.store);
    }
}
