/*
 * Resolves the operators of a workflow node from the users of another node of the same request
 * (the current node, a chosen node or the previous node), optionally mapped to their direct
 * manager, other managers, manager chain, assistants or department or subcompany cooperator, and
 * attaches an error entry when this yields no operator row or no user flagged as on the job.
 * getOperator drives the flow: addOperatorSet reads the source ids from requestInfo and calls
 * getNodeOperators once per positive id, which appends OperatorInfoEntity rows to the set. State
 * between these steps lives in the caller's otherInfo map under the keys operatorList, nodeUser,
 * manager, allManager, otherManager, assistant, coOperator and errorkey, which
 * getErrorMessageContent reads back, so addOperatorSet must run before it.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relies on inherited state: requestInfo supplies the node user ids, isShowName short-circuits
 * getOperator and isCreate gates the sign order.
 */
public class NodeOperatorGeneralItem extends AbstractFieldItem {
	static Logger logger = LoggerFactory.getLogger(NodeOperatorGeneralItem.class);

	@Override
	public String getType() {
		return null;
	}

	@Override
	public OperatorSettingEntity getSettingInfo() {
		OperatorSettingEntity entity = new OperatorSettingEntity();
		// The sign order is set for any isCreate value other than the string "1", including null,
		// and getSignOrder receives a null argument.
		if (!"1".equals(isCreate)) {
			entity.setSignOrder(getSignOrder(null));
		}
		return entity;
	}

