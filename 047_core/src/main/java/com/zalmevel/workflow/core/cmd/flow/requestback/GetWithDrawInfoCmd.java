/*
 * Builds the data a withdraw dialog needs for one request: the nodes the user may withdraw to with
 * a default target, the remark and reminder flags from the path's withdraw configuration, and the
 * ids of the request's current nodes. execute fills a single map in a fixed order: setNodesInfo
 * runs first and resolves each withdrawable node's name over RPC, then the configuration is
 * loaded, then current nodes and the optional message are added. The constructors copy the
 * entity's params into the inherited params field, which setNodesInfo reads for a page-chosen
 * target. A failing configuration call returns a fail result, while any other exception returns
 * success with whatever keys were already set.
 */
package com.zalmevel.workflow.core.cmd.flow.requestback;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.requestwithdraw.RequestWithDrawEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowNodeBaseInfoEntity;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取 请求 撤回初始化信息
 */
public class GetWithDrawInfoCmd extends AbstractCommand<WeaResult<Object>> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    OperateDao operateDao;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;

    private long requestId;
    private long workflowId;
    private RequestWithDrawEntity requestWithDrawEntity;
    private WeaUser user;
    /**
     * When false, execute passes msg to the caller under the "msg" key; when true, msg is not
     * used.
     */
    private boolean status;
    private String msg;
    /**
     * Starts as an empty list, so with the four-argument constructor currentNodeIds ends up as an
     * empty string; a null passed to the other constructor has the same effect, because the
     * isEmpty check accepts null.
     */
    List<CurrentNodeEntity> requestCurrentNode = new ArrayList<>();

    public GetWithDrawInfoCmd() {
    }

    public GetWithDrawInfoCmd(RequestWithDrawEntity requestWithDrawEntity, WeaUser user, boolean status, String msg) {
        this.requestWithDrawEntity = requestWithDrawEntity;
        this.user = user;
        this.status = status;
        this.msg = msg;
        // Only the entity's params are kept in the inherited field; setNodesInfo looks up
        // userSpecifiedNodeId in them.
        this.params = requestWithDrawEntity.getParams();
    }

    public GetWithDrawInfoCmd(RequestWithDrawEntity requestWithDrawEntity, List<CurrentNodeEntity> requestCurrentNode, WeaUser user, boolean status, String msg) {
        this.requestWithDrawEntity = requestWithDrawEntity;
        this.requestCurrentNode = requestCurrentNode;
        this.user = user;
        this.status = status;
        this.msg = msg;
        this.params = requestWithDrawEntity.getParams();
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // Both ids are taken from the entity when the command runs; workflowId feeds the node-name
        // lookups and the configuration call.
        requestId = requestWithDrawEntity.getRequestId();
        workflowId = requestWithDrawEntity.getWorkflowId();
        Map<String, Object> nodeInfoMap = new HashMap<>();
        try {
            // 获取 有权撤回的节点Id
            setNodesInfo(nodeInfoMap);
            WfpWithdrawConfigEntity wfpWithdrawConfigEntity = null;
            // Only this call has its own catch, so its failure gives a fail result, while failures
            // elsewhere still end in success.
            try {
                wfpWithdrawConfigEntity = wfpLoadPathConfigRest.getWithdrawConfig(workflowId, user.getUserId());
            } catch (Exception e) {
                logger.error("err", e);
                return WeaResult.fail(I18nUtil.getMsg(66431L, "调用SAPI接口异常", user));
            }
            // Without a configuration the two flag keys are left out of the map rather than set to
            // false.
            if (wfpWithdrawConfigEntity != null) {
                nodeInfoMap.put("isMustInputSign", BoolTransUtil.toBool(wfpWithdrawConfigEntity.getRemarkRequired()));
                nodeInfoMap.put("isAllowRemind", BoolTransUtil.toBool(wfpWithdrawConfigEntity.getAllowRemind()));
            }
            String currentNodeIds = "";
            if (!CollectionUtils.isEmpty(requestCurrentNode)) {
                // Duplicates are removed before joining, so current nodes 5, 5 and 7 give "5,7".
                List<Long> nodeIds = requestCurrentNode.stream().map(e -> e.getNodeId()).distinct().collect(Collectors.toList());
                currentNodeIds = StringUtils.join(nodeIds, ",");
            }
            nodeInfoMap.put("currentNodeIds", currentNodeIds);
            if (!status) {
                nodeInfoMap.put("msg", msg);
            }
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.success(nodeInfoMap);
        }
        return WeaResult.success(nodeInfoMap);
    }

    /**
     * Lists the node of each withdrawable operator as an id/name entry and picks a default target:
     * the last operator's node, replaced by the page's userSpecifiedNodeId when that id is in the
     * list. With no withdrawable operators it returns at once, so nodeId, nodeName and
     * withdrawNodes are absent from the map.
     */
    private void setNodesInfo(Map<String, Object> nodeInfoMap) {
        List<OperateEntity> canWithdrawOperateList = requestWithDrawEntity.getCanWithdrawOperateList();
        if (CollectionUtils.isEmpty(canWithdrawOperateList)) {
            return;
        }
        List<SelectFlowNodeBaseInfoEntity> withdrawNodes = new ArrayList<>();
        // Node ids are not deduplicated, so two operators on one node give two identical entries
        // and two name lookups.
        List<Long> nodeIds = canWithdrawOperateList.stream().map(e -> e.getNodeId()).collect(Collectors.toList());
        for (int i = 0; i < nodeIds.size(); i++) {
            long nodeId = nodeIds.get(i);
            String nodeName = wfpNodeRest.getNodeName(workflowId, nodeId, user.getUserId());
            SelectFlowNodeBaseInfoEntity selectFlowNodeBaseInfoEntity = new SelectFlowNodeBaseInfoEntity(nodeId + "", nodeName, nodeName);
            withdrawNodes.add(selectFlowNodeBaseInfoEntity);
            // Only the last element sets the default; for nodes 3 and 8 the default is node 8.
            if (i == nodeIds.size() - 1) {
                nodeInfoMap.put("nodeId", nodeId + "");
                nodeInfoMap.put("nodeName", nodeName);
            }
        }
        long userSpecifiedNodeId = 0L;
        if (params != null) {
            //页面指定 撤回至 哪个节点
            userSpecifiedNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userSpecifiedNodeId")), 0L);
        }
        if (userSpecifiedNodeId != 0) {
            for (SelectFlowNodeBaseInfoEntity withdrawNode : withdrawNodes) {
                // Ids are compared as strings; an id that is not in the list changes nothing, so 9
                // with nodes 3 and 8 keeps 8.
                if (withdrawNode.getId().equals(userSpecifiedNodeId + "")) {
                    nodeInfoMap.put("nodeId", withdrawNode.getId() + "");
                    nodeInfoMap.put("nodeName", withdrawNode.getTitle());
                }
            }
        }
        nodeInfoMap.put("withdrawNodes", withdrawNodes);
    }
}
