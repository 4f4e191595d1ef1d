/*
 * Saves one workflow's add/minus operator configuration as an upsert keyed by workflow id and the
 * user's tenant, then writes an operation log entry. execute copies the DTO onto a fresh entity.
 * When no row exists it inserts the entity with a new id and audit fields; otherwise it updates
 * the existing row by id. It then re-reads the stored row, so the log compares the previous row
 * with what the database now holds. doWriteLog skips only updates that changed nothing, and picks
 * the log small type from the DTO's belong type.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addminus;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.path.dao.addminus.AddMinusConfigDao;
import com.zalmevel.workflow.pathdef.path.dto.addminus.WfpAddMinusConfigDTO;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveAddMinusConfigFormCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Supplied at construction and read twice: once by execute for the data to save, and again by
     * doWriteLog for the belong type.
     */
    private WfpAddMinusConfigDTO wfpAddMinusConfigDTO;

    @Autowired
    private AddMinusConfigDao addMinusConfigDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * Returns null, so this command supplies no business log context; its logging is done
     * explicitly by doWriteLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    public SaveAddMinusConfigFormCmd(WfpAddMinusConfigDTO wfpAddMinusConfigDTO, WeaUser user) {
        this.wfpAddMinusConfigDTO = wfpAddMinusConfigDTO;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        long workflowId = wfpAddMinusConfigDTO.getWorkflowId();
        // Non-positive workflow ids return false before any DAO call, so nothing is stored or
        // logged.
        if (workflowId <= 0) {
            return false;
        }
        WfpAddMinusConfigEntity newEntity = new WfpAddMinusConfigEntity();
        // Copies matching bean properties from the DTO. Fields set afterwards, such as id and
        // tenant, override whatever the DTO carried.
        BeanUtils.copyProperties(wfpAddMinusConfigDTO, newEntity);
        WfpAddMinusConfigEntity oldEntity = addMinusConfigDao.selectByWorkflowId(workflowId, user.getTenantKey());
        if (oldEntity == null) {
            // Insert branch: the new row gets a generated id, deleteType 0, the user's tenant,
            // equal create and update times, and the user as creator.
            newEntity.setId(IdGenerator.generate());
            newEntity.setDeleteType(0);
            newEntity.setTenantKey(user.getTenantKey());
            newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            newEntity.setCreator(user.getUserId());
            addMinusConfigDao.insert(newEntity);
        } else {
            // Update branch keeps the existing row's id and tenant so updateById targets the same
            // record; createTime and creator are not set here.
            newEntity.setId(oldEntity.getId());
            newEntity.setTenantKey(oldEntity.getTenantKey());
            newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            addMinusConfigDao.updateById(newEntity);
        }
        // Re-reads after the write so the logged new values reflect the stored row rather than the
        // DTO copy; this replaces the entity built above.
        newEntity = addMinusConfigDao.selectByWorkflowId(workflowId, user.getTenantKey());
        doWriteLog(oldEntity, newEntity, workflowId);
        return true;
    }

    /**
     * A null oldEntity means the configuration was just inserted; otherwise it holds the row as it
     * was before the update.
     */
    private void doWriteLog(WfpAddMinusConfigEntity oldEntity, WfpAddMinusConfigEntity newEntity, long workflowId) {
        // 判断是否需要写日志
        if (oldEntity != null && !WfGlobalUtil.hasChanged(oldEntity, newEntity)) {
            // An update whose stored values match the previous row stops here with no log entry,
            // while an insert is always logged.
            return;
        }
        // 创建日志对象
        WfpLogEntity logEntity = new WfpLogEntity();
        // 设置日志小类
        WfpLogSmallType logSmallType = wfpAddMinusConfigDTO.getBelongType() == WfpAddMinusOperatorBelongType.ADD_OPERATOR.getCode() ?
                WfpLogSmallType.WFP_ADD_OPERATOR: WfpLogSmallType.WFP_MINUS_OPERATOR;
        // Any belong type code other than ADD_OPERATOR's code is logged as the minus operator
        // type.
        logEntity.setSmallType(logSmallType);
        // 设置目标id
        logEntity.setTargetId(workflowId + "");
        // 获取流程基础数据信息
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, user);
        // 获取流程名称
        String targetName = baseInfoEntity == null ? workflowId + "" : baseInfoEntity.getWorkflowName();
        // 设置目标名称
        logEntity.setTargetName(targetName);
        // 设置操作类型
        WfLogOperateType operateType = oldEntity == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE;
        logEntity.setOperateType(operateType);
        // 设置更新前的值
        if (operateType == WfLogOperateType.UPDATE) {
            // Only updates record old values; an insert log carries just the new values.
            logEntity.setOldValues(oldEntity);
        }
        // 设置更新后的值
        logEntity.setNewValues(newEntity);
        // 写入日志
        WfpLogUtil.writeLog(logEntity);
    }
}
