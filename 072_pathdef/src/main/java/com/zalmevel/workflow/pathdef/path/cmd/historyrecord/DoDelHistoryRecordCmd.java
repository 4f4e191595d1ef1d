/*
 * Removes the history-record setting of one workflow in the user's tenant. The command loads the
 * existing row, deletes its selected-context values through the multi-value helper, and logs the
 * removal with the old row. It then deletes the row, passing the current time. Each step gates the
 * next: a missing row or a false result from the helper stops with false before logging or
 * deleting.
 */
package com.zalmevel.workflow.pathdef.path.cmd.historyrecord;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataHandleTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.historyrecord.WfpHistoryRecordEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.historyrecord.HistoryRecordDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDelHistoryRecordCmd extends AbstractCommonCommand<Boolean> {

    /**
     * The workflow whose setting is removed; only the two-argument constructor sets it, and the
     * no-argument one leaves it 0.
     */
    private long workflowId;

    @Autowired
    HistoryRecordDao historyRecordDao;

    @Autowired
    WfpLogUtil wfpLogUtil;

    @Override
    public Boolean execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        WfpHistoryRecordEntity wfpHistoryRecordEntity = historyRecordDao.selectByWorkflowId( workflowId,currentTenantKey);
        if (wfpHistoryRecordEntity == null) {
            return false;
        }
        // Empty text is passed because DELETE works from the workflow id and the stored context
        // key; for this mode the result is cast to boolean.
        Object obj = MultiDataUtilNew.excute(
            wfpHistoryRecordEntity.getWorkflowId(),
            wfpHistoryRecordEntity.getContextMultiKey(),
            "",
            MultiDataSceneEnum.WFP_FUNCTION_HISTORYRECORD_SELECTCONTEXTS,
            MultiDataHandleTypeEnum.DELETE,
            user
        );
        boolean result = (boolean) obj;
        if(!result){
            return false;
        }

        writeLog(wfpHistoryRecordEntity, null, WfLogOperateType.DELETE);
        // The current time goes to the DAO along with the id and tenant, and any non-zero row
        // count counts as success.
        return historyRecordDao.deleteByWorkflowId(DateTimeUtil.getCurrentDate(), workflowId, currentTenantKey) !=0;
    }

    public DoDelHistoryRecordCmd(long workflowId, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.user = weaUser;
    }

    public DoDelHistoryRecordCmd() {
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * oldValue must be non-null because the target id is read from it; newValue is null here, and
     * the target name is set to the same localized description as the operation text.
     */
    private void writeLog(WfpHistoryRecordEntity oldValue, WfpHistoryRecordEntity newValue, WfLogOperateType type) {
        // 新增日志
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_FUNCTION_HISTORY);
        logEntity.setTargetId(oldValue.getWorkflowId() + "");
        logEntity.setOperateType(type);
        String desc = "删除历史申请设置";
        desc = SystemEnv.getHtmlLabelName(74369L, desc);
        logEntity.setOperatedesc(desc);
        logEntity.setTargetName(desc);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity, user);
    }
}
