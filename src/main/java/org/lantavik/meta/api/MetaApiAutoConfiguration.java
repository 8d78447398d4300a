package org.lantavik.meta.api;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * 接口自动配置器
 */
@Configuration(proxyBeanMethods = false)
@ComponentScan(basePackageClasses = MetaApiAutoConfiguration.class)
@EnableAsync
public class MetaApiAutoConfiguration {
}
