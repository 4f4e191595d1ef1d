/*
 * Returns the tenant's aggregated display setting, never null. It tries the module cache first,
 * then the DAO, then a default from initSdkShowEntity. Whenever the DAO was consulted, the
 * resulting entity, the default included, is written back to the cache unless the lower-case
 * tenant key is empty. For tenants selected by LogTenantUtil, the entity and user are logged as
 * JSON.
 */
package com.zalmevel.workflow.engine.applyset.cmd.sdkshow;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sdkshow.WfpSdkShowSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.SdkShowDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetSdkShowSetInfoCmd extends AbstractCommonCommand<WfpSdkShowSetEntity> {


    private static Logger log=LoggerFactory.getLogger(GetSdkShowSetInfoCmd.class);
    @Autowired
    private SdkShowDao sdkShowDao;
    @Autowired
    BaseCache baseCache;
    @Autowired
    private LogTenantUtil logTenantUtil;

    public GetSdkShowSetInfoCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpSdkShowSetEntity execute(CommandContext commandContext) {
        WfpSdkShowSetEntity wfpSdkShowSetEntity=null;
        // Set only when the value did not come from the cache, so a cache hit is never rewritten.
        boolean needSetCache=false;
        String moduleCacheKey = WfpModuleCacheKey.getModuleCacheKey();
        // A cache entry counts only if the key exists and its value is non-null; a stored null
        // falls through to the DAO.
        if (baseCache.containsKey(moduleCacheKey, "APPLY_SDK_SHOW", user.getTenantKeyLower())) {
            Object cache = baseCache.get(moduleCacheKey, "APPLY_SDK_SHOW", user.getTenantKeyLower());
            if(null!=cache){
                wfpSdkShowSetEntity=(WfpSdkShowSetEntity) cache;
            }
        }
        if(null==wfpSdkShowSetEntity){
            wfpSdkShowSetEntity=sdkShowDao.getSdkShowSetInfo(user.getTenantKey());
            // Set even if the DAO returns null, so the default entity built next is the one
            // cached.
            needSetCache=true;
        }
        if(null==wfpSdkShowSetEntity){
            wfpSdkShowSetEntity=WfpSdkShowSetEntity.initSdkShowEntity();
        }
        // An empty lower-case tenant key skips caching; otherwise the entry is stored together
        // with the table name WfpCacheKey gives for "APPLY_SDK_SHOW".
        if(needSetCache&&!"".equals(user.getTenantKeyLower())){
            baseCache.setWithTableNames(moduleCacheKey, "APPLY_SDK_SHOW", user.getTenantKeyLower(), wfpSdkShowSetEntity,WfpCacheKey.getTableName("APPLY_SDK_SHOW"));
        }
        // Info logging happens only for tenants chosen by logTenantUtil, and it serializes both
        // the entity and the user to JSON.
        if(logTenantUtil.needPrint(user.getTenantKey())) {
            log.info("xyz==GetSdkShowSetInfoCmd==configInfo:{},user:{},needSetCache:{}, moduleCacheKey:{}", JSONObject.toJSONString(wfpSdkShowSetEntity),JSONObject.toJSONString(user),needSetCache, WfpModuleCacheKey.getModuleCacheKey());
        }
        // Non-null in every path because of the default fallback above.
        return wfpSdkShowSetEntity;
    }


}
