/*
 * Binds the settings under allinone.urlrewritefilter, which are the URL patterns and init
 * parameters used to register the URL rewrite filter.
 */
package com.zalmevel.allinone.boot.filter;

import java.util.Collections;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "allinone.urlrewritefilter")
@Data
public class UrlRewriteFilterProperties {

    private String[] urlPatterns;

    /**
     * Defaults to an empty map so the registration can iterate it even when no parameters are
     * configured.
     */
    private Map<String,String> initParameters = Collections.emptyMap();

}
