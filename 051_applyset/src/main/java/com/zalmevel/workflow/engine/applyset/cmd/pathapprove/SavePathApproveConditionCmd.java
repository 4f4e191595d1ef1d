/*
 * Patches only the valid and active condition ids on the tenant's existing path-approval row for
 * the current module, then evicts the cached setting. Each id is written by its own DAO call, and
 * only when its key is present in the params map. Without an existing row nothing is written and
 * false is returned, so the row must first be created by saving the full setting.
 */
package com.zalmevel.workflow.engine.applyset.cmd.pathapprove;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.pathapprove.PathApproveDao;
import com.zalmevel.workflow.engine.applyset.entity.pathapprove.WfpPathApproveEntity;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存工作流审批条件设置
 */
public class SavePathApproveConditionCmd extends AbstractCommonCommand<Boolean> {
    @Autowired
    private PathApproveDao pathApproveDao ;

    @Autowired
    private BaseCache baseCache ;

    /**
     * The params field is inherited; execute looks for the keys "validConditionId" and
     * "activeConditionId".
     */
    public SavePathApproveConditionCmd(Map<String , Object> params , WeaUser user) {
        this.params = params ;
        this.user = user ;
    }

    @Override
    public BizLogContext getLogContext() {
        // No log context is returned and this command writes no operation log.
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        WfpPathApproveEntity oldEntity = pathApproveDao.selectByTenantKey(user.getTenantKey() , ModuleUtil.getModule()) ;

        // No stored row means there is nothing to patch, so false is returned and the cache is
        // left alone.
        if(oldEntity == null) {
            return false ;
        }
        // A missing or null value leaves that condition unchanged; a present value is converted
        // with getLongValue and written with the current time, keyed by the loaded row's tenant
        // key and id.
        if(params.get("validConditionId") != null) {
            pathApproveDao.updateValidCondition(DateTimeUtil.getCurrentDate() ,
                    DataTransUtil.getLongValue(params.get("validConditionId")) ,
                    oldEntity.getTenantKey() ,
                    oldEntity.getId()) ;
        }

        if(params.get("activeConditionId") != null) {
            pathApproveDao.updateActiveCondition(DateTimeUtil.getCurrentDate() ,
                    DataTransUtil.getLongValue(params.get("activeConditionId")) ,
                    oldEntity.getTenantKey() ,
                    oldEntity.getId()) ;
        }

        // 删除缓存
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey() ,"APPLYSET_PATH_APPROVE" ,user.getTenantKeyLower()) ;
        // true is returned even when neither key was present; the cache entry is evicted in both
        // cases.
        return true;
    }


}
