/*
 * Returns the related-matter setting of one workflow, with a separate cache entry for RPC callers
 * whose key has "rpc" appended, e.g. workflow 42 uses "42" or "42rpc". On a cache miss it reads
 * the workflow's row by id and tenant. For normal callers a missing row becomes a non-global
 * default with custom settings off. For RPC callers a missing row, or one with custom settings
 * off, is replaced by the tenant default from GetApplyRelateMatterSetInfoCmd with enableCustom
 * forced to 0. Only a database read causes the result to be cached under the matching key.
 */
package com.zalmevel.workflow.engine.pathset.cmd.relatematter;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.relatematter.WfpRelateMatterSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.pathset.dao.relatematter.RelateMatterDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPathRelateMatterSetInfoCmd extends AbstractCommonCommand<WfpRelateMatterSetEntity> {

    private long workflowId;
    /**
     * Chooses both the cache key and whether the tenant default replaces a non-custom setting.
     */
    private boolean isRpc;
    @Autowired
    private RelateMatterDao relateMatterDao;

    @Autowired
    BaseCache baseCache;


    public GetPathRelateMatterSetInfoCmd(long workflowId,boolean isRpc, WeaUser user){
        this.workflowId=workflowId;
        this.isRpc=isRpc;
        this.user=user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpRelateMatterSetEntity execute(CommandContext commandContext) {
        //从缓存中取出数据
        WfpRelateMatterSetEntity wfpRelateMatterSetEntity = null;
        boolean needSetCache = false;
        if(isRpc){
            wfpRelateMatterSetEntity = getCache("RELATE_MATTER",DataTransUtil.null2String(workflowId)+"rpc");
        }else{
            wfpRelateMatterSetEntity = getCache("RELATE_MATTER",DataTransUtil.null2String(workflowId));
        }

        //如果缓存中没有数据
        if(null==wfpRelateMatterSetEntity) {
            wfpRelateMatterSetEntity = relateMatterDao.getPathRelateMatterSetInfo(workflowId,user.getTenantKey());
            needSetCache = true;
        }

        // At this point null means the database has no row for this workflow.
        if(null == wfpRelateMatterSetEntity) {
            if(!isRpc){
                wfpRelateMatterSetEntity = new WfpRelateMatterSetEntity();
                wfpRelateMatterSetEntity.setEnableCustom(0);
                wfpRelateMatterSetEntity.setAllowRelatedMatter(1);
                wfpRelateMatterSetEntity.setWebPrintShow(1);
                wfpRelateMatterSetEntity.setRelatedRangeType(0);
                wfpRelateMatterSetEntity.setReleateRangeValue("");
                wfpRelateMatterSetEntity.setIsGlobal(0);
            }else {
                // RPC callers get the tenant default itself instead of a per-workflow default,
                // with enableCustom then set to 0 on it.
                wfpRelateMatterSetEntity = CommandExecutorUtil.execute(new GetApplyRelateMatterSetInfoCmd(user));
                // RPC查询则不取子流程的默认值
                wfpRelateMatterSetEntity.setEnableCustom(0);
            }
        }else if(wfpRelateMatterSetEntity.getEnableCustom() == 0 && isRpc){
            // RPC查询则不取子流程的默认值
            wfpRelateMatterSetEntity = CommandExecutorUtil.execute(new GetApplyRelateMatterSetInfoCmd(user));
            // This branch also runs on RPC cache hits, because the cached entity has enableCustom
            // 0, so the default command is executed again and answers from its own tenant cache.
            wfpRelateMatterSetEntity.setEnableCustom(0);
        }

        //如果缓存中没有则存入缓存
        if(needSetCache){
            if(isRpc){
                baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "RELATE_MATTER", DataTransUtil.null2String(workflowId)+"rpc", wfpRelateMatterSetEntity, WfpCacheKey.getTableName("RELATE_MATTER"));
            }else {
                baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "RELATE_MATTER", DataTransUtil.null2String(workflowId), wfpRelateMatterSetEntity, WfpCacheKey.getTableName("RELATE_MATTER"));
            }
        }

        return wfpRelateMatterSetEntity;
    }

    /**
     * Returns the cached entity for the key, or null when the key is absent or maps to null.
     */
    private WfpRelateMatterSetEntity getCache(String wfpCacheKey,String key){
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),wfpCacheKey,key)) {
            Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),wfpCacheKey,key);
            if (cache != null) {
                return (WfpRelateMatterSetEntity) cache;
            }
        }
        return null;
    }
}
