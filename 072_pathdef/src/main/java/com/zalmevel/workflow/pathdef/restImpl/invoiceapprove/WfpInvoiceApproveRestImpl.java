/*
 * Returns the approval nodes of one workflow for a given user. It builds a node search condition
 * that filters on the workflow id and on the APPROVE node type only, with the search-fix and
 * multi-language join flags set. It then resolves the user from the id and runs the query through
 * the node base service obtained for that user.
 */
package com.zalmevel.workflow.pathdef.restImpl.invoiceapprove;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpNodeSearchCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.invoiceapprove.WfpInvoiceApproveRest;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpInvoiceApproveRest")
public class  WfpInvoiceApproveRestImpl implements WfpInvoiceApproveRest {

    @Override
    public List<WfpNodeBaseEntity> getNodeBaseListInfo(long workflowId,long userId) {
        WfpNodeSearchCondition wfpNodeSearchCondition = new WfpNodeSearchCondition();
        wfpNodeSearchCondition.setWorkflowId(workflowId);
        // The type list has a single element, so the search covers approval nodes only; adding
        // types here widens the result.
        List<WfpNodeType> wfpNodeTypes = new ArrayList<>();
        wfpNodeTypes.add(WfpNodeType.APPROVE);
        wfpNodeSearchCondition.setNodeTypes(wfpNodeTypes);
        wfpNodeSearchCondition.setSearchFix(true);
        wfpNodeSearchCondition.setJoinMultiLang(true);
        // The node service is fetched per user, so the user must be resolved before the query
        // runs.
        WeaUser user = OrgUtil.getUser(userId);
        return ServiceUtil.getService(NodeBaseServiceImpl.class, user).getNodeByCondition(wfpNodeSearchCondition);
    }
}
