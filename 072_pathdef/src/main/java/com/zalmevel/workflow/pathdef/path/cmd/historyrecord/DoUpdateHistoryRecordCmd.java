/*
 * Updates an existing history-record setting for the user's tenant. The command stamps tenant and
 * update time onto the incoming entity, then finds the stored row by workflow id or, when that is
 * 0, by primary key. It returns false if no row is found or the row belongs to another tenant. The
 * stored row's id is copied onto the incoming entity so the selective update targets that row, and
 * the change is logged with old and new values before the update runs.
 */
package com.zalmevel.workflow.pathdef.path.cmd.historyrecord;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.historyrecord.WfpHistoryRecordEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.historyrecord.HistoryRecordDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

import java.util.Objects;

public class DoUpdateHistoryRecordCmd extends AbstractCommonCommand<Boolean> {
    private WfpHistoryRecordEntity wfpHistoryRecordEntity;
    @Autowired
    WfpLogUtil wfpLogUtil;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    HistoryRecordDao historyRecordDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        wfpHistoryRecordEntity.setTenantKey(currentTenantKey);
        wfpHistoryRecordEntity.setUpdateTime(DateTimeUtil.getCurrentDate());

        WfpHistoryRecordEntity wfpHistoryRecordEntityOld;
        // A workflow id of 0 means the caller gave only the row id; selectByPrimaryKey receives no
        // tenant key, so the tenant comparison below is what stops a row of another tenant from
        // being updated.
        if (wfpHistoryRecordEntity.getWorkflowId() != 0) {
            wfpHistoryRecordEntityOld = historyRecordDao.selectByWorkflowId(wfpHistoryRecordEntity.getWorkflowId(),currentTenantKey);
        } else {
            wfpHistoryRecordEntityOld = historyRecordDao.selectByPrimaryKey(wfpHistoryRecordEntity.getId());
        }
        if (wfpHistoryRecordEntityOld == null
                || !Objects.equals(currentTenantKey, wfpHistoryRecordEntityOld.getTenantKey())) {
            return false;
        }
        // Copying the id lets an update addressed by workflow id reach the right row even when the
        // caller sent no id.
        wfpHistoryRecordEntity.setId(wfpHistoryRecordEntityOld.getId());

        writeLog(wfpHistoryRecordEntityOld, wfpHistoryRecordEntity, WfLogOperateType.UPDATE);
        // Success needs at least one affected row; the log has already been written by this point.
        return historyRecordDao.updateByPrimaryKeySelective(wfpHistoryRecordEntity) > 0;
    }

    public DoUpdateHistoryRecordCmd(WfpHistoryRecordEntity wfpHistoryRecordEntity, WeaUser weaUser) {
        this.wfpHistoryRecordEntity = wfpHistoryRecordEntity;
        this.user =weaUser;
    }

    public DoUpdateHistoryRecordCmd() {
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Uses newValue's workflow id for both the target id and the name lookup; a missing base info
     * record leaves the target name null.
     */
    private void writeLog(WfpHistoryRecordEntity oldValue, WfpHistoryRecordEntity newValue, WfLogOperateType type) {
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId());
        // 写日志
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_HISTORY);
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        logEntity.setOperateType(type);
        String desc = "修改历史申请设置";
        desc = SystemEnv.getHtmlLabelName(74367L, desc);
        logEntity.setOperatedesc(desc);
        logEntity.setTargetName(baseInfoEntity == null ? null : baseInfoEntity.getWorkflowName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity, user);
    }
}
