/*
 * Builds the list of operators for every start node of one workflow in one tenant. Each start node
 * may be swapped for a public operator node, and its operator groups and open operator sets are
 * loaded. Each set first gets its type-specific settings (HRM detail rows, or a matrix and its
 * rules) and is then expanded into operators, either by GetMatrixOperatorCmd or by
 * NodeOperatorConfigBiz. Per-set exclusions then filter only that set's output, and finally
 * duplicates are removed across all nodes. The workflow id and tenant key come from the
 * two-argument constructor, and the DAOs and utility are injected.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.cfg.nodeoperator.NodeOperatorConfigBiz;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExcludeSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorExcludeSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>获取流程所有创建节点的操作者列表</p >
 */
public class GetCreateNodeOperatorCmd extends AbstractCommonCommand<List<OperatorInfoEntity>> {
	
    /**
     * Only matrix expansion failures are written to this logger.
     */
    Logger logger = LoggerFactory.getLogger(GetCreateNodeOperatorCmd.class);
	/**
	 * 流程id
	 */
	private long workflowId;
	/**
	 * 租户id
	 */
	private String tenantKey;
	/**
	 * 节点操作者组dao
	 */
	@Autowired
	OperatorGroupDao groupDao;
	/**
	 * 节点操作者设置dao
	 */
	@Autowired
	OperatorSetDao operatorSetDao;
	/**
	 * 节点操作者设置-人力dao
	 */
	@Autowired
	HrmOperatorSetDao hrmOperatorSetDao;
	/**
	 * 获取节点相关信息
	 */
	@Autowired
	NodeBaseDao nodeBaseDao;
	
	/**
	 * 节点操作者矩阵dao
	 */
	@Autowired
	OperatorMatrixDao operatorMatrixDao;
	/**
	 * 节点操作者矩阵规则dao
	 */
	@Autowired
	OperatorMatrixRuleDao operatorMatrixRuleDao;
	
	/**
	 * 引入节点操作者公共工具类
	 */
	@Autowired
	WfpOperatorUtil wfpOperatorUtil;
	
	/**
	 * 排除人员
	 */
	@Autowired
	OperatorExcludeSetDao operatorExcludeSetDao;
	
