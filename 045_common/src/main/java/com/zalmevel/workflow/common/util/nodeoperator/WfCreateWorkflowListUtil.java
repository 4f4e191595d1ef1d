/*
 * Exposes a configuration switch, defaulting to true, that tells callers whether the workflow
 * creation list should be served from cache.
 */
package com.zalmevel.workflow.common.util.nodeoperator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class WfCreateWorkflowListUtil {
    private static final Logger log = LoggerFactory.getLogger(WfCreateWorkflowListUtil.class);

    @Value("${weaver.workflow.create.list.usecache:true}")
    private String useCache;

    public boolean isUseCache() {
        log.info("dev==流程创建列表使用缓存==useCache:{} ", useCache);
        // Any value other than true in any letter case, such as yes or 1, yields false, and every
        // call writes the raw value to the log.
        return "true".equalsIgnoreCase(useCache);
    }
}
