/*
 * Repairs stored process data for workflows whose base info has datasrc 1. It first fixes node and
 * link tenant keys, then makes sure the flow has an end node and that links with destination 0
 * point to it. repairFixWorkFlow covers the workflow definition through NodeBaseDao and
 * NodeLinkDao, while repairFreeWorkFlow covers one request's free nodes through the Free DAOs and
 * the core schema. Each public step catches its own exceptions, logs them and returns false, and
 * it returns true when there is nothing to repair. After relinking, the flow chart's end node id
 * is updated through FlowChartServiceImpl.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.chart.services.FlowChartService;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.InitMenuUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AppendNodeUtil {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    WfpNodeUtil wfpNodeUtil;
    /**
     * The plain DAOs are keyed by workflow id, and the Free DAOs are keyed by request id.
     */
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    NodeLinkDao nodeLinkDao;
    @Autowired
    FreeNodeLinkDao freeNodeLinkDao;
    @Autowired
    InitMenuUtil initMenuUtil;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * This is the repair entry for a workflow definition. Workflows without base info, or with a
     * datasrc other than 1, are left alone and reported as success.
     */
    public boolean repairFixWorkFlow(long workflowId, WeaUser user) {
        try {
            logger.info("AppendNodeUtil.repairFixWorkFlow workflowId：" + workflowId );
            WfpBaseInfoEntity baseInfoEntity =  comInfoUtil.getWfpBaseComInfo(workflowId);
            if(baseInfoEntity == null) return true;
            // Tenant keys are repaired first, and the append step that follows reads nodes and
            // links by the user's tenant key.
            if(baseInfoEntity.getDatasrc() != 1) return true;
            // 修复TenantKey
            repairTenantKey(workflowId, user);
            // 增加结束节点
            appendEndNode(workflowId, user);
            // The booleans from repairTenantKey and appendEndNode are not checked, so true is
            // returned even when one of them logged an error and returned false. Only an exception
            // from the base info lookup leads to false.
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Follows the same steps as repairFixWorkFlow but repairs the free nodes and links of one
     * request, while the datasrc check still uses the workflow's base info.
     */
    public boolean repairFreeWorkFlow(long workflowId, long requestId, WeaUser user) {
        try {
            logger.info("AppendNodeUtil.repairFreeWorkFlow workflowId：" + workflowId + "requestId:" + requestId);
            WfpBaseInfoEntity baseInfoEntity =  comInfoUtil.getWfpBaseComInfo(workflowId);
            if(baseInfoEntity == null) return true;
            if(baseInfoEntity.getDatasrc() != 1) return true;
            // 修复TenantKey
            repairFreeTenantKey(requestId, user);
            // 增加结束节点
            appendFreeEndNode(workflowId, requestId, user);
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Adds an end node to a workflow that has links with destination 0 but no END node, then
     * points those links at it. For example, links A->0 and B->C with no END node give a new END
     * node E, with A->E and B->C kept.
     */
    public boolean appendEndNode(long workflowId, WeaUser user) {
        try {
            logger.info("appendEndNode 修复归档节点数据 workflowId：" + workflowId + " getTenantKey:" + user.getTenantKey());

            int errCounts = nodeLinkDao.selectErrLinkDestCountByWorkflowId(workflowId, user.getTenantKey());
            // If no link has a destination of 0, there is nothing to do, even when the workflow
            // has no END node.
            if (errCounts <= 0) {
                return true;
            }
            List<WfpNodeBaseEntity> nodeBaseEntityList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());

            if(CollectionUtils.isEmpty(nodeBaseEntityList)) {
                return true;
            }

            // If an END node already exists, nothing is changed here, and links with destination 0
            // keep that destination in this workflow-definition path.
            if(isNotEndNodes(nodeBaseEntityList)) {
                // Links are read before the new node is inserted, so the list holds only the
                // existing links.
                List<WfpNodeLinkEntity> linkEntityList = nodeLinkDao.getNodeLinkInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());

                WfpNodeBaseEntity endNodeEntity = new WfpNodeBaseEntity();
                endNodeEntity.setWorkflowId(workflowId);
                endNodeEntity.setId(IdGenerator.generate());
                endNodeEntity.setCreator(user.getUserId());
                endNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                endNodeEntity.setTenantKey(user.getTenantKey());
                endNodeEntity.setNodeType(WfpNodeType.END);
                endNodeEntity.setDatasrc(99);

                // Order id example: a max of 5.0 gives 6.0, and a null max gives 1.0, which places
                // the end node after every existing node.
                Float maxOrderId = nodeBaseDao.getMaxOrderIdByWorkflowId(workflowId, user.getTenantKey());
                if (maxOrderId == null) {
                    maxOrderId = Float.valueOf(0);
                }
                maxOrderId = maxOrderId + 1;
                endNodeEntity.setOrderId(maxOrderId);
                endNodeEntity.setNodeAttr(WfpNodeAttr.COMMON);
                endNodeEntity.setNodeName(SystemEnv.getHtmlLabelName(28089L, "结束节点"));

                endNodeEntity.setCreateAllowAddOperator(0);
                endNodeEntity.setCreateAllowAddNode(0);
                // The insert happens before the menu and operator group setup, because both take
                // the new node's id.
                nodeBaseDao.addNodeBaseInfoForAppendEnd(endNodeEntity);
                //初始菜单
                initMenuUtil.initMenu(workflowId, endNodeEntity.getId(), -1L, WfpNodeType.END, user);
                //初始节点操作者组
                wfpNodeUtil.initNodeOperatorGroup(user, workflowId, endNodeEntity.getId(), "","", "flowcreator");

                // Only links whose destination is 0 are rewritten, each updated as its own row
                // with a fresh update time.
                if (CollectionUtils.isNotEmpty(linkEntityList)) {
                    for (WfpNodeLinkEntity linkEntity : linkEntityList) {
                        if (linkEntity.getDestNodeId() != 0) {
                            continue;
                        }
                        linkEntity.setDestNodeId(endNodeEntity.getId());
                        linkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                        nodeLinkDao.updateLinkDestNodeId(linkEntity);

                    }
                }
                // Passes -1 as the request id for the workflow definition, whereas the free path
                // passes the real request id.
                getFlowChartService(user).updateEtEndNodeId(workflowId, -1, endNodeEntity.getId(), user);
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Free-flow counterpart of appendEndNode for one request. The new end node's id is the
     * negation of a generated id, and no menu is initialized for this node.
     */
    public boolean appendFreeEndNode(long workflowId, long requestId, WeaUser user) {

        try {
            logger.info("appendFreeEndNode 修复归档节点数据 workflowId：" + workflowId + " requestId: " + requestId + " getTenantKey:" + user.getTenantKey());

            int errCounts = freeNodeLinkDao.selectErrLinkDestCountByRequestId(requestId, user.getTenantKey());
            if (errCounts <= 0) {
                return true;
            }

            // Both lists are loaded before the empty check because both branches below use the
            // links.
            List<WfpNodeBaseEntity> nodeBaseEntityList = freeNodeBaseDao.getEtFlowNodeListByRequestId(requestId, user.getTenantKey());
            List<WfpNodeLinkEntity> linkEntityList = freeNodeLinkDao.getEtLinkByRequestId(requestId, user.getTenantKey());
            if(CollectionUtils.isEmpty(nodeBaseEntityList)) {
                return true;
            }

            if (isNotEndNodes(nodeBaseEntityList)){
                WfpNodeBaseEntity endNodeEntity = new WfpNodeBaseEntity();
                endNodeEntity.setWorkflowId(workflowId);
                endNodeEntity.setRequestId(requestId);
                endNodeEntity.setId(-IdGenerator.generate());
                endNodeEntity.setCreator(user.getUserId());
                endNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                endNodeEntity.setTenantKey(user.getTenantKey());
                endNodeEntity.setNodeType(WfpNodeType.END);
                endNodeEntity.setDatasrc(99);
                Float maxOrderId = freeNodeBaseDao.getMaxOrderIdByRequestId(requestId, user.getTenantKey());
                if (maxOrderId == null) {
                    maxOrderId = 0F;
                }
                maxOrderId += 1;
                endNodeEntity.setOrderId(maxOrderId);
                endNodeEntity.setNodeAttr(WfpNodeAttr.COMMON);
                endNodeEntity.setNodeName(SystemEnv.getHtmlLabelName(28089L, "结束节点"));
                endNodeEntity.setCreateAllowAddOperator(0);
                endNodeEntity.setCreateAllowAddNode(0);
                freeNodeBaseDao.addNodeBaseInfoForAppendEnd(endNodeEntity);
                //初始节点操作者组
                wfpNodeUtil.initNodeOperatorGroup(user, workflowId, endNodeEntity.getId(), "","", "flowcreator");
                if(CollectionUtils.isNotEmpty(linkEntityList)) {
                    for (WfpNodeLinkEntity linkEntity : linkEntityList) {
                        if (linkEntity.getDestNodeId() != 0) {
                            continue;
                        }
                        linkEntity.setDestNodeId(endNodeEntity.getId());
                        linkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                        freeNodeLinkDao.updateLinkDestNodeId(linkEntity);
                    }
                }
                getFlowChartService(user).updateEtEndNodeId(workflowId, requestId, endNodeEntity.getId(), user);
            } else {
                if(CollectionUtils.isNotEmpty(linkEntityList)) {
                    WfpNodeBaseEntity endNodeEntity = this.getEndNode(nodeBaseEntityList);
                    for (WfpNodeLinkEntity linkEntity : linkEntityList) {
                        if (linkEntity.getDestNodeId() != 0) {
                            continue;
                        }
                        //找到节点后同步对应的结束节点id
                        if(endNodeEntity != null){
                            linkEntity.setDestNodeId(endNodeEntity.getId());
                            linkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                            freeNodeLinkDao.updateLinkDestNodeId(linkEntity);
                        }
                    }
                    if(null != endNodeEntity){
                        //更新流程图的结束节点id
                        getFlowChartService(user).updateEtEndNodeId(workflowId, requestId, endNodeEntity.getId(), user);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Returns the first node typed END, or null for a null or empty list or when no END node
     * exists.
     */
    public WfpNodeBaseEntity getEndNode(List<WfpNodeBaseEntity> nodeBaseEntityList) {
        if (CollectionUtils.isNotEmpty(nodeBaseEntityList)) {
            for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList) {
                if (WfpNodeType.END.equals(nodeBaseEntity.getNodeType())) {
                    return nodeBaseEntity;
                }
            }
        }
        return null;
    }
    /**
     * Each update runs only when its count query reports mismatches. The node and link repairs are
     * separate steps, but an exception in the node step skips the link step.
     */
    public boolean repairTenantKey(long workflowId, WeaUser user) {
        try {
            logger.info("repairTenantKey 修复租户key数据 ：workflowId：" + workflowId );
            int errNodeCount = nodeBaseDao.selectNodeErrTenantKeyCount(workflowId);
            if (errNodeCount > 0) {
                nodeBaseDao.updateNodeTenantKey(workflowId);
            }
            int errLinkCount = nodeLinkDao.selectErrTenantKeyCount(workflowId);
            if (errLinkCount > 0) {
                nodeLinkDao.updateTenantKey(workflowId);
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Does the same as repairTenantKey for one request's free nodes and links, against the core
     * schema from getFlowSchema, and the user argument is not used.
     */
    public boolean repairFreeTenantKey(long requestId, WeaUser user) {
        try {
            String flowSchema = AppendNodeUtil.getFlowSchema();
            int errNodeCount = freeNodeBaseDao.selectNodeErrTenantKeyCount(requestId, flowSchema);
            if (errNodeCount > 0) {
                freeNodeBaseDao.updateNodeTenantKey(requestId, flowSchema);
            }
            int errLinkCount = freeNodeLinkDao.selectErrTenantKeyCount(requestId, flowSchema);
            if (errLinkCount > 0) {
                freeNodeLinkDao.updateTenantKey(requestId, flowSchema);
            }
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return false;
    }

    /**
     * Returns true for a null or empty list and when no node has type END, and returns false as
     * soon as one END node is found.
     */
    public boolean isNotEndNodes(List<WfpNodeBaseEntity>  nodeBaseEntityList) {
        if(CollectionUtils.isNotEmpty( nodeBaseEntityList)) {

            for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList) {

                if (WfpNodeType.END.equals(nodeBaseEntity.getNodeType())) {
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * This schema name is passed to the free DAOs and comes from ModuleUtil.getCoreSchema.
     */
    public static String getFlowSchema() {
        return ModuleUtil.getCoreSchema();
    }

    /**
     * Looks up the chart service per user through ServiceUtil instead of through injection.
     */
    private FlowChartService getFlowChartService(WeaUser user) {
        return (FlowChartService)ServiceUtil.getService(FlowChartServiceImpl.class, user);
    }


}
