/*
 * Builds flow-direction records for one operation on a request and appends them to the runtime
 * data's flow info list. execute takes one of two paths. When recursive temp data was given,
 * initForkFlowInfo builds a single record toward that data's next node and adds reject-range and
 * resubmit settings. Otherwise initFlowInfo builds one record per next-node entry. Both paths
 * stamp the operating node id, the log type that execute computes first and the small operate type
 * from getOperateType, then call addSelectFlowParams, which sets resubmit and pass rules for
 * parallel assign flows that go back to the current node.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVoteType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignBackConditionEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.assignflow.WfpAssignFlowTypeEnum;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelAloneRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.cmd.freeFlow.set.CalcRejectFreePathPropIdsCmd;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.flow.fork.RequestForkUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能描述：初始化流转流向信息
 */
public class InitFlowInfoCmd extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {
    //操作节点id,暂时对于自由节点删除节点时存疑,设到上一个节点后续再看
    private long operateNodeId;
    //递归计算流向信息时的数据封装,用于处理条件为真才累计门没开启的场景
    private RequestFlowTempDataEntity flowTempData;
    // 下一节点信息(用于计算流向信息时不需要唯一性的判断了)
    List<RequestNextNodeInfoEntity> nextNodeInfos;
    
    /**
     * Read only on the reject path of initForkFlowInfo, to list every current node of the request.
     */
    @Autowired
    CurrentNodeDao currentNodeDao;

    /**
     * Used only when a fork-middle node rejects to a middle node of another group, to find that
     * branch and its child fork nodes.
     */
    @Autowired
    private RequestForkUtil requestForkUtil;
    
	/**
	 * Set at the start of execute, before either build path runs, because both paths copy it into
	 * each record and initForkFlowInfo also tests it.
	 */
	private RequestLogTypeEnum logType;

    /**
     * 功能描述：构造方法
     * @param runtimeData
     * @param operateNodeId
     */
    public InitFlowInfoCmd(RequestRuntimeDataEntity runtimeData, long operateNodeId) {
        // Without temp data or an explicit list, execute builds one record per entry of the
        // runtime data's own next-node info.
        super(runtimeData);
        this.operateNodeId = operateNodeId;
    }
    
    /**
     * 功能描述：构造方法
     * @param runtimeData
     * @param operateNodeId
     * @param flowTempData
     */
    public InitFlowInfoCmd(RequestRuntimeDataEntity runtimeData, long operateNodeId, RequestFlowTempDataEntity flowTempData) {
        // A non-null flowTempData switches execute to the single-record path built from the
        // recursively calculated link and next node.
        super(runtimeData);
        this.operateNodeId = operateNodeId;
        this.flowTempData = flowTempData;
    }

    /**
     * No temp data is passed here, so execute takes the list path and uses the given entries
     * instead of the runtime data's next-node info.
     */
    public InitFlowInfoCmd(RequestRuntimeDataEntity runtimeData,List<RequestNextNodeInfoEntity> nextNodeInfos, long operateNodeId) {
        super(runtimeData);
        this.operateNodeId = operateNodeId;
        this.flowTempData = flowTempData;
        this.nextNodeInfos = nextNodeInfos;
    }
    
    /**
     * The early return skips the flow records entirely when the temp select-flow data marks a
     * start node. Each call appends to the runtime data's list rather than replacing it, so
     * running it twice adds duplicate records.
     */
    @Override
    public RequestRuntimeDataEntity execute(CommandContext commandContext) {
    	//如果是高级派发的节点（例如流程挂起 冻结节点）不处理。在高级派发那边处理流程逻辑

    	if (runtimeData.getTempSelectFlowDataEntity() != null &&
                runtimeData.getTempSelectFlowDataEntity().isStartNode()) {
            return runtimeData;
        }
    	// Computed before branching because initForkFlowInfo, initFlowInfo and the reject reset
    	// all depend on it.
    	logType = RequestLogUtil.getLogType(runtimeData.getUserCurrentNode(),runtimeData);
    	if (flowTempData != null) {
    		RequestFlowInfoEntity initForkFlowInfo = initForkFlowInfo();
            runtimeData.getRequestFlowInfos().add(initForkFlowInfo);
        }else {
            runtimeData.getRequestFlowInfos().addAll(initFlowInfo());
        }
        // Only the log end date is stamped here; the records themselves carry their own create
        // time.
        flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        return runtimeData;
    }


