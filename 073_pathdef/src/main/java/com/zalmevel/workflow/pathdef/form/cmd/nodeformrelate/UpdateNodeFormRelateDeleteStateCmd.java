/*
 * Sets the delete state of one node's form relation in a workflow for the user's tenant, stamping
 * the current time. It then clears the workflow's relation cache. The result is true when at least
 * one row changed.
 */
package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;
import com.zalmevel.workflow.pathdef.form.util.NodeFormRelateCacheUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
* 更新删除状态命令
*/
public class UpdateNodeFormRelateDeleteStateCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    NodeFormRelateDao nodeFormRelateDao;

    @Autowired
    private NodeFormRelateCacheUtil nodeFormRelateCacheUtil;

    /**
     * 工作流id
     */
    private long workflowId;

    /**
     * 节点id
     */
    private long nodeId;

    /**
     * 删除状态
     */
    private int deleteType;

    public UpdateNodeFormRelateDeleteStateCmd(long workflowId, long nodeId, int deleteType, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.deleteType = deleteType;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        boolean res = false;
        // Non-positive workflow or node ids skip both the database and the cache and return false.
        if (workflowId>0 && nodeId>0) {
            int row = nodeFormRelateDao.updateNodeFormRelateDeleteState(workflowId, nodeId, deleteType, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            // The cache is cleared even when zero rows changed, so the next read always goes to
            // the database.
            nodeFormRelateCacheUtil.delCache(workflowId);
            res = row > 0;
        }
        return res;
    }
}
