/*
 * Handles per-workflow batch-submit settings as a thin layer: each method builds one command and
 * returns what the inherited commandExecutor yields. Most commands receive the current user. The
 * three enable-list queries take only a tenant key instead.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.batchsubmit.WfpBatchSubmitRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.path.batchsubmit.WfpBatchSubmitEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.path.cmd.batchsubmit.DoAddBatchSubmitCmd;
import com.zalmevel.workflow.pathdef.path.cmd.batchsubmit.DoDeleteBatchSubmitCmd;
import com.zalmevel.workflow.pathdef.path.cmd.batchsubmit.DoUpdateBatchSubmitCmd;
import com.zalmevel.workflow.pathdef.path.cmd.batchsubmit.GetBatchSubmitCmd;
import com.zalmevel.workflow.pathdef.path.cmd.batchsubmit.GetBatchSubmitConfigRpcCmd;
import com.zalmevel.workflow.pathdef.path.cmd.batchsubmit.GetBatchSubmitFormCmd;
import com.zalmevel.workflow.pathdef.path.cmd.batchsubmit.GetEnableBatchWfIdsCmd;
import com.zalmevel.workflow.pathdef.path.cmd.batchsubmit.SaveBatchOperatorSetCmd;
import com.zalmevel.workflow.pathdef.path.services.BatchSubmitService;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class BatchSubmitServiceImpl extends WeaService implements BatchSubmitService {

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Override
    public Boolean deleteByWorkflowid(Long workflowId) {
        return commandExecutor.execute(new DoDeleteBatchSubmitCmd(workflowId, user));
    }

    @Override
    public Boolean insert(WfpBatchSubmitEntity record) {
        return commandExecutor.execute(new DoAddBatchSubmitCmd(record, user));
    }

    @Override
    public WfpBatchSubmitEntity selectByWorkflowId(Long workflowId) {
        return commandExecutor.execute(new GetBatchSubmitCmd(workflowId, user));
    }

    @Override
    public Boolean updateByPrimaryKeySelective(WfpBatchSubmitEntity record) {
        return commandExecutor.execute(new DoUpdateBatchSubmitCmd(record, user));
    }

    @Override
    public WeaForm selectFormByWorkflowId(Long workflowId) {
        return commandExecutor.execute(new GetBatchSubmitFormCmd(workflowId, user));
    }

    /**
     * The three enable-list methods differ only in the integer 0, 1 or 2 passed to
     * GetEnableBatchWfIdsCmd, which is the sole thing separating their result lists. No user is
     * passed, so the tenant key alone scopes each query.
     */
    @Override
    public List<Long> getEnableBatchSubmitWfIds(String tenantKey) {
        return commandExecutor.execute(new GetEnableBatchWfIdsCmd(tenantKey, 0));
    }

    @Override
    public List<Long> getEnableBatchTurnTodoWfIds(String tenantKey) {
        return commandExecutor.execute(new GetEnableBatchWfIdsCmd(tenantKey, 1));
    }

    @Override
    public List<Long> getEnableBatchConsultWfIds(String tenantKey) {
        return commandExecutor.execute(new GetEnableBatchWfIdsCmd(tenantKey, 2));
    }

    /**
     * Looks up several nodes in one command; both the argument and the result are lists of
     * WfpBatchSubmitRpcDto.
     */
    @Override
    public List<WfpBatchSubmitRpcDto> getConfigByNodeIdsRpc(List<WfpBatchSubmitRpcDto> nodeList) {
        return commandExecutor.execute(new GetBatchSubmitConfigRpcCmd(nodeList, user));
    }

    /**
     * The untyped map goes unchanged to SaveBatchOperatorSetCmd, which alone reads its keys; this
     * method adds no checks of its own.
     */
    @Override
    public boolean saveConfig(Map<String, Object> objectMap) {
        return commandExecutor.execute(new SaveBatchOperatorSetCmd(objectMap, user));
    }
}
