/*
 * Loads the automatic-approval settings for one workflow and tenant straight from the DAO,
 * bypassing the cache and adding no defaults, so the result is null when no row exists. Only the
 * adjacent and follow-up node keys are resolved, into comma-separated node id strings.
 */
package com.zalmevel.workflow.pathdef.path.cmd.autoappove;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataHandleTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.autoappove.AutoApproveDao;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAutoAppoveNoDefaultCmd extends AbstractCommonCommand<WfpAutoApproveEntity> {

    /**
     * Target workflow, set by the constructor together with the inherited user whose tenant key
     * scopes the query.
     */
    private long workflowId;

    @Autowired
    AutoApproveDao autoApproveDao;

    public GetAutoAppoveNoDefaultCmd(long workflowId, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.user = weaUser;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpAutoApproveEntity execute(CommandContext commandContext) {
        String currentTenantKey = this.user.getTenantKey();


        // A missing row is returned as null rather than replaced by defaults, and each enrichment
        // below checks for that first.
        WfpAutoApproveEntity wfpAutoApproveEntity = autoApproveDao.selectByWorkflowId(workflowId, currentTenantKey);
        // 流转后置处理-相邻节点
        if (wfpAutoApproveEntity != null && wfpAutoApproveEntity.getAdjacentMultiKey() != null) {
            // A stored key is expanded into node ids, so ids 3 and 7 become "3,7", and a null
            // result keeps the field as loaded.
            List<Long> nodeResult = (List<Long>)MultiDataUtilNew.excute(wfpAutoApproveEntity.getWorkflowId(), wfpAutoApproveEntity.getAdjacentMultiKey(), "",
                    MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_ADJACENT_NODES, MultiDataHandleTypeEnum.SELECT, user);
            if (nodeResult != null) {
                wfpAutoApproveEntity.setAdjacentNodes(StringUtils.join(nodeResult.toArray(), ","));
            }
        }
        // 流转后置处理-后续节点
        if (wfpAutoApproveEntity != null && wfpAutoApproveEntity.getFollowUpMultiKey() != null) {
            List<Long> nodeResult = (List<Long>)MultiDataUtilNew.excute(wfpAutoApproveEntity.getWorkflowId(), wfpAutoApproveEntity.getFollowUpMultiKey(), "",
                    MultiDataSceneEnum.WFP_FUNCTION_AUTOAPPROVE_FLOW_UP_NODES, MultiDataHandleTypeEnum.SELECT, user);
            if (nodeResult != null) {
                wfpAutoApproveEntity.setFollowUpNodes(StringUtils.join(nodeResult.toArray(), ","));
            }
        }

        // User lists, node browser entries and sign content translations are not filled here.
        return wfpAutoApproveEntity;
    }
}
