package org.lantavik.meta.api.bean;

/**
 * Id is one id or a list of ids.
 */
public class MetaApiDelRequest extends MetaApiBaseRequest {

    /**
     * Typed Object so the JSON body may bind either a single id or an array.
     */
    private Object id;

    public Object getId() {
        return id;
    }

    public void setId(final Object id) {
        this.id = id;
    }

}
