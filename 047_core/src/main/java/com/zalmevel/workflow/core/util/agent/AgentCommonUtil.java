/*
 * Supports workflow agent (delegation) settings. It builds modify-data records that describe
 * changes to an operator's isRemark status, and it loads agent settings together with their
 * details, operate types and ranges from AgentSetDao. It then resolves an agent's range into
 * object ids, expanding workflow types and workflow ids into every workflow version through the
 * remote path service. It also checks whether a delegated operate type is authorised, and maps an
 * operator's isRemark to the value for the delegating user, to the value for the agent, and back
 * again. getRangeObjectIds(AgentEntity, ...) reads the range entities that initAgentEntity
 * attaches, so settings must be loaded that way first.
 */
package com.zalmevel.workflow.core.util.agent;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperateType;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateTypeEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentRangeEntity;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 代理公共处理类
 * 
 */
@Component(value="agentCommonUtil")
public class AgentCommonUtil {
	Logger logger = LoggerFactory.getLogger(AgentCommonUtil.class);
	
	public static final int maxSelectCount = 900;

	/**
	 * Remote path service from the workflow_engine RPC group. Only the two getAllVersion methods
	 * use it, to turn workflow type or workflow ids into the ids of all their versions.
	 */
	@RpcReference(group = "workflow_engine")
	protected WfpPathRest wfpPathRest;
	
	/**
	 * Source of every agent setting read here; each query is scoped by the current user's tenant
	 * key.
	 */
	@Autowired
	protected AgentSetDao agentSetDao;
	
	/**
	 * 初始化requestOperateModifyDataEntity
	 * @param afterIsrepark
	 * @return
	 */
	public RequestOperateModifyDataEntity initModifyData(OperateEntity operateEntity,OperateRemarkEnum afterIsrepark){
		// Builds an UPDATE record from the operate row's current isRemark as the before value.
		// Call it before writing the new status onto operateEntity, or before and after will be
		// equal. The form operate log id is copied so the change can be tied to its log.
		RequestOperateModifyDataEntity requestOperateModifyDataEntity = new RequestOperateModifyDataEntity();
		requestOperateModifyDataEntity.setNodeId(operateEntity.getNodeId());
		requestOperateModifyDataEntity.setOperateId(operateEntity.getId());
		requestOperateModifyDataEntity.setOperateLogId(operateEntity.getFormOperateLogId());
		requestOperateModifyDataEntity.setUserId(operateEntity.getUserId());
		requestOperateModifyDataEntity.setModifyBefore(operateEntity.getIsRemark());
		requestOperateModifyDataEntity.setModifyAfter(afterIsrepark);
		requestOperateModifyDataEntity.setModifyType(DataModifyTypeEnum.UPDATE);
		return requestOperateModifyDataEntity;
	}
	
	public static RequestOperateModifyDataEntity initModifyData(long nodeId,long cid,long userId,OperateRemarkEnum isRemark,
			OperateRemarkEnum afterIsRemark){
		// Same UPDATE record built from plain ids, but no operate log id is set, unlike the
		// entity-based overload.
		RequestOperateModifyDataEntity requestOperateModifyDataEntity = new RequestOperateModifyDataEntity();
		requestOperateModifyDataEntity.setNodeId(nodeId);
		requestOperateModifyDataEntity.setOperateId(cid);
		requestOperateModifyDataEntity.setUserId(userId);
		requestOperateModifyDataEntity.setModifyBefore(isRemark);
		requestOperateModifyDataEntity.setModifyAfter(afterIsRemark);
		requestOperateModifyDataEntity.setModifyType(DataModifyTypeEnum.UPDATE);
		return requestOperateModifyDataEntity;
	}

	/**
	 * 删除数据的数据变更构造
	 * @param id
	 * @param nodeId
	 * @param dataModifyTypeEnum
	 * @return
	 */
	public static RequestOperateModifyDataEntity initDeleteData(long id, long userId, long nodeId
			, DataModifyTypeEnum dataModifyTypeEnum){
		// Leaves before and after values unset, because the caller's modify type, typically a
		// delete, needs only the row identity.
		RequestOperateModifyDataEntity operateModifyData = new RequestOperateModifyDataEntity();
		operateModifyData.setModifyType(dataModifyTypeEnum);
		operateModifyData.setOperateId(id);
		operateModifyData.setNodeId(nodeId);
		operateModifyData.setUserId(userId);
		return operateModifyData;
	}
	
