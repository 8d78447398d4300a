/*
 * Describes one join held by name in a get or find request: its select and order, an on map of
 * string pairs, when and where condition maps, and its own paging. select and order are plain
 * Object, as in the find request.
 */
package org.lantavik.meta.api.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetaApiJoinRequest {

    private Object select;

    private Object order;

    /**
     * on takes only string values, while when and where take any Object value.
     */
    private Map<String, String> on;

    private Map<String, Object> when;

    /**
     * Only where is a LinkedHashMap, as in MetaApiBaseRequest, so its keys keep insertion order;
     * when is a plain Map.
     */
    private LinkedHashMap<String, Object> where;

    private Integer page;

    private Integer size;

    public Object getSelect() {
        return select;
    }

    public Object getOrder() {
        return order;
    }

    public Map<String, String> getOn() {
        return on;
    }

    public Map<String, Object> getWhen() {
        return when;
    }

    public LinkedHashMap<String, Object> getWhere() {
        return where;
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

    public void setOrder(final Object order) {
        this.order = order;
    }

    public void setOn(final Map<String, String> on) {
        this.on = on;
    }

    public void setWhen(final Map<String, Object> when) {
        this.when = when;
    }

    public void setWhere(final LinkedHashMap<String, Object> where) {
        this.where = where;
    }

    public void setPage(final Integer page) {
        this.page = page;
    }

    public void setSize(final Integer size) {
        this.size = size;
    }

}
