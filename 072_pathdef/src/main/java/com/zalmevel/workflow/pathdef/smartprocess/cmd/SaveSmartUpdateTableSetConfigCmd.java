/*
 * Switches the checkUpdateTable flag on a workflow's smart relation record for the user's tenant.
 * If no record exists, a new one is inserted with the flag and three remark settings set to 0.
 * Otherwise a copy of the stored record gets the new flag and is updated by workflow id. Both
 * paths then write an operation log holding the old and new records, and the result map always
 * reports success. The user is assigned to a field inherited from AbstractCommand.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRelationEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRelationDao;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveSmartUpdateTableSetConfigCmd extends AbstractCommand<Map<String,Object>>{
    private long workflowId;
    private boolean open;

    @Autowired
    WfpSmartRelationDao wfpSmartRelationDao;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    public SaveSmartUpdateTableSetConfigCmd(long workflowId, boolean open, WeaUser user) {
        this.workflowId = workflowId;
        this.open = open;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        // A null result selects the insert path and later marks the log entry as ADD.
        WfpSmartRelationEntity oldWfpSmartRelationEntity = wfpSmartRelationDao.getWfpSmartRelationEntity(workflowId, user.getTenantKey());
        WfpSmartRelationEntity newWfpSmartRelationEntity = new WfpSmartRelationEntity();
        if(oldWfpSmartRelationEntity == null) {
            // True is stored as 1 and false as 0.
            newWfpSmartRelationEntity.setCheckUpdateTable(open ? 1:0);
            newWfpSmartRelationEntity.setWorkflowId(workflowId);
            newWfpSmartRelationEntity.setId(IdGenerator.generate());
            newWfpSmartRelationEntity.setCreateTime(LocalDateTime.now());
            newWfpSmartRelationEntity.setUpdateTime(LocalDateTime.now());
            newWfpSmartRelationEntity.setDeleteType(0);
            newWfpSmartRelationEntity.setTenantKey(user.getTenantKey());
            newWfpSmartRelationEntity.setCreator(user.getUserId());
            // New records start with all three remark settings at 0. The update path keeps the
            // stored values.
            newWfpSmartRelationEntity.setRemarkShowOpen(0);
            newWfpSmartRelationEntity.setRuleShowRemark(0);
            newWfpSmartRelationEntity.setRemarkRuleUser(0);
            wfpSmartRelationDao.insertWfpSmartRelationEntity(newWfpSmartRelationEntity);
        } else {
            // Copying into a new object keeps the loaded record intact, so it can serve as the
            // log's old values.
            BeanUtils.copyProperties(oldWfpSmartRelationEntity,newWfpSmartRelationEntity);
            // The workflow id and tenant key are set again from this command, and the update is
            // keyed by the workflow id.
            newWfpSmartRelationEntity.setWorkflowId(workflowId);
            newWfpSmartRelationEntity.setCheckUpdateTable(open ? 1:0);
            newWfpSmartRelationEntity.setUpdateTime(LocalDateTime.now());
            newWfpSmartRelationEntity.setTenantKey(user.getTenantKey());
            wfpSmartRelationDao.updateWfpSmartRelationEntityByWorkflowId(newWfpSmartRelationEntity);
        }
        // Called on both paths with a possibly null old record.
        writeLog(oldWfpSmartRelationEntity,newWfpSmartRelationEntity);

        // Reached only when no exception was thrown, so success is always true.
        Map<String, Object> map = new HashMap<>();
        map.put("success",true);
        return map;
    }

    private void writeLog(WfpSmartRelationEntity oldValue, WfpSmartRelationEntity newValue) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_SMART_UPDATETABLE);
        // Concatenating with an empty string turns the long workflow id into the target id string.
        logEntity.setTargetId(newValue.getWorkflowId()+"");
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
        // If the workflow info is not found, the target name and description stay unset, but the
        // log is still written.
        if(null != wfpBaseComInfo){
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
        }
        logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD:WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
