/*
 * Builds the flow chart for one request on a free path. The chart is an ordered list of nodes,
 * each with a status and an operator name, plus the links between neighbouring nodes and a status
 * for each link. execute first loads the path's nodes and links into maps through
 * getNodeAndLiknMap. It then walks the request's flow records in order, appending each record's
 * source node and, after the last record, its destination as the current node. addNotPassNode
 * extends the list along defined outgoing links with nodes not yet reached; the node, status and
 * operator lists are fields both methods fill in step, and links are rebuilt from consecutive
 * entries at the end.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartLinkStatusEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorEntity;
import com.zalmevel.workflow.common.entity.core.view.ETFreeChartInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.flow.ChartNodeInfoUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.UserUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取ET自由路径 环节图节点、环节
 * ClassName: GetETFreeChartNodeInfoCmd 
 *
 */
public class GetETFreeChartNodeInfoCmd extends AbstractCommand<ChartInfoEntity> {
	private static Logger log = LoggerFactory.getLogger(GetETFreeChartNodeInfoCmd.class);
	
	@Autowired
	RequestCommonUtil requestCommonUtil;
	/**
	 * Supplies the create node, per-node per-round operator counts, the nodes where someone
	 * submitted, and the operator records that buildNodeOperator formats.
	 */
	@Autowired
	OperateDao operateMapper;	
	@Autowired
	RequestBaseDao requestBaseDao;
	@Autowired
	FlowInfoDao flowInfoDao;
	@Autowired
	CurrentNodeDao currentNodeDao;
	
	private Long requestId;
	private Long workflowId;
	/**
	 * Node id to node entity, from both defined and free nodes; addNotPassNode also stores
	 * placeholders here for ids a link points to but this map lacks.
	 */
	private Map<Long, WfpNodeBaseEntity> wfpNodeMap;
	/**
	 * Links keyed by link id, from both defined and free links.
	 */
	private Map<Long,WfpNodeLinkEntity> wfpLinkMap;
	/**
	 * Source node id to one outgoing link; addNotPassNode follows it to find the next node not yet
	 * reached.
	 */
	private Map<Long, WfpNodeLinkEntity> wfpSrcNodeLinkMap;
	/**
	 * Operators of free nodes for this request, handed to ChartNodeInfoUtil when naming operators
	 * of nodes not yet reached.
	 */
	private Map<Long, List<OperatorInfoEntity>> freeNode_OperatorInfoEntities;
	
	private WfpPathEntity wfpPathEntity;
	
	private List<WfpNodeLinkEntity> wfpNodeLinkList;
	
	/**
	 * Chart nodes in display order; index i here matches index i in wfpNodeIdList,
	 * freeWfNodeStatusList and operatorList.
	 */
	private List<WfpNodeBaseEntity> wfpNodeBaseList;
	
	/**
	 * Ids of nodes already appended, checked to decide whether a target node is already on the
	 * chart.
	 */
	private List<Long> wfpNodeIdList = new ArrayList<Long>();
	
	private List<ChartNodeStatusEnum> freeWfNodeStatusList;
	/**
	 * Link statuses come from flow records and from addNotPassNode, while wfpNodeLinkList is built
	 * separately from node order.
	 */
	private List<ChartLinkStatusEnum> freeWfLinkStatusList;
	
	private List<String> operatorList;
	
	/**
	 * Path-definition services reached by RPC in the workflow_engine group: nodes and links, the
	 * create node, the path entity and operator settings.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpNodeRest wfpNodeRest;
	
	@RpcReference(group = "workflow_engine")
	private WfpPathRest wfpPathRest;
	
	@RpcReference(group = "workflow_engine")
	OperatorInfoRest operatorInfoRest;
	
	@RpcReference(group = "workflow_engine")
	private OperatorSetRest operatorSetRest;
	
	
	/**
	 * user is the field inherited from AbstractCommand; every tenant key and user id used below
	 * comes from it.
	 */
	public GetETFreeChartNodeInfoCmd(long requestId,long workflowId,WeaUser user){
		this.requestId = requestId;
		this.workflowId = workflowId;
		this.user = user;
	}

