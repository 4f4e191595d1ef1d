/*
 * Returns the tenant's opinion/comment settings for the current module, trying the cache first,
 * then the database, then SignCommentSetUtil.initConfigData when no row exists. The cache key is
 * the lowercase tenant key under a fixed entry name. The cache is written only after a database
 * read, even when that read found nothing and defaults were built.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignCommentSetDao;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpApplySignCommentSetEntity;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignCommentSetUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取意见评论区配置
 * 
 * 
 */
public class UnifiedGetSignCommentInfoCmd extends AbstractCommonCommand<WfpApplySignCommentSetEntity> {

    @Autowired
    SignCommentSetDao signCommentSetDao;

    @Autowired
    BaseCache baseCache;


    @Autowired
    private SignCommentSetUtil signCommentSetUtil;

    public UnifiedGetSignCommentInfoCmd(WeaUser user) {
        // user supplies the tenant key for both the cache key and the database lookup.
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpApplySignCommentSetEntity execute(CommandContext commandContext) {
        WfpApplySignCommentSetEntity signCommentSetInfo = null;
        boolean needSetCache = false;
        // containsKey and get are separate calls; a missing key and a null cached value both fall
        // through to the database read.
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_SIGNCOMENT", user.getTenantKeyLower())){
            Object cache=baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_SIGNCOMENT", user.getTenantKeyLower());
            if(null!= cache) {
                signCommentSetInfo =(WfpApplySignCommentSetEntity) cache;
            }
        }
        if(null==signCommentSetInfo){
            // 缓存中没有时从数据库获取
            signCommentSetInfo = signCommentSetDao.getSignCommentSetInfo(ModuleUtil.getModule(), user.getTenantKey());
            needSetCache=true;
        }

        // When neither cache nor database has a record, defaults come from initConfigData.
        // needSetCache is already true at this point, so those defaults are cached as well.
        if(null == signCommentSetInfo) {
            // 如果数据库还没有记录，需要初始化数据
            signCommentSetInfo=signCommentSetUtil.initConfigData();
        }

        if(needSetCache){
            // The entry is stored with the table name that WfpCacheKey.getTableName gives for the
            // same entry name; a value served from cache is never rewritten here.
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_SIGNCOMENT", user.getTenantKeyLower()
                    , signCommentSetInfo,WfpCacheKey.getTableName("APPLYSET_SIGNCOMENT"));
        }
        return signCommentSetInfo;

    }

}