	@Override
	public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
		// Show info is passed through unchanged; no names are resolved here.
		return operatorSet;
	}

	/**
	 * 获取操作者数据，返回之前先加上错误信息
	 */
	@Override
	public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {

		// In display mode the set is returned as configured, with no user lookups and no error
		// entry.
		if (isShowName) {
			//详情展示的操作者
			return operatorSet;
		}
		// errorkey starts false and is ORed to true when a resolved user has on-the-job status; it
		// must be in the map before addOperatorSet, because the helpers unbox it with a cast.
		boolean errorkey = false;//是否存在在职人员
		otherInfo.put("errorkey", errorkey);

		addOperatorSet(operatorSet, otherInfo);
		errorkey = (Boolean) otherInfo.get("errorkey");
		// An error entry is attached when nothing was added to operatorInfos, or when rows exist
		// but none was flagged on the job, e.g. a single direct manager who has left; rows already
		// added stay in the set.
		if (operatorSet.getOperatorInfos().isEmpty()|| !errorkey) {
			// 无操作者、不存在在职人员
			getErrorMessageContent(operatorSet, otherInfo);
		}

		return operatorSet;
	}

	/**
	 * Builds placeholder rows with user id 0 for display: for current or chosen node sources the
	 * self row shows the object name and manager levels get an unnamed row, while for the previous
	 * node each level gets a localized label naming the relation. Other include or level types add
	 * nothing.
	 */
	private void getCreateShowInfo(OperatorSetEntity operatorSet) {
		OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
		OperatorObjLevelType operatorObjLevelType = operatorSet.getObjLevel();

		switch (operatorIncludeType) {
			case NODE_OPERATOR_CURRENT_NODE:
			case NODE_OPERATOR_CHOSE_NODE:

				switch (operatorObjLevelType) {
					case NODE_SELF:
						OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
						operatorInfo.setShowName(operatorSet.getObjectName());
						operatorSet.getOperatorInfos().add(operatorInfo);
						break;

					case NODE_MANAGER:

						operatorInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
						operatorSet.getOperatorInfos().add(operatorInfo);
						break;
					case NODE_OTHER_MANAGER:
						operatorInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
						operatorSet.getOperatorInfos().add(operatorInfo);
						break;
					case NODE_ALL_MANAGER:

						operatorInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
						operatorSet.getOperatorInfos().add(operatorInfo);

						break;

					default:
						break;
				}

				break;

			case NODE_OPERATOR_PRE_NODE_OPERATOR:

				switch (operatorObjLevelType) {
					case NODE_SELF:
						OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
						operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65196, "上一节点审批人员"));
						operatorSet.getOperatorInfos().add(operatorInfo);

						break;

					case NODE_MANAGER:

						operatorInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
						operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65198, "上一节点审批人员的上级"));
						operatorSet.getOperatorInfos().add(operatorInfo);

						break;
					case NODE_OTHER_MANAGER:

						operatorInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
						operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65199, "上一节点审批人员的其他上级"));
						operatorSet.getOperatorInfos().add(operatorInfo);

						break;
					case NODE_ALL_MANAGER:

						operatorInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
						operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65200, "上一节点审批人员的所有上级"));
						operatorSet.getOperatorInfos().add(operatorInfo);

						break;

					default:
						break;
				}

				break;

			default:
				break;
		}
	}

	/**
	 * Collects the source ids and resolves each one; for any other include type the id list stays
	 * null, nothing is resolved and operatorList is stored as null, which getErrorMessageContent
	 * reports as a node without operators.
	 */
	private void addOperatorSet(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
		OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
		OperatorObjLevelType operatorObjLevelType = operatorSet.getObjLevel();

		List<Long> operatorList = null;
		switch (operatorIncludeType) {
			case NODE_OPERATOR_CURRENT_NODE:
				operatorList = requestInfo.getCurrentNodeUserIds();
				break;
			case NODE_OPERATOR_CHOSE_NODE:
				operatorList =requestInfo. getTargetNodeUserIds(operatorSet.getObjectId());

				logger.info(requestInfo.getRequestId() + "-" + operatorSet.getObjectId() + "-指定节点的操作数据:" + operatorList);

				break;
			case NODE_OPERATOR_PRE_NODE_OPERATOR:
				operatorList = requestInfo.getPreNodeUserIds();
				logger.info(requestInfo.getRequestId()+ "-上一节点的操作数据:" + operatorList);

				break;

			default:
				break;
		}

		List<WeaUser> nodeUser = new ArrayList<>();
		List<WeaUser> manager = new ArrayList<>();
		List<WeaUser> allManager = new ArrayList<>();
		List<WeaUser> otherManager = new ArrayList<>();
		List<WeaUser> assistant = new ArrayList<>();//所有助理
		List<WeaUser> coOperator = new ArrayList<>();//协助人员（部门或分部）

		// The lists are stored before the loop so getNodeOperators can fetch and append to them,
		// and they are registered even with no ids, so the error builders always find the keys.
		otherInfo.put("operatorList", operatorList);
		otherInfo.put("nodeUser", nodeUser);
		otherInfo.put("manager", manager);
		otherInfo.put("allManager", allManager);
		otherInfo.put("otherManager", otherManager);
		otherInfo.put("assistant", assistant);
		otherInfo.put("coOperator", coOperator);
		WeaUser weaUser = null;
		if (operatorList != null && operatorList.size() > 0) {
			// levelObj records the raw id list in List.toString form, e.g. "[12, 34]", including
			// any non-positive ids skipped below.
			operatorSet.setLevelObj(operatorList.toString());
			for (Long operatorid : operatorList) {
				// Ids of zero or less are skipped entirely: no lookup, no nodeUser entry and no
				// operator row.
				if (operatorid <= 0) {
					continue;
				}
				// A null lookup result is still added; the message builders skip null entries.
				weaUser = OrgConfig.getUserService().getUserById(Long.valueOf(operatorid));
				nodeUser.add(weaUser);

				// Only the three node-based include types reach here, because operatorList is null
				// otherwise.
				switch (operatorIncludeType) {
					case NODE_OPERATOR_CURRENT_NODE:
					case NODE_OPERATOR_CHOSE_NODE:
					case NODE_OPERATOR_PRE_NODE_OPERATOR:
						getNodeOperators(operatorObjLevelType, operatorid, operatorSet, otherInfo);
						break;
					default:
						break;
				}

			}
			otherInfo.put("nodeUser", nodeUser);
		}

	}

	/**
	 * Resolves one source user id into operator rows by level type, appends found users to the
	 * matching shared list and ORs their on-the-job status into errorkey; levels not listed add
	 * nothing.
	 */
	public void getNodeOperators(OperatorObjLevelType operatorObjLevelType, long operatorid,OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
		WeaUser userById;
		OperatorInfoEntity operatorInfo;
		List<WeaUser> manager = null;
		List<WeaUser> allManager = null;
		List<WeaUser> otherManager = null;
		List<WeaUser> assistant = null;
		List<WeaUser> coOperator = null;
		boolean errorkey=false;

		// If these reads throw, for example because errorkey is absent and unboxing null fails,
		// all five lists are replaced by fresh ones and errorkey stays false; the fresh lists are
		// written back at the end, so users collected earlier are no longer visible to the error
		// builders.
		try {
			 manager = (List<WeaUser>) otherInfo.get("manager");
			 allManager = (List<WeaUser>) otherInfo.get("allManager");
			 otherManager = (List<WeaUser>) otherInfo.get("otherManager");
			assistant = (List<WeaUser>) otherInfo.get("assistant");
			coOperator = (List<WeaUser>) otherInfo.get("coOperator");
			errorkey=(boolean) otherInfo.get("errorkey");
		} catch (Exception e) {
			 manager = new ArrayList<>();
			 allManager = new ArrayList<>();
			 otherManager = new ArrayList<>();
			assistant = new ArrayList<>();
			coOperator = new ArrayList<>();
			logger.info("getNextNodeOperator Error:",e);
		}

		switch (operatorObjLevelType) {
			case NODE_SELF:
				operatorInfo = new OperatorInfoEntity(operatorid, UserType.USER, operatorSet);
				userById =  OrgConfig.getUserService().getUserById(Long.valueOf(operatorid));
				// The self level keeps the source id even when the lookup returns null or the user
				// has left; only the flag depends on the status.
				errorkey=errorkey || (userById != null && userById.getStatus() == WeaUserStatus.ONTHEJOB);
				operatorSet.getOperatorInfos().add(operatorInfo);
				break;

			case NODE_MANAGER:
				// 直接上级
				WeaUser weaUser = null;


				// A virtual id of 1 uses the one-argument manager lookup; any other value is
				// passed as the second argument.
				if (operatorSet.getVirtualId() == 1) {
					weaUser = OrgConfig.getUserService().getManager(Long.valueOf(operatorid));

				} else {
					weaUser = OrgConfig.getUserService().getManager(Long.valueOf(operatorid),
							Long.valueOf( operatorSet.getVirtualId()));

				}

				// A manager is used only when the lookup returns one with a non-null id.
				if (weaUser != null && weaUser.getUserId() != null) {
					manager.add(weaUser);
					//是否存在在职人员
					errorkey=errorkey ||  weaUser.getStatus() == WeaUserStatus.ONTHEJOB;

					operatorInfo = new OperatorInfoEntity(weaUser.getUserId(), UserType.USER, operatorSet);
					operatorSet.getOperatorInfos().add(operatorInfo);
				}
				break;

			case NODE_OTHER_MANAGER:
				// 其他上级
				List<WeaUser> weaUserList = OrgConfig.getUserService().getOtherManagers(operatorid);
				// otherManager keeps the list as returned, while IteratorUsers skips null users
				// and null ids when adding rows.
				otherManager.addAll(weaUserList);
				IteratorUsers(operatorSet, weaUserList, otherInfo);
				break;

			case NODE_ALL_MANAGER:
				// 所有上级
				weaUserList = getAllManager(operatorid, operatorSet.getVirtualId());
				allManager.addAll(weaUserList);
				IteratorUsers(operatorSet, weaUserList, otherInfo);


				break;
			case NODE_ASSISTANT: //所有助理
				UserService userService = OrgConfig.getUserService();
				List<WeaUser> assistantByEmpIds = userService.getAssistantByEmpIds(Collections.singletonList(operatorid),operatorSet.getTenantKey());

				// Assistants are looked up with a one-element id list scoped to the set's tenant
				// key; nothing is added when the result is null or empty.
				if(assistantByEmpIds!=null && !assistantByEmpIds.isEmpty()){
					assistant.addAll(assistantByEmpIds);
					IteratorUsers(operatorSet, assistantByEmpIds, otherInfo);
				}
				break;

			case NODE_DEPT_COOPERATOR:
			case NODE_SUB_COOPERATOR:
				//协助人员（部门或分部）

				userService = OrgConfig.getUserService();
				WeaUser user = userService.getUserById(Long.valueOf(operatorid));
				long objId = -1;
				// Department cooperators come from the user's department id, subcompany
				// cooperators from the subcompany; objId stays -1 when the user or subcompany is
				// missing or the subcompany id is not positive, and then no cooperator is looked
				// up.
				if (operatorObjLevelType == OperatorObjLevelType.NODE_DEPT_COOPERATOR) {
					objId = user == null ? -1 : DataTransUtil.getLongValue(user.getDepartMentId());
				} else {

					WeaSubCompany userSubCompany = null;
					// Part-time ids take the separate part-time subcompany lookup.
					if (userService.isPartTimeId(operatorid)) {
						// 多部门下
						userSubCompany = userService.getPartTimeUserSubCompany(operatorid);
					} else {
						userSubCompany = userService.getUserSubCompany(operatorid);
					}
					if (userSubCompany != null && userSubCompany.getSubCompanyId() > 0) {
						objId = DataTransUtil.getLongValue(userSubCompany.getSubCompanyId());
					}

				}

				if (objId > 0) {
					// Only a positive cooperator id leads to a user lookup, and only a user with a
					// non-null id becomes an operator row.
					Long coUserId = OrgConfig.getDepService().getCoOperator(objId);
					if (coUserId > 0) {
						WeaUser coUser = userService.getUserById(coUserId);
						if (coUser != null && coUser.getUserId() != null) {
							//是否存在在职人员
							errorkey=errorkey ||  coUser.getStatus() == WeaUserStatus.ONTHEJOB;
							coOperator.add(coUser);
							operatorInfo = new OperatorInfoEntity(coUser.getUserId(), UserType.USER, operatorSet);
							operatorSet.getOperatorInfos().add(operatorInfo);
						}

					}
				}

				break;
			default:
				break;
		}
		// The local flag, read before the switch, is written last, so it replaces any value
		// IteratorUsers stored during this call; the lists are written back so the map holds
		// either the same lists or the fresh ones from the catch branch.
		otherInfo.put("errorkey", errorkey);
		otherInfo.put("manager", manager);
		otherInfo.put("otherManager", otherManager);
		otherInfo.put("allManager", allManager);
		otherInfo.put("assistant", assistant);
		otherInfo.put("coOperator", coOperator);

	}

	/**
	 * Walks up the manager chain with the same virtual-id rule as NODE_MANAGER and returns
	 * managers from nearest to farthest. A departed manager ends the walk without being added, and
	 * the visited set stops cycles: if A reports to B, B to C and C back to B, the result is [B,
	 * C]. A missing or departed first manager gives an empty list.
	 */
	public List<WeaUser> getAllManager(long operatorid, long virtualId) {

		List<WeaUser> allManager = new ArrayList<>();
		Set<Long> visited = new HashSet<>();

		WeaUser managerUser = getManagerUser(operatorid, virtualId);

		// 无上级或上级已离职 直接返回空
		if (managerUser != null && managerUser.getUserId() != null && managerUser.getStatus() != WeaUserStatus.DEPARTURE) {
			allManager.add(managerUser);
			visited.add(managerUser.getUserId());
		} else {
			return allManager;
		}

		// The loop ends when a lookup returns null, a null id or an id of zero or less; such a
		// non-positive manager is still added before the condition is checked.
		while (managerUser != null && managerUser.getUserId() != null && managerUser.getUserId() > 0) {
			managerUser = getManagerUser(managerUser.getUserId(), virtualId);

			if (managerUser != null && managerUser.getUserId() != null) {
				// 已离职
				if (managerUser.getStatus() == WeaUserStatus.DEPARTURE)
					return allManager;
				// Set.add returns false for an id already in the chain, which ends the walk before
				// the repeat is added.
				if (!visited.add(managerUser.getUserId()))
					return allManager;

				allManager.add(managerUser);
			}
		}

		return allManager;
	}

	/**
	 * The virtual-id rule for getAllManager: 1 selects the one-argument lookup, other values the
	 * two-argument one.
	 */
	private WeaUser getManagerUser(long creator, long virtualId) {

		if (virtualId == 1) {
			return OrgConfig.getUserService().getManager(creator);
		}
		return OrgConfig.getUserService().getManager(creator, virtualId);
	}

	/**
	 * Adds a row for each user with a non-null id and ORs their on-the-job status into errorkey in
	 * the map; errorkey must already be present, since the cast unboxes it.
	 */
	private void IteratorUsers(OperatorSetEntity operatorSet, List<WeaUser> weaUserList,
			Map<String, Object> otherInfo) {
		OperatorInfoEntity operatorInfo;
		boolean errorkey =(boolean)otherInfo.get("errorkey");
		if (weaUserList != null && weaUserList.size() > 0) {
			for (WeaUser weaUser : weaUserList) {
				if (weaUser == null || (weaUser != null && weaUser.getUserId() == null))
					continue;
				//是否存在在职人员
				errorkey=errorkey || weaUser.getStatus() == WeaUserStatus.ONTHEJOB;
				operatorInfo = new OperatorInfoEntity(weaUser.getUserId(), UserType.USER, operatorSet);
				operatorSet.getOperatorInfos().add(operatorInfo);

			}
		}
		otherInfo.put("errorkey",errorkey);

	}

	/**
	 * Builds the NODE_SELF detail: the node users' names with fixed operator and
	 * no-longer-in-service tips.
	 */
	private void getNodeSelfErrorMessageContent(OperatorErrorEntity operatorErrorEntity, OperatorSetEntity operatorSet,
			List<WeaUser> operatorList) {
		OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();

		String PreTip = SystemEnv.getHtmlLabelName(106101, "操作者");
		String AfterTip = SystemEnv.getHtmlLabelName(101119, "已不在职");
		StringBuilder levelobj = new StringBuilder();
		String temp = "";
		int i = 0;
		// Null users are skipped without counting. The first ten names are joined with a
		// full-width comma, the eleventh non-null user adds a space and "等" instead of a name, and
		// the twelfth ends the loop; with 12 users the text is ten names followed by " 等".
		for (WeaUser weaUser : operatorList) {
			if (weaUser == null)
				continue;
			if (i > 10)
				break;

			if (i == 10) {
				levelobj.append(" ").append(SystemEnv.getHtmlLabelName(68898, "等"));
			} else {

				levelobj.append(temp).append(weaUser.getUserName());
			}
			temp = "，";
			i++;
		}
		operatorErrorEntityDetail.setLevelObj(levelobj.toString());
		operatorErrorEntityDetail.setObjectName(operatorSet.getObjectName());
		operatorErrorEntityDetail.setPreTips(PreTip);
		operatorErrorEntityDetail.setAfterTips(AfterTip);

		operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);

	}

	/**
	 * Builds the detail for levels that map node users to related users; the list read back is
	 * chosen by level, with allManager as the fallback for NODE_ALL_MANAGER and any other level.
	 */
	private void getObjsErrorMessageContent(OperatorErrorEntity operatorErrorEntity, OperatorSetEntity operatorSet,
			Map<String, Object> otherInfo, List<WeaUser> operatorList) {

		OperatorObjLevelType objLevel = operatorSet.getObjLevel();

		List<WeaUser> objList = null;

		if (objLevel == OperatorObjLevelType.NODE_MANAGER)
			objList = (List<WeaUser>) otherInfo.get("manager");
		else if (objLevel == OperatorObjLevelType.NODE_OTHER_MANAGER)
			objList = (List<WeaUser>) otherInfo.get("otherManager");
		else if (objLevel == OperatorObjLevelType.NODE_DEPT_COOPERATOR
				 || objLevel == OperatorObjLevelType.NODE_SUB_COOPERATOR) {
			objList = (List<WeaUser>) otherInfo.get("coOperator");
		}else if(objLevel==OperatorObjLevelType.NODE_ASSISTANT){ //所有助理
			objList = (List<WeaUser>) otherInfo.get("assistant");
		}
		else
			objList = (List<WeaUser>) otherInfo.get("allManager");

		OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();

		String PreTip = "";
		String AfterTip = "";
		StringBuilder levelobj = new StringBuilder();
		// With no related user found, the listed names are the node users and the tip says they
		// lack the relation; otherwise the names are the related users and the tip says they are
		// no longer in service.
		if (objList == null || objList.isEmpty()) {
			String temp = "";
			int i = 0;
			// Same ten-name limit and " 等" suffix as the NODE_SELF detail.
			for (WeaUser weaUser : operatorList) {
				if (weaUser == null)
					continue;
				if (i > 10)
					break;

				if (i == 10) {
					levelobj.append(" ").append(SystemEnv.getHtmlLabelName(68898, "等"));
				} else {

					levelobj.append(temp).append(weaUser.getUserName());
				}
				temp = "，";
				i++;
			}

			PreTip = SystemEnv.getHtmlLabelName(65268, "节点操作者");

			if (objLevel == OperatorObjLevelType.NODE_MANAGER)
				AfterTip = SystemEnv.getHtmlLabelName(109442, "无直接上级");
			else if (objLevel == OperatorObjLevelType.NODE_OTHER_MANAGER)
				AfterTip = SystemEnv.getHtmlLabelName(109475, "无其他上级");
			else if (objLevel == OperatorObjLevelType.NODE_DEPT_COOPERATOR)
				AfterTip = SystemEnv.getHtmlLabelName(176202, "无所属部门-协办人");
			else if (objLevel == OperatorObjLevelType.NODE_SUB_COOPERATOR)
				AfterTip = SystemEnv.getHtmlLabelName(176204, "无所属分部-协办人");
			else if (objLevel == OperatorObjLevelType.NODE_ASSISTANT)
				AfterTip = SystemEnv.getHtmlLabelName(176219, "无助理");
			else
				AfterTip = SystemEnv.getHtmlLabelName(109443, "无上级");

		} else {
			if (objLevel == OperatorObjLevelType.NODE_MANAGER)
				PreTip = SystemEnv.getHtmlLabelName(109953, "节点操作者的直接上级");
			else if (objLevel == OperatorObjLevelType.NODE_OTHER_MANAGER)
				PreTip = SystemEnv.getHtmlLabelName(109954, "节点操作者的其他上级");
			else if (objLevel == OperatorObjLevelType.NODE_DEPT_COOPERATOR)
				PreTip = SystemEnv.getHtmlLabelName(176217, "节点操作者的所属部门-协办人");
			else if (objLevel == OperatorObjLevelType.NODE_SUB_COOPERATOR)
				PreTip = SystemEnv.getHtmlLabelName(176206, "节点操作者的所属分部-协办人");
			else if (objLevel == OperatorObjLevelType.NODE_ASSISTANT)
				PreTip = SystemEnv.getHtmlLabelName(176220, "节点操作者的助理");
			else
				PreTip = SystemEnv.getHtmlLabelName(109955, "节点操作者的上级");
			String temp = "";
			int i = 0;
			for (WeaUser weaUser : objList) {
				if (weaUser == null)
					continue;
				if (i > 10)
					break;

				if (i == 10) {
					levelobj.append(" ").append(SystemEnv.getHtmlLabelName(68898, "等"));
				} else {

					levelobj.append(temp).append(weaUser.getUserName());
				}
				temp = "，";
				i++;
			}
			AfterTip = SystemEnv.getHtmlLabelName(101119, "已不在职");

		}

		String virtualName = "";
		// A positive virtual id appends the virtual organization's name in parentheses after the
		// names.
		if (DataTransUtil.getLongValue(Long.valueOf(operatorSet.getVirtualId())) > 0) {

			// 该对象存在虚拟机构 获取虚拟机构信息
			virtualName = String.format("(%s)",
					OrgConfig.getUserService().getVirtualNameById(operatorSet.getVirtualId(), operatorSet.getTenantKey()));

		}
		String objName = operatorSet.getObjectName();
		if (!"".equals(virtualName)) {
			levelobj.append(virtualName);
		}

		operatorErrorEntityDetail.setLevelObj(levelobj.toString());
		operatorErrorEntityDetail.setObjectName(objName);
		operatorErrorEntityDetail.setPreTips(PreTip);
		operatorErrorEntityDetail.setAfterTips(AfterTip);

		operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);

	}

	/**
	 * Builds the OperatorErrorEntity and stores it on the set; the return value is always null,
	 * and any exception is only logged, leaving the set without an error entity.
	 */
	@Override
	public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
		try {

			OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();

			List<Long> operatorList = (List<Long>) otherInfo.get("operatorList");
			List<WeaUser> nodeUser = (List<WeaUser>) otherInfo.get("nodeUser");

			// No source ids gives one detail without names, whose tip tells the current node apart
			// from a chosen or previous node the request has not yet passed.
			if (operatorList == null || operatorList.isEmpty()) {
				// 给出节点类型的信息 和 错误信息
				OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
				String PreTip = "";
				String AfterTip = "";
				if (operatorSet.getIncludeType() == OperatorIncludeType.NODE_OPERATOR_CURRENT_NODE) {
					AfterTip = SystemEnv.getHtmlLabelName(141089, "当前节点无操作者");
				} else {
					AfterTip = SystemEnv.getHtmlLabelName(109922, "尚未经过，无操作者");
				}

				operatorErrorEntityDetail.setObjectName(operatorSet.getObjectName());
				operatorErrorEntityDetail.setPreTips(PreTip);
				operatorErrorEntityDetail.setAfterTips(AfterTip);

				operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);

			} else {
				OperatorObjLevelType operatorObjLevelType = operatorSet.getObjLevel();

				// Levels not listed here produce an error entity without details.
				switch (operatorObjLevelType) {
					case NODE_SELF:
						getNodeSelfErrorMessageContent(operatorErrorEntity, operatorSet, nodeUser);
						break;

					case NODE_MANAGER:
					case NODE_OTHER_MANAGER:
					case NODE_ALL_MANAGER:
					case NODE_ASSISTANT:
					case NODE_DEPT_COOPERATOR:
					case NODE_SUB_COOPERATOR:
						getObjsErrorMessageContent(operatorErrorEntity, operatorSet, otherInfo, nodeUser);
						break;

					default:
						break;
				}
			}

			// Group name, order, the fixed code 123 and the node label are set whenever the steps
			// above do not throw.
			operatorErrorEntity.setGroupName(operatorSet.getGroupName());
			operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
			operatorErrorEntity.setErrorCode(123);
			operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(59833, "节点"));

			operatorSet.setOperatorErrorEntity(operatorErrorEntity);
		} catch (Exception e) {
			logger.error(e.toString());

		}

		return null;
	}

}