	/**
	 * No business log context is supplied for this command.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<OperatorInfoEntity> execute(CommandContext commandContext) {
		 // This request carries only the workflow id and is shared by every non-matrix operator
		 // set passed to NodeOperatorConfigBiz.
		 RequestRuntimeDataEntity requestInfo = new RequestRuntimeDataEntity();
        RequestBaseInfoEntity requestBaseInfoEntity = new RequestBaseInfoEntity();
        requestBaseInfoEntity.setWorkflowId(workflowId);
        requestInfo.setRequestBaseInfo(requestBaseInfoEntity);
		//获取创建节点
		List<WfpNodeBaseEntity> wfpNodeBaseEntityList=nodeBaseDao.getNodeBaseInfoByWorkflowIdAndNodeType(workflowId, WfpNodeType.START.getType(), tenantKey, 7);
		//创建节点操作者信息
		List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<>();
		// If no start node is found, the loop does nothing and an empty list is returned.
		for (WfpNodeBaseEntity createNodeBaseEntity : wfpNodeBaseEntityList) {
			long nodeId= createNodeBaseEntity.getId();
			long oldNodeId= nodeId;
			// The original id is kept so a swap to a public operator node can be detected by
			// comparing the two.
			nodeId=wfpOperatorUtil.getPubOperatorNodeId(nodeId, createNodeBaseEntity, OrgUtil.getCurrentUser());
			//公共操作者节点按固定流程id查询，只对当前节点生效
			long groupWorkflowId = workflowId;
			if (nodeId !=oldNodeId)
			{
				// For example, if start node 5 of workflow 100 maps to public node 42, groups are
				// looked up with (-99999999, 42) instead of (100, 5).
				groupWorkflowId=-99999999L;
			}
			List<OperatorGroupEntity> operatorGroupEntityList = groupDao.getOperatorGroupByWorkfflowIdAndNodeId(groupWorkflowId,nodeId, tenantKey);
			if (operatorGroupEntityList != null && operatorGroupEntityList.size() > 0) {
				for (OperatorGroupEntity operatorGroupEntity : operatorGroupEntityList) {
					// The group id is converted through DataTransUtil before it is used as the set
					// lookup key.
					long groupId = DataTransUtil.getLongValue(operatorGroupEntity.getId());
					List<OperatorSetEntity> operatorSetEntityList =
							operatorSetDao.getIsOpenOperatorSetEntityByGroupId(groupId, tenantKey);
					if (operatorSetEntityList != null && operatorSetEntityList.size() > 0) {
							// Collecting every open set id lets the exclusions for the whole group
							// be fetched in one query.
							List<Long> operatorSetIdList = operatorSetEntityList.stream().map(OperatorSetEntity::getId).collect(Collectors.toList());
							//获取排除人员
							List<OperatorExcludeSetEntity> operatorExcludeSetEntityList = operatorExcludeSetDao.getOperatorExcludeSetEntityListByOperatorSetIds(operatorSetIdList, tenantKey);
							// Exclusions are keyed by their group-detail id, which is matched
							// against operator set ids further down.
							Map<Long, List<OperatorExcludeSetEntity>> excludeMap=operatorExcludeSetEntityList.stream().collect(Collectors.groupingBy(OperatorExcludeSetEntity::getGroupdetailId));
							for (OperatorSetEntity operatorSet : operatorSetEntityList) {
								OperatorItemType operatorItemType = operatorSet.getType();
								long operatorSetId = operatorSet.getId();
								// A set with no type or with type HRM_GENERAL_CREATER is skipped
								// entirely: it is not expanded and no exclusions are applied to
								// it.
								if (operatorItemType != null && operatorItemType!=OperatorItemType.HRM_GENERAL_CREATER) {
									//如果是人力类型，则获取人力
									switch (operatorItemType) {
										// These cases fall through to one shared branch, so every
										// HRM type and FREE_CHOSE gets its HRM detail list
										// attached before expansion.
										case HRM_GENERAL_HRMRESOURCE:
											// 人力-人员
										case FREE_CHOSE:
										case HRM_GENERAL_SUBCOMPANY:
											// 人力-分部
										case HRM_GENERAL_DEPARTMENT:
											// 人力-部门
										case HRM_GENERAL_ROLE:
											// 人力-角色
										case HRM_GENERAL_GROUP:
											// 人力-用户组
										case HRM_GENERAL_OUTTER:
											// 人力-外部用户
										case HRM_GENERAL_JOB:
											//人力-岗位
										case HRM_GENERAL_JOBPARTTIME:
											//人力-岗位+副岗位
										case HRM_GENERAL_JOBLEVEL:
											// 人力-职级
											List<HrmOperatorSetEntity> hrmSetList =hrmOperatorSetDao.getHrmOperatorSetList(operatorSetId, tenantKey);
											operatorSet.setHrmSetList(hrmSetList);
											break;
										// The matrix is attached even when null, but its rules are
										// loaded only when a matrix exists.
										case MATRIX:
											//矩阵
											//获取矩阵配置信息
											OperatorMatrixEntity operatorMatrixEntity=operatorMatrixDao.getMatrixByGroupDetailId(operatorSetId, tenantKey);
											operatorSet.setOperatorMatrixEntity(operatorMatrixEntity);
											if( operatorMatrixEntity!=null)
											{
												//获取矩阵规则信息
												List<OperatorMatrixRuleEntity> operatorMatrixRuleList=operatorMatrixRuleDao.getMatrixRuleByMatrixId(operatorMatrixEntity==null?-999L:operatorMatrixEntity.getId(), tenantKey);
												operatorSet.setOperatorMatrixRuleList(operatorMatrixRuleList);
											}
											break;
										// Other types get no extra settings before they are
										// expanded.
										default:
											break;
									}
									// If three operators have already been gathered and this set
									// adds two, the exclusion filter works on subList(3, 5).
									int setStart = operatorInfoEntityList.size();
									if (operatorItemType==OperatorItemType.MATRIX)
									{
										// If the matrix command throws, the error is logged, the
										// set adds nothing, and the remaining sets are still
										// processed.
										try {
											//矩阵
											List<OperatorInfoEntity> operatorInfoEntities  = CommandExecutorUtil.execute(new GetMatrixOperatorCmd(operatorSet,
													operatorSet.getType(), OrgUtil.getUser(operatorSet.getCreator())));
											operatorInfoEntityList.addAll(operatorInfoEntities);
										}catch (Exception e)
										{
										    logger.error("error", e);
										}
									}
									else {
										// Runs in create mode with names hidden, as the set's
										// creator; the expanded operators are written back onto
										// the set and read through getOperatorInfos.
										NodeOperatorConfigBiz.getInstance().setIsCreate(true).setShowName(false).getOperatorEntity(operatorSet,
												requestInfo, OrgUtil.getUser(operatorSet.getCreator()),null,new HashMap<>());
										operatorInfoEntityList.addAll(operatorSet.getOperatorInfos());
									}
                                    List<OperatorExcludeSetEntity>  excludeSetEntityList=excludeMap.get(operatorSetId);
                                    if (excludeSetEntityList!=null&&!excludeSetEntityList.isEmpty()) {
                                        for (OperatorExcludeSetEntity excludeSetEntity : excludeSetEntityList) {
                                            // Each exclusion entry is turned into user ids (with
                                            // -1L passed); a null result removes nobody.
                                            List<Long> excludeUserIdList = wfpOperatorUtil.getExcludeUserIdList(excludeSetEntity, tenantKey, -1L);
                                            if (excludeUserIdList != null) {
                                                // Exclusions filter only the operators this set
                                                // added, leaving entries from other sets and start
                                                // nodes untouched.
                                                operatorInfoEntityList.subList(setStart, operatorInfoEntityList.size()).removeIf(o -> excludeUserIdList.contains(o.getUserId()));
                                            }
                                        }
                                    }
								}
							}
						
					}
				}

			}
		}
		//去掉重复的人员
		duplicateRemovalOperator(operatorInfoEntityList);
		// Each user appears once, in the order of first discovery across start nodes, groups and
		// sets.
		return operatorInfoEntityList;
	}

   
	/**
    * <p>去重复操作者</p >
    * @param operatorInfoEntityList
    * @return void
    */
   private void duplicateRemovalOperator(List<OperatorInfoEntity> operatorInfoEntityList) {
	   //记录已处理过的人员
	   //key：人员id+人员类型
	   Set<String> set = new HashSet<>();
	   // A list with zero or one entry cannot hold duplicates, so it is left as is.
	   if (operatorInfoEntityList!=null && operatorInfoEntityList.size()>1)
	   {
		   Iterator<OperatorInfoEntity> iterator = operatorInfoEntityList.iterator();
           while (iterator.hasNext()) {
			   OperatorInfoEntity operatorEntity = iterator.next();
			   // The key joins user id and user type, so the same id with two different user types
			   // is kept twice.
			   String key=operatorEntity.getUserId()+":"+operatorEntity.getUserType();
			   if (set.contains(key)) {
				   // Later matches are removed in place, so the first occurrence wins.
				   iterator.remove();
			   }else {
				   set.add(key);
			   }
           }
	   }

   }

	/**
	 * With this constructor the workflow id stays 0 and the tenant key stays null until they are
	 * set elsewhere.
	 */
	public GetCreateNodeOperatorCmd(){}

  	/**
  	 * These two values drive every DAO query this command makes.
  	 */
  	public GetCreateNodeOperatorCmd(long workflowId, String tenantKey){
  		this.workflowId = workflowId;
  		this.tenantKey = tenantKey;
  	}
	
}
