/*
 * Builds the response for the select-flow screen by copying data that earlier commands left on
 * SelectFlowRunningDataEntity into the data map of the WeaResult given to the constructor, and
 * returns that same WeaResult. execute adds simple entries first, then calls helpers in turn: node
 * info (which also writes nodeParentForkInfo into the response itself), an optional node list, the
 * parallel-shunt configuration and the operators grouped by node. It therefore needs runningData
 * to already hold the can-select nodes and their id map, the display type and the node operator
 * map. Several entries also come from remote calls to the pathdef rest services.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DisplayTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignEndTodoTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignFlowTypeEnum;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelAloneRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelDtRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowNodeBaseInfoEntity;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.flow.fork.RequestForkUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTransferSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpForkNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 描述: 获取选择流转的通用配置信息
 */

public class GetCommonConfigCmd extends AbstractSelectFlowCommonCmd<WeaResult<Object>> {

    /**
     * The result's data must already be a mutable Map; any other type fails this cast, and null
     * data leaves apiResult null so the first put in execute throws.
     */
    public GetCommonConfigCmd(SelectFlowRunningDataEntity runningData,WeaResult<Object> result) {
        super(runningData);
        this.apiResult = (Map<String,Object>) result.getData();
        this.weaResult = result;
    }

    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    @Autowired
    private RequestForkUtil requestForkUtil;

    @RpcReference(group = "workflow_engine")
    WfpForkNodeRest wfpForkNodeRest;

    WeaResult<Object> weaResult;

    Map<String,Object> apiResult;

    @RpcReference(group = "workflow_engine")
    WfpTransferSetRest wfpTransferSetRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        apiResult.put("logList",runningData.getCmdExecuteLogs());
        apiResult.put("displayType",runningData.getDisplayType());
        // The per-user flow setting supplies assignFlowView, which is sent as a string, e.g. 2
        // becomes "2"; a null setting object throws here.
        WfpFlowSetEntity flowSetInfo = wfpTransferSetRest.getFlowSetInfo(user.getUserId());
        int assignFlowView = flowSetInfo.getAssignFlowView();
        apiResult.put("assignFlowView",assignFlowView+"");
        apiResult.put("OperatorRangeSet",runningData.getReceiverRangInfoMap());
        apiResult.put("config",runningData.getAssignFlowRpcDto());
        apiResult.put("nodeConfig",runningData.getNodeConfigMap());
        apiResult.put("isOpenParallelShunt",runningData.isParallelShunt());

        //初始化可提交节点信息
        Map<String,Object> nodeInfoMap = getNodeInfoMap();
        apiResult.put("nodeInfoMap",nodeInfoMap);

        //处理前端可能要求同时返回节点列表信息
        Map<String, Object> allRequestParams = requestParam.getAllRequestParams();
        // The flag is read as text, turned into an int and then into a boolean, so a missing
        // parameter goes through null2String before parsing.
        int needNodeInfoList = DataTransUtil.getIntValue(DataTransUtil.null2String(allRequestParams.get("needNodeInfoList")));
        // The node list is always sent for the TRADITION display type, and for other types only
        // when the front end asks for it.
        if(DisplayTypeEnum.TRADITION.equals(runningData.getDisplayType()) || BoolTransUtil.toBool(needNodeInfoList)){
            apiResult.put("nodeInfoList",getNodeInfoList(runningData));
        }
        // False when no parallel-shunt configuration exists, so the getter is not dereferenced on
        // null.
        apiResult.put("allowUseAndDiverted",runningData.getWfpParallelShuntConfig()!=null && BoolTransUtil.toBool(runningData.getWfpParallelShuntConfig().getAllowUseAndDiverted()));

