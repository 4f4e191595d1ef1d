package com.zalmevel.workflow.engine.applyset.util.sdkshow;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import org.springframework.stereotype.Component;

/**
 * sdk个性化设置列表页二开中心组件和开放平台缓存的更新操作
 */
@Component
@AopClass
public class SdkShowListCacheUtil {

    /**
     * 清除流程列表的sdk显示设置缓存，方法体为空，清理由注解完成
     *
     * 缓存字段说明如下：
     * CacheModule为：WORKFLOW_LIST，CacheKey为：SDKDATA_SHOW_SETTING （固定参数），user的租户key为缓存读写隔离参数
     */
    @WeaverCacheEvict(cacheModule = "WORKFLOW_LIST", cacheKey = "SDKDATA_SHOW_SETTING", index = "#user.tenantKey")
    public void delWflSdkSettingCache(WeaUser user) {

    }
}
