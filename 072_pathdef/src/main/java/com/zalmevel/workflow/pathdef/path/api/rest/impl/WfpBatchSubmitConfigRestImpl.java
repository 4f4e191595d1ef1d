package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.common.dto.pathdef.batchsubmit.WfpBatchSubmitRpcDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpBatchSubmitConfigRest;
import com.zalmevel.workflow.pathdef.path.services.BatchSubmitService;
import com.zalmevel.workflow.pathdef.path.services.impl.BatchSubmitServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 批量提交
 */
@Service("workflowPath_WfpBatchSubmitConfigRest")
public class WfpBatchSubmitConfigRestImpl implements WfpBatchSubmitConfigRest {

    @Override
    public List<Long> getEnableBatchSubmitWfIds(String tenantKey) {
        // The tenant key is the only filter handed to the service.
        return getService().getEnableBatchSubmitWfIds(tenantKey);
    }

    @Override
    public List<Long> getEnableBatchTurnTodoWfIds(String tenantKey) {
        return getService().getEnableBatchTurnTodoWfIds(tenantKey);
    }

    @Override
    public List<Long> getEnableBatchConsultWfIds(String tenantKey) {
        return getService().getEnableBatchConsultWfIds(tenantKey);
    }

    /**
     * The batch-submit settings of the given nodes (each dto names its workflow and node).
     */
    @Override
    public List<WfpBatchSubmitRpcDto> getConfigByNodeIds(List<WfpBatchSubmitRpcDto> batchSubmitRpcDtos, String wfIdStr) {
        // Only the dto list is forwarded, and it goes to the service's RPC variant of the node
        // lookup.
        return getService().getConfigByNodeIdsRpc(batchSubmitRpcDtos);
    }

    /**
     * No user id parameter is used here; each call takes whoever OrgUtil reports as the current
     * user.
     */
    private BatchSubmitService getService() {
        return ServiceUtil.getService(BatchSubmitServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
