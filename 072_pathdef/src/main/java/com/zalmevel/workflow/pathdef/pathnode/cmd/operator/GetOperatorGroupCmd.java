/*
 * Returns the operator groups of one node, each with its display name set by GetGroupNameCmd. The
 * node id is first redirected to its public node when it has one, and that redirect forces the
 * lookup by node id alone instead of by workflow and node. Free-flow nodes read from the free-flow
 * DAOs and other nodes from the regular ones, while robot and sub-workflow nodes return an empty
 * list. Some system-generated groups are then dropped depending on node type and resolved name.
 * The elapsed time of each stage is logged.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取操作组
 *
 */
public class GetOperatorGroupCmd extends AbstractCommonCommand<List<OperatorGroupEntity>> {
    Logger logger = LoggerFactory.getLogger(GetOperatorGroupCmd.class);
    /**
     * A positive value selects the workflow-scoped group query. The node-only constructor sets -1,
     * and execute overwrites the value when the node is redirected.
     */
    protected long workflowId;
    protected long nodeId;
    /**
     * Passed unchanged to every group query to narrow which groups are read.
     */
    protected int sourceType;
    private WeaUser user;
    @Autowired
    OperatorGroupDao dao;
    @Autowired
    OperatorGroupIsFreeDao isFreeDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    WfpOperatorUtil wfpOperatorUtil;

    public GetOperatorGroupCmd() {
    }

    public GetOperatorGroupCmd(long workflowId, long nodeId, int sourceType, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.sourceType = sourceType;
        this.user = user;
    }

    public GetOperatorGroupCmd(long nodeId, int sourceType, WeaUser user) {
        this.nodeId = nodeId;
        this.sourceType = sourceType;
        this.workflowId = -1;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<OperatorGroupEntity> execute(CommandContext commandContext) {
        logger.info("=============================GetOperatorGroupCmd start========================================" + nodeId);
        long start = System.currentTimeMillis();


        // execute replaces the field nodeId itself, so this copy is the only record of the
        // requested id.
        long oldNodeId = nodeId;

        nodeId = wfpOperatorUtil.getPubOperatorNodeId(nodeId, user);

        if (nodeId != oldNodeId) {
            // A non-positive value fails the workflowId > 0 test below. So a redirected node, for
            // example 12 resolved to public node 7, is read with
            // getOperatorGroupByNodeIdSourceType1 by node id only, unless it is a free node.
            workflowId = -99999999L;
        }

        String tenantKey = getTenantKey();

        // Node type drives the flags below; a null entity leaves every flag false and the node is
        // then read as an ordinary one.
        WfpNodeBaseEntity nodeBaseEntity = NodeUtil.isFree(nodeId) ? freeNodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey) : nodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey, user.getLanguageId());
        long start02 = System.currentTimeMillis();
        logger.info("获取操作组名称数据01：" + (start02 - start));

        boolean isArchive = false;
        boolean isSubSet = false;
        boolean isCreate = false;

        if (nodeBaseEntity != null && nodeBaseEntity.getNodeType() == WfpNodeType.END) {
            isArchive = true;
        }

        if (nodeBaseEntity != null && nodeBaseEntity.getNodeType() == WfpNodeType.START) {
            isCreate = true;
        }

        // Robot and sub-workflow nodes return an empty list before any group query runs.
        if (nodeBaseEntity != null && (WfpNodeType.isRobotType(nodeBaseEntity.getNodeType()) || nodeBaseEntity.getNodeType() == WfpNodeType.SUB_WF)) {
            return new ArrayList<>();
        }

        List<OperatorGroupEntity> operatorGroupEntityList = new ArrayList<>();

        // Free nodes use the free-flow DAO with workflow 0, and other nodes use the
        // workflow-scoped query only when workflowId is positive.
        List<OperatorGroupEntity> OperatorGroupEntityList = NodeUtil.isFree(nodeId) ? isFreeDao.getOperatorGroupIsFreeByNodeIdSourceType(0, nodeId, this.sourceType, tenantKey) : workflowId > 0 ? dao.getOperatorGroupByNodeIdSourceType(workflowId, nodeId, this.sourceType, tenantKey) : dao.getOperatorGroupByNodeIdSourceType1(nodeId, this.sourceType, tenantKey);
        long start03 = System.currentTimeMillis();
        logger.info("获取操作组名称数据02：" + (start03 - start02));

        if (OperatorGroupEntityList != null && OperatorGroupEntityList.size() > 0) {
            for (OperatorGroupEntity operatorGroupEntity : OperatorGroupEntityList) {
                // On a free end node, system-generated groups are dropped before any naming.
                if (NodeUtil.isFree(nodeId) && operatorGroupEntity.getDataSrc() == 1 && isArchive) {
                    continue;
                }

                if (operatorGroupEntity != null) {
                    // Every kept group's name is recomputed, replacing whatever name the query
                    // returned.
                    operatorGroupEntity.setGroupName(CommandExecutorUtil.execute(new GetGroupNameCmd(nodeId, operatorGroupEntity.getId(), isCreate, user)));
                }
                // 自由流程操作组判断系统操作组和自定义操作组
                if (NodeUtil.isFree(nodeId)) {
                    if (operatorGroupEntity != null && operatorGroupEntity.getDataSrc() == 1) {
                        // A system group on a free node whose computed name equals this localized
                        // label is left out.
                        String groupName = SystemEnv.getHtmlLabelName(65297, "操作组");
                        if (groupName.equals(operatorGroupEntity.getGroupName())) {
                            continue;
                        }
                    }
                }
                if (operatorGroupEntity != null) {
                    // On a start node, a system group whose computed name is empty is left out.
                    if (operatorGroupEntity.getDataSrc() == 1 && isCreate && "".equals(operatorGroupEntity.getGroupName())) {
                        continue;
                    }
                }
                operatorGroupEntityList.add(operatorGroupEntity);
            }
        }
        long start04 = System.currentTimeMillis();
        logger.info("获取操作组名称数据03：" + (start04 - start03));
        logger.info("=============================GetOperatorGroupCmd end========================================");
        return operatorGroupEntityList;
    }

    /**
     * Uses the user's tenant, otherwise the current context tenant.
     */
    private String getTenantKey() {
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
