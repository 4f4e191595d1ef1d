/*
 * Creates the default add-operator configuration for a workflow and writes an add log entry for
 * it. When asked, it first deletes the workflow's existing configurations. The row is then re-read
 * by its new id, and doWriteLog converts its node references and operator codes into readable text
 * before passing the entity to WfpLogUtil.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addminus;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorType;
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

/**
 * @Description: 初始化加签配置
 **/
public class InitWfpAddMinusOperatorCmd extends AbstractCommonCommand<Boolean> {
    private long workflowId ;
    /**
     * When false, the default row is inserted alongside any existing configurations of the
     * workflow.
     */
    private boolean needDelete;

    @Autowired
    private WfpAddMinusOperatorDao wfpAddMinusOperatorDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private WfpAddMinusOperatorUtil wfpAddMinusOperatorUtil;

    public InitWfpAddMinusOperatorCmd(long workflowId, boolean needDelete, WeaUser user) {
        this.workflowId = workflowId;
        this.needDelete = needDelete;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // Zero or negative ids return false before any delete or insert.
        if(workflowId<=0){
            return false;
        }

        if(needDelete){
            // Deletes by workflow and tenant and passes the current date. It runs before the
            // insert, so the new row is not affected.
            wfpAddMinusOperatorDao.deleteByWorkflowId(workflowId,user.getTenantKey(),DateTimeUtil.getCurrentDate());
        }


        WfpAddMinusOperatorEntity newEntity = new WfpAddMinusOperatorEntity();
        newEntity.setWorkflowId(workflowId);
        // Same default values as the seeding in GetWfpAddMinusOperatorListCmd: the
        // CURRENT_NODE_NO_DO code only, add type, no nodes, and deleteType 0.
        newEntity.setOperatorType(WfpAddMinusOperatorType.CURRENT_NODE_NO_DO.getCode()+"");
        newEntity.setBelongType(WfpAddMinusOperatorBelongType.ADD_OPERATOR);
        newEntity.setId(IdGenerator.generate());
        newEntity.setCreator(user.getUserId());
        newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setDeleteType(0);
        newEntity.setTenantKey(user.getTenantKey());
        // The log is written only when the insert reports success. The command's result is this
        // flag.
        boolean result = wfpAddMinusOperatorDao.insert(newEntity);


        if(result){
            // The log uses the row read back by id rather than the in-memory entity.
            WfpAddMinusOperatorEntity logEntity = wfpAddMinusOperatorDao.selectById(newEntity.getId(),user.getTenantKey());
            doWriteLog(logEntity);
        }

        return result;
    }


    /**
     * The log's small type follows the entity's belong type, and its target is the workflow id and
     * the workflow name. The entity's own log fields are filled in place, and the whole entity is
     * then recorded as the new values.
     */
    private void doWriteLog(WfpAddMinusOperatorEntity newEntity){
        long workflowId = newEntity.getWorkflowId();

        WfpLogEntity logEntity = new WfpLogEntity();
        WfpLogSmallType logSmallType = newEntity.getBelongType() == WfpAddMinusOperatorBelongType.MINUS_OPERATOR ? WfpLogSmallType.WFP_MINUS_OPERATOR:WfpLogSmallType.WFP_ADD_OPERATOR;
        logEntity.setSmallType(logSmallType);
        logEntity.setTargetId(workflowId+"");

        //流程名称
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId,user);
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.ADD);

        //日志转换
        if(newEntity.getAllowNodeMulti()>0){
            String nodesName = wfpAddMinusOperatorUtil.getNodeNames(newEntity.getAllowNodeMulti(),MultiDataSceneEnum.WFP_MINUS_OPERATOR_ALLOW_NODE,user);
            newEntity.setAllowNodeLog(nodesName);
        }

        if(newEntity.getOperatorNodeMulti()>0){
            String nodesName = wfpAddMinusOperatorUtil.getNodeNames(newEntity.getOperatorNodeMulti(),MultiDataSceneEnum.WFP_MINUS_OPERATOR_NODE,user);
            newEntity.setOperatorNodeLog(nodesName);
        }

        // Converts the comma-separated operator codes into readable text. A null operatorType
        // leaves operatorTypeLog unset.
        if(newEntity.getOperatorType() != null){
            newEntity.setOperatorTypeLog(wfpAddMinusOperatorUtil.getOperatorTypeLog(newEntity.getOperatorType()));
        }

        logEntity.setNewValues(newEntity);

        WfpLogUtil.writeLog(logEntity,user);
    }
}
