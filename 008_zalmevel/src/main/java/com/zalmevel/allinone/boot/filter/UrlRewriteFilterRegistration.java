/*
 * Registers the Tuckey UrlRewriteFilter as a servlet filter only when
 * allinone.urlrewritefilter.enable is "true", using the URL patterns and init parameters from
 * UrlRewriteFilterProperties.
 */
package com.zalmevel.allinone.boot.filter;

import javax.annotation.Resource;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.tuckey.web.filters.urlrewrite.UrlRewriteFilter;

@Configuration
@ConditionalOnProperty(name = "allinone.urlrewritefilter.enable", havingValue = "true")
public class UrlRewriteFilterRegistration {

    @Resource
    private UrlRewriteFilterProperties urlRewriteFilterProperties;

    @Bean
    public FilterRegistrationBean e10AllinoneUrlRewriteFilter(){
        FilterRegistrationBean filterRegistrationBean = new FilterRegistrationBean();
        filterRegistrationBean.setFilter(new UrlRewriteFilter());
        // Integer.MIN_VALUE is the highest precedence, so this filter runs before the other
        // ordered filters.
        filterRegistrationBean.setOrder(Integer.MIN_VALUE);//配置在最前面执行
        if (urlRewriteFilterProperties.getUrlPatterns() != null) {
            filterRegistrationBean.addUrlPatterns(urlRewriteFilterProperties.getUrlPatterns());
        }
        urlRewriteFilterProperties.getInitParameters().entrySet().forEach(it->filterRegistrationBean.addInitParameter(it.getKey(),it.getValue()));
        return filterRegistrationBean;
    }


}
