/*
 * Saves the stage settings of one workflow. execute looks up the tenant's non-deleted setting row
 * for the workflow. If none exists, it inserts the given entity with a fresh id, creator, create
 * time and tenant; otherwise it updates only the switch, the stage type and the update time. It
 * then deletes the cached setting for that workflow and writes an operation log marked ADD or
 * UPDATE depending on whether a row existed. A run without an exception always answers success
 * true.
 */
package com.zalmevel.workflow.engine.pathset.cmd.chartstage;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.chart.chartstage.FlowStageSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.chartstage.WorkflowStageDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>保存流程阶段设置的表单</p>
 */
public class SaveStageSetFormCmd extends AbstractCommand<Map<String, Object>> {

    @Autowired
    WorkflowStageDao workflowStageDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    BaseCache baseCache;
    /**
     * Supplied by the caller; execute stamps audit fields on it, and it is logged as the new
     * value.
     */
    private FlowStageSetEntity flowStageSetEntity;

    public SaveStageSetFormCmd(FlowStageSetEntity flowStageSetEntity, WeaUser user) {
        this.flowStageSetEntity = flowStageSetEntity;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The same query as GetStageSetFormCmd.setData, so saving and reading act on the same row.
        FlowStageSetEntity oldValue = workflowStageDao.selectOne(new LambdaQueryWrapper<FlowStageSetEntity>()
            .eq(FlowStageSetEntity::getWorkflowId, flowStageSetEntity.getWorkflowId())
            .eq(BaseEntity::getTenantKey, user.getTenantKey())
            .eq(BaseEntity::getDeleteType,0));
        if (oldValue == null) {
            // On insert, the id, creator, create time and tenant come from the generator and the
            // current user, not from the caller.
            flowStageSetEntity.setId(IdGenerator.generate());
            flowStageSetEntity.setCreator(user.getUserId());
            flowStageSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            flowStageSetEntity.setTenantKey(user.getTenantKey());
            workflowStageDao.insert(flowStageSetEntity);
        }else {
            // The update time is set on the caller's entity so the logged new value carries it
            // too.
            flowStageSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            // Passing null as the entity makes MyBatis-Plus write only the listed set() columns;
            // creator, id and other fields of the caller's entity are not stored on update.
            workflowStageDao.update(null, new LambdaUpdateWrapper<FlowStageSetEntity>()
                .set(FlowStageSetEntity::getOpenStage, flowStageSetEntity.getOpenStage())
                .set(FlowStageSetEntity::getStageType, flowStageSetEntity.getStageType())
                .set(BaseEntity::getUpdateTime, flowStageSetEntity.getUpdateTime())
                .eq(BaseEntity::getTenantKey, user.getTenantKey())
                .eq(FlowStageSetEntity::getWorkflowId, flowStageSetEntity.getWorkflowId()));
        }

        // 删除缓存中的数据
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_STAGE_SET",flowStageSetEntity.getWorkflowId()+"");

        // 写日志
        writeLog(oldValue, flowStageSetEntity);
        // There is no failure result; errors surface only as exceptions from the calls above.
        Map<String, Object> map = new HashMap<>();
        map.put("success", true);
        return map;
    }

    /**
     * 写日志
     */
    private void writeLog(FlowStageSetEntity oldValue, FlowStageSetEntity newValue) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_STAGE_SET);
        // The log targets the workflow id as a string.
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
        // When no base info is found, the log is written without a target name or description.
        if (null != wfpBaseComInfo) {
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
        }
        // A missing old row means an insert, so the log holds a null old value and type ADD.
        logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