	@Override
	public ChartInfoEntity execute(CommandContext commandContext) {
		ChartInfoEntity chartInfoEntity = new ChartInfoEntity();
		ETFreeChartInfoEntity etFreeChartInfoEntity = new ETFreeChartInfoEntity();
		String tenantKey = user.getTenantKey();
		//查询当前请求信息
		RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, tenantKey);
		// Operators of nodes not yet reached are resolved for the request's creator; the current
		// user stands in only when no base record exists.
		WeaUser creator = user;
		if(requestBaseInfoEntity!=null)
		{
			creator = OrgUtil.getUser(requestBaseInfoEntity.getCreator());
		}
		chartInfoEntity.setRequestBaseInfoEntity(requestBaseInfoEntity);
		
		//查询所有路径信息
		List<RequestFlowInfoEntity> flowInfoEntityList = flowInfoDao.findAllInfoByRequestId(requestId, tenantKey);
		// A null result becomes an empty list, so the record loop is skipped and the single-node
		// branch below runs.
		flowInfoEntityList = flowInfoEntityList==null?new ArrayList<RequestFlowInfoEntity>():flowInfoEntityList;
		//设置flowInfo数据
		etFreeChartInfoEntity.setAllFlowInfo(flowInfoEntityList);
		
		// Read only in the branch for an empty record list, where it comes from the first
		// current-node row, else from the path's defined create node, and stays 0 if neither
		// exists.
		long createNodeId = 0l;
		if(flowInfoEntityList != null && flowInfoEntityList.size()>0)
		{
			createNodeId = operateMapper.getCreateNode(requestId, tenantKey);
		}
		else{
			//查询当前节点
			List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestId(requestId, tenantKey);
			if(currentNodeEntities != null && currentNodeEntities.size()>0)
			{
				createNodeId = currentNodeEntities.get(0).getNodeId();
			}
			else{
				WfpNodeBaseEntity wfpCreateNode = wfpNodeRest.getCreateNodeBaseInfo(workflowId, user.getUserId());
				if(wfpCreateNode != null)
				createNodeId = wfpCreateNode.getId();
			}
		}
		
		// Both the record loop and addNotPassNode read these maps, so they must be loaded first.
		Map<String, Object> nodeAndLinkMap = getNodeAndLiknMap();
		wfpNodeMap = (Map<Long, WfpNodeBaseEntity>) nodeAndLinkMap.get("wfpNodeMap");
		wfpLinkMap = (Map<Long, WfpNodeLinkEntity>) nodeAndLinkMap.get("wfpLinkMap");
		wfpSrcNodeLinkMap = (Map<Long,WfpNodeLinkEntity>)nodeAndLinkMap.get("wfpSrcNodeLinkMap");
		
		freeNode_OperatorInfoEntities = operatorInfoRest.getFreeNodeOperator(requestId, workflowId, user.getUserId());
		wfpPathEntity = wfpPathRest.buildPathBaseEntity(workflowId, user);
		wfpNodeLinkList = new ArrayList<WfpNodeLinkEntity>();
		wfpNodeBaseList = new ArrayList<WfpNodeBaseEntity>();
		freeWfNodeStatusList = new ArrayList<ChartNodeStatusEnum>();
		freeWfLinkStatusList = new ArrayList<ChartLinkStatusEnum>();
		operatorList = new ArrayList<String>();
		//计算该请求各节点各轮次操作人数
		List<Map<String, Object>> nodeOpertorCountList = operateMapper.selectChartNodeRoundOperatorCount(requestId, tenantKey);
		Map<String,Integer> nodeOpertorCountMap = new HashMap<String,Integer>();
		for(Map<String,Object> nodeOperatorCount:nodeOpertorCountList)
		{
			int operatotCountTemp = DataTransUtil.getIntValue(DataTransUtil.null2String(nodeOperatorCount.get("operatorcount")));
			int operateRound = DataTransUtil.getIntValue(DataTransUtil.null2String(nodeOperatorCount.get("operateround")));
			long operatotNodeTemp = DataTransUtil.getLongValue(DataTransUtil.null2String(nodeOperatorCount.get("nodeid")));
			nodeOpertorCountMap.put(operatotNodeTemp+"_"+operateRound, operatotCountTemp);
		}
		
		// Next round per node: a node absent here is in round 1, and each append raises its value
		// by one.
		Map<Long,Integer> nodeRound = new HashMap<Long,Integer>();
		
