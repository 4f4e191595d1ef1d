/*
 * Updates one add/minus-operator rule and, if the DAO reports success, writes an audit log that
 * compares the caller-supplied prior state with a fresh re-read of the saved row. The constructor
 * takes the edited entity, the acting user and the prior entity. execute stamps the update time,
 * saves through the DAO, re-reads the row by id and tenant, and hands it to doWriteLog. doWriteLog
 * fills display-only log fields on both entities, then passes old and new values to WfpLogUtil.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addminus;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addminus.WfpAddMinusOperatorEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.addminus.WfpAddMinusOperatorDao;
import com.zalmevel.workflow.pathdef.path.util.WfpAddMinusOperatorUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateWfpAddMinusOperatorCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Edited values to persist; execute changes this object by setting its update time before
     * saving.
     */
    private WfpAddMinusOperatorEntity wfpAddMinusOperatorEntity;

    @Autowired
    private WfpAddMinusOperatorDao wfpAddMinusOperatorDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private WfpAddMinusOperatorUtil wfpAddMinusOperatorUtil;

    /**
     * State before the edit, supplied by the caller; it is used only as the log's old values, and
     * doWriteLog may set its operator-type log text.
     */
    private WfpAddMinusOperatorEntity oldEntity;


    public UpdateWfpAddMinusOperatorCmd(WfpAddMinusOperatorEntity wfpAddMinusOperatorEntity, WeaUser user, WfpAddMinusOperatorEntity oldEntity) {
        this.wfpAddMinusOperatorEntity = wfpAddMinusOperatorEntity;
        this.user = user;
        this.oldEntity = oldEntity;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The timestamp is set on the caller's own entity, so the caller also sees the new update
        // time after execute.
        wfpAddMinusOperatorEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        boolean result = wfpAddMinusOperatorDao.update(wfpAddMinusOperatorEntity);

        // Nothing is logged when the DAO reports no update; the false result is returned
        // unchanged.
        if (result) {
            // The row is re-read instead of reusing the input, so the logged new values are what
            // the row holds after the update, looked up within the user's tenant.
            WfpAddMinusOperatorEntity newEntity = wfpAddMinusOperatorDao.selectById(wfpAddMinusOperatorEntity.getId(), user.getTenantKey());
            doWriteLog(newEntity);
        }

        return result;
    }

    private void doWriteLog(WfpAddMinusOperatorEntity newEntity) {
        long workflowId = newEntity.getWorkflowId();
        WfpLogEntity logEntity = new WfpLogEntity();
        // Only MINUS_OPERATOR maps to the minus log type; every other belong type, including null,
        // is logged as an add-operator change.
        WfpLogSmallType logSmallType = newEntity.getBelongType() == WfpAddMinusOperatorBelongType.MINUS_OPERATOR ? WfpLogSmallType.WFP_MINUS_OPERATOR : WfpLogSmallType.WFP_ADD_OPERATOR;
        logEntity.setSmallType(logSmallType);
        // The target id is the workflow id as text, e.g. 1024 becomes "1024".
        logEntity.setTargetId(workflowId + "");
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId, user);
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        String nodesName;
        //处理操作人身份
        if (oldEntity.getOperatorType() != null) {
            oldEntity.setOperatorTypeLog(wfpAddMinusOperatorUtil.getOperatorTypeLog(oldEntity.getOperatorType()));
        }

        // A multi-value id of zero or less means no node list, so names are resolved only for
        // positive ids and only on the new entity. The allow-node and operator-node lists use
        // different multi-data scenes.
        if (newEntity.getAllowNodeMulti() > 0L) {
            nodesName = wfpAddMinusOperatorUtil.getNodeNames(newEntity.getAllowNodeMulti(), MultiDataSceneEnum.WFP_MINUS_OPERATOR_ALLOW_NODE, user);
            newEntity.setAllowNodeLog(nodesName);
        }
        if (newEntity.getOperatorNodeMulti() > 0L) {
            nodesName = wfpAddMinusOperatorUtil.getNodeNames(newEntity.getOperatorNodeMulti(), MultiDataSceneEnum.WFP_MINUS_OPERATOR_NODE, user);
            newEntity.setOperatorNodeLog(nodesName);
        }
        if (newEntity.getOperatorType() != null) {
            newEntity.setOperatorTypeLog(wfpAddMinusOperatorUtil.getOperatorTypeLog(newEntity.getOperatorType()));
        }
        // Both whole entities go into the log, carrying the log fields filled above.
        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(newEntity);
        WfpLogUtil.writeLog(logEntity);
    }

}
