/*
 * Builds, for one workflow and one request, a map from node id to the operator groups shown for
 * confirmation, each group carrying its resolved operators. execute gathers the node ids that have
 * operators enabled, the public node ids that other nodes point to, and the free node ids added
 * under the request. For each node it loads group names and condition rows, fills them with hrm,
 * supervisor-cycle, matrix and node-name details, and resolves operators through
 * NodeOperatorConfigBiz. Free nodes read from the IsFree DAO of each pair and fixed nodes from the
 * plain one. A public node's result is stored under every node that references it rather than
 * under its own id.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.cfg.nodeoperator.NodeOperatorConfigBiz;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorConfirmEntity;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveEndEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorReqSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorReqSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程节点操作者展示数据
 */
public class GetNodeOperatorShowInfoCmd   extends AbstractCommonCommand<Map<Long, List<OperatorConfirmEntity>>> {  
   private Logger logger = LoggerFactory.getLogger(this.getClass());
   /**
    * When this is not above 0, the public node mapping step is skipped and only enabled and free
    * nodes are processed.
    */
   private long workflowId;
	
 
 	/**
 	 * Must be set before execute runs: its request id selects free nodes and request-level
 	 * condition sets, and it is passed to every operator resolution call.
 	 */
 	private RequestRuntimeDataEntity requestInfo;
 	/**
 	 * Supplies the tenant key and the language id for the node base query; when it is null, that
 	 * query throws inside the try block and the public node mapping stays empty.
 	 */
 	private WeaUser user;
 	/**
 	 * Passed unchanged to each getOperatorEntity call; neither constructor assigns it.
 	 */
 	private Map<Long, List<WfFieldValueEntity>> requestContext;
 
	/**
	 * The DAO fields come in pairs, a plain one for fixed nodes and an IsFree one for free nodes,
	 * chosen per node by NodeUtil.isFree(nodeId).
	 */
	@Autowired
    OperatorGroupDao groupDao;
	@Autowired
    OperatorGroupIsFreeDao groupIsFreeDao;
	@Autowired
    OperatorSetDao dao;
	@Autowired
    OperatorSetIsFreeDao operatorSetIsFreeDao;
	@Autowired 
	HrmOperatorSetDao hrmOperatorSetDao;
	@Autowired 
	HrmOperatorSetIsFreeDao hrmOperatorSetIsFreeDao;
	@Autowired 
	NodeBaseDao nodeBaseDao;
	@Autowired 
	FreeNodeBaseDao freeNodeBaseDao;
	@Autowired
    OperatorMatrixDao operatorMatrixDao;
	@Autowired
    OperatorMatrixIsFreeDao operatorMatrixIsFreeDao;
	@Autowired
    OperatorMatrixRuleDao operatorMatrixRuleDao;
	@Autowired
    OperatorMatrixRuleIsFreeDao operatorMatrixRuleIsFreeDao;
	@Autowired
	private OperatorSupCycSetDao	operatorSupCycSetDao;
	@Autowired
	private OperatorSupCycSetIsFreeDao	operatorSupCycSetIsFreeDao;
	@Autowired
	private OperatorSupCycEndDao	operatorSupCycEndDao;
	@Autowired
	private OperatorSupCycEndIsFreeDao	operatorSupCycEndIsFreeDao;
	@Autowired
	OperatorReqSetDao operatorReqSetDao;
	@Autowired 
	HrmOperatorReqSetDao hrmOperatorReqSetDao;
	
