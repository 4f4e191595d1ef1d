/*
 * Updates one node's base record, choosing the free-node tables or the regular node tables from
 * the node id through NodeUtil.isFree. Both paths read the record before and after the write. Both
 * snapshots go to the data-rule log rename and to WfpNodeUtil's change log, and the re-read entity
 * is returned. Only the regular path also evicts the node cache and pushes the submitted name into
 * multilingual storage before it re-reads. The entity to write and the acting user come from the
 * two-argument constructor.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcDataRuleExecuteLogRest;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

public class DoUpdateNodeBaseCmd extends AbstractCommonCommand<WfpNodeBaseEntity> {

    /**
     * The entity to write. Its id and workflow id pick the row, and its other values are the new
     * content.
     */
    private WfpNodeBaseEntity wfpNodeBaseEntity;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @RpcReference(group = "workflow_engine")
    WfcDataRuleExecuteLogRest wfcDataRuleExecuteLogRest;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;


    @Override
    public WfpNodeBaseEntity execute(CommandContext commandContext) {
        // A zero id or zero workflow id leaves no row to target, so the command returns null
        // without reading or writing anything.
        if (wfpNodeBaseEntity.getId() != 0 && wfpNodeBaseEntity.getWorkflowId() != 0) {
            WfpNodeBaseEntity oldValue = null;
            WfpNodeBaseEntity newValue = null;
            boolean isFree = NodeUtil.isFree(wfpNodeBaseEntity.getId());
            // A free node is only updated inside a request. When requestId is 0 the command
            // returns null before the tenant or timestamp is stamped.
            if (isFree && wfpNodeBaseEntity.getRequestId() == 0) {
                return null;
            }
            // The tenant key is taken from the command's user, not from the caller's entity, so
            // the write and the reads around it all use the same tenant.
            wfpNodeBaseEntity.setTenantKey(user.getTenantKey());
            wfpNodeBaseEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            if (isFree) {
                // This snapshot comes before the write. Comparing it with the read after the write
                // drives both the rename propagation and the change log.
                oldValue = freeNodeBaseDao.getNodeBaseInfo(wfpNodeBaseEntity.getWorkflowId(), wfpNodeBaseEntity.getId(), user.getTenantKey());
                freeNodeBaseDao.updateNodeBaseInfo(wfpNodeBaseEntity);
                newValue = freeNodeBaseDao.getNodeBaseInfo(wfpNodeBaseEntity.getWorkflowId(), wfpNodeBaseEntity.getId(), user.getTenantKey());
                updateDataRuleLogNodeName(oldValue, newValue);
                WfpNodeUtil.writeNodeBaseLog(oldValue, newValue);
                return newValue;
            }

            oldValue = nodeBaseDao.getNodeBaseInfo(wfpNodeBaseEntity.getWorkflowId(), wfpNodeBaseEntity.getId(), user.getTenantKey());
            nodeBaseDao.updateNodeBaseInfo(wfpNodeBaseEntity);
            // Drops the cached entry for this node id once its row has changed.
            comInfoUtil.removeWfpNodeCacheById(wfpNodeBaseEntity.getId());

            // 修改节点名称同步到多语言
            String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_node_nodename);
            // The value synced is the name from the submitted entity, keyed by the node id.
            wfpMultiLangUtil.syncInputValueToMultiLang(tablefield, wfpNodeBaseEntity.getId(), wfpNodeBaseEntity.getNodeName(), user);

            newValue = nodeBaseDao.getNodeBaseInfo(wfpNodeBaseEntity.getWorkflowId(), wfpNodeBaseEntity.getId(), user.getTenantKey());
            updateDataRuleLogNodeName(oldValue, newValue);
            WfpNodeUtil.writeNodeBaseLog(oldValue, newValue);
            // Returns a fresh read of the row with the same query that produced newValue, not the
            // newValue object itself.
            return nodeBaseDao.getNodeBaseInfo(wfpNodeBaseEntity.getWorkflowId(), wfpNodeBaseEntity.getId(), user.getTenantKey());
        }
        return null;
    }


    public DoUpdateNodeBaseCmd(WfpNodeBaseEntity wfpNodeBaseEntity, WeaUser user) {
        this.wfpNodeBaseEntity = wfpNodeBaseEntity;
        this.user = user;
    }

    public DoUpdateNodeBaseCmd() {

    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Calls the remote data-rule log service only when the node name actually changed. A null name
     * counts as an empty string. Example: old "Approve" and new "Review" call
     * updateNodeName("Review", id, workflowId, user). Old null and new "" make no call. If either
     * snapshot is null, nothing is sent.
     */
    private void updateDataRuleLogNodeName(WfpNodeBaseEntity oldValue, WfpNodeBaseEntity newValue) {
        if (oldValue == null || newValue == null) {
            return;
        }
        if (!Optional.ofNullable(oldValue.getNodeName()).orElse("").equals(Optional.ofNullable(newValue.getNodeName()).orElse(""))) {
            wfcDataRuleExecuteLogRest.updateNodeName(newValue.getNodeName(), newValue.getId(), newValue.getWorkflowId(), user);
        }
    }
}
