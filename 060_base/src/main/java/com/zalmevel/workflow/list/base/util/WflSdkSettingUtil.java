/*
 * Spring component that fetches the SDK aggregation display setting over RPC behind a cache
 * indexed by tenant key. A second method's annotation targets that same cache entry.
 */
package com.zalmevel.workflow.list.base.util;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSdkShowSetRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * sdk聚合相关设置
 */
@Component
@AopClass
public class WflSdkSettingUtil {

    @RpcReference(group = "workflow")
    private WfpSdkShowSetRest wfpSdkShowSetRest;

    private static final Logger logger = LoggerFactory.getLogger(WflSdkSettingUtil.class);


    /**
     * 获取sdk聚合显示设置原始数据
     * rpc接口调用使用要谨慎
     *
     * @param user
     * @return
     */
    @WeaverCache(cacheModule = "WORKFLOW_LIST", cacheKey = "SDKDATA_SHOW_SETTING",
            index = "#user.tenantKey", depict = "返回sdk聚合设置信息", firstCacheMaxSize = 10, forceFirstCache = true)
    public WfpSdkShowSetRpcDTO getOrginSdkShowSetting(WeaUser user) {
        try {
            // Fetches by user id; any RPC failure is logged at info level and null is returned.
            return wfpSdkShowSetRest.getSdkShowSetInfo(user.getUserId());
        } catch (Exception e) {
            logger.info("获取sdk原始设置异常:", e);
        }
        return null;
    }

    /**
     * Empty body; only the annotation acts, naming the same module, key and tenant index as the
     * getter.
     */
    @WeaverCacheEvict(cacheModule = "WORKFLOW_LIST", cacheKey = "SDKDATA_SHOW_SETTING",
            index = "#user.tenantKey")
    public void delWflSdkSettingCache(WeaUser user) {

    }

}
