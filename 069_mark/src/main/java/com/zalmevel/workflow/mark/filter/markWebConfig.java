package com.zalmevel.workflow.mark.filter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class markWebConfig implements WebMvcConfigurer {

    @Autowired
    private MarkUrlFilter urlFilter;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        //设置拦截路径
        registry.addInterceptor(urlFilter).addPathPatterns("/**/mark/**/");
    }
}