		// Nodes that have a submit record; decides whether a force-archived node counts as passed.
		List<Long> hadSubimttedNode = operateMapper.findHadSubmittdNode(requestId, tenantKey);
		//组合链表数据
		for(int i = 0 ; i<flowInfoEntityList.size();i++)
		{
			RequestFlowInfoEntity requestFlowInfoEntity = flowInfoEntityList.get(i);
			
			long nodeIdTemp = requestFlowInfoEntity.getNodeId();
			
			long destNodeIdTemp = requestFlowInfoEntity.getDestNodeId();
			
			WfpNodeBaseEntity nodeTemp = wfpNodeMap.get(nodeIdTemp);
			WfpNodeBaseEntity destNodeTemp = wfpNodeMap.get(destNodeIdTemp);
			boolean isAddOperator = true;
			// Records whose source or destination is missing from wfpNodeMap are skipped entirely:
			// nothing is appended and the round does not advance; if the last record is skipped,
			// no current node is added.
			if(nodeTemp != null && destNodeTemp != null)
			{
				RequestOperateTypeEnum operateType = requestFlowInfoEntity.getOperateType();
				
				long linkIdTemp = requestFlowInfoEntity.getLinkId();
				// Example: node 12 at its second appearance reads round 2 here, so its count comes
				// from key "12_2".
				int operateRound = nodeRound.get(nodeIdTemp)==null?1:nodeRound.get(nodeIdTemp);
				
				int operateCount = nodeOpertorCountMap.get(nodeIdTemp+"_"+operateRound)==null?0:nodeOpertorCountMap.get(nodeIdTemp+"_"+operateRound);
				
				String opratorName = "";
				// An intervention shows the acting user with a localized label (57858) in
				// full-width parentheses instead of the round's operator.
				if(operateType == RequestOperateTypeEnum.INTERVENTION)
				{
					String userName = requestCommonUtil.getUserName(requestFlowInfoEntity.getUserId(),workflowId,nodeIdTemp,user);
					opratorName = UserUtil.getUserName(userName)+
							"（"+SystemEnv.getHtmlLabelName(57858, "干预")+"）";
				}
				else{
					opratorName = buildNodeOperator(nodeIdTemp,operateRound,operateCount);
				}
				// The round advances only after it was used for the count and the operator lookup.
				operateRound ++;
				nodeRound.put(nodeIdTemp, operateRound);
				//环节列表数据
				wfpNodeBaseList.add(wfpNodeMap.get(nodeIdTemp));
				
				wfpNodeIdList.add(nodeIdTemp);
				//操作人数据
				operatorList.add(opratorName);
				
				// Each branch adds exactly one node status; every branch except the first
				// intervention case also adds a link status, and there addNotPassNode adds any.
				if(operateType == RequestOperateTypeEnum.REJECT
						||operateType == RequestOperateTypeEnum.REJECT_APPLY_AGREE)
				{
					freeWfNodeStatusList.add(ChartNodeStatusEnum.REJECT_NODE);
					freeWfLinkStatusList.add(ChartLinkStatusEnum.REJECT);
				}
				//干预,新增干预节点(只处理当前干预节点),不处理节点直接,并同时添加未提交记录
				else if(operateType == RequestOperateTypeEnum.INTERVENTION)
				{
					// Intervention to a node not yet shown fills in the defined nodes between the
					// node just appended and the target, marked NOT_PASSED; the last entry is
					// nodeTemp, since it was non-null.
					if(!wfpNodeIdList.contains(destNodeIdTemp)){
						freeWfNodeStatusList.add(ChartNodeStatusEnum.PASSED);
						addNotPassNode(wfpNodeBaseList.get(wfpNodeBaseList.size()-1).getId(), destNodeIdTemp,creator);
					}else
					{
						freeWfNodeStatusList.add(ChartNodeStatusEnum.PASSED);
						freeWfLinkStatusList.add(ChartLinkStatusEnum.INTERVENTION);
					}
				}
				else if(operateType == RequestOperateTypeEnum.WITH_DRAW)
				{
					freeWfNodeStatusList.add(ChartNodeStatusEnum.PASSED);
					freeWfLinkStatusList.add(ChartLinkStatusEnum.WITHDRAW);
				}
				else if(operateType == RequestOperateTypeEnum.MANDATORY_ARCHIVE)
				{
					// A force-archived node counts as passed only if someone submitted there; its
					// outgoing link is NOT_PASSED either way.
					if(hadSubimttedNode.contains(nodeIdTemp))
					{
						freeWfNodeStatusList.add(ChartNodeStatusEnum.PASSED);
					}
					else{
						freeWfNodeStatusList.add(ChartNodeStatusEnum.NOT_PASSED);
					}
					freeWfLinkStatusList.add(ChartLinkStatusEnum.NOT_PASSED);
				}
				else{
					freeWfNodeStatusList.add(ChartNodeStatusEnum.PASSED);
					freeWfLinkStatusList.add(ChartLinkStatusEnum.PASSED);
				}
				
				// After the last record its destination is appended as the current node, even if
				// it appears earlier; its operator is chosen by weight and no link status is added
				// for it.
				if(i == flowInfoEntityList.size()-1)
				{
					operateRound = nodeRound.get(destNodeIdTemp)==null?1:nodeRound.get(destNodeIdTemp);
					operateCount = nodeOpertorCountMap.get(destNodeIdTemp+"_"+operateRound)==null?0:nodeOpertorCountMap.get(destNodeIdTemp+"_"+operateRound);
					opratorName = buildNodeOperator(destNodeIdTemp,operateRound,operateCount,true);
					
					wfpNodeIdList.add(destNodeIdTemp);
					
					wfpNodeBaseList.add(wfpNodeMap.get(destNodeIdTemp));
					
					freeWfNodeStatusList.add(ChartNodeStatusEnum.CURRENT_NODE);
					
					operatorList.add(opratorName);
					
					operateRound ++;
					nodeRound.put(destNodeIdTemp, operateRound);
				}
			}
		}
		// No flow records: the start node alone is shown as current; if wfpNodeMap lacks
		// createNodeId, a null entry is appended.
		if(flowInfoEntityList.size()<=0)
		{
			wfpNodeBaseList.add(wfpNodeMap.get(createNodeId));
			
			wfpNodeIdList.add(createNodeId);
			
			freeWfNodeStatusList.add(ChartNodeStatusEnum.CURRENT_NODE);
			
			WfpNodeBaseEntity destNodeBaseEntity = wfpNodeMap.get(createNodeId);
			String operatorStr = "";
			if(requestBaseInfoEntity != null)
			{
				// The count is taken from round 1 while the lookup passes round 0 with the
				// current-node flag.
				int operateCount = nodeOpertorCountMap.get(createNodeId+"_"+1)==null?0:nodeOpertorCountMap.get(createNodeId+"_"+1);
				operatorStr = buildNodeOperator(createNodeId,0,operateCount,true);
			}
			else{
				// Without a base record the operator comes from the path definition for the
				// creator rather than from operate records.
				Map<String,Object> operatorMap = ChartNodeInfoUtil.getChartNodeOperator(requestId, wfpPathEntity, destNodeBaseEntity, creator, operatorSetRest, freeNode_OperatorInfoEntities);
				operatorStr = (String)operatorMap.get("operatorStr");
			}
			operatorList.add(operatorStr);
		}
		//处理最后一个记录
		if(!wfpNodeBaseList.isEmpty() && wfpNodeBaseList.get(wfpNodeBaseList.size()-1) != null)
		{
			long lastNode = wfpNodeBaseList.get(wfpNodeBaseList.size()-1).getId();
			addNotPassNode(lastNode, 0, creator);
		}
		//计算环节列表
		wfpNodeLinkList.clear();
		if(wfpNodeBaseList.size()>1)
		{
			for(int i = 1; i<wfpNodeBaseList.size();i++)
			{
				WfpNodeLinkEntity wfpNodeLinkEntity = new WfpNodeLinkEntity();
				wfpNodeLinkEntity.setSrcNodeId(wfpNodeBaseList.get(i-1).getId());
				wfpNodeLinkEntity.setDestNodeId(wfpNodeBaseList.get(i).getId());
				
				wfpNodeLinkList.add(wfpNodeLinkEntity);
			}
		}
		
