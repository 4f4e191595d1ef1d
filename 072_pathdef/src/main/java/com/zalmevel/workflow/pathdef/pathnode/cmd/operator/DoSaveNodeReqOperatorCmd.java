/*
 * Saves the operator participants chosen for each node of one request, writing each group, set row
 * and HRM row as soon as it is built. execute handles the nodes one by one. In-turn nodes go to
 * OperatorSetService.saveNodeIsFreeOperatorSet; for the other nodes, operators are split by type
 * into person, department, group and external lists. For each non-empty list, saveOperatorGroup
 * and saveOperatorReqSetInfo may first create a group and a set row, and saveHrmOperatorSet then
 * puts their ids on every participant row of that list. Every row shares the command's workflowId,
 * requestId, user and tenant key.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorReqSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorReqGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorReqSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存流程实例节点操作者的参与人
 */
public class DoSaveNodeReqOperatorCmd extends AbstractCommonCommand<Boolean> {
	
	private long workflowId;
	private long requestId;
	
	private WeaUser user;
	
	/**
	 * Keyed by node id. Each value is read for "isFreeChoice", "optGroupId", "optGroupDtId" and
	 * "signType", and on the non in-turn path for "operatorSetDatas".
	 */
	protected Map<Long, Map<String, Object>> nodeAddOperatorData;
	
	@Autowired
	private  OperatorReqGroupDao operatorReqGroupDao;
	
	@Autowired
	private OperatorReqSetDao operatorReqSetDao;
	
