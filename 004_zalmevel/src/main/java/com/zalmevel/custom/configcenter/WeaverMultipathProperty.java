/*
 * Exposes the weaver.multipath setting as raw text in a Spring configuration bean that can be
 * refreshed.
 */
package com.zalmevel.custom.configcenter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;

/**
 * <p>Title: WeaverMultipathProperty </p>
 *
 */
@Configuration
@RefreshScope
@Order(1)
public class WeaverMultipathProperty {
    /**
     * Defaults to empty when the property is absent, so callers receive a blank string.
     */
    @Value("${weaver.multipath:}")
    private String multipath;

    public String getMultipath() {
        return multipath;
    }
}
