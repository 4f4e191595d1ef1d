package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;
import com.zalmevel.workflow.pathdef.form.util.NodeFormRelateCacheUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 自定义设置节点表单字段权限：把节点表单关系的字段权限组设为给定的权限id，并启用节点字段权限
 */
public class SaveNodeFieldPermissionCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    private NodeFormRelateDao nodeFormRelateDao;

    @Autowired
    private NodeFormRelateCacheUtil nodeFormRelateCacheUtil;

    private long workflowId;

    private long nodeId;

    private long permissionId;

    public SaveNodeFieldPermissionCmd(long workflowId, long nodeId, long permissionId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.permissionId = permissionId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Returns false when the node has no form relation in the user's tenant.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        WfpNodeFormRelateEntity relateEntity = nodeFormRelateDao.getNodeFormRelateByNodeIdAndWfId(workflowId, nodeId, user.getTenantKey());
        if (relateEntity == null) {
            return false;
        }
        relateEntity.setPermissionId(permissionId);
        relateEntity.setEnableNodePermission(1);
        relateEntity.setTenantKey(user.getTenantKey());
        relateEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        Integer row = nodeFormRelateDao.updateNodeFormRelate(relateEntity);
        nodeFormRelateCacheUtil.delCache(workflowId, nodeId);
        return row != null && row > 0;
    }
}
