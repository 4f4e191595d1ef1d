/*
 * Updates one flow-page tab row and returns the DAO's affected-row count. execute stamps the
 * update time and the user's tenant onto the new values. It asks WfpFlowPageTabUtil.isHasChanged
 * whether the old and new values differ, writes an UPDATE log entry holding both snapshots only in
 * that case, and then always runs the update.
 */
package com.zalmevel.workflow.engine.pathset.cmd.flowpage;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.flowpage.WfpFlowPageTabSetDao;
import com.zalmevel.workflow.engine.pathset.dao.flowpage.WfpTabCustomLinkDao;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpFlowPageTabEntity;
import com.zalmevel.workflow.engine.pathset.util.WfpFlowPageTabUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class DoUpdateTabDataCmd extends AbstractCommonCommand <Integer> {

    @Autowired
    WfpFlowPageTabSetDao wfpFlowPageTabSetDao;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    WfpFlowPageTabUtil wfpFlowPageTabUtil;

    @Autowired
    WfpTabCustomLinkDao tabCustomLinkDao;


    /**
     * Values to persist; execute mutates this object before passing it to the DAO and the log.
     */
    private WfpFlowPageTabEntity newValue;
    /**
     * Prior state of the same tab, used only for change detection and as the log's old values; it
     * is never written.
     */
    private WfpFlowPageTabEntity oldValue;

    public DoUpdateTabDataCmd(WfpFlowPageTabEntity newValue, WfpFlowPageTabEntity oldValue,WeaUser user){
        this.newValue = newValue;
        this.oldValue = oldValue;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        newValue.setUpdateTime(DateTimeUtil.getCurrentDate());
        // The tenant key always comes from the current user, overriding whatever the caller placed
        // in newValue.
        newValue.setTenantKey(user.getTenantKey());


        // The log depends on the change check, but the update does not, so an unchanged save still
        // refreshes the update time without a log entry.
        if(wfpFlowPageTabUtil.isHasChanged(oldValue,newValue)){
            writeLog(newValue, oldValue);
        }

        return wfpFlowPageTabSetDao.update(newValue);
    }

    /**
     * Returns silently if either snapshot is null; otherwise records an UPDATE entry keyed by
     * workflow id, adding the workflow name when base info is found.
     */
    private void writeLog(WfpFlowPageTabEntity newValue, WfpFlowPageTabEntity oldValue) {
        if (newValue == null || oldValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_FLOWPAGE_TABCONFIG);
        logEntity.setTargetId(newValue.getWorkflowId()+"");
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(),user);
        if(null != wfpBaseComInfo){
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
        }
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
