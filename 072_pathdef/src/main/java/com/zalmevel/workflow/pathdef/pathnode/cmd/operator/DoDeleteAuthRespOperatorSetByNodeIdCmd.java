/*
 * Removes all operator settings stored for one workflow node within a tenant. The command first
 * checks that the node has operator groups. Only then does it delete every related table's rows
 * for that node. For a start node, it also removes the create-permission rows and refreshes the
 * cached list of creatable workflows through a nested command. Callers run it through the command
 * framework, which fills in the DAO fields; only the constructor arguments come from outside.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorCreateDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetDao;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteAuthRespOperatorSetByNodeIdCmd extends AbstractCommonCommand<Boolean> {
    /**
     * The node whose operator settings are removed. Every DAO call below filters on it together
     * with the tenant key.
     */
    private long nodeId;
    /**
     * Raw node type code. It is mapped through WfpNodeType.getNodeType only to tell whether the
     * node is the start node.
     */
    private int nodeType;
    /**
     * May be null. In that case the tenant key comes from the current tenant context instead.
     */
    private WeaUser user;
    @Autowired
    private OperatorGroupDao operatorGroupDao;
    @Autowired
    private OperatorSetDao operatorSetDao;
    @Autowired
    private HrmOperatorSetDao hrmOperatorSetDao;
    @Autowired
    private OperatorSupCycSetDao operatorSupCycSetDao;
    @Autowired
    private OperatorSupCycEndDao operatorSupCycEndDao;
    @Autowired
    private OperatorMatrixDao operatorMatrixDao;
    @Autowired
    private OperatorMatrixRuleDao operatorMatrixRuleDao;
    @Autowired
    private OperatorCreateDao operatorCreateDao;

    public DoDeleteAuthRespOperatorSetByNodeIdCmd(long nodeId, int nodeType, WeaUser user) {
        this.nodeId = nodeId;
        this.nodeType = nodeType;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String tenantKey = this.getTenantKey();
        // The group lookup acts as a guard. With no groups (a null or empty list), nothing is
        // deleted, yet the command still returns true.
        List<OperatorGroupEntity> OperatorGroup = this.operatorGroupDao.getOperatorGroupByNodeId(this.nodeId, tenantKey);
        if (OperatorGroup != null && OperatorGroup.size() > 0) {
            // Deletions run from matrix rules up to the groups themselves, so the group rows that
            // the guard checked are removed last.
            this.operatorMatrixRuleDao.deleteMarixRuleByNodeId(this.nodeId, tenantKey);
            // Only the matrix delete receives the current time, in addition to the node id and
            // tenant key.
            this.operatorMatrixDao.deleteMatrixByNodeId(this.nodeId, LocalDateTime.now(), tenantKey);
            this.operatorSupCycEndDao.deleteSupCycEndSetByNodeId(this.nodeId, tenantKey);
            this.operatorSupCycSetDao.deleteSupCycSetByNodeId(this.nodeId, tenantKey);
            this.hrmOperatorSetDao.deleteHrmOperatorSetByNodeId(this.nodeId, tenantKey);
            this.operatorSetDao.deleteOperatorSetEntityByNodeId(this.nodeId, tenantKey);
            this.operatorGroupDao.deleteOperatorGroupByNodeId(this.nodeId, tenantKey);
            // Start nodes also carry create-permission rows. After those are removed, the
            // create-workflow list cache is refreshed by a nested command that receives the
            // tenant, a deleteNode action and a key built from the node id.
            if (WfpNodeType.getNodeType(this.nodeType) == WfpNodeType.START) {
                this.operatorCreateDao.deleteOperatorCreateByNodeId(this.nodeId, tenantKey);
                DoflashCreateWorkflowListCacheCmd doflashCreateWorkflowListCacheCmd = new DoflashCreateWorkflowListCacheCmd(tenantKey, "deleteNode", "noeid:" + this.nodeId);
                CommandExecutorUtil.execute(doflashCreateWorkflowListCacheCmd);
            }
        }

        // True is returned in both branches, so callers cannot tell whether any rows existed.
        return true;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    private String getTenantKey() {
        return this.user != null ? this.user.getTenantKey() : TenantUtil.getCurrentTenantKey();
    }
}
