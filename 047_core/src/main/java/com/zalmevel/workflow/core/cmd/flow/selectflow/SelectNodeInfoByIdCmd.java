/*
 * Builds a map that describes one workflow node for the select-flow screen. It fetches the node's
 * base definition over RPC, works out the node's operators and narrows them by the receiver range
 * for the assign-flow scene, then renders those operators as name strings and as user-browser
 * data. The constructor copies the request, workflow, node and current-node ids from the
 * destination entity, and it swaps in the represented person's user when an identity id is given.
 * execute starts a stopwatch and moves it through each stage; getNodeOperators relies on that
 * started watch, and the timings are returned under "timeconsum".
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestInfoBaseDao;
import com.zalmevel.workflow.core.entity.flow.selectflow.CalReceiverRangParamsEntity;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowDestinationEntity;
import com.zalmevel.workflow.core.services.impl.RequestSelectNextFlowServiceImpl;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.RequestReceiverRangInfoUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.flow.UserUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据nodeId获取节点基本信息及操作者
 */
public class SelectNodeInfoByIdCmd extends AbstractCommand<Map<String, Object>> {

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * These ids are copied once in the constructor and read by execute and getNodeOperators.
     * nodeId is both the RPC lookup key and the key into the receiver-range map.
     */
    private Long requestId, workflowId, nodeId, userCurrentNodeId;

    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;
    @Autowired
    private RequestReceiverRangInfoUtil requestReceiverRangInfoUtil;
    @Autowired
    private RequestInfoBaseDao requestInfoBaseDao;

    /**
     * The watch is null until execute creates it, so getNodeOperators can only run inside execute.
     */
    private WfcStopWatch wfcStopWatch;

    public SelectNodeInfoByIdCmd(SelectFlowDestinationEntity destinationEntity, WeaUser user) {
        this.requestId = destinationEntity.getRequestId();
        this.workflowId = destinationEntity.getWorkflowId();
        this.nodeId = destinationEntity.getNodeId();
        this.userCurrentNodeId = destinationEntity.getUserCurrentNodeId();
        Long identityId = destinationEntity.getIdentityId();
        //被代理人
        if (identityId != null && identityId > 0) {
            // Only a positive identity id replaces the user. A null, zero or negative id keeps the
            // user that was passed in.
            user = OrgUtil.getUser(identityId);
        }
        // The inherited user field chosen here drives every later lookup, label language and
        // tenant key.
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        wfcStopWatch = WfcStopWatch.initAndStart("getNodeBaseById");
        WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getNodeBaseById(nodeId, user);
        //节点基本信息
        Map<String, Object> data = new HashMap<>();
        data.put("id", nodeId + "");
        data.put("nodeId", nodeId + "");
        data.put("nodeAttrCode", nodeBaseEntity.getNodeAttr().getCode());
        // The + "" conversion turns a null branch start or group id into the text "null" rather
        // than leaving the key out.
        data.put("branchStartNodeId", nodeBaseEntity.getBranchStartNodeId() + "");
        data.put("groupid", nodeBaseEntity.getGroupid() + "");
        data.put("nodeType", nodeBaseEntity.getNodeType());
        data.put("name", nodeBaseEntity.getNodeName());

        // The attribute name is resolved from its label id in the user's language, and the
        // attribute's own label text is passed along with it.
        String nodeAttr = SystemEnv.getHtmlLabelName(nodeBaseEntity.getNodeAttr().getLabelId(), user.getLanguageId(), nodeBaseEntity.getNodeAttr().getLabel());
        data.put("nodeAttr", nodeAttr);
        //节点操作者
        List<RequestOperatorEntity> nodeOperatorInfos = getNodeOperators();
        //设置操作者部门信息
        wfcStopWatch.startWatch("setUserDepartmentInfo");
        // Department info is written onto the operator entities themselves. The same list is then
        // put into the map, so the map carries that info.
        RequestSelectNextFlowUtil.setUserDepartmentInfo(nodeOperatorInfos);
        wfcStopWatch.startWatch("getoperator");
        data.put("nodeOperatorInfos", nodeOperatorInfos);
        StringBuffer nodeOperators = new StringBuffer();
        // Each name is appended with a leading comma. Agent entries show as "user->agent", so Ann
        // plus Bob acting for Cy gives ",Ann,Bob->Cy".
        for (RequestOperatorEntity requestOperatorEntity : nodeOperatorInfos) {
            if (requestOperatorEntity.isAgent()) {
                nodeOperators.append(",").append(requestOperatorEntity.getUserName()).append("->").append(requestOperatorEntity.getAgentUserName());
            } else {
                nodeOperators.append(",").append(requestOperatorEntity.getUserName());
            }
        }
        // Only the first comma is dropped, so the example becomes "Ann,Bob->Cy". An empty operator
        // list gives "".
        String nodeOperators_str = nodeOperators.length() > 0 ? nodeOperators.substring(1) : nodeOperators.toString();
        data.put("nodeOperators", nodeOperators_str);

        StringBuffer operatorId = new StringBuffer();
        StringBuffer ccOperatorId = new StringBuffer();

        // The two CC sign orders go to the cc id list and every other sign order goes to the
        // operator list. For example, id 5 with a normal order and id 7 with CC_NO_SUBMIT give "5"
        // and "7".
        for (RequestOperatorEntity operatorEntity : nodeOperatorInfos) {
            if (operatorEntity.getSignOrder() == SignOrder.CC_SUBMIT.getValue() || operatorEntity.getSignOrder() == SignOrder.CC_NO_SUBMIT.getValue()) {
                ccOperatorId.append(",").append(operatorEntity.getUserId());
            } else {
                operatorId.append(",").append(operatorEntity.getUserId());
            }
        }
        wfcStopWatch.startWatch("getSelectFlowUserBrowserData");
        String operatorId_str = operatorId.length() > 0 ? operatorId.substring(1) : operatorId.toString();
        String ccOperatorId_str = ccOperatorId.length() > 0 ? ccOperatorId.substring(1) : ccOperatorId.toString();
        data.put("operator", UserUtil.getSelectFlowUserBrowserData(operatorId_str, user));
        // The cc ids get the same browser-data lookup. After it, ccNeedSubmit is "1" only when
        // getCCSignOrder on the whole list yields CC_SUBMIT, and "0" for any other result.
        data.put("ccOperator", UserUtil.getSelectFlowUserBrowserData(ccOperatorId_str, user));
        // 抄送是否需要提交
        data.put("ccNeedSubmit",
            RequestSelectNextFlowUtil.getCCSignOrder(nodeOperatorInfos) == SignOrder.CC_SUBMIT ? "1" : "0");
        wfcStopWatch.stopWatch();
        // The task details are read after stopWatch and stored as a JSON string.
        data.put("timeconsum", JSON.toJSONString(wfcStopWatch.getTaskDetailInfo()));
        return data;
    }

