package com.talrerio.registry.util;

/**
 * Listener interface to be used by anyone interested in learning about changes to the entries of a registry.
 */
public interface RegistryListener<K,V> {

    /**
     * Handle addition of a new component.
     *
     * @param addKey identity of the new component.
     * @param addProvider of the new component.
     */
    public void onPutEntry(K addKey, V addProvider);

    /**
     * Handle removal of an existing component from the registry.
     *
     * @param removeKey identity of the component that has been removed from the registry.
     * @param removeProvider of the existing component that has been removed.
     */
    public void onRemoveEntry(K removeKey, V removeProvider);

    /**
     * Handle replacement of an existing component.
     *
     * @param replaceKey that identifies the existing record being replaced
     * @param oldValue previous existing value in the registry.
     * @param newValue new value that replaces the existing component in the registry.
     */
    public void onReplaceEntry(K replaceKey, V oldValue, V newValue);
}