    /**
     * 功能描述：根据递归计算的流向数据初始化单条流转流向信息
     * @return
     */
    private RequestFlowInfoEntity initForkFlowInfo() {
        RequestParamDataEntity paramDataEntity = runtimeData.getRequestParamData();
        RequestFlowInfoEntity flowInfo = new RequestFlowInfoEntity();
        flowInfo.setId(IdGenerator.generate());
        flowInfo.setRequestId(runtimeData.getRequestId());
        flowInfo.setWorkflowId(runtimeData.getRequestBaseInfo().getWorkflowId());
        WfpNodeLinkEntity nodeLink = flowTempData.getNodeLink();
        WfpNodeEntity nextNode = flowTempData.getNextNode();
        // A missing link is stored as link id 0, while the destination always comes from the next
        // node, which must be non-null.
        flowInfo.setLinkId(nodeLink != null ? nodeLink.getId() : 0);
        flowInfo.setNodeId(operateNodeId);
        flowInfo.setDestNodeId(nextNode.getId());
        flowInfo.setLogType(logType);
        flowInfo.setOperateType(runtimeData.getOperateType());
        flowInfo.setOperateDatetime(runtimeData.getCurrentDatetime());
        flowInfo.setUserId(user.getUserId());
        flowInfo.setCreateTime(DateTimeUtil.getCurrentDate());
        flowInfo.setCreator(user.getUserId());
        flowInfo.setTenantKey(user.getTenantKey());
        flowInfo.setOperateSmallType(getOperateType());
        int isSubmitDirect = paramDataEntity.getIsSubmitDirect();
        int excludeApprovedPerson = paramDataEntity.getExcludeApprovedPerson();
        //汇合流重置选项 在汇合流第一个节点驳回时 初始化退回信息时 退回时 变更为同意 （因为是同意累计门）
        if(runtimeData.getCalFlowInfoGlobalEntity().isForkStart() && logType == RequestLogTypeEnum.REJECT && (nextNode.getNodeAttr() != WfpNodeAttr.FORK_START || NodeUtil.isFreeNode(nextNode.getBaseInfo()))){
            flowInfo.setLogType(RequestLogTypeEnum.APPROVE);
            flowInfo.setOperateType(RequestOperateTypeEnum.SUBMIT);
            isSubmitDirect = 0;
            excludeApprovedPerson = 0;
        }
        //退回到普通节点 或者 退回其他多分支中间节点 需要处理影响范围
        RequestOperateTypeEnum operateType = runtimeData.getOperateType();
        //如果是汇合流 需要处理影响范围 即哪些节点退回后需要再次提交 相当于一意见无效具体范围 当前节点的子孙节点，不包含当前节点
        if(operateType == RequestOperateTypeEnum.REJECT || operateType == RequestOperateTypeEnum.REJECT_APPLY_AGREE){
            //多分支中间节点
            if(runtimeData.getUserCurrentNode().getNodeAttr() == WfpNodeAttr.FORK_MIDDLE){
                //退回到中间节点(退回其他多分支中间节点也是这个退回到中间节点)
                boolean isRejectToOtherGroupMiddle = nextNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE && nextNode.getBaseInfo().getGroupid() != runtimeData.getUserCurrentNode().getBaseInfo().getGroupid();
                // Only a reject from a fork-middle node to a common node, or to a middle node of a
                // different group, records which current nodes the reject affects.
                if(nextNode.getNodeAttr() == WfpNodeAttr.COMMON || isRejectToOtherGroupMiddle){
                    //退回到普通节点 需要处理影响范围 同级中间节点退回，子孙中间和同级中间退回
                    List<CurrentNodeEntity> currentNodeEntityList = currentNodeDao.findByRequestId(runtimeData.getRequestId(), user.getTenantKey());
                    // Starts from every current node of the request; for a common-node target this
                    // full list is stored unchanged.
                    List<Long> allCurrentNodeIds = currentNodeEntityList.stream().map(item->item.getNodeId()).collect(Collectors.toList());
                    if(isRejectToOtherGroupMiddle){
                        List<Long> branchAllNodeInfo = requestForkUtil.getBranchNodeAndAllChildForkNode(runtimeData.getRequestId(), runtimeData.getWorkflowId(), Arrays.asList(new Long[]{
                                nextNode.getId()
                        }), false, runtimeData.getRequestBaseInfo().getUserId()).stream().map(e -> e.getId()).collect(Collectors.toList());
                        // Keeps only current nodes inside the target branch or its child forks.
                        // For example, current nodes [11, 12, 13] with branch nodes [12, 13, 20]
                        // leave "12,13".
                        allCurrentNodeIds.removeIf(e -> !branchAllNodeInfo.contains(e));
                    }
                    flowInfo.setRejectNodeIds(StringUtils.join(allCurrentNodeIds, ","));
                }
            }

            //如果当前为新版自由节点
            if(FreePathUtil.isNewFreeNode(runtimeData.getUserCurrentNode().getBaseInfo())){
               List<Long> freeNodePropIds =  CommandExecutorUtil.execute(
                        new CalcRejectFreePathPropIdsCmd(runtimeData.getRequestId(), operateNodeId, nextNode.getId(), user));
                if (freeNodePropIds != null){
                    flowInfo.setRejectRangeNodeIds(StringUtils.join(freeNodePropIds, ","));
                }
            }
        }
        // Excluding already-approved people needs both a direct resubmit (isSubmitDirect of 1 or
        // more) and excludeApprovedPerson exactly 1. For example, isSubmitDirect=1 with
        // excludeApprovedPerson=1 stores 1, while isSubmitDirect=1 with excludeApprovedPerson=0
        // stores -1.
        runtimeData.setRejectExcludeApproved(isSubmitDirect >= 1 && excludeApprovedPerson == 1);
        flowInfo.setIsSubmitToRejectNode(isSubmitDirect);
        flowInfo.setExcludeApprovedPerson(isSubmitDirect >= 1 && excludeApprovedPerson == 1 ? 1 : -1);

        // Runs last so it can overwrite isSubmitToRejectNode set just above when the parallel flow
        // goes back to the current node.
        addSelectFlowParams(nextNode,flowInfo);

        return flowInfo;
    }

