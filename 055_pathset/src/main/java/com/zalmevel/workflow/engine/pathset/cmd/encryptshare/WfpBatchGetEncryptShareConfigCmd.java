/*
 * Fetches encrypt-share configs for a list of workflow ids in the user's tenant and pads the
 * result so that every requested id has an entry. Stored rows come first, in the order the DAO
 * returns them. After them comes a placeholder for each requested id with no row, in request
 * order, carrying only the workflow id.
 */
package com.zalmevel.workflow.engine.pathset.cmd.encryptshare;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.encryptshare.WfpEncryptShareConfigDao;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量查询流程配置的加密转发/导出
 */
public class WfpBatchGetEncryptShareConfigCmd  extends AbstractCommonCommand<List<WfpEncryptShareEntity>> {
    /**
     * Must not contain null: the loop unboxes each element to long, and a null would throw
     * NullPointerException.
     */
    private List<Long> workflowIds;

    @Autowired
    private WfpEncryptShareConfigDao wfpEncryptShareConfigDao;

    public WfpBatchGetEncryptShareConfigCmd(List<Long> workflowIds, WeaUser user) {
        this.workflowIds = workflowIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpEncryptShareEntity> execute(CommandContext commandContext) {
        // Placeholders are appended to this list, so it must be mutable; an immutable list would
        // throw UnsupportedOperationException on add.
        List<WfpEncryptShareEntity> wfpEncryptShareEntities = wfpEncryptShareConfigDao.batchEncryptShareConfig(workflowIds, user.getTenantKey());
        // Example: a request for [1, 2, 3] where rows exist for 1 and 3 gives the set {1, 3}, so
        // only 2 gets a placeholder, and the result is row 1, row 3, placeholder 2.
        Set<Long> hasConfigs = wfpEncryptShareEntities.stream().map(WfpEncryptShareEntity::getWorkflowId).collect(Collectors.toSet());
        // The set is not updated inside the loop, so an id requested twice with no row gets two
        // placeholders.
        for (long workflowId : workflowIds) {
            if (!hasConfigs.contains(workflowId)) {
                // The placeholder has no id, tenant or settings, so callers see the entity's
                // default field values for an unconfigured workflow.
                WfpEncryptShareEntity encryptShareEntity = new WfpEncryptShareEntity();
                encryptShareEntity.setWorkflowId(workflowId);
                wfpEncryptShareEntities.add(encryptShareEntity);
            }
        }
        return wfpEncryptShareEntities;
    }
}
