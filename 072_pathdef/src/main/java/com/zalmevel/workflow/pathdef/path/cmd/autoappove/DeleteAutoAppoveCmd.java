package com.zalmevel.workflow.pathdef.path.cmd.autoappove;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataHandleTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.autoappove.AutoApproveDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Deletes a workflow's auto-approve settings and reports the outcome through map keys instead of a
 * boolean.
 */
public class DeleteAutoAppoveCmd extends AbstractCommonCommand<Map<String,Object>> {

    private long workflowId;

    @Autowired
    AutoApproveDao autoApproveDao;

    public DeleteAutoAppoveCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Transactional
    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        Map< String,Object> result=new HashMap<>();
        WfpAutoApproveEntity wfpAutoApproveEntity = autoApproveDao.selectByWorkflowId(workflowId, currentTenantKey);
        // Having no config is not an error. The caller gets "hasDelted" = "1" and nothing is
        // changed.
        if (wfpAutoApproveEntity == null) {
            result.put("hasDelted","1");
            return result;
        }
        
        // Both multi-data sets are deleted before the config row. If either delete fails, the
        // result holds "nodeResult" = false and the row stays in place.
        boolean excute = (Boolean)MultiDataUtilNew.excute(wfpAutoApproveEntity.getWorkflowId(), wfpAutoApproveEntity.getAdjacentMultiKey(), "", MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_ADJACENT_NODES, MultiDataHandleTypeEnum.DELETE, user);
        if (!excute) {
            result.put("nodeResult",excute);
            return result;
        }
        boolean nodeResult =  (Boolean) MultiDataUtilNew.excute(wfpAutoApproveEntity.getWorkflowId(), wfpAutoApproveEntity.getFollowUpMultiKey(), "", MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_FLOW_UP_NODES, MultiDataHandleTypeEnum.DELETE, user);
        if (!nodeResult) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            result.put("nodeResult",nodeResult);
            return result;
        }
        
        // "row" is the count returned by deleteByWorkflowId, which is passed the current time.
        long row = autoApproveDao.deleteByWorkflowId(DateTimeUtil.getCurrentDate(), workflowId, currentTenantKey);
        result.put("row",row);
        return result;
    }

}
