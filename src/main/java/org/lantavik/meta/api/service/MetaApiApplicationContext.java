/*
 * Spring configuration that is active when meta-api.enabled is missing or not false. It builds the
 * access handler from MetaApiProperties and wraps it in the processor. It also selects the SQL
 * dialect, either from a configured class or by asking the database for its product name.
 */
package org.lantavik.meta.api.service;

import java.sql.Connection;

import javax.sql.DataSource;

import org.lantavik.meta.api.service.dialect.AbstractMetaApiDialect;
import org.lantavik.meta.api.service.dialect.IMetaApiDialect;
import org.springframework.beans.BeanUtils;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @MetaApi 上下文
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnProperty(name = "meta-api.enabled", matchIfMissing = true)
public class MetaApiApplicationContext {

    /**
     * @param context
     * @return 访问控制器
     */
    @Bean
    public MetaApiAccessHandler metaApiAccessHandler(ApplicationContext context) {
        MetaApiProperties properties = context.getBean(MetaApiProperties.class);
        MetaApiAccessHandler handler = new MetaApiAccessHandler(properties.getRoute());
        // verifyAction picks the strict or lenient filter, and the route map is the set of tables
        // known to it.
        handler.verifypermissions(properties.getVerifyAction(), properties.getPrimaryKey());
        return handler;
    }

    /**
     * @param handler
     * @return meta api
     */
    @Bean
    public MetaApiProcessor metaApiProcessor(MetaApiAccessHandler handler) {
        return new MetaApiProcessor(handler);
    }

    /**
     * @param context
     * @return 方言
     */
    @Bean
    public IMetaApiDialect iMetaApiDialect(final ApplicationContext context) {
        MetaApiProperties properties = context.getBean(MetaApiProperties.class);
        Class<? extends IMetaApiDialect> dbDialect = properties.getDbDialect();

        // With no configured dialect, a connection is opened only to read the database product
        // name; try-with-resources closes it before the dialect is returned.
        if (dbDialect == null) {
            DataSource dataSource = context.getBean(DataSource.class);
            try (Connection con = dataSource.getConnection()) {
                String dbName = con.getMetaData().getDatabaseProductName();
                return AbstractMetaApiDialect.builder(dbName);
            } catch (Throwable e) {
                // Any failure, including checked SQLException, propagates unchanged; the throw
                // keyword is needed only because the compiler cannot see that rethrow never
                // returns.
                throw rethrow(e);
            }
        }

        // An existing Spring bean of the configured type is preferred; if that lookup fails, a new
        // instance is made through the class's no-argument constructor.
        try {
            return context.getBean(dbDialect);
        } catch (Exception e) {
            return BeanUtils.instantiateClass(dbDialect);
        }
    }

    /**
     * Rethrows any throwable, checked ones included, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the unchecked cast lets a checked
        // throwable leave without being declared.
        throw (T) thrown;
    }
}
