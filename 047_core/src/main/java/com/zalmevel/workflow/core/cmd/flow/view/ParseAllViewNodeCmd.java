/*
 * Builds the node-switch menu for the request view page: the nodes the current user may open,
 * which node is the default, which ones are current to-do nodes, and what identity and log type
 * each row shows. execute first sets isShowNodeSwitch on the caller's apiData map for monitor
 * access. It then calls getAllViewRightNodes, which swaps in every operated node for monitors and
 * drops compensation nodes outside the highest operation round. That method also renders each node
 * as a string-keyed map, using setOperateIdentityInfo for the identity fields. The list is put
 * into apiData, or isShowNodeSwitch is forced to false when there is nothing to show.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearCpNodeEntity;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
import com.zalmevel.workflow.core.util.flow.rear.RearFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class ParseAllViewNodeCmd extends AbstractCommand<Map<String, Object>> {
    RequestViewParamEntity viewParam;
    RequestUserAuthorityDataEntity userAuthData;
    /**
     * The caller's map; execute writes into it and returns this same object.
     */
    Map<String, Object> apiData;

    @Autowired
    CurrentNodeDao currentNodeDao;
    
    @Autowired
    OperateLogDao operateLogDao;

    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest nodeConfigRest;
    
    @Autowired
    WfcGlobalConfigUtil wfcGlobalConfigUtil;

    public ParseAllViewNodeCmd(RequestViewParamEntity viewParam, RequestUserAuthorityDataEntity userAuthData,
        Map<String, Object> apiData) {
        this.viewParam = viewParam;
        this.userAuthData = userAuthData;
        this.apiData = apiData;
        // Every tenant key, user id and label lookup in this command reads this user.
        this.user = userAuthData.getUser();
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // 监控流程下，显示切换菜单
        if (userAuthData != null && userAuthData.getAuthType() == RequestViewAuthorityTypeEnum.MONITOR) {
            apiData.put("isShowNodeSwitch", true);
        }
        RequestUserAuthorityDataEntity subAuth = userAuthData.getSubAuth();
        if(subAuth != null && subAuth.getAuthType() == RequestViewAuthorityTypeEnum.MONITOR){
            apiData.put("isShowNodeSwitch", true);
        }
        List<Map<String, Object>> allViewRightNodes = getAllViewRightNodes();
        // Null is returned when there is no current node or no viewable node after filtering;
        // otherwise the list has at least one row.
        if (allViewRightNodes == null) {
            // 不显示节点切换菜单
            apiData.put("isShowNodeSwitch", false);
            return apiData;
        }
        apiData.put("allViewRightNodes", allViewRightNodes);
        return apiData;
    }

    /**
     * 逻辑处理:
     * 移除补偿节点，只保留最大操作轮次中的补偿节点。
     *
     * @param allViewRightNodes 流程当前用户可查看节点列表数据
     */
    private void removeRearFlowNode(List<RequestViewNodeEntity> allViewRightNodes) {
        if (allViewRightNodes == null || allViewRightNodes.size() == 0) {
            return;
        }
        // 取出流程全部补偿节点
        List<RearCpNodeEntity> allCompensateNode = RearFlowUtil.getAllCompensateNodeIds(viewParam.getRequestId(), user.getTenantKey());
        // 没有补偿节点
        if (null == allCompensateNode || allCompensateNode.size() <= 0) {
            return;
        }
        //流程全部补偿节点id
        Set<Long> allCompensateNodeIds = allCompensateNode.stream().map(e -> e.getNodeId()).collect(Collectors.toSet());
        // 取出最大轮次中的补偿节点id
        List<Long> maxOperateRoundCompensateNodeIds = RearFlowUtil.getMaxOperateRoundCompensateNodeIds(allCompensateNode);
        Iterator<RequestViewNodeEntity> iterator = allViewRightNodes.iterator();
        // 移除流程全部补偿节点中，除最大操作轮次补偿节点以外的补偿节点
        while (iterator.hasNext()) {
            RequestViewNodeEntity next = iterator.next();
            long nodeId = next.getNodeId();
            // Only compensation nodes can be removed. For example, if the request has compensation
            // nodes 7 and 9 and the max-round list holds only 9, node 7 is dropped and 9 stays,
            // while ordinary nodes are never touched.
            if (allCompensateNodeIds.contains(nodeId) && !maxOperateRoundCompensateNodeIds.contains(nodeId)) {
                iterator.remove();
            }
        }
    }

    /**
     * 获取监控可查看的节点集合
     *
     * @return 监控可查看的节点
     */
    private List<RequestViewNodeEntity> getMonitorCanViewNodes() {
        // Monitors see every operated node of the request, whether or not they took part; each
        // entry is marked as monitor access with operated status.
        List<RequestViewNodeEntity> result = new ArrayList<>();
        //流程全部被操作的节点
        List<Long> operateNodeIds = RequestDataUtil.getRequestAllValidNode(viewParam.getRequestId(), viewParam.getWorkflowId(), user, true);
        if(operateNodeIds != null && operateNodeIds.size() > 0){
            // 去重
            operateNodeIds = operateNodeIds.stream().distinct().collect(Collectors.toList());
            for (long operateNodeId : operateNodeIds) {
                RequestViewNodeEntity viewNode = new RequestViewNodeEntity();
                viewNode.setNodeId(operateNodeId);
                viewNode.setAuthType(RequestViewAuthorityTypeEnum.MONITOR);
                viewNode.setIsRemark(OperateRemarkEnum.OPERATED);
                result.add(viewNode);
            }
        }
        return result;
    }

    /**
     * 逻辑处理:
     * 当前用户可以查看的节点
     *
     * @return 返回节点列表
     */
    private List<Map<String, Object>> getAllViewRightNodes() {
        List<RequestViewNodeEntity> allViewRightNodes = userAuthData.getAllViewRightNodes();
        WfpNodeEntity userCurrentNode = userAuthData.getUserCurrentNode();
        RequestViewAuthorityTypeEnum authType = userAuthData.getAuthType();
        RequestUserAuthorityDataEntity subAuth = userAuthData.getSubAuth();
        boolean isMonitor = authType == RequestViewAuthorityTypeEnum.MONITOR
                || (subAuth != null && subAuth.getAuthType() == RequestViewAuthorityTypeEnum.MONITOR);
        if(isMonitor){
            // For monitors, the node list from the auth data is replaced entirely by the
            // operated-node list.
            allViewRightNodes = getMonitorCanViewNodes();
        }
        // 过滤调流程的补偿节点
        removeRearFlowNode(allViewRightNodes);
        // 没有可查看的节点时返回空
        if (userCurrentNode == null || allViewRightNodes == null || allViewRightNodes.size() == 0) {
            return null;
        }
        // 节点名称
        Map<String, WfpNodeBaseEntity> nodeMap = null;
        // With a single node no name lookup is made, so that row gets a name only if it is the
        // user's current node.
        if (allViewRightNodes.size() > 1) {
            List<Long> nodeIds = allViewRightNodes.stream().map(e -> e.getNodeId()).collect(Collectors.toList());
            //查询节点信息
            nodeMap = nodeConfigRest.getNodeInfoMap(nodeIds, viewParam.getWorkflowId(), viewParam.getRequestId(), user.getUserId());
        }

        // The row whose node id equals this parameter becomes the default.
        long userCurrentNodeId = viewParam.getUserCurrentNodeId();

        // 当前待办节点
        List<Long> reqAllCurrentNodeIds = currentNodeDao.findNodeIdByRequestId(viewParam.getRequestId(), user.getTenantKey());

        List<Map<String, Object>> allViewRightNodeList = new ArrayList<>();
        // 流程节点id列表
        List<Long> nodeIds = new ArrayList<>();
        // 是否有默认节点
        boolean hasDefault = false;
        
        // 查询日志
        List<Long> fromOperateLogIds = allViewRightNodes.stream().map(e -> e.getFromOperateLogId()).filter(e -> e > 0).distinct().collect(Collectors.toList());
        Map<Long, OperateLogEntity> operateLogMap = null;
        if(!CollectionUtils.isEmpty(fromOperateLogIds)) {
        	List<OperateLogEntity> operateLogEntityList = operateLogDao.findByOperateLogIds(fromOperateLogIds, user.getTenantKey());
        	// If the DAO returns the same id twice, the first entity is kept.
        	operateLogMap = operateLogEntityList.stream().collect(Collectors.toMap(e -> e.getId(), e -> e, (e1, e2) -> e1));
        }

        GlobalConfigEntity config = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.WFC_OPEN_FLOW_PAGE_SWITCH_NODE_WAY);//流程页签切换方式
        // A missing config falls back to "0"; only the value "1" lets consultation receivers count
        // as current operators.
        String switchWay = config != null ? DataTransUtil.null2String(config.getConfigValue()) : "0";
        for (RequestViewNodeEntity viewNode : allViewRightNodes) {

            Map<String, Object> nodeItem = new HashMap<>();
            //  过滤重复id的节点数据
            if (nodeIds.contains(viewNode.getNodeId())) {
                continue;
            }
            nodeIds.add(viewNode.getNodeId());
            // 渲染节点查看权限
            nodeItem.put("nodeId", String.valueOf(viewNode.getNodeId()));
            //初始节点的和传入的节点id相同，设置为默认节点
            if (userCurrentNodeId == viewNode.getNodeId()) {
                hasDefault = true;
            }
            nodeItem.put("isDefault", userCurrentNodeId == viewNode.getNodeId());
            // 渲染节点是否是流程的当前节点
            boolean isCurrentNode = reqAllCurrentNodeIds.contains(viewNode.getNodeId());
            nodeItem.put("isCurrent", isCurrentNode);
            // 是否为待办操作者
            boolean isTodoOperator = viewNode.getAuthType() == RequestViewAuthorityTypeEnum.OPERATOR
                    && (OperateRemarkEnum.isSubmitRight(viewNode.getIsRemark())
                    || OperateRemarkEnum.isRemarkSubmitRight(viewNode.getIsRemark().getCode())
                    || OperateRemarkEnum.canConsulBackRemark(viewNode.getIsRemark())) ;

            // 是否为意见征询接收人
            boolean isConsulReceiver =  viewNode.getAuthType() == RequestViewAuthorityTypeEnum.OPERATOR
                    && OperateRemarkEnum.isReply(viewNode.getIsRemark());
            // 设置操作标识和流程类型
            setOperateIdentityInfo(operateLogMap, nodeItem, viewNode);
            // 设置是否为当前节点操作者
            if("1".equals(switchWay)){
                // Example: a consultation receiver on a node that is not a current to-do node gets
                // true when switchWay is "1" and false otherwise.
                nodeItem.put("isCurrentOperator", isConsulReceiver || (isCurrentNode && isTodoOperator));
            }else{
                nodeItem.put("isCurrentOperator",isCurrentNode && isTodoOperator);
            }
            // 渲染节点名称
            if (viewNode.getNodeId() == userCurrentNode.getId()) {
                nodeItem.put("nodeName", userCurrentNode.getNodeName());
            } else if(nodeMap != null){
                WfpNodeBaseEntity nodeBaseItem = nodeMap.get(String.valueOf(viewNode.getNodeId()));
                if (nodeBaseItem != null){
                    nodeItem.put("nodeName", nodeBaseItem.getNodeName());
                }
            }
            allViewRightNodeList.add(nodeItem);
        }
        // Only shared access adjusts the default; for other access types isDefault depends only on
        // the parameter match, so no row may be default.
        if (authType == RequestViewAuthorityTypeEnum.SHARED) {
            // A specified node id of 0 means none was given.
            if (viewParam.getUserSpecifiedNodeId() != 0) {
                //页面传入的参数，指定打开此id的节点
                for (Map<String, Object> viewNode : allViewRightNodeList) {
                    viewNode.put("isDefault", false);
                    // Compared as strings because nodeId is stored in the row as a String. Every
                    // row is cleared first, so only the specified node ends up as default.
                    if (viewNode.get("nodeId").equals(String.valueOf(viewParam.getUserSpecifiedNodeId()))) {
                        //将查看节点的默认值改入参的指定id值
                        viewNode.put("isDefault", true);
                    }
                }
            } else {
                // 没有指定节点且没有默认节点时，第一个节点设为默认节点
                if (!hasDefault) {
                    // The list has at least one row here, because the empty case returned null
                    // earlier.
                    allViewRightNodeList.get(0).put("isDefault", true);
                }
            }
        }
        return allViewRightNodeList;
    }

    /**
     *  操作标识、流程类型
     * @param operateLogMap
     * @param nodeItem
     * @param viewNode
     */
    private void setOperateIdentityInfo(Map<Long, OperateLogEntity> operateLogMap, Map<String, Object> nodeItem, RequestViewNodeEntity viewNode) {
    	OperateRemarkEnum isRemark = viewNode.getIsRemark();
    	OperateRemarkEnum preIsRemark = viewNode.getPreIsRemark();
    	OperateUserSourceEnum userSource = viewNode.getUserSource();
    	boolean isReject = BoolTransUtil.toBool(viewNode.getIsBeReject());
    	// A row with neither remark gets none of the six identity keys.
    	if(isRemark == null && preIsRemark == null) {
    		return;
    	}
    	OperateLogCodeEnum operateCode = null;
    	// The map is null when no source log ids were found, and then operateCode stays null.
    	if(operateLogMap != null && operateLogMap.get(viewNode.getFromOperateLogId()) != null) {
    		operateCode = operateLogMap.get(viewNode.getFromOperateLogId()).getOperateCode();
    	}
    	// 流程类型
    	RequestLogTypeEnum requestLogTypeEnum = null;
    	// Precedence: a transfer or intervention log code comes first, then a submit right on
    	// either remark (reject or approve, chosen by isBeReject), then the remark-based mapping.
    	if(operateCode != null && operateCode == OperateLogCodeEnum.TURNTODO) {//转办
    		requestLogTypeEnum = RequestLogTypeEnum.TURNTODO;
    	}else if(operateCode != null && operateCode == OperateLogCodeEnum.INTERVENOR) {//干预
    		requestLogTypeEnum = RequestLogTypeEnum.INTERVENOR;
    	}else if(OperateRemarkEnum.isSubmitRight(isRemark) || OperateRemarkEnum.isSubmitRight(preIsRemark)){//审批
    		if(isReject) {//驳回
        		requestLogTypeEnum = RequestLogTypeEnum.REJECT;
        	}else {
        		requestLogTypeEnum = RequestLogTypeEnum.APPROVE;
        	}
    	}else {
    		// At least one remark is non-null here because of the early return, so the switch gets
    		// a value. Example: preIsRemark CC_OPERATOR gives CC, whatever isRemark holds.
    		OperateRemarkEnum identityIsremark = preIsRemark == null ? isRemark : preIsRemark;
    		//操作类型优先使用preIsRemark
    		switch (identityIsremark) {
	    		case CC_OPERATOR:
	    		case CC_OPERATOR_AGENT:
	    		case CC_CO_OPERATOR:
	    			requestLogTypeEnum = RequestLogTypeEnum.CC;
	    			break;
	    		case CIRCULATE_OPERATOR:
	    		case CIRCULATE_OPERATOR_AGENT:
	    			requestLogTypeEnum = RequestLogTypeEnum.CHUANYUE;
	    			break;
	    		case FORWARD_OPERATOR: 
	    		case FORWARD_OPERATOR_AGENT:
	    			requestLogTypeEnum = RequestLogTypeEnum.FORWARD;
	    			break;
	    		case CONSULT_RECEIVE_OPERATOR:
	    		case CONSULT_RECEIVE_OPERATOR_AGENT:
	    			requestLogTypeEnum = RequestLogTypeEnum.CONSULTATION;
	    			break;
	    		// Other remarks leave the log type null, so logType and logTypeDesc become empty
	    		// strings.
	    		default:
	    			break;
    		}
    	}
    	
    	// Absent values are written as empty strings so every key is present for the client.
    	nodeItem.put("operateCode", operateCode != null ? operateCode.name(): "");
    	nodeItem.put("userSource", userSource != null ? userSource.name(): "");
    	nodeItem.put("isRemark", isRemark != null ? isRemark.name(): "");
    	nodeItem.put("preIsRemark", preIsRemark != null ? preIsRemark.name(): "");
    	nodeItem.put("logType", requestLogTypeEnum != null ? requestLogTypeEnum.name(): "");
    	// The description is the label text resolved for the user's tenant.
    	nodeItem.put("logTypeDesc", requestLogTypeEnum != null ? SystemEnv.getHtmlLabelName(requestLogTypeEnum.getLabel(), user.getTenantKey()): "");
    }

}
