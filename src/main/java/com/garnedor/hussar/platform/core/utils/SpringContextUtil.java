/*
 * Keeps the Spring application context in a static field, set when Spring calls the aware callback
 * on this component, so static code can fetch beans by type. Lookups made before that callback
 * throw when a bean is required and return null otherwise.
 */
package com.garnedor.hussar.platform.core.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring上下文工具类
 *
 */
@Component
public class SpringContextUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    /**
     * @param clazz    bean类型
     * @param required 是否必须存在
     * @return bean，非必须且不存在时为null
     * @Description 按类型获取bean
     */
    public static <T> T getBean(Class<T> clazz, boolean required) {
        if (applicationContext == null) {
            if (required) {
                throw new IllegalStateException("ApplicationContext is not set");
            }
            return null;
        }
        if (required) {
            return applicationContext.getBean(clazz);
        }
        // The optional path goes through a bean provider, so a missing bean yields null instead of
        // an exception.
        return applicationContext.getBeanProvider(clazz).getIfAvailable();
    }
}
