package org.lantavik.meta.api;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 接口自动配置器
 */
@Configuration(proxyBeanMethods = false)
@ComponentScan(basePackageClasses = MetaApiAutoConfiguration.class)
public class MetaApiAutoConfiguration {
}
