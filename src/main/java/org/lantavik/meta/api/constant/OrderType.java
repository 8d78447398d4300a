package org.lantavik.meta.api.constant;

/**
 * Lowercase names let the constant's name appear directly as the SQL sort keyword.
 */
public enum OrderType {

    /**
     * @desc 升序
     */
    asc,
    /**
     * @desc 降序
     */
    desc
}