        //并行分流配置信息
        Map<String,Object> parallelShuntConfig = getParallelShuntConfig();
        apiResult.put("parallelShuntConfig",parallelShuntConfig);
        //填充user所在部门id
        Map<String, List<RequestOperatorEntity>> nodeOperatorInfosMap = setOperatorDept();
        apiResult.put("nodeOperatorInfosMap",nodeOperatorInfosMap);
        cmdExecuteLog.setEnd(LocalDateTime.now());
        List<CmdExecuteLogEntity> cmdExecuteLogs = runningData.getCmdExecuteLogs();
        cmdExecuteLogs.forEach(e->{e.getTimeConsuming();});
        return weaResult;
    }

    /**
     * Groups the operators of each node under the node id as a string and, in the same pass,
     * gathers every non-empty list into one flat list so the department lookup runs as a single
     * batched call. A node with a null or empty list still gets its key. The flat list holds the
     * same entity objects as the map, so anything that call sets on them is seen through the
     * returned map.
     */
    private Map<String, List<RequestOperatorEntity>> setOperatorDept() {

        long before=System.currentTimeMillis();
        Map<String, List<RequestOperatorEntity>> nodeUserMap = new HashMap<>();

        List<RequestOperatorEntity> allUsers = new ArrayList<>();
        for(long nodeId : runningData.getNodeOperatorMap().keySet()){
            List<RequestOperatorEntity> value = runningData.getNodeOperatorMap().get(nodeId);
            if(!CollectionUtils.isEmpty(value)){
                allUsers.addAll(value);
            }
            nodeUserMap.put(nodeId + "",value);
        }
        RequestSelectNextFlowUtil.setUserDepartmentInfo(allUsers);
        cmdExecuteLog.addExeCmdMsg("setOperatorDept耗时："+(System.currentTimeMillis()-before));
        return nodeUserMap;
    }

    /**
     * Builds one info map per can-select node, keyed by its id as a string. Only FORK_MIDDLE nodes
     * are sent to the fork service, which returns a chain of parent branch start nodes per node
     * id. The root group and root branch start node come from the last entry of that chain, or
     * from the node itself when it has none. As a side effect the chains, in reverse order, are
     * written to the response as nodeParentForkInfo.
     */
    private Map<String, Object> getNodeInfoMap() {
        Map<String,Object> nodeInfoMap = new HashMap<>();

        Map<String,List<Map<String,Object>>> nodeParentForkInfoMap = new HashMap<>();

        List<WfpNodeBaseEntity> canSelectNodes = runningData.getCanSelectNodes();

        List<Long> forkMidleNodes = canSelectNodes.stream().filter(e->e.getNodeAttr()== WfpNodeAttr.FORK_MIDDLE).map(e->e.getId()).collect(Collectors.toList());

        //批量获取所有parent发散合流信息
        Map<Long,List<WfpNodeBaseEntity>> branchAllParentForkStartNode=null;

        long before = System.currentTimeMillis();
        // A null reply becomes an empty map, so the lookups below just return null and every node
        // falls back to its own group and branch start.
        branchAllParentForkStartNode = Optional.ofNullable(wfpForkNodeRest.getParentBranchStartNodeInfo(workflowId, requestId, forkMidleNodes, user.getUserId())).orElse(new HashMap<>());
        cmdExecuteLog.addExeCmdMsg("getParentBranchStartNodeInfo耗时："
                +(System.currentTimeMillis()-before)+",forkMidleNodes:"+ JSON.toJSONString(forkMidleNodes));

        //初始化可提交节点信息
        Map<Long, WfpNodeBaseEntity> canSelectNodeMap = runningData.getCanSelectNodeMap();
        // Walks the id map rather than the list, so each distinct id yields one entry.
        for (Long id : canSelectNodeMap.keySet()) {
            WfpNodeBaseEntity canSelectNode = canSelectNodeMap.get(id);
            Map<String, Object> nodeInfo = new HashMap<>();
            String nodeId = canSelectNode.getId() + "";
            nodeInfo.put("id", nodeId);
            nodeInfo.put("name", canSelectNode.getNodeName());
            nodeInfo.put("nodeAttrCode", canSelectNode.getNodeAttr().getCode());
            nodeInfo.put("branchStartNodeId",canSelectNode.getBranchStartNodeId()+"");
            List<WfpNodeBaseEntity> parentNodeIds = branchAllParentForkStartNode.get(canSelectNode.getId());
            long rootGroupId = canSelectNode.getGroupid();
            long rootBranchStartNodeId = canSelectNode.getBranchStartNodeId();
            if(parentNodeIds!=null && parentNodeIds.size()>0){
                // Example: a chain [A, B, C] gives rootGroupId and rootBranchStartNodeId from C.
                rootGroupId=parentNodeIds.get(parentNodeIds.size() - 1).getGroupid();
                rootBranchStartNodeId=parentNodeIds.get(parentNodeIds.size() - 1).getBranchStartNodeId();
            }
            nodeInfo.put("rootGroupId",rootGroupId+"");
            nodeInfo.put("rootBranchStartNodeId",rootBranchStartNodeId+"");
            nodeInfoMap.put(nodeId, nodeInfo);
        }

        // Only ids whose chain is non-empty produce a nodeParentForkInfo entry.
        for (Long nodeId : branchAllParentForkStartNode.keySet()){
            List<WfpNodeBaseEntity> parentNodeIds = branchAllParentForkStartNode.get(nodeId);
            if(parentNodeIds!=null && parentNodeIds.size()>0){
                List<Map<String, Object>> parentInfo = parentNodeIds.stream().map(nodeBaseEntity -> {
                    Map<String, Object> nodeInfo = new HashMap<>();
                    nodeInfo.put("id", nodeBaseEntity.getId() + "");
                    nodeInfo.put("name", nodeBaseEntity.getNodeName());
                    nodeInfo.put("nodeAttrCode", nodeBaseEntity.getNodeAttr().getCode());
                    nodeInfo.put("groupId",nodeBaseEntity.getGroupid()+"");
                    nodeInfo.put("branchStartNodeId",nodeBaseEntity.getBranchStartNodeId()+"");
                    return nodeInfo;
                }).collect(Collectors.toList());

                List<Map<String, Object>> parentInfoNew = new ArrayList<>();
                // Reverses the chain so that the entry used as root comes first, e.g. [A, B, C] is
                // sent as [C, B, A].
                for(int i = parentInfo.size()-1;i>=0;i--){
                    parentInfoNew.add(parentInfo.get(i));
                }
                nodeParentForkInfoMap.put(nodeId+"",parentInfoNew);
            }
        }

        apiResult.put("nodeParentForkInfo",nodeParentForkInfoMap);
        return nodeInfoMap;
    }

    /**
     * Turns the assign-flow parallel settings into plain maps of strings for the front end, and
     * returns an empty map when there are none. Ids are converted to strings and absent enums
     * become empty strings. The relate-node rules are added only when isMultiple reports that
     * several nodes can be chosen.
     */
    private Map<String, Object> getParallelShuntConfig() {

        Map<String, Object> parallelShuntConfig = new HashMap<>();
        WfpAssignParallelRpcDto assignFlowParallelInfo = runningData.getAssignFlowParallelInfo();
        if(assignFlowParallelInfo==null){
            return parallelShuntConfig;
        }
        List<String> mustNodeList = Optional.ofNullable(assignFlowParallelInfo.getMustNodeList()).orElse(new ArrayList<>()).stream().map(id -> id + "").collect(Collectors.toList());
        parallelShuntConfig.put("mustNodeList",mustNodeList);

        parallelShuntConfig.put("endTodoType",assignFlowParallelInfo.getEndTodoType()==null?WfpAssignEndTodoTypeEnum.USER_SELECT.getCode():assignFlowParallelInfo.getEndTodoType().getCode());

        WfpAssignFlowTypeEnum flowType = assignFlowParallelInfo.getFlowType();
        WfpAssignFlowTypeEnum flowTypeUser = assignFlowParallelInfo.getFlowTypeUser();
        Map<String, Object> commomFlowTypeConfig = new HashMap<>();
        commomFlowTypeConfig.put("flowType",flowType==null?"":flowType.getCode());
        commomFlowTypeConfig.put("flowTypeUser",flowTypeUser==null?"":flowTypeUser.getCode());
        parallelShuntConfig.put("commomFlowTypeConfig",commomFlowTypeConfig);

        Map<String, Object> nodeFlowTypeConfig = new HashMap<>();
        List<WfpAssignParallelAloneRpcDto> aloneList = Optional.ofNullable(assignFlowParallelInfo.getAloneList()).orElse(new ArrayList<>());
        for (WfpAssignParallelAloneRpcDto wfpAssignParallelAloneRpcDto : aloneList) {
            WfpAssignFlowTypeEnum flowTypeAlone = wfpAssignParallelAloneRpcDto.getFlowType();
            // For each target node the default flow type is sent under the key flowTypeUser,
            // matching the shape of the common config above.
            WfpAssignFlowTypeEnum flowTypeUserAlone = wfpAssignParallelAloneRpcDto.getFlowTypeDefault();
            Map<String, Object> commomFlowTypeConfigAlone = new HashMap<>();
            commomFlowTypeConfigAlone.put("flowType",flowTypeAlone==null?"":flowTypeAlone.getCode());
            commomFlowTypeConfigAlone.put("flowTypeUser",flowTypeUserAlone==null?"":flowTypeUserAlone.getCode());
            // A later entry with the same target node id replaces an earlier one.
            nodeFlowTypeConfig.put(wfpAssignParallelAloneRpcDto.getTargetNodeId()+"",commomFlowTypeConfigAlone);
        }
        parallelShuntConfig.put("nodeFlowTypeConfig",nodeFlowTypeConfig);


        boolean multiple = requestSelectNextFlowUtil.isMultiple(runningData, runningData.getCanSelectNodes(), runningData.getUserCurrentNode(), runningData.isParallelShunt());

        if(multiple){
            List<WfpAssignParallelDtRpcDto> relateList = Optional.ofNullable(assignFlowParallelInfo.getRelateList()).orElse(new ArrayList<>());
            Map<String, Object> relateNodeConfig = new HashMap<>();
            for (WfpAssignParallelDtRpcDto wfpAssignParallelDtRpcDto : relateList) {
                Map<String, Object> relateNode = new HashMap<>();
                relateNode.put("mustNodeIds",Optional.ofNullable(wfpAssignParallelDtRpcDto.getMustNodeList()).orElse(new ArrayList<>()).stream().map(id->id+"").collect(Collectors.toList()));
                relateNode.put("noNodeIds",Optional.ofNullable(wfpAssignParallelDtRpcDto.getNoNodeList()).orElse(new ArrayList<>()).stream().map(id->id+"").collect(Collectors.toList()));
                // Keyed by the selected node id; each entry lists node ids, as strings, that must
                // or must not be chosen along with it, and a null list becomes empty.
                relateNodeConfig.put(wfpAssignParallelDtRpcDto.getSelectNodeId()+"",relateNode);
            }
            parallelShuntConfig.put("relateNodeConfig",relateNodeConfig);
        }
        return parallelShuntConfig;
    }



    /**
     * Returns the can-select nodes as id/name entries in the order of the id list returned by the
     * node service. With no can-select nodes it returns an empty list without calling the service.
     * Ids that the service returns but the id map lacks are skipped.
     */
    List<SelectFlowNodeBaseInfoEntity> getNodeInfoList(SelectFlowRunningDataEntity runningData){

        List<Long> canSelectNodeIds = runningData.getCanSelectNodes().stream().map(e->e.getId()).collect(Collectors.toList());
        if(CollectionUtils.isEmpty(canSelectNodeIds)){
            return new ArrayList<>();
        }

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("canSelectNodeIds",canSelectNodeIds);
        // The can-select ids go in under canSelectNodeIds, and the ids to show are read back from
        // the returned map under that same key.
        Map<String, Object> canSelectNodesMap = wfpNodeRest.findCanSelectNodesList(paramMap,1, 1000, requestId, workflowId, user.getUserId());
        List<Long> nodeIdList = (List<Long>)canSelectNodesMap.get("canSelectNodeIds");
        ArrayList<SelectFlowNodeBaseInfoEntity> nodeInfoList = new ArrayList<>();
        if(CollectionUtils.isEmpty(nodeIdList)){
            return nodeInfoList;
        }

        Map<Long, WfpNodeBaseEntity> canSelectNodeMap = runningData.getCanSelectNodeMap();
        for (Long nodeId : nodeIdList) {
            WfpNodeBaseEntity nodeBaseEntity = canSelectNodeMap.get(nodeId);
            if(nodeBaseEntity==null){
                continue;
            }
            String id = nodeBaseEntity.getId() + "";
            String name = nodeBaseEntity.getNodeName();
            // The node name is passed as both the second and the third argument.
            SelectFlowNodeBaseInfoEntity selectFlowNodeBaseInfoEntity = new SelectFlowNodeBaseInfoEntity(id, name,name);
            nodeInfoList.add(selectFlowNodeBaseInfoEntity);
        }
        return nodeInfoList;
    }
}
