/*
 * Extends the base request with an id, a select and named joins, like MetaApiFindRequest but
 * without order or paging.
 */
package org.lantavik.meta.api.bean;

import java.util.LinkedHashMap;

public class MetaApiGetRequest extends MetaApiBaseRequest {

    private Object id;

    private Object select;

    /**
     * Starts as an empty LinkedHashMap, so join names keep the order they were added in.
     */
    private LinkedHashMap<String, MetaApiJoinRequest> join = new LinkedHashMap<>();

    public Object getId() {
        return id;
    }

    public Object getSelect() {
        return select;
    }

    public LinkedHashMap<String, MetaApiJoinRequest> getJoin() {
        return join;
    }

    public void setId(final Object id) {
        this.id = id;
    }

    public void setSelect(final Object select) {
        this.select = select;
    }

    public void setJoin(final LinkedHashMap<String, MetaApiJoinRequest> join) {
        this.join = join;
    }

}