    /**
     * 新旧抽屉下下一流向选择重新提交->流程留转历史记录
     * 为流程日志添加并行指的参数
     * @param nextNode
     * @param flowInfoEntity
     */
    private void addSelectFlowParams(WfpNodeEntity nextNode, RequestFlowInfoEntity flowInfoEntity) {
        // Continues only when the next node is a fork-middle node or is null; any other target
        // leaves the record as it is.
        if(nextNode != null && nextNode.getNodeAttr() != WfpNodeAttr.FORK_MIDDLE){
            return;
        }
        RequestSelectFlowDataEntity tempSelectFlowDataEntity = runtimeData.getTempSelectFlowDataEntity();
        WfpAssignParallelRpcDto wfpAssignParallelRpcDto = runtimeData.getWfpAssignParallelRpcDto();
        // Requires base info, parallel assign data, and a path that counts the current node as
        // parallel; otherwise nothing is changed.
        if (runtimeData.getRequestBaseInfo() != null && wfpAssignParallelRpcDto != null && RequestSelectNextFlowUtil.isParallel(runtimeData.getRequestBaseInfo().getWfpPath(), runtimeData.getUserCurrentNode().getBaseInfo())){
            // An explicitly chosen flow type wins; only when none was passed does the default for
            // this record's destination node apply.
            Integer flowType = tempSelectFlowDataEntity != null ? tempSelectFlowDataEntity.getFlowType() :  null;
            //没传递流程类型信息，查询默认的
            if (flowType == null){
                WfpAssignFlowTypeEnum defaultFlowType = RequestSelectNextFlowUtil.getDefaultFlowType(wfpAssignParallelRpcDto, flowInfoEntity.getDestNodeId());
                flowType = defaultFlowType == null ? null : defaultFlowType.getCode();
            }
            // Only the flow type that returns to the current node changes the record: it is marked
            // as a direct resubmit and gets a fresh vote rule.
            if (flowType != null && flowType == WfpAssignFlowTypeEnum.TO_CURRENT_NODE.getCode()){
                //直接提交到批注节点 重新处理下审批数  会签总账
                flowInfoEntity.setIsSubmitToRejectNode(1);
                WfpAssignBackConditionEnum backCondition = wfpAssignParallelRpcDto.getBackCondition();
                List<WfpAssignParallelAloneRpcDto> aloneList = wfpAssignParallelRpcDto.getAloneList();
                if (aloneList != null && aloneList.size() > 0){
                    // A per-target entry whose target node equals this record's destination
                    // overrides the shared back condition; if several match, the last one wins.
                    for (WfpAssignParallelAloneRpcDto wfpAssignParallelAloneRpcDto : aloneList) {
                        if (wfpAssignParallelAloneRpcDto.getTargetNodeId() == flowInfoEntity.getDestNodeId()){
                            backCondition = wfpAssignParallelAloneRpcDto.getBackCondition();
                        }
                    }
                }
                int passType;
                int passNum = 0;
                // With no back condition at all, passType is -2 and passNum stays 0.
                if (backCondition == null){
                    passType = -2;
                }else{
                    // ALL becomes a percentage vote of 100; any other condition becomes a count
                    // vote using the shared backConditionNum, even when the back condition came
                    // from a per-target entry.
                    passType = backCondition == WfpAssignBackConditionEnum.ALL ? WfpVoteType.BY_PERCENT.getCode() : WfpVoteType.BY_NUM.getCode();
                    passNum = backCondition == WfpAssignBackConditionEnum.ALL ? 100 : wfpAssignParallelRpcDto.getBackConditionNum();
                }
                flowInfoEntity.setPassType(passType);
                flowInfoEntity.setPassNum(passNum);
            }
        }else{
            return;
        }
    }