    /**
     * 获取节点操作者
     */
    private List<RequestOperatorEntity> getNodeOperators() {
        // Candidate operators for the node come first. The receiver-range step below can only
        // narrow this list, never replace it.
        wfcStopWatch.startWatch("getSelectNodeOperators");
        List<RequestOperatorEntity> nodeOperatorInfos = requestSelectNextFlowUtil.getSelectNodeOperators(requestId, nodeId, user);
        Map<Long, List<RequestOperatorEntity>> canNodeOperatorMap = new HashMap<>();
        // The range calculation takes a map from node id to candidate operators. Here that map has
        // the single target node.
        canNodeOperatorMap.put(nodeId, nodeOperatorInfos);
        wfcStopWatch.startWatch("getReceiverRangInfoMap");
        RequestSelectNextFlowServiceImpl service = ServiceUtil.getService(RequestSelectNextFlowServiceImpl.class, user);
        // The parameters are the request, the workflow, the user's current node, the ASSIGN_FLOW
        // scene, a one-element list holding the target node, the candidate map, and null as the
        // last argument.
        CalReceiverRangParamsEntity calReceiverRangParams = new CalReceiverRangParamsEntity(requestId,workflowId,userCurrentNodeId,ReceiverRangeSceneEnum.ASSIGN_FLOW,Arrays.asList(nodeId),canNodeOperatorMap,null);
        Map<String, RequestReceiverRangInfoEntity> receiverRangInfoMap= service.getReceiverRangInfoMap(calReceiverRangParams);
        // With no range info at all, the candidates are returned unfiltered.
        if (receiverRangInfoMap == null) {
            return nodeOperatorInfos;
        }
        RequestReceiverRangInfoEntity rangeFilter = receiverRangInfoMap.get(DataTransUtil.null2String(nodeId));
        // The node-specific entry is looked up by the node id as a string, and the "base" entry is
        // used when that is absent.
        rangeFilter = rangeFilter == null ? receiverRangInfoMap.get("base") : rangeFilter;
        wfcStopWatch.startWatch("findByRequestId");
        // The request's base info is loaded with the user's tenant key so the filter can use it.
        RequestBaseInfoEntity requestBaseInfo = requestInfoBaseDao.findByRequestId(requestId, user.getTenantKey());
        wfcStopWatch.startWatch("filterOperatorByRange");
        // The filter's return value is not used, and the same list object is returned. Whatever
        // narrowing the filter does must therefore act on that list.
        requestReceiverRangInfoUtil.filterOperatorByRange(rangeFilter, nodeOperatorInfos, requestBaseInfo, nodeId, user);
        return nodeOperatorInfos;
    }
}
