package com.zalmevel.workflow.pathdef.path.cmd.batchsubmit;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataHandleTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.batchsubmit.WfpBatchSubmitEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.batchsubmit.BatchSubmitDao;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查询某个流程的批量提交信息
 */
public class GetBatchSubmitCmd extends AbstractCommonCommand<WfpBatchSubmitEntity> {
    //工作流id
    private long workflowId;

    public GetBatchSubmitCmd() {
    }

    @Autowired
    BatchSubmitDao dao;

    public GetBatchSubmitCmd(long workflowId, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.user = weaUser;
    }

    @Override
    public WfpBatchSubmitEntity execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        WfpBatchSubmitEntity wfpBatchSubmitEntity = dao.selectByWorkflowId(workflowId, currentTenantKey);
        if(wfpBatchSubmitEntity != null){
            //##设置多字段表数值
            if(wfpBatchSubmitEntity.getForeignKey() != null){
                wfpBatchSubmitEntity.setSelectNodes(getNodeIdStr(workflowId, wfpBatchSubmitEntity.getForeignKey(), MultiDataSceneEnum.WFP_FUNCTION_BATCHSUBMIT_SELECTNODES, user));
            }
            if(wfpBatchSubmitEntity.getTurnTodoNode() > 0){
                wfpBatchSubmitEntity.setTurnTodoNodeIds(getNodeIdStr(workflowId, wfpBatchSubmitEntity.getTurnTodoNode(), MultiDataSceneEnum.WFP_FUNCTION_BATCHTURNTODO, user));
            }
            if(wfpBatchSubmitEntity.getConsultNode() > 0){
                wfpBatchSubmitEntity.setConsultNodeIds(getNodeIdStr(workflowId, wfpBatchSubmitEntity.getConsultNode(), MultiDataSceneEnum.WFP_FUNCTION_BATCHCONSULT, user));
            }
            // Option 0 clears submitType to "", so callers see no submit type even if one is
            // stored.
            if(wfpBatchSubmitEntity.getSubmitTypeOption() == 0){
                wfpBatchSubmitEntity.setSubmitType("");
            }
        }
        return wfpBatchSubmitEntity;
    }

    /**
     * 根据外键查询节点组
     */
    private String getNodeIdStr(long workflowId, long nodeForeignKey, MultiDataSceneEnum dataSceneEnum, WeaUser user){
        // The user parameter goes unused, and the call passes the command's own user instead.
        // execute passes that same object, so both are the same here.
        List<Long> result = (List<Long>)MultiDataUtilNew.excute(workflowId, nodeForeignKey, "", dataSceneEnum, MultiDataHandleTypeEnum.SELECT, this.user);
        if(result != null){
            // For example, [11, 12, 15] becomes "11,12,15", and an empty list becomes "".
            return StringUtils.join(result.toArray(), ",");
        }
        // A null result from the util leaves the target field as "" rather than null.
        return "";
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
