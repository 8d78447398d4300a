package org.lantavik.meta.api.bean;

import java.util.Map;

/**
 * Data maps the columns to change to their new values.
 */
public class MetaApiUpdateRequest extends MetaApiBaseRequest {

    /**
     * Typed Object so whatever JSON value the body holds binds here without a type error.
     */
    private Object id;

    private Map<String, Object> data;

    public Object getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setId(final Object id) {
        this.id = id;
    }

    public void setData(final Map<String, Object> data) {
        this.data = data;
    }

}
