/*
 * Builds the chain of superior managers for a manager-cycle operator group detail and returns it
 * as operator entries. execute loads the operator set and its cycle start and end settings,
 * falling back to a free node's source node when the node has no start setting. It then asks
 * ManagerCycleItem repeatedly for the next manager above currentOperator, appending each one to
 * the operator set's own operator-info list through addManagerCycleOperator. When ManagerCycleItem
 * puts an isAllManagerEnd user into the shared map, the chain is instead walked through
 * UserService.getManager until an end-condition user is reached. If the tenant has security levels
 * enabled, that list is filtered by level range before being copied into the result.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.cfg.nodeoperator.item.ManagerCycleItem;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveEndEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetManagerCycleOperatorBySetListCmd extends AbstractCommonCommand<List<OperatorInfoEntity>>{
	private WeaUser user;
	private long nodeId;   //当前节点
	private long groupDtId; //当前操作组明细ID
	/**
	 * Starting user; execute overwrites it with each manager it finds, so a second execute on the
	 * same instance starts higher up the chain.
	 */
	private long currentOperator;
	private long creator;
	/**
	 * Passed unchanged, like currentOperatorList, to every ManagerCycleItem call.
	 */
	private long tableOperatorId;
	private List<Long> currentOperatorList;
	
	@Autowired
    OperatorSetDao dao;
    @Autowired
    OperatorSetIsFreeDao isFreeDao;
	
    @Autowired
    private OperatorSupCycSetDao operatorSupCycSetDao;
    @Autowired
    private OperatorSupCycSetIsFreeDao operatorSupCycSetIsFreeDao;
    @Autowired
    private OperatorSupCycEndDao operatorSupCycEndDao;
    @Autowired
    private OperatorSupCycEndIsFreeDao operatorSupCycEndIsFreeDao;
    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;	
    
	@Autowired
    private WfpOperatorUtil wfpOperatorUtil;
    
	
	
    public GetManagerCycleOperatorBySetListCmd(WeaUser user, long nodeId, long groupDtId, long currentOperator, long creator, long tableOperatorId,List<Long> currentOperatorList) {
    	this.user = user;
        this.nodeId = nodeId;
        this.groupDtId = groupDtId;
        this.currentOperator = currentOperator;
        this.creator = creator;
        this.tableOperatorId = tableOperatorId;
        this.currentOperatorList = currentOperatorList;
	}


	@Override
	public List<OperatorInfoEntity> execute(CommandContext commandContext) {
		List<OperatorInfoEntity> managerCycleOperatorList = new ArrayList<OperatorInfoEntity>();
		//当前租户
		String tenantKey = getTenantKey();
		// A groupDtId of 0 or less returns an empty list without any query.
		if (groupDtId > 0) {
			nodeId = wfpOperatorUtil.getPubOperatorNodeId(nodeId, user);		
			long optGroupDtId = groupDtId;
			OperatorSetEntity operatorSet = NodeUtil.isFree(nodeId)
					? isFreeDao.getOperatorSetEntityByGroupDetailId(optGroupDtId,tenantKey)
					: dao.getOperatorSetEntityByGroupDetailId(optGroupDtId,tenantKey);
			
			// Unlike the end-operator lookup, the field-based manager cycle is also accepted here.
			if (null != operatorSet && (operatorSet.getType() == OperatorItemType.MANAGER_CYCLE_CREATOR || operatorSet.getType() == OperatorItemType.MANAGER_CYCLE_OPERATOR || operatorSet.getType() == OperatorItemType.MANAGER_CYCLE_FIELD)) {
				OperatorSupApproveSetEntity operatorSupApproveSetEntity = NodeUtil.isFree(nodeId)
						? operatorSupCycSetIsFreeDao.getOperatorSupApproveSetList(optGroupDtId, tenantKey)
						: operatorSupCycSetDao.getOperatorSupApproveSetList(optGroupDtId, tenantKey);
				long sourceNodeId = 0;
				long sourceOptGroupDtId = 0;
				// For a free node with no start setting, the last source-node operator set whose
				// big type is the manager cycle supplies sourceOptGroupDtId for the end-setting
				// fallback.
				if(operatorSupApproveSetEntity == null && NodeUtil.isFree(nodeId)){
					WfpNodeBaseEntity wfpNodeBaseEntity = freeNodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey);
					if(wfpNodeBaseEntity != null){
						sourceNodeId = wfpNodeBaseEntity.getSourceNodeid();
						List<OperatorSetEntity> operatorSetEntityList = dao.getOperatorSetEntity(sourceNodeId,tenantKey);
						if(operatorSetEntityList != null && operatorSetEntityList.size() > 0){
							for(OperatorSetEntity operatorSetEntity1 : operatorSetEntityList){
								if(operatorSetEntity1.getType() != null && operatorSetEntity1.getType().getBigType() == OperatorBigType.MANAGER_CYCLE.getBigType()){
									sourceOptGroupDtId = operatorSetEntity1.getId();
								}
							}
						}
					}
				}
				
				// When a source node was found, its first stored start setting replaces the one
				// looked up by group detail.
				if(sourceNodeId > 0){
					List<OperatorSupApproveSetEntity> operatorSupApproveSetEntityList = operatorSupCycSetDao.getOperatorSupApproveSetListByNodeId(sourceNodeId,tenantKey);
					if(operatorSupApproveSetEntityList != null && operatorSupApproveSetEntityList.size() > 0){
						operatorSupApproveSetEntity = operatorSupApproveSetEntityList.get(0);
					}
				}
				List<OperatorSupApproveEndEntity> hrmOperatorSetEntityList = NodeUtil.isFree(nodeId)
						? operatorSupCycEndIsFreeDao.getOperatorSupApproveEndList(optGroupDtId, tenantKey)
						: operatorSupCycEndDao.getOperatorSupApproveEndList(optGroupDtId, tenantKey);
				// Used only when the node's own end lookup returned null, not an empty list;
				// sourceOptGroupDtId is still 0 if no manager-cycle set matched.
				if(sourceNodeId > 0 && hrmOperatorSetEntityList == null){
					hrmOperatorSetEntityList = operatorSupCycEndDao.getOperatorSupApproveEndList(sourceOptGroupDtId,tenantKey);
				}
				
				// Stays -1 except for the operator-based type, where the set's object id is the
				// target.
				long targetId = -1;
				
				if(operatorSet.getType() == OperatorItemType.MANAGER_CYCLE_OPERATOR){
					targetId = operatorSet.getObjectId();
				}
				
				ManagerCycleItem managerCycleItem = new ManagerCycleItem();
				// ManagerCycleItem writes into this map; this method only reads its
				// "isAllManagerEnd" entry after each call.
				Map<String, Long> allManagerEndMap = new LinkedHashMap<String, Long>();
				UserService userService = OrgConfig.getUserService();
				 //获取结束条件
				List<Long> endConditionUserIds = new ArrayList<Long>();
				if (hrmOperatorSetEntityList != null && hrmOperatorSetEntityList.size() > 0) {
					for(OperatorSupApproveEndEntity hrmOperatorSetEntity : hrmOperatorSetEntityList){
						endConditionUserIds.add(hrmOperatorSetEntity.getEndApprover());
					}
				}
				
				//上级主管多级循环
				long managerid = 0;
				boolean isEndManagerCycle = false;
				long isAllManagerEnd = 0;
				do {
					// 操作人类型、目标、上级主管结束设置、当前操作人、审核第一个操作人、上级主管设置
					
					Map<Long, Boolean> managerCycleMap = managerCycleItem.findManagerCycleOperator(operatorSet.getType(), targetId, hrmOperatorSetEntityList, currentOperator,
					creator, currentOperatorList, operatorSupApproveSetEntity,allManagerEndMap,tableOperatorId,operatorSet.getVirtualId());
					// Both values are reset on each pass, so a null or empty map gives managerid 0
					// and the break below ends the loop.
					managerid = 0;
					isEndManagerCycle = false;
					if (managerCycleMap != null) {
						Iterator<Long> managerIterator = managerCycleMap.keySet().iterator();// 获取key集合的迭代器
						if (managerIterator.hasNext()) {
							managerid = managerIterator.next(); // 获取MAP的KEY值
							isEndManagerCycle = managerCycleMap.get(managerid);
						}
					}
					
					if (managerid == 0) {
						break;
					} else {
						isAllManagerEnd = allManagerEndMap.get("isAllManagerEnd") != null ? DataTransUtil.getLongValue(allManagerEndMap.get("isAllManagerEnd")) : 0;
						if (isAllManagerEnd > 0) { // 从该主管起逐级向上添加，跳过离职人员，遇到结束条件人员为止
							addManagerCycleOperator(operatorSet, isAllManagerEnd);
							// Example: isAllManagerEnd is 7, 7's manager 8 has departed, and 8's
							// manager 9 is an end approver. 7 is added, 8 is skipped but climbed
							// past, and the walk stops at 9, so only 7 is appended. The walk also
							// stops on a null user or a user without an id.
							WeaUser weaUser = userService.getManager(isAllManagerEnd);
							while (null != weaUser && weaUser.getUserId() != null) {
								long allManagerId = weaUser.getUserId();
								if (endConditionUserIds != null && endConditionUserIds.contains(allManagerId)) {
									break;
								}
								if (weaUser.getStatus() == WeaUserStatus.DEPARTURE) {
									weaUser = userService.getManager(allManagerId);
									continue;
								}
								addManagerCycleOperator(operatorSet, allManagerId);
								weaUser = userService.getManager(allManagerId);
							}
						} else {
							// The manager flagged as the end is added too, because the flag is
							// only tested by the loop condition.
							addManagerCycleOperator(operatorSet, managerid);
						}
					}
					// The loop ends once the end manager has been added or an all-managers walk
					// has run.
					currentOperator = managerid;
				} while (!isEndManagerCycle && isAllManagerEnd <= 0);
				
				//判断是否开启密级 	    		
				boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(tenantKey);
					
					// Keeps entries whose user's secLevel lies within the set's minLevel and
					// maxLevel, each bound falling back to the tenant's allowed limit when null.
					// The filtered list then replaces the set's own list.
					if(enableSecurityLevel){
					//开启密级 
						List<OperatorInfoEntity> managerCycleOperatorListTemp = new ArrayList<OperatorInfoEntity>();
						for (OperatorInfoEntity operatorInfoEntity : operatorSet.getOperatorInfos()) {
							WeaUser weaUser = OrgConfig.getUserService().getUserById(operatorInfoEntity.getUserId());
							if(weaUser.getSecLevel() >= (operatorSet.getMinLevel() == null ? OrgConfig.getUserService().getAllowMinLevel(tenantKey) : operatorSet.getMinLevel())){
								if(weaUser.getSecLevel() <= (operatorSet.getMaxLevel() == null ? OrgConfig.getUserService().getAllowMaxLevel(tenantKey) : operatorSet.getMaxLevel()))
									managerCycleOperatorListTemp.add(operatorInfoEntity);
							}
						}	
						//替换掉原来的
						operatorSet.setOperatorInfos(managerCycleOperatorListTemp);
					} 
				// The result is the operator set's entire operator-info list after appending and
				// filtering, not just the entries added in this call.
				managerCycleOperatorList.addAll(operatorSet.getOperatorInfos());
			}
		}
		return managerCycleOperatorList;
	}
	
	/**
	 * Changes the entity in place: a USER-type entry bound to operatorSet is appended to its
	 * operator-info list, which must be non-null and modifiable.
	 */
	private void addManagerCycleOperator(OperatorSetEntity operatorSet, long managerid) {
        OperatorInfoEntity operatorInfo = new OperatorInfoEntity(managerid, UserType.USER, operatorSet);
        operatorSet.getOperatorInfos().add(operatorInfo);
    }

	public BizLogContext getLogContext() {
		
		return null;
	}

    /**
     * The supplied user's tenant wins; without a user, TenantUtil's current tenant is used.
     */
    private String getTenantKey(){
    	if (user != null) {
			return user.getTenantKey();
		}
    	return TenantUtil.getCurrentTenantKey();
    }
    
}
