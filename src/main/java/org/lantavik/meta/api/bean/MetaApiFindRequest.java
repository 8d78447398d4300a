/*
 * Adds what a listing query takes to the base request: a select, named joins, an order and paging.
 * select and order are plain Object, so any shape can arrive, and code reading them must check the
 * type first.
 */
package org.lantavik.meta.api.bean;

import java.util.LinkedHashMap;

public class MetaApiFindRequest extends MetaApiBaseRequest {

    // select指定
    private Object select;

    /**
     * Starts empty, so getJoin is non-null unless setJoin passes null, and join names keep
     * insertion order.
     */
    private LinkedHashMap<String, MetaApiJoinRequest> join = new LinkedHashMap<>();

    private Object order;

    private Integer page;

    private Integer size;

    public Object getSelect() {
        return select;
    }

    public LinkedHashMap<String, MetaApiJoinRequest> getJoin() {
        return join;
    }

    public Object getOrder() {
        return order;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getSize() {
        return size;
    }

    public void setSelect(final Object select) {
        this.select = select;
    }

    public void setJoin(final LinkedHashMap<String, MetaApiJoinRequest> join) {
        this.join = join;
    }

    public void setOrder(final Object order) {
        this.order = order;
    }

    public void setPage(final Integer page) {
        this.page = page;
    }

    public void setSize(final Integer size) {
        this.size = size;
    }

}
