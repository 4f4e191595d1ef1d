/*
 * Saves the tenant's path-approval setting for the current module and logs the change. execute
 * builds a fresh entity from the DTO's workflow list, condition maps and two open flags. It
 * inserts that entity when no row exists for the tenant key and module, and otherwise updates the
 * existing row. It then evicts the cached setting, re-reads the stored row and hands both old and
 * stored rows to doWriteLog. doWriteLog writes an ADD or UPDATE log unless the two rows serialize
 * to the same JSON once updateTime is excluded.
 */
package com.zalmevel.workflow.engine.applyset.cmd.pathapprove;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.pathapprove.PathApproveDao;
import com.zalmevel.workflow.engine.applyset.dto.pathapprove.WfpPathApproveDTO;
import com.zalmevel.workflow.engine.applyset.entity.pathapprove.WfpPathApproveEntity;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SavePathApproveCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Caller-supplied input; execute reads the approve workflow list, both condition maps and both
     * open flags from it.
     */
    private WfpPathApproveDTO approveDTO;

    @Autowired
    private PathApproveDao pathApproveDao ;

    @Autowired
    private BaseCache baseCache ;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil ;

    /**
     * The user field is inherited from the base command; its tenant key and user id drive the
     * lookup, insert, cache key and log.
     */
    public SavePathApproveCmd(WfpPathApproveDTO approveDTO , WeaUser user) {
        this.approveDTO = approveDTO;
        this.user = user ;
    }

    @Override
    public BizLogContext getLogContext() {
        // No log context is supplied; the operation log is written explicitly by doWriteLog
        // instead.
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        List<Map<String, Object>> approveWorkflow = approveDTO.getApproveWorkflowId() ;

        // A null workflow list returns false before any database access, whereas an empty list is
        // accepted and stored as -1.
        if(approveWorkflow == null) {
            return false ;
        }

        // Only the first element's "id" entry is used, e.g. [{id:123},{id:456}] stores 123 and []
        // stores -1.
        long approveWorkflowId = approveWorkflow.size() == 0 ? -1 : DataTransUtil.getLongValue(approveWorkflow.get(0).get("id"));
        // -1 means no condition and is kept when the matching map is null.
        long validConditionId = -1;
        long activeConditionId = -1;
        Map<String,Object> validCondition = approveDTO.getValidConditionId() ;
        Map<String,Object> activeCondition = approveDTO.getActiveConditionId() ;

        if(validCondition != null) {
            // The condition id comes from the map's "conditionKey" entry, not from an "id" entry.
            validConditionId = DataTransUtil.getLongValue(validCondition.get("conditionKey")) ;
        }
        if(activeCondition != null) {
            activeConditionId = DataTransUtil.getLongValue(activeCondition.get("conditionKey")) ;
        }

        WfpPathApproveEntity newEntity = new WfpPathApproveEntity() ;
        newEntity.setValidConditionId(validConditionId);
        newEntity.setActiveConditionId(activeConditionId);
        newEntity.setApproveWorkflowId(approveWorkflowId);
        // Booleans are stored as ints through BoolTransUtil.
        newEntity.setValidOpen(BoolTransUtil.toInt(approveDTO.isValidOpen())) ;
        newEntity.setActiveOpen(BoolTransUtil.toInt(approveDTO.isActiveOpen()));


        // 数据库里已经有的信息
        WfpPathApproveEntity oldEntity = pathApproveDao.selectByTenantKey(user.getTenantKey() , ModuleUtil.getModule()) ;


        // 新增或更新
        if(oldEntity == null) {
            // Insert branch fills id, creator, times, delete type, tenant and module so that later
            // selectByTenantKey calls with the same tenant and module find this row.
            newEntity.setId(IdGenerator.generate());
            newEntity.setCreator(user.getUserId());
            newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            newEntity.setDeleteType(0);
            newEntity.setTenantKey(user.getTenantKey());
            newEntity.setSdkModule(ModuleUtil.getModule());
            pathApproveDao.insert(newEntity) ;
        } else {
            // Update branch reuses the stored id and tenant key so the update hits the same row;
            // creator and create time are not set on newEntity here.
            newEntity.setId(oldEntity.getId());
            newEntity.setTenantKey(oldEntity.getTenantKey());
            newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            pathApproveDao.update(newEntity) ;
        }

        // 删除缓存
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey() ,"APPLYSET_PATH_APPROVE" ,user.getTenantKeyLower()) ;
        // 最新一条数据
        newEntity = pathApproveDao.selectByTenantKey(user.getTenantKey() , ModuleUtil.getModule()) ;
        // 记录日志
        doWriteLog(oldEntity , newEntity);
        // Reached after the cache entry for the lower-case tenant key is evicted and the row
        // re-read, so the log compares stored values; true is returned even when doWriteLog
        // decides not to write.
        return true;
    }

    /**
     * Builds one log entry: ADD when there was no earlier row, UPDATE otherwise, with both
     * entities given a resolved workflow name before they are compared and attached.
     */
    private void doWriteLog(WfpPathApproveEntity oldEntity, WfpPathApproveEntity newEntity) {

        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_APPLY_PATH_APPROVE);
        // The target id is the id of the re-read stored row.
        logEntity.setTargetId(newEntity.getId() + "");
        // Label lookup with a Chinese fallback text; the same text serves as target name and
        // operation description.
        String targetName = SystemEnv.getHtmlLabelName(251011L, "工作流生效审批设置");
        logEntity.setTargetName(targetName);
        logEntity.setOperatedesc(targetName);
        logEntity.setOperateType(null == oldEntity ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);

        if (oldEntity != null) {
            // The old workflow id is resolved to a display name for the log, and an unknown
            // workflow yields "".
            WfpBaseInfoEntity oldWorkflow = wfpComInfoUtil.getWfpBaseComInfo(oldEntity.getApproveWorkflowId() , user) ;
            String oldWorkflowName = oldWorkflow == null ? "" : oldWorkflow.getWorkflowName() ;
            oldEntity.setApproveWorkflowName(oldWorkflowName);
            logEntity.setOldValues(oldEntity);
        }

        // Same resolution for the stored row, so both sides carry a name field filled the same
        // way.
        WfpBaseInfoEntity newWorkflow = wfpComInfoUtil.getWfpBaseComInfo(newEntity.getApproveWorkflowId() , user) ;
        String newWorkflowName = newWorkflow == null ? "" : newWorkflow.getWorkflowName() ;

        newEntity.setApproveWorkflowName(newWorkflowName);


        // 比较时忽略更新时间，内容未变化则不记录日志
        SimplePropertyPreFilter filter = new SimplePropertyPreFilter(new String[0]);
        filter.getExcludes().add("updateTime");

        // For example, saving the same workflow, conditions and flags again gives equal JSON apart
        // from updateTime, so nothing is logged; a first insert always logs because oldEntity is
        // null.
        if (oldEntity != null && JSONObject.toJSONString(oldEntity, filter, new SerializerFeature[0]).equals(JSONObject.toJSONString(newEntity, filter, new SerializerFeature[0]))) {
            return;
        }
        logEntity.setNewValues(newEntity);
        // The log is written with the current user.
        WfpLogCommonUtil.writeLog(logEntity, user);
    }

}
