/*
 * A singly linked node whose value is fixed at construction, while next is set later and stays
 * null at the end of the chain.
 */
package org.lantavik.meta.api.bean;

public class MetaApiNode<V> {

    private final V value;

    private MetaApiNode<V> next;

    public MetaApiNode(V value) {
        this.value = value;
    }

    public V getValue() {
        return value;
    }

    public MetaApiNode<V> getNext() {
        return next;
    }

    public void setNext(final MetaApiNode<V> next) {
        this.next = next;
    }

}
