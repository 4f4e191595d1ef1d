/*
 * Registers ShardingURLInterceptor with Spring MVC only when weaver.shardingspare.enabled is true;
 * when the property is missing, this configuration is skipped and no request is tagged.
 */
package com.zalmevel.shardingspare.interceptor;

import javax.annotation.Resource;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 该配置类注册 controller 层的URL拦截器
 **/
@Configuration
@ConditionalOnProperty(prefix = "weaver", name = "shardingspare.enabled", havingValue = "true", matchIfMissing = false)
public class ShardingWebConfig implements WebMvcConfigurer {

    @Resource
    private ShardingURLInterceptor shardingURLInterceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // No path patterns are added, so the interceptor sees every handler request.
        registry.addInterceptor(shardingURLInterceptor);
    }

}