    /**
     * 功能描述：初始化流转流向信息
     * @return
     */
    private List<RequestFlowInfoEntity> initFlowInfo() {
        List<RequestFlowInfoEntity> flowInfos = new ArrayList<>();
        
        // A list passed to the constructor takes precedence over the runtime data's next-node
        // info; each entry is expected to carry a link.
        List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
        if (this.nextNodeInfos!=null) {
        	nextNodeInfos = this.nextNodeInfos;
        }
        
        RequestFlowInfoEntity flowInfo = null;
        // An empty list yields no records, so execute appends nothing.
        for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfos) {
            flowInfo = new RequestFlowInfoEntity();
            flowInfo.setId(IdGenerator.generate());
            flowInfo.setRequestId(runtimeData.getRequestId());
            flowInfo.setWorkflowId(runtimeData.getRequestBaseInfo().getWorkflowId());
            flowInfo.setOperateSmallType(getOperateType());
            flowInfo.setLogType(logType);
            WfpNodeLinkEntity nodeLink = nextNodeInfo.getNodeLink();
            // 实际提交节点和系统计算的下一节点不一致(干预和新抽屉选择下一流向,可以是多路的情况
            if (runtimeData.getOperateType() == RequestOperateTypeEnum.INTERVENTION
            		|| runtimeData.getFlowType() == RequestFlowTypeEnum.SELECT_NEXT_FLOW) {
            	flowInfo.setLinkId(nodeLink.getId());
                flowInfo.setNodeId(operateNodeId);
                flowInfo.setDestNodeId(nextNodeInfo.getNextNode().getId());
            } else {

            	flowInfo.setLinkId(nodeLink.getId());
                flowInfo.setNodeId(operateNodeId);
                // For ordinary flow, the destination is the end node of the link.
                flowInfo.setDestNodeId(nodeLink.getDestNodeId());

            }
            flowInfo.setOperateType(runtimeData.getOperateType());
            flowInfo.setOperateDatetime(runtimeData.getCurrentDatetime());
            flowInfo.setUserId(user.getUserId());
            flowInfo.setCreateTime(DateTimeUtil.getCurrentDate());
            flowInfo.setCreator(user.getUserId());
            flowInfo.setTenantKey(user.getTenantKey());
            // Uses the entry's next node, so only fork-middle targets can receive the parallel
            // resubmit settings.
            addSelectFlowParams(nextNodeInfo.getNextNode(),flowInfo);
            flowInfos.add(flowInfo);
        }
        return flowInfos;
    }

    /**
     * 功能描述：获取小类型
     * 特殊流程场景下的重新设置小类型(如异常流转)
     * @return
     */
    private OperateSmallTypeEnum getOperateType() {
        RequestOperateTypeEnum requestOperateType = runtimeData.getOperateType();
        // Recursive calculation runs without an operate type, so the record gets no small type.
        if (requestOperateType == null) {
            //递归计算流转流向数据时,操作类型为空
            return null;
        }
    	// The recursive calculation type takes precedence over the operate type. For example,
    	// BRANCH_JUMP_OVER gives NORMAL_FLOW even for a reject.
    	if (flowTempData != null) {
        	CalFlowInfoTypeEnum calFlowInfoType = flowTempData.getCalFlowInfoType();
    		if (calFlowInfoType != null) {
				switch (calFlowInfoType) {
				//异常流转
				case EXCEPTION_FLOW:
					return OperateSmallTypeEnum.EXCEPTION_FLOW;
					//分支跳过
				case BRANCH_JUMP_OVER:
					return OperateSmallTypeEnum.NORMAL_FLOW;
				default:
					break;
				}
			}
		}
    	// A SUBMIT that matches none of its checks falls through to default and becomes
    	// NORMAL_FLOW, as do all other operate types not listed.
    	switch (requestOperateType) {
			case CUSTOM_FLOW:
				return OperateSmallTypeEnum.CUSTOM_FLOW;
			case REJECT:
				return OperateSmallTypeEnum.REJECT_FLOW;
			case REJECT_APPLY_AGREE:
				return OperateSmallTypeEnum.REJECT_APPLY_FLOW;
			case TURN_TODO:
				return OperateSmallTypeEnum.TURN_TO_DO_FLOW;
			case SUBMIT:
				if(flowTempData != null){
					CalFlowInfoTypeEnum calFlowInfoType = flowTempData.getCalFlowInfoType();
					//异常流转
					if(calFlowInfoType == CalFlowInfoTypeEnum.EXCEPTION_FLOW){
						return OperateSmallTypeEnum.EXCEPTION_FLOW;
					}
				}
				// 直接提交
				if(runtimeData.getFlowType() == RequestFlowTypeEnum.SUBMIT_TO_NODE) {
					return OperateSmallTypeEnum.SUBMIT_TO_NODE;
				}
				//指定流向提交
				if(runtimeData.getFlowType() == RequestFlowTypeEnum.SELECT_NEXT_FLOW) {
					return OperateSmallTypeEnum.DESIGNATED_FLOW;
				}
				// 提交到驳回节点
				if (runtimeData.getFlowType() == RequestFlowTypeEnum.SUBMIT_TO_REJECTNODE || runtimeData.getFlowType() == RequestFlowTypeEnum.SUBMIT_TO_REJECT_MIDDLE_NODE) {
					return OperateSmallTypeEnum.SUBMIT_TO_REJECTNODE;
				}
    		default:
        		return OperateSmallTypeEnum.NORMAL_FLOW;
		}
    }
}
