/*
 * Saves an edited reminder configuration for a workflow and, only if the save succeeds, writes an
 * update log. The log records the caller-supplied old snapshot beside the new entity. Before
 * logging, the new entity gets readable names for its alter nodes and error-reminder users. The
 * force-end receiver step then runs on both the old snapshot and the new entity.
 */
package com.zalmevel.workflow.pathdef.path.cmd.remind;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfRemindConfigDao;
import com.zalmevel.workflow.pathdef.path.util.TransNodeMultiDataCNName;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpRemindSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateRemindConfigCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Entity to save; execute and doWriteLog set fields on it before the save and before logging.
     */
    private WfpRemindConfigEntity wfpRemindConfigEntity;
    @Autowired
    private WfRemindConfigDao wfRemindConfigDao;
    @Autowired
    private WfpComInfoUtil comInfoUtil;
    @Autowired
    private MultiOrgUtil multiOrgUtil;

    /**
     * Snapshot from before the edit, supplied by the caller; it is only logged as the old values,
     * never saved.
     */
    private WfpRemindConfigEntity oldEntity;
    @Autowired
    private WfpRemindSetUtil remindSetUtil;


    public UpdateRemindConfigCmd(WfpRemindConfigEntity wfpRemindConfigEntity, WeaUser user, WfpRemindConfigEntity oldEntity) {
        this.wfpRemindConfigEntity = wfpRemindConfigEntity;
        // The user field is inherited from AbstractCommonCommand; execute and doWriteLog both read
        // it.
        this.user = user;
        this.oldEntity = oldEntity;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Stamped before the DAO call so that the update writes the new time and tenant.
        wfpRemindConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpRemindConfigEntity.setTenantKey(user.getTenantKey());
        boolean result = wfRemindConfigDao.updateRemindConfig(wfpRemindConfigEntity);
        // A false result skips logging, so failed updates leave no log entry.
        if (result) {
            doWriteLog(wfpRemindConfigEntity);
        }
        return result;
    }

    private void doWriteLog(WfpRemindConfigEntity newEntity) {
        // Read from the field, which in execute is the same object as newEntity.
        long workflowId = this.wfpRemindConfigEntity.getWorkflowId();
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_REMIND);
        logEntity.setTargetId(workflowId + "");

        WfpBaseInfoEntity baseInfoEntity = this.comInfoUtil.getWfpBaseComInfo(workflowId, user);
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());

        logEntity.setOperateType(WfLogOperateType.UPDATE);

        // A multi key of zero or less means nothing is set, so no name lookup is done.
        if (newEntity.getAlterNodesMultiKey() > 0) {
            String nodesName = TransNodeMultiDataCNName.transMultiDataCNName(newEntity.getAlterNodesMultiKey(), MultiDataSceneEnum.REMIND_ALTER_NODES, this.user);
            newEntity.setAlterNodesCnName(nodesName);
        }
        // Names are joined with commas, so ["A", "B"] becomes "A,B".
        if (newEntity.getErrRemindUserMultiKey() > 0) {
            newEntity.setErrRemindUserMultiKeyCn(
                    StringUtils.join(multiOrgUtil.getDataNameList(newEntity.getErrRemindUserMultiKey(), this.user), ",")
            );
        }

        // Runs on both entities so the old and new values carry the same kind of receiver text.
        this.remindSetUtil.appendForceEndReceiverLog(this.oldEntity, this.user);
        this.remindSetUtil.appendForceEndReceiverLog(newEntity, this.user);

        logEntity.setOldValues(this.oldEntity);
        logEntity.setNewValues(newEntity);
        WfpLogUtil.writeLog(logEntity);
    }
}
