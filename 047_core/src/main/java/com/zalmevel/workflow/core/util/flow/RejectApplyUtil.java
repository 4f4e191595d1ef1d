/*
 * Maintains the reject (return) applications of a workflow request as it moves between nodes. When
 * the request reaches a common or fork-middle node, handRejectApply marks as accepted each
 * recorded application whose apply node is not a previous node of that destination.
 * findAndHandleRejectApply sets a given status on the applications inside a time window, and
 * getRejectApply picks the first application the current node can take. Every previous-node test
 * goes through canApply, which delegates to FlowInfoUtil. calculateRejectApplyRemark builds the
 * localized remark and comment for an agreed reject application.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.RejectApplyStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.RejectApplyDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RejectApplyUtil {
    /**
     * 节点菜单远程服务
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;


    @Autowired
    FlowInfoDao flowInfoDao;

    @Autowired
    RejectApplyDao rejectApplyDao;


    /**
     * Supplies isPreNode, the single test behind canApply.
     */
    @Autowired
    FlowInfoUtil flowInfoUtil;

    /**
     * Remote node service used to read node attributes, branch start ids and node names by node
     * id.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    /**
     * 退回申请处理
     *
     * @param requestId
     * @param destNode
     * @param currentUser
     */
    public void handRejectApply(long requestId, WfpNodeBaseEntity destNode, WeaUser currentUser) {

        // Taken once, so every application accepted in this call gets the same time.
        LocalDateTime currenDateTime = DateTimeUtil.getCurrentDate();

        List<RejectApplyEntity> requestFlowInfoEntityList = rejectApplyDao.getReturnApplyEntityByRequestId(requestId, currentUser.getTenantKey());
        //流转之后的节点属性
        WfpNodeAttr destNodeAttr = destNode.getNodeAttr();

        List<Long> currentNodeIdList = new ArrayList<>();
        // canApply takes a list, so the destination is wrapped as a one-element list.
        currentNodeIdList.add(destNode.getId());
        //普通节点，流转时判断是否有影响的退回申请 ： 未接受的申请，当前节点到申请节点不能流转回来，则将申请接受掉
        if (destNodeAttr == WfpNodeAttr.COMMON) {
            for (RejectApplyEntity rejectApplyEntity : requestFlowInfoEntityList) {
                // An application is accepted when its apply node is not a previous node of the
                // destination, so the request cannot come back to it.
                if (canApply(requestId, currentNodeIdList, rejectApplyEntity.getApplyNodeId(), currentUser) == false) {
                    //接收申请
                    rejectApplyDao.updateRejectApplyStatus(requestId, rejectApplyEntity.getApplyNodeId(), RejectApplyStatusEnum.ACCEPT.getSatus(), currenDateTime, currentUser.getTenantKey());
                }
            }
        }
        //并发中间节点，流转时判断是否有退回申请 : 未接受的申请，当前节点到申请节点不能流转回来，则将申请接受掉
        if (destNodeAttr == WfpNodeAttr.FORK_MIDDLE) {
            // Same as the common case, but filtered by branch; a destination with any other node
            // attribute changes nothing.
            for (RejectApplyEntity rejectApplyEntity : requestFlowInfoEntityList) {
                long applyBNodeId = rejectApplyEntity.getApplyNodeId();
                WfpNodeBaseEntity applyNode = wfpNodeRest.getNodeBaseById(applyBNodeId, currentUser.getUserId());
                // Applications made at a fork-middle node of another branch are left alone; for
                // example, destination branch start 10 and apply-node branch start 20 skips the
                // application, while an apply node that is not fork-middle is still checked.
                if (applyNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && destNode.getBranchStartNodeId() != applyNode.getBranchStartNodeId()) {
                    continue;
                }

                if (canApply(requestId, currentNodeIdList, rejectApplyEntity.getApplyNodeId(), currentUser) == false) {
                    //接收申请
                    rejectApplyDao.updateRejectApplyStatus(requestId, rejectApplyEntity.getApplyNodeId(), RejectApplyStatusEnum.ACCEPT.getSatus(), currenDateTime, currentUser.getTenantKey());
                }
            }
        }

    }

    /**
     * 将指定时间段内的退回申请置为指定状态
     *
     * @param requestId
     * @param rejectApplyStatusEnum
     * @param currentUser
     */
    public void findAndHandleRejectApply(long requestId, LocalDateTime startDateTime, LocalDateTime endDateTime, RejectApplyStatusEnum rejectApplyStatusEnum, WeaUser currentUser) {

        List<RejectApplyEntity> rejectApplyEntities = rejectApplyDao.getReturnApplyEntityByTime(requestId, startDateTime, endDateTime, currentUser.getTenantKey());
        // No applications in the window means no update.
        if (rejectApplyEntities == null || rejectApplyEntities.size() <= 0) {
            return;
        }
        LocalDateTime localDateTime = DateTimeUtil.getCurrentDate();
        for (RejectApplyEntity rejectApplyEntity : rejectApplyEntities) {
            // Each found application gets the given status, all with one shared timestamp.
            rejectApplyDao.updateRejectApplyStatus(requestId, rejectApplyEntity.getApplyNodeId(), rejectApplyStatusEnum.getSatus(), localDateTime, currentUser.getTenantKey());
        }
    }

    /**
     * 获取当前节点可处理的退回申请
     *
     * @param requestId
     * @param currentNode
     * @return
     */
    public RejectApplyEntity getRejectApply(long requestId, long currentNode, WeaUser currentUser) {
        List<RejectApplyEntity> requestFlowInfoEntityList = rejectApplyDao.getReturnApplyEntityByRequestId(requestId, currentUser.getTenantKey());
        if (requestFlowInfoEntityList == null || requestFlowInfoEntityList.size() <= 0) {
            return null;
        }

        List<Long> currentNodeIdList = new ArrayList<>();
        currentNodeIdList.add(currentNode);
        // The first application in DAO order whose apply node is a previous node of the current
        // node wins; later ones are not checked.
        for (RejectApplyEntity rejectApplyEntity : requestFlowInfoEntityList) {
            //是否可申请，申请节点是不是到提交节点的上一节点
            if (canApply(requestId, currentNodeIdList, rejectApplyEntity.getApplyNodeId(), currentUser) == true) {
                return rejectApplyEntity;
            }
        }

        return null;
    }


    /**
     * 是否可以申请退回，申请节点是不是到提交节点的上一节点
     *
     * @param requestId         请求id
     * @param currentNodeIdList 当前到达的节点
     * @param applyNode         申请节点
     * @return
     */
    public boolean canApply(long requestId, List<Long> currentNodeIdList, long applyNode, WeaUser currentUser) {
        // Returns true at the first current node that has applyNode as a previous node; an empty
        // list, or a list holding only applyNode, yields false.
        for (long currentNodeId : currentNodeIdList) {
            //两节点相同肯定不行
            if (currentNodeId == applyNode) {
                // A current node equal to the apply node is skipped.
                continue;
            }
            boolean isPreNode = flowInfoUtil.isPreNode(requestId, applyNode, currentNodeId, currentUser);
            if (isPreNode == true) {
                return true;
            }
        }

        return false;
    }


    /**
     * 计算退回申请的备注
     *
     * @param runtimeData
     * @param user
     */
    public void calculateRejectApplyRemark(RequestRuntimeDataEntity runtimeData, WeaUser user) {

        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        // Only agreed reject applications get a generated remark; equals is called on the enum's
        // source, so a null src in the request simply returns.
        if (!RequestOperateTypeEnum.REJECT_APPLY_AGREE.getSrc().equals(requestParamData.getSrc())) {
            return;
        }
        String rejectRemarkFormat = SystemEnv.getHtmlLabelName(71340, user.getLanguageId(), user.getTenantKey(), "接受{0}，从{1}退回到{2}");

        long requestId = requestParamData.getRequestId();
        long workflowId = requestParamData.getWorkflowId();
        long rejectToNodeId = requestParamData.getRejectToNodeId();
        // Default menu name, used when the current node has no APPEAL menu config.
        String applyMenuName = "退回申请";
        WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(workflowId, requestParamData.getUserCurrentNodeId(), requestId);
        // The menu is read at the user's current node, the node the request is sent back from.
        WfpNodeMenuEntity wfpAppealNodeMenuEntity = loadNodeConfigRest.getSingleNodeMenuConfig(wfBaseParamEntity, WfpMenuType.APPEAL, user.getUserId());
        if (wfpAppealNodeMenuEntity != null) {
            applyMenuName = wfpAppealNodeMenuEntity.getTitle();
        }
        String rejectToNodeName = "";
        // A missing node leaves its name empty instead of failing.
        WfpNodeBaseEntity rejectToNode = wfpNodeRest.getNodeBaseById(rejectToNodeId, user.getUserId());
        if (rejectToNode != null) {
            rejectToNodeName = rejectToNode.getNodeName();
        }

        String rejectNodeName = "";
        WfpNodeBaseEntity rejectNode = wfpNodeRest.getNodeBaseById(requestParamData.getUserCurrentNodeId(), user.getUserId());
        if (rejectNode != null) {
            rejectNodeName = rejectNode.getNodeName();
        }

        // Fills the placeholders by plain text replacement: with menu title T, current node B and
        // target node A, the text gets T, B and A in the slots {0}, {1} and {2}, and every
        // occurrence of a placeholder is replaced.
        String remarkNew = rejectRemarkFormat.replace("{0}", applyMenuName).replace("{1}", rejectNodeName).replace("{2}", rejectToNodeName);

        // The generated remark replaces whatever remark the request carried.
        requestParamData.setRemark(remarkNew);

        // The same text goes into all three content fields of the comment attached to the request
        // parameters.
        Comment comment = new Comment();
        comment.setImAtContent(requestParamData.getRemark());
        comment.setContent(requestParamData.getRemark());
        comment.setOriginContent(requestParamData.getRemark());

        requestParamData.setComment(comment);
    }


}
