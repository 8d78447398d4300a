/*
 * Holds the fields shared by the request types: a source name plus the where and fmt maps.
 * LinkedHashMap keeps keys in insertion order, so iterating them follows the order they were put
 * in.
 */
package org.lantavik.meta.api.bean;

import java.util.LinkedHashMap;

public class MetaApiBaseRequest {

    private String from;

    private LinkedHashMap<String, Object> where;

    private LinkedHashMap<String, Object> fmt;

    public String getFrom() {
        return from;
    }

    public LinkedHashMap<String, Object> getWhere() {
        return where;
    }

    public LinkedHashMap<String, Object> getFmt() {
        return fmt;
    }

    public void setFrom(final String from) {
        this.from = from;
    }

    public void setWhere(final LinkedHashMap<String, Object> where) {
        this.where = where;
    }

    public void setFmt(final LinkedHashMap<String, Object> fmt) {
        this.fmt = fmt;
    }

}