	/**
	 * 初始化代理设置
	 * @param agentIds
	 * @param currentUser
	 * @return
	 */
	public List<AgentEntity> initAgentEntity(List<Long> agentIds,WeaUser currentUser,int showAll,CmdExecuteLogEntity executeLogEntity){
		// Loads the settings valid on the current date for the given ids, with showAll passed
		// through. It then fills each agent's details, each detail's operate types and the agent's
		// ranges. The DAO call count grows with the data: 3 agents with 2 details each take 1 + 3
		// × (2 + 2) = 13 queries.
		long t1 = System.currentTimeMillis();
		List<AgentEntity> agentList = agentSetDao.getAgentSetDataList(
				agentIds,showAll,currentUser.getTenantKey(),DateTimeUtil.getCurrentDate());

		for (AgentEntity agentEntity : agentList) {
			// The third argument is passed as the fixed value 0 for every agent.
			List<AgentDetailInfoEntity> detailInfoEntities = agentSetDao.getAgentDtByAgentid(agentEntity.getId(),
					currentUser.getTenantKey(), 0);
			for (AgentDetailInfoEntity detailInfoEntity : detailInfoEntities) {
				detailInfoEntity.setAgentOperateTypeEntities(
						agentSetDao.getAgentOperateTypeByAgentDtId(detailInfoEntity.getId(), currentUser.getTenantKey()));
			}
			agentEntity.setAgentDetailInfoEntities(detailInfoEntities);

			agentEntity.setAgentRangeEntities(agentSetDao.getAgentRangeByAgentid(agentEntity.getId(), currentUser.getTenantKey()));
		}
		long t2 = System.currentTimeMillis();
		// Records the elapsed milliseconds and the requested ids on the command execute log, so
		// slow loads can be traced per command.
		executeLogEntity.addExeCmdMsg("获取代理设置耗时："+(t2-t1)+"" + " agentids:"+agentIds);
		return agentList;
	}
	
	/**
	 * 获取代理的范围对象ids
	 * @param agentEntity
	 * @return
	 */
	public List<Long> getRangeObjectIds(AgentEntity agentEntity,WeaUser currentUser){
		// Converts the stored range type code to AgentRangeType. It relies on the range entities
		// already attached to the agent; with none attached, the result is an empty list.
		return getRangeObjectIds(AgentRangeType.getRangeTypeEnum(agentEntity.getRangeType()),
				agentEntity.getAgentRangeEntities(),currentUser);
	}
	
	/**
	 * 
	 * @param rangeEntities
	 * @param currentUser
	 * @return
	 */
	public List<Long> getRangeObjectIds(AgentRangeType agentRangeType,
			List<AgentRangeEntity> rangeEntities,WeaUser currentUser) {
		List<Long> rangeObjectIds = new ArrayList<>();
		// Null means unrestricted, while an empty list means nothing is in range. Callers must
		// test for null before treating the result as a list.
		if(agentRangeType == AgentRangeType.ALL){//全部授权
			return null;
		}
		// Collects the raw id for the range type from each entity. Range types other than the
		// three handled here collect nothing, so an empty list is returned.
		if(rangeEntities != null && rangeEntities.size() > 0){
			for(AgentRangeEntity rangeEntity:rangeEntities){
				if(AgentRangeType.WORKFLOW_TYPE == agentRangeType){//流程类型
					rangeObjectIds.add(rangeEntity.getWorkflowtype());
				}
				if(AgentRangeType.WORKFLOW_ID == agentRangeType){//流程
					rangeObjectIds.add(rangeEntity.getWorkflowid());
				}
				if(AgentRangeType.NODE_ID == agentRangeType){//节点
					// Node ids of zero or less are skipped; workflow type and workflow ids are
					// added as stored.
					if(rangeEntity.getNodeid()>0){
						rangeObjectIds.add(rangeEntity.getNodeid());
					}
				}
			}
			// Type and workflow ranges are replaced by the remote service's result. For example,
			// workflow ids [10, 11] become every version id of those workflows. Node ids are
			// returned exactly as collected.
			if(agentRangeType == AgentRangeType.WORKFLOW_TYPE){//流程类型,需要获取所有的流程
				rangeObjectIds = getAllVersionWorkflowIdByWorkflowType(rangeObjectIds, currentUser);
			}else if(agentRangeType == AgentRangeType.WORKFLOW_ID){
				rangeObjectIds = getAllVersionWorkflowIdByWorkflowId(rangeObjectIds, currentUser);
			}
		}else {
			//授权范围数据实体，没有数据
			return new ArrayList<Long>();
		}
		return rangeObjectIds;
	}