		etFreeChartInfoEntity.setWfpNodeBaseList(wfpNodeBaseList);
		etFreeChartInfoEntity.setFreeWfNodeStatusList(freeWfNodeStatusList);
		etFreeChartInfoEntity.setWfpNodeLinkList(wfpNodeLinkList);
		etFreeChartInfoEntity.setFreeWfLinkStatusList(freeWfLinkStatusList);
		etFreeChartInfoEntity.setOperatorList(operatorList);
		chartInfoEntity.setEtFreeChartInfoEntity(etFreeChartInfoEntity);
		return chartInfoEntity;
	}
	
	//生成已删除节点信息
	private WfpNodeBaseEntity buildDeleteNode(Long nodeId)
	{
		// Placeholder for an id a link points to but wfpNodeMap lacks; only id, tenant and a
		// localized deleted-node name (83430) are set.
		WfpNodeBaseEntity wfpNodeBaseEntity = new WfpNodeBaseEntity();
		wfpNodeBaseEntity.setNodeName(I18nUtil.getMsg(83430,"节点已删除",user));
		wfpNodeBaseEntity.setId(nodeId);
		wfpNodeBaseEntity.setTenantKey(user.getTenantKey());
		return wfpNodeBaseEntity;
	}
	
	/**
	 * Appends nodes not yet reached, following the outgoing links from srcNodeId. It stops at
	 * destNodeId, at a node with no outgoing link, or at a node this walk already visited. Each appended node gets NOT_PASSED for both
	 * node and link. Reaching destNodeId records only the link status, so the caller adds the
	 * target node itself.
	 */
	private void addNotPassNode(long srcNodeId,long destNodeId,WeaUser creator)
	{
		//如果已添加目标节点则不再添加
		if(wfpNodeIdList.contains(destNodeId))
		{
			// The target is already on the chart, so nothing is appended and no link status is
			// added.
			return;
		}
		WfpNodeLinkEntity nodeLinkEntity;
		// Ids visited by this walk, seeded with the start so a loop back stops it; A→B→A appends
		// B, then sees A and stops.
		List<Long> walkedNodeIds = new ArrayList<Long>();
		walkedNodeIds.add(srcNodeId);
		//沿出口连线依次追加未经过的节点
		while(wfpSrcNodeLinkMap.get(srcNodeId) != null)
		{
			// wfpSrcNodeLinkMap keeps one link per source, so the walk follows a single chain.
			nodeLinkEntity = wfpSrcNodeLinkMap.get(srcNodeId);
			long destNodeIdTemp = nodeLinkEntity.getDestNodeId();
			long linkIdTemp = nodeLinkEntity.getId();
			//数据已添加止
			if(destNodeIdTemp==destNodeId)
			{
				// The target node itself is not appended; only the link into it is recorded.
				freeWfLinkStatusList.add(ChartLinkStatusEnum.NOT_PASSED);
				break;
			}
			if(walkedNodeIds.contains(destNodeIdTemp))
			{
				break;
			}
			walkedNodeIds.add(destNodeIdTemp);
			
			WfpNodeBaseEntity destNodeTemp = wfpNodeMap.get(destNodeIdTemp);
			
			// Caching the placeholder lets the append below and later lookups find it;
			// destNodeTemp stays null, so its operator text is empty.
			if(destNodeTemp == null)
			{
				wfpNodeMap.put(destNodeIdTemp, buildDeleteNode(destNodeIdTemp));
			}
			
			wfpNodeBaseList.add(wfpNodeMap.get(destNodeIdTemp));
			
			wfpNodeIdList.add(destNodeIdTemp);
			
			freeWfNodeStatusList.add(ChartNodeStatusEnum.NOT_PASSED);
			
			freeWfLinkStatusList.add(ChartLinkStatusEnum.NOT_PASSED);
			
			//增加操作者
			String operatorStr = "";
			if(destNodeTemp != null )
			{
				Map<String,Object> operatorMap = ChartNodeInfoUtil.getChartNodeOperator(requestId, wfpPathEntity, destNodeTemp, creator, operatorSetRest, freeNode_OperatorInfoEntities);
				operatorStr = (String)operatorMap.get("operatorStr");
			}
			operatorList.add(operatorStr);
			// Continue from the node just appended.
			srcNodeId =  nodeLinkEntity.getDestNodeId();
		}
	}
	
	/**
	 * Fills three maps from one wfpNodeRest call, returned under the keys execute reads. Free
	 * entries are added after defined ones, so on a shared id the free node or link replaces the
	 * defined one; in wfpSrcNodeLinkMap a later link from the same source replaces an earlier one.
	 */
	private Map<String,Object> getNodeAndLiknMap()
	{
		Map<Long, WfpNodeBaseEntity> wfpNodeMap = new HashedMap();
		
		Map<Long,WfpNodeLinkEntity> wfpLinkMap = new HashedMap();
		
		Map<Long,WfpNodeLinkEntity> wfpSrcNodeLinkMap = new HashedMap();
		
		Map<String, Object> nodeAndLinkInfo = wfpNodeRest.getNodeAndLinkInfo(workflowId, requestId,true,user.getUserId());
		if(nodeAndLinkInfo.get("node")!=null)
		{
			List<WfpNodeBaseEntity> wfpNodeList = (List<WfpNodeBaseEntity>)nodeAndLinkInfo.get("node");
			
			for(WfpNodeBaseEntity wfpNodeBaseEntity:wfpNodeList)
			{
				wfpNodeMap.put(wfpNodeBaseEntity.getId(),wfpNodeBaseEntity);
			}
		}
		if(nodeAndLinkInfo.get("freenode")!=null)
		{
			List<WfpNodeBaseEntity> wfpFreeNodeList = (List<WfpNodeBaseEntity>)nodeAndLinkInfo.get("freenode");
			
			for(WfpNodeBaseEntity wfpNodeBaseEntity:wfpFreeNodeList)
			{
				wfpNodeMap.put(wfpNodeBaseEntity.getId(),wfpNodeBaseEntity);
			}
		}
		if(nodeAndLinkInfo.get("link")!=null)
		{
			List<WfpNodeLinkEntity> wfpLinkList = (List<WfpNodeLinkEntity>)nodeAndLinkInfo.get("link");
			
			for(WfpNodeLinkEntity wfpNodeLinkEntity:wfpLinkList)
			{
				wfpLinkMap.put(wfpNodeLinkEntity.getId(), wfpNodeLinkEntity);
				wfpSrcNodeLinkMap.put(wfpNodeLinkEntity.getSrcNodeId(),wfpNodeLinkEntity);
			}
		}
		if(nodeAndLinkInfo.get("freelink")!=null)
		{
			List<WfpNodeLinkEntity> wfpFreeLinkList = (List<WfpNodeLinkEntity>)nodeAndLinkInfo.get("freelink");
			
			for(WfpNodeLinkEntity wfpNodeLinkEntity:wfpFreeLinkList)
			{
				wfpLinkMap.put(wfpNodeLinkEntity.getId(), wfpNodeLinkEntity);
				wfpSrcNodeLinkMap.put(wfpNodeLinkEntity.getSrcNodeId(), wfpNodeLinkEntity);
			}
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("wfpNodeMap",wfpNodeMap);
		result.put("wfpLinkMap",wfpLinkMap);
		result.put("wfpSrcNodeLinkMap",wfpSrcNodeLinkMap);
		
		return result;
	}
	
	/**
	 * Operator text for a node outside its current round.
	 */
	private String buildNodeOperator(long nodeIdTemp,int operateRound,int operatorCount)
	{
		return buildNodeOperator(nodeIdTemp, operateRound, operatorCount, false);
	}
	
	/**
	 * Looks up the round's operator record, by weight for the current node and plainly otherwise,
	 * falls back to the round 0 record, returns "" if neither exists, and formats the name
	 * together with operatorCount.
	 */
	private String buildNodeOperator(long nodeIdTemp,int operateRound,int operatorCount,boolean isCurrentNode)
	{
		String tenantKey = user.getTenantKey();
		OperateEntity operateEntity = null;
		if(isCurrentNode)
		{
			operateEntity = operateMapper.selectOneChartNodeRoundOperatorByWeight(requestId,nodeIdTemp,operateRound,tenantKey);
		}
		else{
			operateEntity = operateMapper.selectOneChartNodeRoundOperator(requestId,nodeIdTemp,operateRound,tenantKey);
		}
		if(operateEntity == null)
		{
			operateEntity = operateMapper.selectOneChartNodeRoundOperator(requestId,nodeIdTemp,0,tenantKey);
		}
		if(operateEntity == null)
		{
			return "";
		}
		ChartNodeOperatorEntity chartNodeOperatorEntity = ChartNodeInfoUtil.getChartNodeOperatorEntity(operateEntity, true);
		String operatorName = ChartNodeInfoUtil.buildOperatorName(chartNodeOperatorEntity,operatorCount,user);
		
		return operatorName;
	}
}