    @Override
    public  Map<Long, List<OperatorConfirmEntity>> execute(CommandContext commandContext) {
		// Resolved once and reused; getTenantKey is called again for the request-level set query
		// and yields the same key for the same user.
		String tenantKey = this.getTenantKey();
    	Map<Long, List<OperatorConfirmEntity>> nodeIdOperatorInfoMap = new HashMap<>();
    	//先获取启用了操作者的节点id
		List<Long> nodeIdList = dao.getOperatorSetEntityIsOpenByWorkflowId(workflowId,tenantKey);

		//获取公共节点跟子流程的映射关系
		List<Long> pubNodeIds = new ArrayList<>();
		// Maps a public node id to the nodes that reference it; for example, nodes 11 and 12 with
		// publicNodeId 5 give {5=[11,12]} and pubNodeIds [5,5].
		Map<Long,Set<Long>> nodeMapping = new HashMap<>();
		// A failure here is only logged, so processing continues with whatever mapping was built
		// before the exception.
		try {
			if(workflowId > 0){
				List<WfpNodeBaseEntity> nodeBaseInfoList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId,tenantKey, user.getLanguageId());
				for(WfpNodeBaseEntity nodeBase : nodeBaseInfoList){
					long id = DataTransUtil.getLongValue(nodeBase.getId());
					long pubNodeId = DataTransUtil.getLongValue(nodeBase.getPublicNodeId());
					// A node whose publicNodeId equals its own id is the public node itself and is
					// not mapped onto itself.
					if(pubNodeId > 0 && id != pubNodeId){
						pubNodeIds.add(pubNodeId);
						if(nodeMapping.containsKey(pubNodeId)){
							nodeMapping.get(pubNodeId).add(id);
						}else{
							Set<Long> nodeIdSet = new HashSet<>();
							nodeIdSet.add(id);
							nodeMapping.put(pubNodeId,nodeIdSet);
						}
					}	
				}
			}
		} catch (Exception e) {
			logger.error("GetNodeOperatorShowInfoCmd nodeMapping ERROR:",e);
		}

		// Duplicates are removed so each public node is queried once; in the example above [5,5]
		// becomes [5].
		if(pubNodeIds.isEmpty() == false){
			pubNodeIds = pubNodeIds.stream().distinct().collect(Collectors.toList());
			// Adds to the list returned by the DAO, so that list has to accept additions.
			nodeIdList.addAll(pubNodeIds);
		}

		long requestId = requestInfo.getRequestId();
		// Free nodes added during this request have their own enabled-operator records, looked up
		// by request id instead of workflow id.
		List<Long> isFreeNodeIdList = operatorSetIsFreeDao.getOperatorSetEntityIsOpenByRequestId(requestId,tenantKey);
		if(isFreeNodeIdList != null && isFreeNodeIdList.size() > 0){
			nodeIdList.addAll(isFreeNodeIdList);
		}

