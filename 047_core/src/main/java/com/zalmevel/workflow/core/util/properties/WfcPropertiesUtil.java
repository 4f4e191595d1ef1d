/*
 * Exposes the Spring-managed common workflow properties to static callers. After the container
 * injects the properties bean and runs the post-construct hook, the instance is kept in a static
 * field that the static getter reads.
 */
package com.zalmevel.workflow.core.util.properties;

import com.zalmevel.workflow.core.cfg.properties.WfcCommonProperties;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfcPropertiesUtil {
    private static final Logger logger = LoggerFactory.getLogger(WfcPropertiesUtil.class);

    @Autowired
    private WfcCommonProperties wfcCommonProperties;

    private static WfcPropertiesUtil wfcPropertiesUtil;

    @PostConstruct
    private void init() {
        wfcPropertiesUtil = this;
    }

    public static WfcCommonProperties getWfcCommonProperties() {
        WfcCommonProperties wfcCommonProperties = wfcPropertiesUtil.wfcCommonProperties;

        // When the injected properties are null, a fresh default instance is returned instead; it
        // is not stored back, so every such call builds a new one.
        if (wfcCommonProperties == null) {
            wfcCommonProperties = new WfcCommonProperties();
            logger.info("getWfcCommonProperties-err,走初始化逻辑");
        }

        return wfcCommonProperties;
    }
}