	/**
	 * 获取代理人节点操作者的操作类型
	 * @param isRemark
	 * @return
	 */
	public AgentOperaterTypeEnum getAgentOperaterType(OperateRemarkEnum isRemark, OperateUserSourceEnum userSource) {
		// Pairs each operator status with its delegated role: an after-consult operator counts as
		// a node operator, and each status is treated the same with or without feedback. Any other
		// status returns null.
		if (isRemark == OperateRemarkEnum.NODE_OPERATOR || isRemark == OperateRemarkEnum.AFTER_CONSULT_OPERATOR) {
			return AgentOperaterTypeEnum.NODE_OPERATOR;
		} else if (isRemark == OperateRemarkEnum.FORWARD_OPERATOR || isRemark == OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK) {
			return AgentOperaterTypeEnum.FORWARD_RECEIVER;
		} else if (isRemark == OperateRemarkEnum.CC_OPERATOR || isRemark == OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK) {
			return AgentOperaterTypeEnum.CC_RECEIVER;
		} else if (isRemark == OperateRemarkEnum.CIRCULATE_OPERATOR || isRemark == OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK) {
			return AgentOperaterTypeEnum.CY_RECEIVER;
		} else if (isRemark ==OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR || isRemark == OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED) {
			return AgentOperaterTypeEnum.HANDLECONSUL_RECEIVER;
		}
		return null;
	}
	
	
	/**
	 * 校验操作类型是否在授权设置范围内
	 * @param operateType
	 * @param agentOperateTypeEntities
	 * @param userOperaterType
	 * @param currentUser
	 * @return
	 * @see AgentOperateType
	 */
	public boolean validateOperateType(int operateType,List<AgentOperateTypeEntity> agentOperateTypeEntities,
									   AgentOperaterTypeEnum userOperaterType,WeaUser currentUser){
		// ALL authorises every operate type without looking at the list. SELECT authorises only
		// when some entity's numeric type, looked up through its string form, yields the user's
		// operator type. Any other operateType value is refused. For example, with SELECT and
		// entries mapping only to FORWARD_RECEIVER, a CC_RECEIVER user gets false.
		if(operateType == AgentOperateType.ALL.getOperateType()){//全部授权
			return true;
		}else if(operateType == AgentOperateType.SELECT.getOperateType()){//指定操作类型
			if(agentOperateTypeEntities == null || agentOperateTypeEntities.size()==0){
				return false;
			}
			for(AgentOperateTypeEntity agentOperateTypeEntity:agentOperateTypeEntities){
				int type = agentOperateTypeEntity.getOperateType();
				AgentOperaterTypeEnum operaterTypeEnum = AgentOperaterTypeEnum.getAgentOperaterTypeEnumByid(type+"");
				if(operaterTypeEnum == userOperaterType){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 根据工作流类型获取所有版本
	 * @param workflowTypes
	 * @param currentUser
	 * @return
	 */
	public List<Long> getAllVersionWorkflowIdByWorkflowType(List<Long> workflowTypes,WeaUser currentUser){
		// Passes the user id unboxed to a long, so a user without an id throws
		// NullPointerException here. The boolean flag is always true.
		return wfpPathRest.getAllVersionByTypeId(
				workflowTypes, true, currentUser.getUserId().longValue());
	}
	
	/**
	 * 根据工作流id获取所有版本
	 * @param workflowIds
	 * @param currentUser
	 * @return
	 */
	public List<Long> getAllVersionWorkflowIdByWorkflowId(List<Long> workflowIds,WeaUser currentUser){
		// Same expansion as for workflow types, starting from workflow ids.
		return wfpPathRest.getAllVersionWfId(
				workflowIds, currentUser.getUserId().longValue());
	}
	
	/**
	 * 获取授权对象的isremark
	 * @param operatorRemark
	 * @return
	 */
	public static OperateRemarkEnum getBeAgentIsRemark(OperateRemarkEnum operatorRemark){
		// Status left on the delegating user once an agent takes over: node-operator kinds become
		// OPERATED_BE_AGENT, and every receive kind becomes ANNOTATED_BE_AGENT. Other values give
		// null, and a null argument throws in the switch.
		switch(operatorRemark){
			case AFTER_CONSULT_OPERATOR :
			case NODE_OPERATOR :
				return OperateRemarkEnum.OPERATED_BE_AGENT;
			case AFTER_CONSULT_RECEIVE_CONSULTED :
			case CONSULT_RECEIVE_OPERATOR :
			case CIRCULATE_OPERATOR :
			case CC_OPERATOR :
			case FORWARD_OPERATOR :
			case CIRCULATE_OPERATOR_NO_BACK :
			case CC_OPERATOR_NO_FEEDBACK :
			case FORWARD_OPERATOR_NO_FEEDBACK :
				return OperateRemarkEnum.ANNOTATED_BE_AGENT;
			default :
				return null;
		}
	}
	
	/**
	 * 获取代理人的isremark
	 * @param operatorRemark
	 * @return
	 */
	public static OperateRemarkEnum getAgentIsRemark(OperateRemarkEnum operatorRemark){
		// Maps each of the ten delegable statuses to its own AGENT counterpart, keeping consult,
		// copy, forward and circulate variants distinct. Any other value gives null.
		switch(operatorRemark){
		case AFTER_CONSULT_OPERATOR :
			return OperateRemarkEnum.AFTER_CONSULT_OPERATOR_AGENT;
		case NODE_OPERATOR :
			return OperateRemarkEnum.NODE_OPERATOR_AGENT;
		case AFTER_CONSULT_RECEIVE_CONSULTED :
			return OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED_AGENT;
		case CONSULT_RECEIVE_OPERATOR :
			return OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT;
		case CIRCULATE_OPERATOR :
			return OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT;
		case CC_OPERATOR :
			return OperateRemarkEnum.CC_OPERATOR_AGENT;
		case FORWARD_OPERATOR :
			return OperateRemarkEnum.FORWARD_OPERATOR_AGENT;
		case CIRCULATE_OPERATOR_NO_BACK :
			return OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK_AGENT;
		case CC_OPERATOR_NO_FEEDBACK :
			return OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT;
		case FORWARD_OPERATOR_NO_FEEDBACK :
			return OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT;
		default :
			return null;
		}
	}


	/***
	 * 通过代理人操作类型 获取原操作人类型
	 * @param agentRemark  OperateRemarkEnum
	 * @return  OperateRemarkEnum
	 */
	public static OperateRemarkEnum getOperatorIsRemarkByAgentIsRemark(OperateRemarkEnum agentRemark){
		// Inverse of getAgentIsRemark for all ten of its results, so passing any delegable status
		// through both methods returns the same status. Any other value, including a status that
		// is not an agent status, gives null.
		switch(agentRemark){
			case NODE_OPERATOR_AGENT :
				return OperateRemarkEnum.NODE_OPERATOR;
			case CONSULT_RECEIVE_OPERATOR_AGENT :
				return OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR;
			case CIRCULATE_OPERATOR_AGENT :
				return OperateRemarkEnum.CIRCULATE_OPERATOR;
			case CC_OPERATOR_AGENT :
				return OperateRemarkEnum.CC_OPERATOR;
			case FORWARD_OPERATOR_AGENT :
				return OperateRemarkEnum.FORWARD_OPERATOR;
			case CIRCULATE_OPERATOR_NO_BACK_AGENT :
				return OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK;
			case CC_OPERATOR_NO_FEEDBACK_AGENT :
				return OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK;
			case FORWARD_OPERATOR_NO_FEEDBACK_AGENT :
				return OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK;
			case AFTER_CONSULT_OPERATOR_AGENT :
				return OperateRemarkEnum.AFTER_CONSULT_OPERATOR;
			case AFTER_CONSULT_RECEIVE_CONSULTED_AGENT :
				return OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED;
			default :
				return null;
		}
	}

}
