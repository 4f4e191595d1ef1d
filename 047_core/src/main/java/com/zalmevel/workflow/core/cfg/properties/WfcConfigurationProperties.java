/*
 * Turns on property binding for WfcCommonProperties, so it is registered and filled from its
 * prefix.
 */
package com.zalmevel.workflow.core.cfg.properties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(value = { WfcCommonProperties.class })
public class WfcConfigurationProperties{
    
}
