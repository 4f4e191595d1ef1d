/*
 * Returns the tenant-wide default related-matter setting, reading a cache keyed by the lower-cased
 * tenant key before falling back to the database. When no row exists, it builds a default entity
 * with related matters allowed, shown in web print, range type 0, an empty range value and marked
 * global. Whatever was loaded or built after a database read is cached with its table name, so a
 * missing row is also cached as this default.
 */
package com.zalmevel.workflow.engine.pathset.cmd.relatematter;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.relatematter.WfpRelateMatterSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.pathset.dao.relatematter.RelateMatterDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetApplyRelateMatterSetInfoCmd extends AbstractCommonCommand<WfpRelateMatterSetEntity> {

    @Autowired
    private RelateMatterDao relateMatterDao;
    @Autowired
    BaseCache baseCache;


    public GetApplyRelateMatterSetInfoCmd(WeaUser user){
        this.user=user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpRelateMatterSetEntity execute(CommandContext commandContext) {
        //从缓存中取出数据
        WfpRelateMatterSetEntity wfpRelateMatterSetEntity  = null;
        boolean needSetCache = false;
        // A key that is present but maps to null counts as a miss and leads to a database read.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "RELATE_MATTER", user.getTenantKeyLower())) {
            Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "RELATE_MATTER", user.getTenantKeyLower());
            if (cache != null) {
                wfpRelateMatterSetEntity = (WfpRelateMatterSetEntity) cache;
            }
        }

        //如果缓存中没有数据
        if(null == wfpRelateMatterSetEntity) {
            // Looked up by the current module and tenant; only the first row is used.
            List<WfpRelateMatterSetEntity> entityList = relateMatterDao.getApplyRelateMatterSetInfo(ModuleUtil.getModule(), user.getTenantKey());
            wfpRelateMatterSetEntity = entityList.size() > 0 ? entityList.get(0) : null;
            needSetCache = true;
        }

        if(null==wfpRelateMatterSetEntity){
            wfpRelateMatterSetEntity = new WfpRelateMatterSetEntity();

            wfpRelateMatterSetEntity.setAllowRelatedMatter(1);
            wfpRelateMatterSetEntity.setWebPrintShow(1);
            wfpRelateMatterSetEntity.setRelatedRangeType(0);
            wfpRelateMatterSetEntity.setReleateRangeValue("");
            wfpRelateMatterSetEntity.setIsGlobal(1);
        }

        //如果缓存中没有则存入缓存
        if(needSetCache){
            // Runs only after a database read, so a cache hit is never written back.
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "RELATE_MATTER", user.getTenantKeyLower(), wfpRelateMatterSetEntity, WfpCacheKey.getTableName("RELATE_MATTER"));
        }


        return wfpRelateMatterSetEntity;
    }
}
