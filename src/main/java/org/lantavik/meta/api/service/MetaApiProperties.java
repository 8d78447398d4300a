/*
 * Spring Boot binds the "meta-api" configuration onto this class, which is registered only when a
 * MetaApiApplicationContext bean exists. setRoute fills in per-table defaults: the source from the
 * map key, select as the only action when none is listed, the primary key, and the global
 * interceptor. Those last two defaults read the current primaryKey and apply fields, so they
 * reflect whatever those fields hold when setRoute is called, otherwise "id" and no interceptor.
 * The nested Query limits reject values that are zero or negative.
 */
package org.lantavik.meta.api.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lantavik.meta.api.bean.ApiTableInfo;
import org.lantavik.meta.api.bean.IMetaApiHandler;
import org.lantavik.meta.api.bean.MetaApiInterceptor;
import org.lantavik.meta.api.constant.ActionType;
import org.lantavik.meta.api.service.dialect.IMetaApiDialect;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 外部化配置类
 */
@Component("MetaApiProperties")
@ConditionalOnBean(MetaApiApplicationContext.class)
@ConfigurationProperties(prefix = "meta-api")
public class MetaApiProperties {
    /**
     * Has no setter, so its limits are set on this same instance through the getter.
     */
    private final Query query = new Query();

    /**
     * 上下文名
     */
    private String contextPath;

    /**
     * 拦截器全局处理类
     */
    private Class<? extends MetaApiInterceptor> apply;
    /**
     * 数据库方言
     */
    private Class<? extends IMetaApiDialect> dbDialect;

    /**
     * 结果数据结构处理类
     */
    private Class<? extends IMetaApiHandler> result;

    /**
     * 元数据路由规则集
     */
    private Map<String, ApiTableInfo> route = new HashMap<>();

    /**
     * 默认主键
     */
    private String primaryKey = "id";

    /**
     * 是否开启行为验证
     */
    private Boolean verifyAction = true;

    /**
     * Changes the given ApiTableInfo objects in place, e.g. key "user" with no source gets source
     * "user". All entries without their own interceptors share one list instance that holds only
     * the global apply class.
     */
    public void setRoute(Map<String, ApiTableInfo> route) {
        List<Class<? extends MetaApiInterceptor>> globalApply = null;
        for (Map.Entry<String, ApiTableInfo> entry : route.entrySet()) {
            ApiTableInfo value = entry.getValue();
            if (value.getSource() == null || value.getSource().isEmpty()) {
                value.setSource(entry.getKey());
            }
            // The action collection must be non-null; an empty one means read-only access through
            // select.
            if (value.getAction().isEmpty()) {
                value.getAction().add(ActionType.select);
            }
            if (value.getPrimaryKey() == null) {
                value.setPrimaryKey(primaryKey);
            }
            // When no global interceptor is configured, only the interceptor defaulting is
            // skipped; the other defaults above still apply.
            if (apply == null) {
                continue;
            }
            if (value.getApply() == null) {
                if (globalApply == null) {
                    globalApply = new ArrayList<>(1);
                    globalApply.add(apply);
                }
                value.setApply(globalApply);
            }
        }
        this.route = route;
    }

    public Query getQuery() {
        return query;
    }

    public String getContextPath() {
        return contextPath;
    }

    public Class<? extends MetaApiInterceptor> getApply() {
        return apply;
    }

    public Class<? extends IMetaApiDialect> getDbDialect() {
        return dbDialect;
    }

    public Class<? extends IMetaApiHandler> getResult() {
        return result;
    }

    public Map<String, ApiTableInfo> getRoute() {
        return route;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public Boolean getVerifyAction() {
        return verifyAction;
    }

    public void setContextPath(final String contextPath) {
        this.contextPath = contextPath;
    }

    public void setApply(final Class<? extends MetaApiInterceptor> apply) {
        this.apply = apply;
    }

    public void setDbDialect(final Class<? extends IMetaApiDialect> dbDialect) {
        this.dbDialect = dbDialect;
    }

    public void setResult(final Class<? extends IMetaApiHandler> result) {
        this.result = result;
    }


    public void setPrimaryKey(final String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setVerifyAction(final Boolean verifyAction) {
        this.verifyAction = verifyAction;
    }


    /**
     * 查询参数限制
     */
    public static class Query {
        /**
         * 查询数量最大阈值
         */
        private int limitMax = 500;

        /**
         * 查询数量默认阈值
         */
        private int limitDef = 20;

        /**
         * A value of zero or less throws during binding, so the limit stays positive.
         */
        public void setLimitMax(int limitMax) {
            if (limitMax <= 0) {
                throw new IllegalArgumentException("[meta-api.query.limit-max: " + limitMax + " ] must be greater than 0");
            }
            this.limitMax = limitMax;
        }

        /**
         * Same positive-only rule as limitMax; the default of 20 applies when the setting is
         * absent.
         */
        public void setLimitDef(int limitDef) {
            if (limitDef <= 0) {
                throw new IllegalArgumentException("[meta-api.query.limit-def: " + limitDef + " ] must be greater than 0");
            }
            this.limitDef = limitDef;
        }

        public int getLimitMax() {
            return limitMax;
        }

        public int getLimitDef() {
            return limitDef;
        }
    }

}
