/*
 * Deletes all operator configuration of one node: matrix rules, matrix, sup-cyc end and set rows,
 * HRM sets, operator sets and groups, each by node id and tenant. The node is looked up first, and
 * nothing is deleted unless the lookup returns an entity and nodeId is positive. A START node also
 * loses its OperatorCreate rows and triggers DoflashCreateWorkflowListCacheCmd. Exceptions are not
 * caught, so a failing DAO stops the sequence partway. Otherwise the result is true even when the
 * node was missing.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorCreateDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteOperatorSetByNodeIdCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Node whose operator settings are removed; zero or less skips all deletes.
     */
    private long nodeId;
    /**
     * Null falls back to the current tenant, and the lookup below then uses language id 7.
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
    @Autowired
    private NodeBaseDao nodeBaseDao;
    @Autowired
    private WfpOperatorUtil wfpOperatorUtil;

    public DoDeleteOperatorSetByNodeIdCmd(long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String tenantKey = this.getTenantKey();
        // The lookup runs before the nodeId check, so a zero or negative id still queries the DAO.
        WfpNodeBaseEntity wfpNodeBaseEntity = this.nodeBaseDao.getNodeBaseInfoById(this.nodeId, tenantKey, this.user != null ? this.user.getLanguageId() : 7);
        // The entity is needed afterwards to read the node type, which is why the lookup cannot be
        // skipped.
        if (wfpNodeBaseEntity != null && this.nodeId > 0L) {
            // Matrix rules are removed before the matrix, and groups come last, after the HRM and
            // set rows.
            this.operatorMatrixRuleDao.deleteMarixRuleByNodeId(this.nodeId, tenantKey);
            // This is the only delete in the sequence that receives a timestamp.
            this.operatorMatrixDao.deleteMatrixByNodeId(this.nodeId, LocalDateTime.now(), tenantKey);
            this.operatorSupCycEndDao.deleteSupCycEndSetByNodeId(this.nodeId, tenantKey);
            this.operatorSupCycSetDao.deleteSupCycSetByNodeId(this.nodeId, tenantKey);
            this.hrmOperatorSetDao.deleteHrmOperatorSetByNodeId(this.nodeId, tenantKey);
            this.operatorSetDao.deleteOperatorSetEntityByNodeId(this.nodeId, tenantKey);
            this.operatorGroupDao.deleteOperatorGroupByNodeId(this.nodeId, tenantKey);
            // Checked only after the shared deletes, so non-start nodes stop here.
            if (wfpNodeBaseEntity.getNodeType() == WfpNodeType.START) {
                // start node: creator settings go too, and the creatable-workflow cache is refreshed
                this.operatorCreateDao.deleteOperatorCreateByNodeId(this.nodeId, tenantKey);
                // Runs after the creator rows are gone; the arguments are the tenant, "deleteNode"
                // and a tag such as "noeid:15" for node 15, and the command's result is ignored.
                CommandExecutorUtil.execute(new DoflashCreateWorkflowListCacheCmd(tenantKey, "deleteNode", "noeid:" + this.nodeId));
            }
        }

        // Returned both after deleting and when the node was not found.
        return true;
    }

    /**
     * No business log context is produced.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Same tenant rule as the sibling commands: the user's tenant first, then TenantUtil.
     */
    private String getTenantKey() {
        return this.user != null ? this.user.getTenantKey() : TenantUtil.getCurrentTenantKey();
    }
}