		//得到所有节点操作者分组名称
		List<OperatorGroupEntity> operatorGroupAllEntityList = groupIsFreeDao.getFixAndFreeAllOperatorGroupName(requestId,workflowId,nodeIdList,tenantKey);
		for (Long nodeId : nodeIdList) {
			//当前节点分组名称
			List<OperatorGroupEntity> operatorGroupEntityList = getOperatorGroupByNodeId(operatorGroupAllEntityList,nodeId.longValue());
			// A node with no groups gets no entry in the result map at all.
			if(operatorGroupEntityList != null && operatorGroupEntityList.size() > 0){
				// Built once per node and shared by every node it is finally stored under.
				List<OperatorConfirmEntity> groupOperatorConfirmList = new ArrayList<OperatorConfirmEntity>();
				//当前节点所有操作者条件分组详细
				List<OperatorSetEntity> operatorSetAllEntityList = NodeUtil.isFree(nodeId) ? operatorSetIsFreeDao.getFixAndAddOperatorSetIsFreeEntity(nodeId, DataTransUtil.getIntValue(OperatorItemType.FREE_CHOSE.getType()), tenantKey)
						: dao.getOperatorSetEntityByType(nodeId, DataTransUtil.getIntValue(OperatorItemType.FREE_CHOSE.getType()), tenantKey);
				//当前节点所有操作者条件,用于判断分组是否只有抄送
				List<OperatorSetEntity> ccAllOperatorAllEntityList = NodeUtil.isFree(nodeId) ? operatorSetIsFreeDao.getOperatorSetIsFreeEntity(nodeId, tenantKey) 
						: dao.getOperatorSetEntity(nodeId, tenantKey);
				
				// Each group of the node becomes at most one confirmation entry; groups that only
				// hold CC conditions are dropped before any further query.
				for(OperatorGroupEntity operatorGroupEntity : operatorGroupEntityList){
					long groupId = operatorGroupEntity.getId();
					int dataSrc = operatorGroupEntity.getDataSrc();

					// The display name comes from a separate command that is run for each group.
					String groupName = CommandExecutorUtil.execute(new GetGroupNameCmd(nodeId.longValue(), groupId, false, user));
					
					//当前分组下操作者条件块详细
					List<OperatorSetEntity> operatorSetEntityList = getOperatorSetByGroupId(operatorSetAllEntityList,groupId);
					//当前分组下的所有操作者条件
					List<OperatorSetEntity> ccAllOperatorList = getOperatorSetByGroupId(ccAllOperatorAllEntityList,groupId);
					//只包含抄送(或没有操作者条件)的分组不展示
					if(extOnlyCcOperatorSet(ccAllOperatorList,dataSrc)) continue;
					
					// dataSrc is read above only to be passed to the CC check.
					OperatorConfirmEntity operatorConfirmEntity = new OperatorConfirmEntity();
					operatorConfirmEntity.setGroupId(groupId);
					operatorConfirmEntity.setGroupName(groupName);
					//判断节点操作者是否包含宏表操作者
					boolean isHrmOperators = WfpOperatorUtil.isFixHrmOperators(operatorSetEntityList);
					boolean isFixFreeHrmOperatorSets = WfpOperatorUtil.isFixFreeHrmOperatorSets(operatorSetEntityList);
					List<HrmOperatorSetEntity> hrmSetAllNodeList = new ArrayList<HrmOperatorSetEntity>();
					// Hrm rows are loaded for the whole node and are narrowed per condition row
					// later in the enrichment loop.
					if(isHrmOperators || isFixFreeHrmOperatorSets){
						 hrmSetAllNodeList.addAll(NodeUtil.isFree(nodeId) ? hrmOperatorSetIsFreeDao.getHrmOperatorSetIsFreeListByNodeId(nodeId, tenantKey) 
								 : hrmOperatorSetDao.getHrmOperatorSetListByNodeId(nodeId, tenantKey));
					}
					
					 //判断节点上级审批周期设置是否存在
					boolean isManagerCycleSet = WfpOperatorUtil.isManagerCycleSet(operatorSetEntityList);
					List<OperatorSupApproveEndEntity> operatorSupApproveEndAllNodeList = new ArrayList<OperatorSupApproveEndEntity>();
					List<OperatorSupApproveSetEntity> OperatorSupApproveSetEntityAllNodeList = new ArrayList<OperatorSupApproveSetEntity>();
					// Supervisor-cycle end conditions and settings are fetched for the whole node
					// only when a row of this group uses a manager cycle.
					if(isManagerCycleSet){
						//节点上级审批结束条件
						operatorSupApproveEndAllNodeList.addAll(NodeUtil.isFree(nodeId) ? operatorSupCycEndIsFreeDao.getOperatorSupApproveEndListByNodeId(nodeId, tenantKey) 
									: operatorSupCycEndDao.getOperatorSupApproveEndListByNodeId(nodeId, tenantKey));
						//当前节点上级审批条件
						OperatorSupApproveSetEntityAllNodeList.addAll(NodeUtil.isFree(nodeId) ? operatorSupCycSetIsFreeDao.getOperatorSupApproveSetListByNodeId(nodeId, tenantKey) 
								: operatorSupCycSetDao.getOperatorSupApproveSetListByNodeId(nodeId, tenantKey));
					}
					
					boolean operatorMatrix = WfpOperatorUtil.isOperatorMatrix(operatorSetEntityList);
					//节点矩阵
					List<OperatorMatrixEntity> operatorMatrixEntityAllNodeList = new ArrayList<>();
					//节点矩阵规则
					List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityAllNodeList = new ArrayList<>();
					// Matrix definitions and their rules are fetched only when the group contains
					// a matrix-based condition.
					if(operatorMatrix){
						operatorMatrixEntityAllNodeList.addAll(NodeUtil.isFree(nodeId) ? operatorMatrixIsFreeDao.getMatrixByNodeId(nodeId, tenantKey) 
								: operatorMatrixDao.getMatrixByNodeId(nodeId, tenantKey));
						operatorMatrixRuleEntityAllNodeList.addAll(NodeUtil.isFree(nodeId) ? operatorMatrixRuleIsFreeDao.getMatrixRuleByNodeId(nodeId, tenantKey)
								: operatorMatrixRuleDao.getMatrixRuleByNodeId(nodeId, tenantKey));
					}
					
					// hrmAllReqSetList stays null when requestId is 0 or less, which later makes
					// the FREE_CHOSE branch skip its hrm assignment.
					List<OperatorSetEntity> operatorReqSetList = new ArrayList<>();
					List<HrmOperatorSetEntity> hrmAllReqSetList = null;
					if(requestId > 0){
						// Request-level sets are queried by request and node, not by group, so
						// every group of the node receives the same request-level entries, fetched
						// again for each group.
						List<OperatorSetEntity> operatorReqSetEntitys = operatorReqSetDao.getOperatorReqSetEntity(requestId,nodeId,this.getTenantKey());
						hrmAllReqSetList = hrmOperatorReqSetDao.getHrmOperatorReqSetListByRequestId(requestId, nodeId,tenantKey);
						for (OperatorSetEntity operatorReqSet : operatorReqSetEntitys) {
							OperatorItemType operatorItemType = operatorReqSet.getType();
		            		// Only the general hrm item types get hrm rows attached, matched by
		            		// the set row's id against each hrm row's group detail id; other types
		            		// pass through unchanged.
		            		switch (operatorItemType) {
		            		case HRM_GENERAL_HRMRESOURCE:
		            		case HRM_GENERAL_DEPARTMENT:
		            		case HRM_GENERAL_ROLE:
		            		case HRM_GENERAL_GROUP:
		            		case HRM_GENERAL_OUTTER:
		            		case HRM_GENERAL_JOBLEVEL: 
		            			long groupDetailId = operatorReqSet.getId();
		            			List<HrmOperatorSetEntity> hrmSetList = getHrmReqOperatorSet(hrmAllReqSetList,groupDetailId);
		            			operatorReqSet.setHrmSetList(hrmSetList);
								break;
							default:
								break;
							}
						}
						operatorReqSetList.addAll(operatorReqSetEntitys);
					}
					

					// Enriches each condition row in place, so the resolution loop below sees the
					// attached hrm, supervisor, matrix and node-name data.
					if(operatorSetEntityList != null && operatorSetEntityList.size() > 0){
						for(OperatorSetEntity operatorSet : operatorSetEntityList){
							OperatorItemType operatorItemType = operatorSet.getType();
							// Rows with no type are skipped here and again in the resolution loop.
							if(operatorItemType == null){
								continue;
							}
							//设置所有宏表数据然后再去进行筛选
							if(hrmSetAllNodeList != null && hrmSetAllNodeList.size() > 0){
								// Narrows the node-wide hrm rows down to those that belong to this
								// condition row.
								operatorSet.setHrmSetList(WfpOperatorUtil.getHrmSetOperatorList(hrmSetAllNodeList,operatorSet));
							}
							//设置节点上级审批条件值
							if(OperatorSupApproveSetEntityAllNodeList != null && OperatorSupApproveSetEntityAllNodeList.size() > 0){
								long groupDetailId = operatorSet.getId();
								// Supervisor settings and end conditions are keyed by the
								// condition row's id.
								operatorSet.setManagerApproveSet(WfpOperatorUtil.getOperatorSupAproveSet(OperatorSupApproveSetEntityAllNodeList,groupDetailId));
							}
							//设置节点上级审批结束条件值
							if(operatorSupApproveEndAllNodeList != null && operatorSupApproveEndAllNodeList.size() > 0){
								long groupDetailId = operatorSet.getId();
								operatorSet.setManagerApproveEndList(WfpOperatorUtil.getOperatorSupApproveEndList(operatorSupApproveEndAllNodeList,groupDetailId));
							}
							
							//数据补充
							//设置所有矩阵数据然后再去进行筛选
							OperatorMatrixEntity operatorMatrixEntity = null;
							if(operatorMatrixEntityAllNodeList != null && operatorMatrixEntityAllNodeList.size() > 0){
								//根据明细id筛选
								operatorMatrixEntity = WfpOperatorUtil.getOperatorMatrixEntity(operatorMatrixEntityAllNodeList,operatorSet);
								operatorSet.setOperatorMatrixEntity(operatorMatrixEntity);
							}
							//设置所有矩阵规则数据然后再去进行筛选
							if(operatorMatrixEntity != null && operatorMatrixRuleEntityAllNodeList != null && operatorMatrixRuleEntityAllNodeList.size() > 0){
								long matrixId = operatorMatrixEntity.getId();
								//根据矩阵id过滤
								operatorSet.setOperatorMatrixRuleList(WfpOperatorUtil.getOperatorMatrixRuleList(operatorMatrixRuleEntityAllNodeList,matrixId));
							}

							//自由选择时将宏表数据赋值到hrmReqSetList中
		            		switch (operatorItemType) {
		            		// For a free-choice row, request-level hrm rows with its id as group
		            		// detail id become its request selection.
		            		case FREE_CHOSE://自由选择的时候
		            			if(hrmAllReqSetList != null && hrmAllReqSetList.size() > 0){
					            	long groupDetailId = operatorSet.getId();
		            				List<HrmOperatorSetEntity> hrmSetList = getHrmReqOperatorSet(hrmAllReqSetList,groupDetailId);
		            				operatorSet.setHrmReqSetList(hrmSetList);
		            			}
								break;
		            		case NODE_OPERATOR://设置节点并设置节点名称
		            			OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();//包含类型
		            			// Only the chosen-node and current-node include types need a node
		            			// name; other include types keep their objectName.
		            			if(operatorIncludeType == OperatorIncludeType.NODE_OPERATOR_CHOSE_NODE 
		            					|| operatorIncludeType == OperatorIncludeType.NODE_OPERATOR_CURRENT_NODE){
		            				long objectIdId = operatorSet.getObjectId();
		            				// The current-node option names the node being processed
		            				// instead of the row's objectId.
		            				if(operatorIncludeType == OperatorIncludeType.NODE_OPERATOR_CURRENT_NODE) objectIdId = nodeId.longValue();
		                			// Free nodes are looked up by id alone, while fixed nodes are
		                			// looked up within workflowId.
		                			WfpNodeBaseEntity wfpNodeBaseEntity = NodeUtil.isFree(nodeId) ? freeNodeBaseDao.getNodeBaseInfoById(objectIdId,tenantKey) 
			            					: nodeBaseDao.getNodeBaseInfo(workflowId,objectIdId,tenantKey);
			            			if(wfpNodeBaseEntity != null) {
			            				operatorSet.setObjectName(wfpNodeBaseEntity.getNodeName());
			            			}
		            			}
		            			break;
		            		default:
		            			break;					
		            		}
						}
					}
					
					//最终组合成该分组下的所有数据end
					
					//分组数据已按order排序,order不改变则表示同一个条件组
					long index = 0;
					//当前分组order,默认为0
					double orders = 0.00;
					//需要返回的分组下的操作者list
					List<OperatorInfoEntity> includeOperator = new ArrayList<>();
					//获取组装好的分组详细并且当前分组有操作者条件
					for(OperatorSetEntity operatorSet : operatorSetEntityList){
						// Rows arrive sorted by order, and rows sharing an order form one
						// condition block; only the first block that yields operators contributes.
						if(operatorSet.getType() == null) continue;
						//是否是抄送
						boolean isCC = isCC(operatorSet);
						if(isCC == false){
							//当前条件组order
							double currentOrders = operatorSet.getOrders();
							// The first counted row fixes the block order being collected.
							if(index == 0) orders = currentOrders;
							// When the order changes, collection stops if operators were already
							// gathered; otherwise the next block is tried. For example, with
							// orders 1.0 (no operators), 2.0 (operators) and 3.0, block 1.0 yields
							// nothing, 2.0 is collected, and the row at 3.0 breaks.
							if(orders != currentOrders){
								if(includeOperator.size() > 0) break;
								orders = currentOrders;
							}	
						}
		                	
						// Resolution stores its result in the row's operator infos; it runs for CC
						// rows too, even when their result is not kept.
						NodeOperatorConfigBiz.getInstance().setIsCreate(true)
							.setShowName(true)
		                	.getOperatorEntity(operatorSet, requestInfo, user, requestContext, new HashMap<>());
						
						// CC rows contribute only on free nodes and only when their dataSrc is 0;
						// all other CC rows are resolved but ignored.
						if(isCC == false || (isCC && NodeUtil.isFree(nodeId) && operatorSet.getDataSrc() == 0)){
							if(operatorSet.getOperatorInfos() != null && operatorSet.getOperatorInfos().size() > 0)
								includeOperator.addAll(operatorSet.getOperatorInfos());
							
							// Counts the rows that were taken into the block, which keeps the
							// start-of-block order from being reset.
							index ++;
						}
					}
					// Request-level sets are resolved after the block and always appended,
					// regardless of the order rules above.
					for (OperatorSetEntity operatorSet : operatorReqSetList) {	
						NodeOperatorConfigBiz.getInstance().setIsCreate(true)
							.setShowName(true)
		                	.getOperatorEntity(operatorSet, requestInfo, user, requestContext, new HashMap<>());
						if(operatorSet.getOperatorInfos() != null && operatorSet.getOperatorInfos().size() > 0)
							includeOperator.addAll(operatorSet.getOperatorInfos());
					}
					// A group whose conditions resolve to nobody is still returned, with an empty
					// operator list.
					operatorConfirmEntity.setOperatorInfos(includeOperator);
					groupOperatorConfirmList.add(operatorConfirmEntity);
				}
				
				// A public node's groups are stored under each referencing node; all of those
				// entries point to the same list instance.
				if(nodeMapping.containsKey(nodeId)){
					Set<Long> nodeIdSet = nodeMapping.get(nodeId);
					for(Long realNodeId : nodeIdSet){
						// If a node id appears both as a real node and under a public node, the
						// later put wins.
						nodeIdOperatorInfoMap.put(realNodeId, groupOperatorConfirmList);
					}
				}else{
					nodeIdOperatorInfoMap.put(nodeId, groupOperatorConfirmList);
				}
			}
		}
		// Nodes without groups, and groups that hold only CC conditions, are absent from the
		// result.
		return nodeIdOperatorInfoMap;
    }

    /**
     * 是否只有抄送
     * @param operatorSetAllEntityList
     * @param dataSrc （未使用）
     * @return
     */
    private boolean extOnlyCcOperatorSet(List<OperatorSetEntity> operatorSetAllEntityList,int dataSrc) {
		// Returns true when the list is null or empty, or when every row is a CC row.
		boolean isOnlyCc = false;
		if(operatorSetAllEntityList != null && operatorSetAllEntityList.size() > 0){
			int operatorSetTotalCount = operatorSetAllEntityList.size();
			int isCCCount = 0;
			for(OperatorSetEntity operatorSetEntity : operatorSetAllEntityList ){
				if(isCC(operatorSetEntity)) isCCCount ++;
			}
			
			// For example, 3 rows of which 3 are CC gives true, while 3 rows of which 2 are CC
			// gives false.
			if(operatorSetTotalCount == isCCCount){
				isOnlyCc = true;
			}
			
		}
		//没有操作者条件时同样视为只有抄送
		if( operatorSetAllEntityList == null || (operatorSetAllEntityList != null &&  operatorSetAllEntityList.size() == 0)){
			isOnlyCc = true;
		}
		return isOnlyCc;
	}

	/**
	 * Linear filter by group detail id; it returns a new list and gives an empty list, never null,
	 * for null or empty input.
	 */
	private List<HrmOperatorSetEntity> getHrmReqOperatorSet(List<HrmOperatorSetEntity> hrmAllReqSetList, long groupDetailId) {
		List<HrmOperatorSetEntity> hrmSetList = new ArrayList<HrmOperatorSetEntity>();
		if(hrmAllReqSetList != null && hrmAllReqSetList.size() > 0){
			for (HrmOperatorSetEntity hrmSet : hrmAllReqSetList) {	
				long operatorGroupDetailId = hrmSet.getGroupDetailId();//操作者分组明细id
				if(operatorGroupDetailId == groupDetailId)  hrmSetList.add(hrmSet);
			}
		}
		return hrmSetList;
	}

	/**
	 * Keeps the input order, so the per-order sorting of condition rows survives into the
	 * resolution loop.
	 */
	private List<OperatorSetEntity> getOperatorSetByGroupId(List<OperatorSetEntity> operatorSetAllEntityList, long groupId) {
		List<OperatorSetEntity> operatorSetEntityList = new ArrayList<>();
		if(operatorSetAllEntityList != null && operatorSetAllEntityList.size() > 0){
			for(OperatorSetEntity operatorSetEntity : operatorSetAllEntityList){
				long operatorGroupId = operatorSetEntity.getGroupId();//获取当前操作者条件绑定的分组
				if(groupId == operatorGroupId){
					operatorSetEntityList.add(operatorSetEntity);
				}
			}
		}
		return operatorSetEntityList;
	}

	/**
	 * 根据所有节点操作者分组数据与当前节点id获取当前节点的操作者分组
	 * @param operatorGroupAllEntityList
	 * @param nodeId
	 * @return
	 */
	private List<OperatorGroupEntity> getOperatorGroupByNodeId( List<OperatorGroupEntity> operatorGroupAllEntityList,  Long nodeId) {
		List<OperatorGroupEntity> operatorGroupEntityList = new ArrayList<>();
		if(operatorGroupAllEntityList != null && operatorGroupAllEntityList.size() > 0){
			for(OperatorGroupEntity operatorGroupEntity : operatorGroupAllEntityList){
				long groupNodeId = operatorGroupEntity.getNodeId();
				// The boxed nodeId is unboxed before comparing, so the test is on value and not on
				// Long object identity.
				if(groupNodeId == nodeId.longValue()){
					operatorGroupEntityList.add(operatorGroupEntity);
				}
			}
		}
		return operatorGroupEntityList;
	}

	/**
	 * A row with no sign order counts as not CC; only the two CC sign orders count.
	 */
	private boolean isCC(OperatorSetEntity operatorSet) {
		boolean isCC = false;
		SignOrder signOrder = operatorSet.getSignOrder();//签字方式
		if(signOrder != null && (signOrder == SignOrder.CC_NO_SUBMIT || signOrder == SignOrder.CC_SUBMIT)){
			isCC = true;
		}
		return isCC;
	}

	/**
	 * Leaves requestInfo null, which execute dereferences, so the three-argument constructor is
	 * the one to use before running.
	 */
	public GetNodeOperatorShowInfoCmd(){}  
    public GetNodeOperatorShowInfoCmd(long workflowId,RequestRuntimeDataEntity requestInfo,WeaUser user){ 
		this.workflowId = workflowId; 
		this.requestInfo = requestInfo; 
		this.user = user; 
    }  

	@Override
	public BizLogContext getLogContext() {
		// No business log context is supplied for this read-only command.
		return null;
	}

	private String getTenantKey(){
		// The user's tenant takes precedence; the current tenant from the context is used only
		// when no user is set.
		if(user != null){
			return user.getTenantKey();
		}else{
			return TenantUtil.getCurrentTenantKey();
		}
	}
}
