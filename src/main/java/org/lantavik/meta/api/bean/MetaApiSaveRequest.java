/*
 * Extends the base request for writes with the data to save, a back value and an async flag.
 */
package org.lantavik.meta.api.bean;

public class MetaApiSaveRequest extends MetaApiBaseRequest {
    private Object back;

    /**
     * Set to false explicitly, the same as the primitive default.
     */
    private boolean async = false;

    private Object data;

    public Object getBack() {
        return back;
    }

    public boolean isAsync() {
        return async;
    }

    public Object getData() {
        return data;
    }

    public void setBack(final Object back) {
        this.back = back;
    }

    public void setAsync(final boolean async) {
        this.async = async;
    }

    public void setData(final Object data) {
        this.data = data;
    }

}
