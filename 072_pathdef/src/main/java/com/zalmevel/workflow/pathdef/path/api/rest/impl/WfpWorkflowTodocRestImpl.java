/*
 * Answers remote questions about workflow-to-document archiving: the setting of one workflow at a
 * node, the settings of a batch of workflows, whether it is switched on for the caller's tenant,
 * and which workflows have it on. Every method obtains the to-doc service without a user and
 * passes the user or the tenant key into the call itself.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.api.rest.todoc.WfpWorkflowTodocRest;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpWorkflowToDocServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpWorkflowTodocRest")
public class WfpWorkflowTodocRestImpl implements WfpWorkflowTodocRest {

    public WfpWorkflowToDocEntity queryWftodocConfig(long workflowId, long nodeId, WeaUser user) {
        // Although the service method is named by workflow id, nodeId and the user are passed too,
        // so the result can depend on the node as well.
        return ServiceUtil.getService(WfpWorkflowToDocServiceImpl.class).queryByWorkflowId(workflowId, nodeId, user);
    }

    public Map<Long, WfpWorkflowToDocEntity> getWfpWorkflowToDocEntityByWfIds(List<Long> workflowIds, WeaUser user) {
        // Batch variant: the service builds a Long-keyed map from the given workflow id list in
        // one call.
        return ServiceUtil.getService(WfpWorkflowToDocServiceImpl.class).getWfpWorkflowToDocEntityByWfIds(workflowIds, user);
    }

    /**
     * 判断租户是否开启流转归档
     *
     * @param user
     * @return
     */
    public boolean isOpenTodoc(WeaUser user) {
        return ServiceUtil.getService(WfpWorkflowToDocServiceImpl.class).isOpenTodoc(user);
    }

    /**
     * 获取所有归档的流程ids
     * @param tenantKey
     * @return
     */
    public List<Long> getAllOpenWfToDocWfIds(String tenantKey){
        // Scoped only by tenantKey; no user takes part in either the lookup or the query.
        return ServiceUtil.getService(WfpWorkflowToDocServiceImpl.class).getAllOpenWfToDocWfIds(tenantKey);
    }
}
