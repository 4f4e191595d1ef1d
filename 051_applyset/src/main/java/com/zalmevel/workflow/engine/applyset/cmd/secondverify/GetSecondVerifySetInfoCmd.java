/*
 * Returns the tenant's second verification settings entity through the same cache, then DAO, then
 * default lookup used by GetSecondVerifySetFormCmd, with the same cache key, so either command
 * fills the entry for the other.
 */
package com.zalmevel.workflow.engine.applyset.cmd.secondverify;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.applyset.dao.secondverify.SecondVerifyDao;
import com.zalmevel.workflow.engine.applyset.util.secondverify.SecondVerifySetUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class GetSecondVerifySetInfoCmd extends AbstractCommonCommand<WfpApplySecondVerifySetEntity> {

    @Autowired
    private SecondVerifyDao secondVerifyDao;

    @Autowired
    BaseCache baseCache;

    @Autowired
    private SecondVerifySetUtil secondVerifySetUtil;


    public GetSecondVerifySetInfoCmd(WeaUser user) {
        this.user = user;
    }


    /**
     * Returns null, so this read-only command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpApplySecondVerifySetEntity execute(CommandContext commandContext) {
        WfpApplySecondVerifySetEntity applySecondVerifySetInfo = null;
        boolean needSetCache = false;
        // The key uses the lower-cased tenant key; a stored null counts as a miss.
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_SECONDVERIFY",user.getTenantKeyLower())){
            Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_SECONDVERIFY",user.getTenantKeyLower());
            if(cache!=null){
                applySecondVerifySetInfo = (WfpApplySecondVerifySetEntity) cache;
            }
        }
        // The DAO takes the tenant key unchanged, and the cache is refreshed after any miss, even
        // when no row exists.
        if(null == applySecondVerifySetInfo){
            applySecondVerifySetInfo = secondVerifyDao.getApplySecondVerifySetInfo(user.getTenantKey());
            needSetCache = true;
        }
        // The default entity is cached too, so later calls for a tenant without a row skip the
        // DAO.
        if(null == applySecondVerifySetInfo){
            applySecondVerifySetInfo = secondVerifySetUtil.applySecondVerfiySetDefaultValue();
        }
        if(needSetCache){
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_SECONDVERIFY", user.getTenantKeyLower(), applySecondVerifySetInfo, WfpCacheKey.getTableName("APPLYSET_SECONDVERIFY"));
        }

        // Result is the cached value, the DAO row or the default value, in that order of
        // preference.
        return applySecondVerifySetInfo;
    }


}