	@Autowired
	private HrmOperatorReqSetDao hrmOperatorReqSetDao;
	
	
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Boolean execute(CommandContext commandContext) {
		
		// DAO calls are made inside this loop, node by node and type by type, rather than
		// collected into one batch at the end.
		for (Map.Entry<Long, Map<String, Object>> entry : nodeAddOperatorData.entrySet()) {
			long nodeId = DataTransUtil.getLongValue(entry.getKey());
			Map<String, Object> nodeOperatorInfo = entry.getValue();
			
			// The unboxing cast needs a Boolean under "isFreeChoice"; a missing value throws a
			// NullPointerException here.
			boolean isFreeChoice = (boolean)nodeOperatorInfo.get("isFreeChoice");
			long groupId = DataTransUtil.getLongValue(nodeOperatorInfo.get("optGroupId"));
			long groupDetailId = DataTransUtil.getLongValue(nodeOperatorInfo.get("optGroupDtId"));
			// signType arrives as an int code and is compared with SignOrder.IN_TURN.getValue();
			// saveOperatorReqSetInfo later turns it back into a SignOrder.
			int signType = DataTransUtil.getIntValue(nodeOperatorInfo.get("signType"));
			
			// 保存节点的所有操作者参与人
			if (signType == SignOrder.IN_TURN.getValue()) { //流程逐签 特殊处理
				// 逐签处理 和 会签一样保存参与人信息
				OperatorSetService service = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user);
				Map<Long, Map<String, Object>> map = new HashMap<Long, Map<String, Object>>();
				map.put(nodeId, nodeOperatorInfo);
				service.saveNodeIsFreeOperatorSet(workflowId, requestId, map);
			} else {
				List<Map<String, Object>> operatorSetDatas = (List<Map<String, Object>>) nodeOperatorInfo.get("operatorSetDatas");
				// A node with a null or empty operator list has nothing saved for it.
				if (operatorSetDatas != null && operatorSetDatas.size() > 0) {
					// In free-choice mode, this given group id and the given detail id are shared
					// by all four type lists.
					long operatorGroupId = groupId;
					
					// 1.保存基础类型的所有参与人 按照类型分组保存
					List<Map<String, Object>> hrmOperatorDatas = getOperatorSetTypeDatas(operatorSetDatas, OperatorItemType.HRM_GENERAL_HRMRESOURCE);
					List<Map<String, Object>> deptOperatorDatas = getOperatorSetTypeDatas(operatorSetDatas, OperatorItemType.HRM_GENERAL_DEPARTMENT);
					List<Map<String, Object>> groupOperatorDatas = getOperatorSetTypeDatas(operatorSetDatas, OperatorItemType.HRM_GENERAL_GROUP);
					List<Map<String, Object>> outerOperatorDatas = getOperatorSetTypeDatas(operatorSetDatas, OperatorItemType.HRM_GENERAL_OUTTER);
					
					// 保存人员参与人
					if (hrmOperatorDatas != null && hrmOperatorDatas.size() > 0) {
						long operatorGroupDetailId = groupDetailId;
						// 非自由选择模式时，每种操作者类型的参与人 相当于之前人员、角色...,这里需要保存一个新的分组和分组详情，供每种类型的参与者使用分组详情
						if (isFreeChoice == false) {
							operatorGroupId = saveOperatorGroup(nodeId, 0);
							groupDetailId = 0;
							operatorGroupDetailId = saveOperatorReqSetInfo(nodeId, operatorGroupId, groupDetailId, signType, OperatorItemType.HRM_GENERAL_HRMRESOURCE);
						}
						saveHrmOperatorSet(nodeId, operatorGroupId, operatorGroupDetailId, hrmOperatorDatas);
					}
					
					// 保存部门参与人
					if (deptOperatorDatas != null && deptOperatorDatas.size() > 0) {
						long operatorGroupDetailId = groupDetailId;
						if (isFreeChoice == false) {
							// Same steps as for people; operatorGroupId is overwritten, so this
							// list never shares the person list's group.
							operatorGroupId = saveOperatorGroup(nodeId, 0);
							groupDetailId = 0;
							operatorGroupDetailId = saveOperatorReqSetInfo(nodeId, operatorGroupId, groupDetailId, signType, OperatorItemType.HRM_GENERAL_DEPARTMENT);
						}
						saveHrmOperatorSet(nodeId, operatorGroupId, operatorGroupDetailId, deptOperatorDatas);
					}
					
					// 保存分组参与人
					if (groupOperatorDatas != null && groupOperatorDatas.size() > 0) {
						long operatorGroupDetailId = groupDetailId;
						if (isFreeChoice == false) {
							operatorGroupId = saveOperatorGroup(nodeId, 0);
							groupDetailId = 0;
							operatorGroupDetailId = saveOperatorReqSetInfo(nodeId, operatorGroupId, groupDetailId, signType, OperatorItemType.HRM_GENERAL_GROUP);
						}
						saveHrmOperatorSet(nodeId, operatorGroupId, operatorGroupDetailId, groupOperatorDatas);
					}
					
					// 保存外部组织结构参与人
					if (outerOperatorDatas != null && outerOperatorDatas.size() > 0) {
						long operatorGroupDetailId = groupDetailId;
						if (isFreeChoice == false) {
							operatorGroupId = saveOperatorGroup(nodeId, 0);
							groupDetailId = 0;
							operatorGroupDetailId = saveOperatorReqSetInfo(nodeId, operatorGroupId, groupDetailId, signType, OperatorItemType.HRM_GENERAL_OUTTER);
						}
						
						saveHrmOperatorSet(nodeId, operatorGroupId, operatorGroupDetailId, outerOperatorDatas);
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Keeps list order and compares enum constants by identity; entries with a null type are
	 * dropped.
	 */
	private List<Map<String, Object>> getOperatorSetTypeDatas(List<Map<String, Object>> operatorSetDatas, OperatorItemType operatorItemType) {
		List<Map<String, Object>> operatorSetList = new ArrayList<>();
		for (Map<String, Object> params : operatorSetDatas) {
			OperatorItemType type = (OperatorItemType) params.get("type");
			if (type != null) {
				if (operatorItemType == type) {
					operatorSetList.add(params);
				}
			}
		}
		return operatorSetList;
	}
	
	@SuppressWarnings("unchecked")
	private void saveHrmOperatorSet(long nodeId, long operatorGroupId, long operatorGroupDetailId, List<Map<String,Object>> hrmOperators) {
		List<HrmOperatorSetEntity> hrmOperatorSetEntityList = new ArrayList<>();
		// A null list counts as empty and reaches the DAO as an empty list.
		for (int i = 0, length = hrmOperators == null ? 0 :hrmOperators.size(); i < length; i++) {
			Map<String,Object> operatorMap = hrmOperators.get(i);
			// objId must be a boxed Long; a missing value or another numeric type fails at this
			// cast.
			long objId = (long) operatorMap.get("objId");
			OperatorItemType type = (OperatorItemType)operatorMap.get("type");
			
			HrmOperatorSetEntity hrmOperatorSetEntity = new HrmOperatorSetEntity();
			hrmOperatorSetEntity.setId(IdGenerator.generate());
			hrmOperatorSetEntity.setGroupDetailId(operatorGroupDetailId);
			hrmOperatorSetEntity.setGroupId(operatorGroupId);
			hrmOperatorSetEntity.setWorkflowId(workflowId);
			hrmOperatorSetEntity.setRequestId(requestId);
			hrmOperatorSetEntity.setNodeId(nodeId);
			hrmOperatorSetEntity.setType(type);
			hrmOperatorSetEntity.setObjId(objId);
			// orders restarts at 1 for each type list, so two people get 1 and 2, and a department
			// in the same node gets 1.
			hrmOperatorSetEntity.setOrders(i + 1);
			hrmOperatorSetEntity.setCreateTime(LocalDateTime.now());
			hrmOperatorSetEntity.setUpdateTime(LocalDateTime.now());
			hrmOperatorSetEntity.setCreator(user.getUserId());
			hrmOperatorSetEntity.setTenantKey(getTenantKey());
			hrmOperatorSetEntity.setDataSrc(0);
			hrmOperatorSetEntityList.add(hrmOperatorSetEntity);
		}
		// All rows of one type list are written in a single batch call.
		hrmOperatorReqSetDao.saveBatchHrmOperatorReqSet(hrmOperatorSetEntityList);
	}
	
	/**
	 * 保存审批流程实例节点操作者的设置信息（所有者为节点）、节点操作者设置只使用 节点操作者的详情 set 和 组id
	 *   
	 * @param nodeId  - 节点id
	 * @param operatorGroupId - 节点操作者组id
	 * @param groupDetailId - 节点操作者组设置 详情id
	 * @param signType  - 节点操作者的会签/逐签
	 * @return - 返回值 就是groupDetailId
	 */
	private long saveOperatorReqSetInfo(long nodeId, long operatorGroupId, long groupDetailId, int signType, OperatorItemType operatorItemType) {
		OperatorSetEntity operatorSetEntity = new OperatorSetEntity();
		operatorSetEntity.setWorkflowId(workflowId);
		operatorSetEntity.setRequestId(requestId);
		operatorSetEntity.setNodeId(nodeId);
		operatorSetEntity.setType(operatorItemType);
		operatorSetEntity.setGroupId(operatorGroupId);
		
		// A positive detail id is kept as given; 0 or a negative value gets a generated id, and
		// the returned value is always the id actually saved.
		if (groupDetailId <= 0) {
			groupDetailId = IdGenerator.generate();
		}
		operatorSetEntity.setId(groupDetailId);
		// SignOrder.getSignOrder maps the int code back to the enum stored on the row.
		operatorSetEntity.setSignOrder(SignOrder.getSignOrder(signType));
		operatorSetEntity.setCreateTime(LocalDateTime.now());
		operatorSetEntity.setUpdateTime(LocalDateTime.now());
		operatorSetEntity.setCreator(user.getUserId());
		operatorSetEntity.setTenantKey(getTenantKey());
		operatorSetEntity.setDataSrc(0);
		
		// The set row is saved at once, before any HRM row that points to it.
		operatorReqSetDao.saveOperatorReqSetEntity(operatorSetEntity);
		
		return groupDetailId;
	}
	
	/**
	 * 保存操作者节点的分组设置（聚合）信息
	 * @param nodeId
	 * @return
	 */
	private long saveOperatorGroup(long nodeId, long groupId) {
		// Every call in this class passes 0, so each saved group gets a fresh id.
		OperatorGroupEntity operatorGroupEntity = new OperatorGroupEntity();
		
		if (groupId <= 0) {
			// 未传入有效的groupId时生成新的id
			groupId = IdGenerator.generate();
		}
		
		operatorGroupEntity.setId(groupId);
		operatorGroupEntity.setGroupName("");
		operatorGroupEntity.setCreateTime(LocalDateTime.now());
		operatorGroupEntity.setUpdateTime(LocalDateTime.now());
		operatorGroupEntity.setCreator(user.getUserId());
		operatorGroupEntity.setTenantKey(getTenantKey());
		operatorGroupEntity.setWorkflowId(workflowId);
		operatorGroupEntity.setRequestId(requestId);
		operatorGroupEntity.setNodeId(nodeId);
		operatorGroupEntity.setDataSrc(0);
		operatorReqGroupDao.saveOperatorReqGroup(operatorGroupEntity);
		
		return groupId;
	}

	/**
	 * execute needs nodeAddOperatorData and user, and in this class only the four-argument
	 * constructor sets them.
	 */
	public DoSaveNodeReqOperatorCmd() {
		
	}
	
	public DoSaveNodeReqOperatorCmd(long workflowId, long requestId, Map<Long, Map<String, Object>> nodeAddOperatorData, WeaUser user) {
		this.workflowId = workflowId;
		this.requestId = requestId;
		this.nodeAddOperatorData = nodeAddOperatorData;
		this.user = user;
	}
	
	/**
	 * Uses the user's tenant key and falls back to the current tenant only when no user is set.
	 */
	private String getTenantKey() {
		if (user != null) {
			return user.getTenantKey();
		}
		return TenantUtil.getCurrentTenantKey();
	}

}
