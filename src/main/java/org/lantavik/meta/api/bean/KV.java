package org.lantavik.meta.api.bean;

/**
 * A key and a value; the key may be set after construction.
 */
public class KV<K, V> {

    private K key;

    private V val;

    /**
     * Both parts are left unset; the key may be filled in later through key(K).
     */
    public KV() {
        super();
    }

    public KV(final K key, final V val) {
        this.key = key;
        this.val = val;
    }

    public K key() {
        return key;
    }

    public V val() {
        return val;
    }

    /**
     * This is the only setter: the key may change after construction, but the value never does.
     */
    public void key(final K key) {
        this.key = key;
    }

}
