package org.lantavik.meta.api.bean;

/**
 * The default returns the data unchanged, so implementors override only when they need to reshape
 * the result.
 */
public interface IMetaApiHandler {

    /**
     * 接口请求逻辑，覆写该方法对数据结果进行定制化处理
     *
     * @param data 框架返回的数据结果
     * @return 自定义返回的数据
     */
    default Object apply(Object data) {
        return data;
    }

}
