/*
 * Seeds the batch-submit configuration of a workflow. One entity is filled with a fresh generated
 * id, the workflow id and the user's tenant key, switched on with the integer 1 and scoped to all
 * nodes. It is then handed as a DoAddBatchSubmitCmd to the command executor inherited from
 * WeaService.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.batchsubmit.WfpBatchSubmitEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.path.cmd.batchsubmit.DoAddBatchSubmitCmd;

import org.springframework.stereotype.Component;

/**
 * @Description 对定版本的流程，初始化批量提交节点的配置信息，默认为全部节点
 */
@Component
public class TempWfpBatchSubmitUtil extends WeaService {

    public void saveBatchSubmitConfig(Long workflowId, WeaUser user) {
        WfpBatchSubmitEntity wfpBatchSubmitEntity = new WfpBatchSubmitEntity();
        wfpBatchSubmitEntity.setId(IdGenerator.generate());
        wfpBatchSubmitEntity.setWorkflowId(workflowId);
        wfpBatchSubmitEntity.setEnabled(1);
        wfpBatchSubmitEntity.setSelectNodes("");
        wfpBatchSubmitEntity.setTenantKey(user.getTenantKey());
        wfpBatchSubmitEntity.setSelectOptions(WfpNodeScopeEnum.ALL);
        // Nothing is returned, so callers learn nothing from this method about the stored record.
        commandExecutor.execute(new DoAddBatchSubmitCmd(wfpBatchSubmitEntity, user));
    }
}
