package org.lantavik.meta.api.constant;

/**
 * Constant names are lowercase, so valueOf and serialized forms match lowercase action strings.
 */
public enum ActionType {

    /**
     * @desc 查找
     */
    select,
    /**
     * @desc 更新
     */
    update,
    /**
     * @desc 创建
     */
    insert,
    /**
     * @desc 删除
     */
    delete
}
