// Stand-in for the Loom hook platform's settings; not this product's code.
package com.zalmevel.loom.context.configuration.propertites;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "loom")
public class LoomProperties {
    /** When true every com.zalmevel method is proxied, so advices can be added at run time. */
    private Boolean enableDynamicAdvice = false;

    public Boolean getEnableDynamicAdvice() { return enableDynamicAdvice; }
    public void setEnableDynamicAdvice(Boolean enableDynamicAdvice) { this.enableDynamicAdvice = enableDynamicAdvice; }
}
