/*
 * Turns per-node operator selections for one request into new operator group, operator set and HRM
 * operator set entities, then writes each kind in a single batch. execute walks reqOperatorsSetMap
 * node by node and calls getOperatorGroup, getOperatorReqSetInfo and getHrmOperatorSet to build
 * entities that all carry the command's workflowId, requestId, user and tenant key. The generated
 * id of each set entity becomes the group detail id of the HRM row built right after it, which
 * links the two lists. Nothing is written until every node has been processed. Groups are then
 * saved first, then set rows, then HRM rows.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetIsFreeDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class DoSaveNodeIsFreeOperatorSetCmd extends AbstractCommonCommand<Boolean> {
	
	/**
	 * Copied onto every entity built here, together with requestId; both stay 0 when the
	 * no-argument constructor is used.
	 */
	private long workflowId;
	private long requestId;
	
	/**
	 * Keyed by node id. Each value is read for "signType" and "operatorSetDatas", and optionally
	 * for "ccOperatorSetDatas" together with "ccSignType".
	 */
	protected Map<Long,Map<String,Object>> reqOperatorsSetMap;
	
	/**
	 * Supplies the creator id of every entity and, when present, the tenant key.
	 */
	private WeaUser user;
	
	@Autowired
	private OperatorGroupIsFreeDao operatorGroupIsFreeDao;
	
	@Autowired
	private OperatorSetIsFreeDao operatorSetIsFreeDao;
	
	@Autowired
	private HrmOperatorSetIsFreeDao hrmOperatorSetIsFreeDao;
	
	@SuppressWarnings("unchecked")
	@Override
	public Boolean execute(CommandContext commandContext) {
		// Entities are only collected during the loop; the three DAO batch calls after it do the
		// writing.
		List<OperatorGroupEntity> batchOperatorGroupList = new ArrayList<>();
		List<OperatorSetEntity> batchOperatorSetList = new ArrayList<>();
		List<HrmOperatorSetEntity> batchHrmOperatorSetList = new ArrayList<>();

		Set<Entry<Long,Map<String,Object>>> operateStes = reqOperatorsSetMap.entrySet();
		for(Map.Entry<Long, Map<String, Object>> entry : operateStes){
			long nodeId = DataTransUtil.getLongValue(entry.getKey());
			Map<String,Object> params = entry.getValue();
			// These casts assume the caller stored a SignOrder and a list of maps; any other type
			// fails here with a ClassCastException.
			SignOrder signOrder = (SignOrder) params.get("signType");
			List<Map<String,Object>> operatorSetMaps = (List<Map<String,Object>>)params.get("operatorSetDatas");
			SignOrder ccSignOrder = null;
			List<Map<String,Object>> ccOperatorSetMaps = null;
			// The cc sign order is read only when a cc list is present, so ccSignOrder stays null
			// otherwise.
			if(params.get("ccOperatorSetDatas") != null){
				ccOperatorSetMaps = (List<Map<String,Object>>)params.get("ccOperatorSetDatas");
				ccSignOrder = (SignOrder) params.get("ccSignType");
			}
			// Stays -1 when signOrder is none of NO_SIGN, IN_TURN or SIGN, and the rows built
			// below then carry -1 as their group id.
			long operatorGroupId = -1;
			
			// With no-sign or in-turn signing, the node gets one group up front, shared by every
			// operator and cc entry of that node.
			if(signOrder==SignOrder.NO_SIGN || signOrder==SignOrder.IN_TURN) {
				OperatorGroupEntity operatorGroupEntity = getOperatorGroup(nodeId);
				operatorGroupId = operatorGroupEntity.getId();
				batchOperatorGroupList.add(operatorGroupEntity);
			}
			
			// Counts matched operators and also serves as the orders value of each HRM row, so
			// main operators are numbered 0, 1, 2 in list order.
			int orders = 0;
			for(Map<String,Object> operatorSet:operatorSetMaps) {
				OperatorItemType operatorItemType = (OperatorItemType)operatorSet.get("type");
				Long objId = (Long)operatorSet.get("objId");
				// Only the four HRM_GENERAL types produce rows; any other type goes to default and
				// is skipped without advancing orders. The matched cases fall through into
				// default, which only breaks.
				switch (operatorItemType) {
				case HRM_GENERAL_HRMRESOURCE:
				case HRM_GENERAL_DEPARTMENT:
				case HRM_GENERAL_GROUP:
				case HRM_GENERAL_OUTTER:
					// With SIGN, each matched operator gets its own new group, so a node with
					// three people ends up with three groups.
					if(signOrder==SignOrder.SIGN) {
						OperatorGroupEntity operatorGroupEntity = getOperatorGroup(nodeId);
						operatorGroupId = operatorGroupEntity.getId();
						batchOperatorGroupList.add(operatorGroupEntity);
					}
					// Passing 0 as objId means no object id is set on the set row; every operator
					// gets its own set row with a fresh id.
					OperatorSetEntity operatorSetEntity = getOperatorReqSetInfo(nodeId, operatorGroupId, operatorItemType, signOrder, 0);
					// This id links the HRM row built next to its set row.
					long operatorGroupDetailId = operatorSetEntity.getId();
					batchOperatorSetList.add(operatorSetEntity);
					
					HrmOperatorSetEntity hrmOperatorSetEntity = getHrmOperatorSet(nodeId, operatorGroupId, operatorGroupDetailId, objId, orders, operatorItemType);
					batchHrmOperatorSetList.add(hrmOperatorSetEntity);
					orders++;
				default: break;
				}
			}
			
			// Cc entries are saved only when this node itself matched at least one operator,
			// which the counter reflects.
			if(orders>0 && ccOperatorSetMaps!=null&&ccOperatorSetMaps.size()>0) {
				// Cc rows use operatorGroupId as it stands after the main loop. That is the shared
				// group under NO_SIGN or IN_TURN, or the group of the last matched operator under
				// SIGN.
				for(Map<String,Object> operatorSet:ccOperatorSetMaps) {
					OperatorItemType operatorItemType = (OperatorItemType)operatorSet.get("type");
					Long objId = (Long)operatorSet.get("objId");
					switch (operatorItemType) {
					case HRM_GENERAL_HRMRESOURCE:
					case HRM_GENERAL_DEPARTMENT:
					case HRM_GENERAL_GROUP:
					case HRM_GENERAL_OUTTER:
						// Cc set rows carry ccSignOrder instead of the node's sign order; when it
						// is IN_TURN, the row is marked to process one by one.
						OperatorSetEntity operatorSetEntity = getOperatorReqSetInfo(nodeId, operatorGroupId, operatorItemType, ccSignOrder, 0);
						long operatorGroupDetailId = operatorSetEntity.getId();
						batchOperatorSetList.add(operatorSetEntity);
						
						HrmOperatorSetEntity hrmOperatorSetEntity = getHrmOperatorSet(nodeId, operatorGroupId, operatorGroupDetailId, objId, orders, operatorItemType);
						batchHrmOperatorSetList.add(hrmOperatorSetEntity);
					default: break;
					}
					// Unlike in the main loop, orders advances for every cc entry, including
					// skipped types. Example: two main operators take orders 0 and 1, and cc
					// entries then take 2, 3 and so on, with a gap wherever a cc entry had another
					// type.
					orders++;
				}
			}
		}
		// Each batch is written only when it is non-empty, so a map with no matching operators
		// makes no DAO call and still returns true.
		if(batchOperatorGroupList!=null&&batchOperatorGroupList.size()>0) {
			operatorGroupIsFreeDao.batchSaveOperatorGroupIsFree(batchOperatorGroupList);
		}
		if(batchOperatorSetList!=null&&batchOperatorSetList.size()>0) {
			operatorSetIsFreeDao.batchSaveOperatorSetIsFree(batchOperatorSetList);
		}
		if(batchHrmOperatorSetList!=null&&batchHrmOperatorSetList.size()>0) {
			hrmOperatorSetIsFreeDao.batchSaveHrmOperatorSetIsFree(batchHrmOperatorSetList);
		}
		return true;
	}
	

	/**
	 * build a hrm operator set entry for the specified node and group detail
	 *   
	 * @param nodeId
	 * @param operatorGroupId
	 * @param operatorGroupDetailId
	 * @param objId
	 * @param orders
	 * @param operatorItemType
	 * @return
	 */
	private HrmOperatorSetEntity getHrmOperatorSet(long nodeId, long operatorGroupId, long operatorGroupDetailId, long objId, int orders,
			OperatorItemType operatorItemType) {
		// The row is only built here, not saved; execute adds it to the batch. orders is the
		// caller's running counter, and dataSrc is fixed at 0.
		HrmOperatorSetEntity hrmOperatorSetEntity = new HrmOperatorSetEntity();
		hrmOperatorSetEntity.setId(IdGenerator.generate());
		hrmOperatorSetEntity.setGroupDetailId(operatorGroupDetailId);
		hrmOperatorSetEntity.setGroupId(operatorGroupId);
		hrmOperatorSetEntity.setRequestId(requestId);
		hrmOperatorSetEntity.setWorkflowId(workflowId);
		hrmOperatorSetEntity.setNodeId(nodeId);
		hrmOperatorSetEntity.setType(operatorItemType);
		hrmOperatorSetEntity.setObjId(objId);
		hrmOperatorSetEntity.setOrders(orders);
		hrmOperatorSetEntity.setCreateTime(LocalDateTime.now());
		hrmOperatorSetEntity.setUpdateTime(LocalDateTime.now());
		hrmOperatorSetEntity.setCreator(user.getUserId());
		hrmOperatorSetEntity.setTenantKey(getTenantKey());
		hrmOperatorSetEntity.setDataSrc(0);
		return hrmOperatorSetEntity;
	}


	/**
	 * build an operator set (group detail) entry with a newly generated id
	 *   
	 * @param nodeId
	 * @param operatorGroupId
	 * @param operatorItemType
	 * @param signOrder
	 * @param objId
	 * @return
	 */
	private OperatorSetEntity getOperatorReqSetInfo(long nodeId, long operatorGroupId, OperatorItemType operatorItemType, SignOrder signOrder, long objId) {
		OperatorSetEntity operatorSetEntity = new OperatorSetEntity();
		operatorSetEntity.setRequestId(requestId);
		operatorSetEntity.setWorkflowId(workflowId);
		operatorSetEntity.setNodeId(nodeId);
		operatorSetEntity.setType(operatorItemType);
		operatorSetEntity.setGroupId(operatorGroupId);
		// The generated id is both this row's primary id and the group detail id that HRM rows
		// point to.
		long groupDetailId = IdGenerator.generate();
		operatorSetEntity.setId(groupDetailId);
		operatorSetEntity.setSignOrder(signOrder);
		// execute always passes 0, so the object id is never set on rows built here.
		if(objId!=0) {
			operatorSetEntity.setObjectId(objId);
		}
		// Only IN_TURN sets an include type; every other sign order leaves it unset.
		if (signOrder==SignOrder.IN_TURN) {
			operatorSetEntity.setIncludeType(OperatorIncludeType.PROCESS_ONE_BY_ONE);
		}
		operatorSetEntity.setSourceType(OperatorSourceType.NODE_OPERATOR);
		operatorSetEntity.setCreateTime(LocalDateTime.now());
		operatorSetEntity.setUpdateTime(LocalDateTime.now());
		operatorSetEntity.setCreator(user.getUserId());
		operatorSetEntity.setTenantKey(getTenantKey());
		// Every row starts open with a fixed orders value of 0.0; the per-operator sequence is
		// kept on the HRM rows.
		operatorSetEntity.setIsOpen(1);
		operatorSetEntity.setOrders(0.0);
		operatorSetEntity.setDataSrc(0);
		
		return operatorSetEntity;
	}

	/**
	 * get  operator group in the specifed node
	 *   
	 * @param nodeId
	 * @return
	 */
	private OperatorGroupEntity getOperatorGroup(long nodeId) {
		// Each call makes a new group with a fresh id and an empty name; nothing is saved until
		// execute's batch call.
		OperatorGroupEntity operatorGroupEntity =  new OperatorGroupEntity();
		long groupId = IdGenerator.generate();
		operatorGroupEntity.setId(groupId);
		operatorGroupEntity.setGroupName("");
		operatorGroupEntity.setCreateTime(LocalDateTime.now());
		operatorGroupEntity.setUpdateTime(LocalDateTime.now());
		operatorGroupEntity.setCreator(user.getUserId());
		operatorGroupEntity.setTenantKey(getTenantKey());
		operatorGroupEntity.setWorkflowId(workflowId);
		operatorGroupEntity.setRequestId(requestId);
		operatorGroupEntity.setNodeId(nodeId);
		operatorGroupEntity.setSourceType(OperatorSourceType.NODE_OPERATOR);
		operatorGroupEntity.setDataSrc(0);
		
		return operatorGroupEntity;
	}

	/**
	 * execute needs reqOperatorsSetMap and user, and in this class only the four-argument
	 * constructor sets them.
	 */
	public DoSaveNodeIsFreeOperatorSetCmd() {
		
	}
	
	public DoSaveNodeIsFreeOperatorSetCmd(long workflowId, long requestId,Map<Long,Map<String,Object>> reqOperatorsSetMap, WeaUser user) {
		this.workflowId = workflowId;
		this.reqOperatorsSetMap = reqOperatorsSetMap;
		this.user = user;
		this.requestId = requestId;
	}
	
	/**
	 * No business log context is supplied for this command.
	 */
	@Override
	public BizLogContext getLogContext() {
		return null;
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
