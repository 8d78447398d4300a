/*
 * Describes one data source by its source name, primary key, allowed actions and the
 * MetaApiInterceptor classes to apply. Equality, hashing and the string form all come from source
 * alone, so instances act as set elements or map keys by source name.
 */
package org.lantavik.meta.api.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.lantavik.meta.api.constant.ActionType;

public class ApiTableInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String source;

    private String primaryKey;

    /**
     * Starts as an empty list rather than null, but setAction can still replace it with null.
     */
    private List<ActionType> action = new ArrayList<>(1);

    private List<Class<? extends MetaApiInterceptor>> apply;

    public ApiTableInfo() {
        super();
    }

    public ApiTableInfo(final String source) {
        super();
        this.source = source;
    }

    /**
     * Returns source as is, which is null after the no-argument constructor.
     */
    @Override
    public String toString() {
        return source;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ApiTableInfo info = (ApiTableInfo) o;
        return Objects.equals(source, info.source);
    }

    /**
     * Hashes only source to stay consistent with equals, so two infos with the same source but
     * different primary keys compare equal and collide.
     */
    @Override
    public int hashCode() {// 同一个来源不同的主键怎么处理？
        return Objects.hash(source);
    }

    public String getSource() {
        return source;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public List<ActionType> getAction() {
        return action;
    }

    public List<Class<? extends MetaApiInterceptor>> getApply() {
        return apply;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public void setPrimaryKey(final String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setAction(final List<ActionType> action) {
        this.action = action;
    }

    public void setApply(final List<Class<? extends MetaApiInterceptor>> apply) {
        this.apply = apply;
    }

}
