/*
 * Works out the operators of the current workflow node. For each operator set, it collects the
 * user of each current operator entry, plus that entry's manager-cycle users. It then asks
 * NodeOperatorGeneralItem to compute node operators for each non-departed user, using one shared
 * per-set otherInfo map. setSignGroup prunes the set's operator infos and assigns sign groups.
 * Sets signed in turn are collapsed into a single entry, and empty sets get an error message. The
 * remaining entries of all sets are returned.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.cfg.nodeoperator.item.NodeOperatorGeneralItem;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class GetCurrentNodeOperatorCmd extends AbstractCommonCommand<List<OperatorInfoEntity>> {

	private WeaUser user;
	/**
	 * Operator sets to evaluate, in the order their results are appended to the returned list.
	 */
	List<OperatorSetEntity> currentOperatorSetList;
	/**
	 * Entries whose user and manager-cycle users seed the computation for every operator set.
	 */
	List<OperatorInfoEntity> currentOperatorInfoList;
	@Override
	public List<OperatorInfoEntity> execute(CommandContext commandContext) {
		// 计算操作者集合
		NodeOperatorGeneralItem nodeOperatorGeneralItem = new NodeOperatorGeneralItem();
			List<OperatorInfoEntity> operatorInfoEntities = new ArrayList<>();
			if(currentOperatorSetList != null && currentOperatorSetList.size() > 0){
				for(OperatorSetEntity operatorSet :currentOperatorSetList){
					// One map per operator set, so the user lists accumulate across all entries of
					// that set before reaching getErrorMessageContent.
					Map<String,Object> otherInfo = new HashMap<>();
					List<WeaUser> nodeUser = new ArrayList<WeaUser>();
					List<WeaUser> manager = new ArrayList<WeaUser>();
					List<WeaUser> allManager = new ArrayList<WeaUser>();
					List<WeaUser> otherManager = new ArrayList<WeaUser>();
					List<WeaUser> assistant = new ArrayList<WeaUser>();
					List<WeaUser> coOperator = new ArrayList<WeaUser>();
					otherInfo.put("nodeUser", nodeUser);
					otherInfo.put("manager", manager);
					otherInfo.put("allManager", allManager);
					otherInfo.put("otherManager", otherManager);
					otherInfo.put("assistant", assistant);
					otherInfo.put("coOperator", coOperator);
					boolean errorkey = false;
					otherInfo.put("errorkey", errorkey);
					if(currentOperatorInfoList != null && currentOperatorInfoList.size() > 0){
						for(OperatorInfoEntity operatorInfo:currentOperatorInfoList){
							List<Long> userList = new ArrayList<Long>();
							Long userId = operatorInfo.getUserId();
							userList.add(userId);
							List<WeaUser> managerCycleOperators = operatorInfo.getManagerCycleOperators();
							if(managerCycleOperators != null && managerCycleOperators.size() > 0){
								List<Long> manargerUserIds = managerCycleOperators.stream()
										.map(WeaUser::getUserId)
										.collect(Collectors.toList());
								userList.addAll(manargerUserIds);
							}
							// Replaced for each entry, so it only ever holds the ids of the entry
							// being processed.
							otherInfo.put("operatorList", userList);
							//计算每个操作者集合
							for(Long currentUserId :userList){
									WeaUser currentUser = OrgUtil.getUser(currentUserId);
									if(currentUser != null && currentUser.getUserId() != null){
										// Departed users are still recorded in nodeUser; only the
										// operator computation below is skipped for them.
										nodeUser.add(currentUser);
										//只有处于在职和试用状态的才需要计算操作者集合
										if(currentUser.getStatus() !=WeaUserStatus.DEPARTURE){
											nodeOperatorGeneralItem.getNodeOperators(operatorSet.getObjLevel(),currentUserId,operatorSet,otherInfo);
										}
									}
							}
							// Runs after each entry, so infos added so far are filtered and
							// deduplicated again each time.
							setSignGroup(operatorSet);
						}
						// 依次处理时，其余操作者并入第一个操作者的循环列表
						if(operatorSet.getSignOrder() == SignOrder.IN_TURN ){
							List<OperatorInfoEntity> operatorInfos=operatorSet.getOperatorInfos();
							if(operatorInfos != null && operatorInfos.size() > 0 ){
								// Example: infos for users 7, 8 and 9 become one entry for 7, with
								// [8, 9] as its manager-cycle operators. Ids equal to 7 and users
								// that OrgUtil cannot find are dropped.
								OperatorInfoEntity operatorInfoEntity = operatorInfos.get(0);
								List<WeaUser> cyclemanager = new ArrayList<>();
								for(OperatorInfoEntity operatorInfo:operatorInfos){
									if(Objects.equals(operatorInfo.getUserId(), operatorInfoEntity.getUserId())){
										continue;
									}
									WeaUser user = OrgUtil.getUser(operatorInfo.getUserId());
									if(user != null){
										cyclemanager.add(user);
									}
								}
								operatorInfoEntity.setManagerCycleOperators(cyclemanager);
								// Rewritten in place so the operator set's own list holds only the
								// collapsed entry.
								operatorInfos.clear();
								operatorInfos.add(operatorInfoEntity);
							}

						}
					}
					// Checked even when no current operator entries exist.
					if(operatorSet.getOperatorInfos().isEmpty()){
						// 操作者为空如何处理，为空解确需提示
						nodeOperatorGeneralItem.getErrorMessageContent(operatorSet,otherInfo);
					}
					operatorInfoEntities.addAll(operatorSet.getOperatorInfos());
				}
			}
		return operatorInfoEntities;
	}

	/**
	 * Walks the set's operator infos with an iterator so it can remove invalid and duplicate
	 * entries while tagging the rest. One group id is created up front and shared by all entries
	 * when the set is NO_SIGN or OR_SIGN.
	 */
	private void setSignGroup(OperatorSetEntity operatorSet) {
		Set<String> set = new HashSet<>();
		long signGroup = IdGenerator.generate();
		for (Iterator<OperatorInfoEntity> iterator = operatorSet.getOperatorInfos().iterator(); iterator.hasNext();) {
			OperatorInfoEntity operatorEntity = iterator.next();
			OperatorItemType operatorItemType = operatorEntity.getGroupDetailType();
			if (operatorEntity.getGroupDetailType() == null || operatorItemType != OperatorItemType.NODE_OPERATOR) {
				// Non-node-operator entries need a positive user id, while NODE_OPERATOR entries
				// may keep id 0. Example: user 0 with a non-node type is removed, but user 0 of
				// type NODE_OPERATOR stays.
				if (operatorEntity.getUserId() <= 0) {
					iterator.remove();
					continue;
				}
			} else {
				if (operatorEntity.getUserId() < 0) {
					iterator.remove();
					continue;
				}
			}
			// The same user counts as a duplicate only with the same user type, so 5:A twice keeps
			// the first entry while 5:A and 5:B both remain.
			String key = operatorEntity.getUserId() + ":" + operatorEntity.getUserType();
			if (set.contains(key)) {
				iterator.remove();
				continue;
			}
			// SIGN gives each entry its own new group id. Other sign orders, such as IN_TURN,
			// leave the sign group unchanged.
			if (operatorSet.getSignOrder() == SignOrder.SIGN) {
				signGroup = IdGenerator.generate();
				operatorEntity.setSignGroup(signGroup);
			} else if (operatorSet.getSignOrder() == SignOrder.NO_SIGN
					|| operatorSet.getSignOrder() == SignOrder.OR_SIGN) {
				operatorEntity.setSignGroup(signGroup);
			}
			// 不是循环管理类型的把类型补上
			if (operatorSet.getType() != null
					&& operatorSet.getType().getBigType() != OperatorBigType.MANAGER_CYCLE.getBigType()) {
				operatorEntity.setGroupDetailType(operatorSet.getType());
			}
			set.add(key);
		}
	}
	public GetCurrentNodeOperatorCmd(List<OperatorSetEntity> currentOperatorSetList,List<OperatorInfoEntity> currentOperatorInfoList,WeaUser user) {
		this.currentOperatorSetList = currentOperatorSetList;
		this.currentOperatorInfoList = currentOperatorInfoList;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	/**
	 * Prefers the tenant of the supplied user and falls back to the current tenant when no user
	 * was given.
	 */
	private String getTenantKey() {
		if (user != null) {
			return user.getTenantKey();
		} else {
			return TenantUtil.getCurrentTenantKey();
		}
	}
}
