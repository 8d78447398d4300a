/*
 * One condition made of a key, a WhereCond operator and a value, for example key age, cond gt,
 * value 18. Nothing is checked on construction, so any field may be null, and all stay mutable.
 */
package org.lantavik.meta.api.bean;

import org.lantavik.meta.api.constant.WhereCond;

public class MetaApiCond {
    private String key;
    private WhereCond cond;
    private Object value;

    public MetaApiCond(String key, WhereCond cond, Object value) {
        this.key = key;
        this.cond = cond;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public WhereCond getCond() {
        return cond;
    }

    public Object getValue() {
        return value;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public void setCond(final WhereCond cond) {
        this.cond = cond;
    }

    public void setValue(final Object value) {
        this.value = value;
    }

}
