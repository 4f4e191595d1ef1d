/*
 * Deletes every title rule of one workflow for the user's tenant, calling the DAO with the current
 * time, the workflow id and the tenant key. It first writes a DELETE log targeting the workflow
 * id, which carries no old or table-change values. It returns true when the DAO's count is
 * non-zero.
 */
package com.zalmevel.workflow.pathdef.path.cmd.deftitleformat;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.DeftitleFormatDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>删除标题设置Cmd</p>
 */
public class DoDeleteDefTitleFormatCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Primitive id, so the no-argument constructor leaves it at 0.
     */
    private long workflowId;
    @Autowired
    WfpLogUtil wfpLogUtil;
    @Autowired
    DeftitleFormatDao deftitleFormatDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        writeDeftitleFormatLog(workflowId, WfLogOperateType.DELETE);
        // The DAO result is unboxed with longValue(), so a null result throws here.
        return deftitleFormatDao.deleteByWorkflowId(DateTimeUtil.getCurrentDate(), workflowId, currentTenantKey).longValue() != 0L;
    }

    public DoDeleteDefTitleFormatCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public DoDeleteDefTitleFormatCmd() {
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 流程标题日志
     *
     * @param workflowId
     * @param type
     */
    private void writeDeftitleFormatLog(long workflowId, WfLogOperateType type) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_BASE);
        // Unlike the batch delete, this log names the workflow id as its target.
        logEntity.setTargetId(String.valueOf(workflowId));
        logEntity.setOperateType(type);
        String desc = SystemEnv.getHtmlLabelName(184612L, "删除标题设置");
        logEntity.setOperatedesc(desc);
        logEntity.setTargetName(desc);
        // Only the new values are set explicitly (to null); no old rows are read for the log.
        logEntity.setNewValues(null);
        WfpLogUtil.writeLog(logEntity, user);
    }


}
