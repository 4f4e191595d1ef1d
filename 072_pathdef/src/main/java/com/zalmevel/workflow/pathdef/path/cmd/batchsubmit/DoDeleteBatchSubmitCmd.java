/*
 * Deletes the batch submit setting of a workflow in the user's tenant. It first looks up the
 * existing setting and, if one is found, deletes its selected-node rows in the multi-field table
 * through the stored foreign key. If that node delete fails, it returns false before the setting
 * itself is touched. It then calls the DAO delete with the current date and returns true when any
 * row was affected.
 */
package com.zalmevel.workflow.pathdef.path.cmd.batchsubmit;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataHandleTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.batchsubmit.WfpBatchSubmitEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.batchsubmit.BatchSubmitDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除某个流程的批量提交
 */
public class DoDeleteBatchSubmitCmd extends AbstractCommonCommand<Boolean> {
    //工作流id
    private long workflowId;

    /**
     * Leaves workflowId at 0 and user null, while execute calls user.getTenantKey() first.
     */
    public DoDeleteBatchSubmitCmd() {
    }

    

    @Autowired
    BatchSubmitDao dao;

    public DoDeleteBatchSubmitCmd(long workflowId, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.user = weaUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        //##删除多字段表数据
        WfpBatchSubmitEntity wfpBatchSubmitEntity = dao.selectByWorkflowId(workflowId, currentTenantKey);

        // With no setting found, the node cleanup is skipped and the DAO delete still runs, so its
        // row count alone decides the result.
        if(wfpBatchSubmitEntity != null) {
            // The util's return value is cast to boolean, so for DELETE it must hand back a
            // Boolean. An empty string goes in as the data argument.
            boolean result = (boolean)MultiDataUtilNew.excute(wfpBatchSubmitEntity.getWorkflowId(), wfpBatchSubmitEntity.getForeignKey(), "", MultiDataSceneEnum.WFP_FUNCTION_BATCHSUBMIT_SELECTNODES, MultiDataHandleTypeEnum.DELETE, user);
            if (!result) {
                return false;
            }
        }
        return dao.deleteByWorkflowId(DateTimeUtil.getCurrentDate(), workflowId, currentTenantKey) != 0;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
