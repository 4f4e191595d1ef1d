/*
 * Resolves the approvers for a workflow node whose operator setting points at a customer form
 * field. execute reads the field's comma-separated ids from the request data, maps each id to a
 * customer manager, and expands it by include type into the manager, the manager's superior, the
 * members of their subcompany or department, or the customer's contacts. Every operator found is
 * appended to the shared operatorSet list, which setSignGroup then dedupes and groups before it is
 * copied into the result. Lookup details go into an otherInfo map, which getErrorMessageContent
 * reads to attach a localized error to operatorSet when no operator, or no on-the-job operator,
 * was found.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpCustomerFieldOperatorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetCustomerFieldOperatorCmd extends AbstractCommonCommand<List<OperatorInfoEntity>> {
	/**
	 * Logs only the exceptions swallowed by getErrorMessageContent.
	 */
	Logger logger = LoggerFactory.getLogger(GetCustomerFieldOperatorCmd.class);

	/**
	 * Supplies the field id, include type, virtual id, level bounds and sign order; execute and
	 * setSignGroup add to and prune its operator list in place.
	 */
	protected OperatorSetEntity operatorSet;

	protected OperatorItemType operatorItemType;

	/**
	 * Form field values keyed by field id; a null map makes execute return an empty list without
	 * building any error entry.
	 */
	protected Map<Long, List<WfFieldValueEntity>> requestContext;

	protected RequestRuntimeDataEntity requestInfo;

	/**
	 * Resolves a customer id to its manager and a customer to its contacts; injected, so it is not
	 * set by the constructor.
	 */
	@Autowired
	protected WfpCustomerFieldOperatorUtil wfpCustomerFieldOperatorUtil;

	public GetCustomerFieldOperatorCmd(OperatorSetEntity operatorSet, OperatorItemType operatorItemType, Map<Long, List<WfFieldValueEntity>> requestContext, RequestRuntimeDataEntity requestInfo, WeaUser user) {
		this.operatorSet = operatorSet;
		this.operatorItemType = operatorItemType;
		this.requestContext = requestContext;
		this.requestInfo = requestInfo;
		// Stores the user in the field inherited from AbstractCommonCommand.
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<OperatorInfoEntity> execute(CommandContext commandContext) {
		// Gets filled only from operatorSet's list after setSignGroup, so any entries already in
		// that list are returned too.
		List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<>();
		if (this.requestContext == null) {
			return new ArrayList<>();
		}

		Map<Long, List<WfFieldValueEntity>> tableDatas = this.requestContext;
		// 获取字段的值
		List<WfFieldValueEntity> wfFieldValueEntity = tableDatas.get(this.operatorSet.getObjectId());
		String customValues = getFieldValue(wfFieldValueEntity);
		// Stays null when the field has no rows or only blank values; getErrorMessageContent later
		// reads that null as the no-value case.
		List<String> customUserList = null;

		if (wfFieldValueEntity != null && !"".equals(customValues.trim())) {
			customUserList = Arrays.asList(customValues.split(","));
		}
		OperatorIncludeType operatorIncludeType = this.operatorSet.getIncludeType();
		Map<String, Object> otherInfo = new HashMap<>();

		// 是否有在职人员
		boolean errorKey = false;
		List<WeaUser> customUserManagers = new ArrayList<>();
		List<Long> customHasSub = new ArrayList<>();
		List<WeaUser> customUsers = new ArrayList<>();
		List<WeaUser> customContactsManagers = new ArrayList<>();
		List<Long> customHasDept = new ArrayList<>();
		if (customUserList != null && !customUserList.isEmpty()) {
			for (String customValue : customUserList) {
				// Ids that do not parse to a positive number are skipped, so "3,,abc,5" yields
				// lookups for 3 and 5 only.
				long customid = DataTransUtil.getLongValue(customValue);
				if (customid <= 0) {
					continue;
				}
				// A customer without a resolvable manager adds nothing to customUsers, which later
				// selects the no-customer-manager message.
				WeaUser customUser = this.wfpCustomerFieldOperatorUtil.getCustomUserManager(customid);
				if (customUser == null) {
					continue;
				}
				customUsers.add(customUser);
				errorKey = errorKey ? errorKey : customUser.getStatus() == WeaUserStatus.ONTHEJOB;
				long opratorid = customUser.getUserId();
				// With no include type, managers are still collected for the error message but no
				// operator is added.
				if (operatorIncludeType == null) {
					continue;
				}
				long virtualId = DataTransUtil.getLongValue(this.operatorSet.getVirtualId());
				// A missing or non-positive virtual id is treated as 1, and 1 selects the lookup
				// overloads that take no virtual id.
				virtualId = virtualId <= 0 ? 1L : virtualId;
				switch (operatorIncludeType) {
					case CUSTOM:
						//客户经理本人
						OperatorInfoEntity operatorInfo = new OperatorInfoEntity(opratorid, UserType.USER, this.operatorSet);
						// Entries are added straight to the shared operatorSet list; invalid ids
						// and duplicates are left for setSignGroup to drop.
						operatorSet.getOperatorInfos().add(operatorInfo);
						break;
					case CUSTOM_MANAGER:
						//处理直接上级
						WeaUser weaUser = null;
						if (virtualId == 1) {
							weaUser = OrgConfig.getUserService().getManager(opratorid);
						} else {
							weaUser = OrgConfig.getUserService().getManager(opratorid, virtualId);
						}
						// A superior is used only when it has a positive user id; otherwise
						// customUserManagers stays as is and the error shows no-superior.
						if (weaUser != null && DataTransUtil.getLongValue(weaUser.getUserId()) > 0) {
							customUserManagers.add(weaUser);
							errorKey = errorKey ? errorKey : weaUser.getStatus() == WeaUserStatus.ONTHEJOB;

							operatorInfo = new OperatorInfoEntity(weaUser.getUserId(), UserType.USER, this.operatorSet);
							operatorSet.getOperatorInfos().add(operatorInfo);
						}
						break;
					case CUSTOM_SUBCOMPANY:
						//分部属性，包含分部信息
						WeaSubCompany weaSubCompany = null;
						if (virtualId == 1) {
							weaSubCompany = OrgConfig.getUserService().getUserSubCompany(opratorid);
						} else {
							weaSubCompany = OrgConfig.getUserService().getUserSubCompany(opratorid, virtualId);
						}
						if (weaSubCompany == null || weaSubCompany.getSubCompanyId() <= 0) {
							break;
						}
						// Records the customer manager id as having a subcompany even if the
						// member query below returns nobody, which lets the error message tell
						// no-subcompany apart from no-on-the-job-members.
						customHasSub.add(opratorid);
						// Members are filtered by the operator set's min and max security level
						// and its virtual id, and include part-time staff.
						List<Long> weaUsers = OrgConfig.getSubCompService().getUserSubsWithPartUsers(Collections.singletonList(weaSubCompany.getSubCompanyId()), this.operatorSet.getTenantKey(), this.operatorSet.getMinLevel(), this.operatorSet.getMaxLevel(), this.operatorSet.getVirtualId());
						if (weaUsers != null && !weaUsers.isEmpty()) {
							List<WeaUser> userList = OrgUtil.getUserList(weaUsers);
							for (WeaUser user : userList) {
								errorKey = errorKey ? errorKey : user.getStatus() == WeaUserStatus.ONTHEJOB;
								operatorInfo = new OperatorInfoEntity(user.getUserId(), UserType.USER, this.operatorSet);
								operatorSet.getOperatorInfos().add(operatorInfo);
							}
						}
						break;
					case CUSTOM_DEPARTMENT:
						//部门属性，包含部门信息
						WeaDepartMent userDepartMent = null;
						if (virtualId == 1) {
							userDepartMent = OrgUtil.getUserDepartMent(opratorid);
						} else {
							// For the default hierarchy the department comes from OrgUtil; other
							// hierarchies also pass the tenant key and virtual id.
							userDepartMent = OrgConfig.getUserService().getUserDepartMent(opratorid, this.operatorSet.getTenantKey(), virtualId);
						}
						if (userDepartMent == null || userDepartMent.getDepartMentId() <= 0) {
							break;
						}
						// Same role as customHasSub: marks managers whose department resolved,
						// whatever the member query returns.
						customHasDept.add(opratorid);
						weaUsers = OrgConfig.getDepService().getDepUserIdListWithPartUsers(Collections.singletonList(userDepartMent.getDepartMentId()), this.operatorSet.getTenantKey(), this.operatorSet.getMinLevel(), this.operatorSet.getMaxLevel(), this.operatorSet.getVirtualId());
						if (weaUsers != null && !weaUsers.isEmpty()) {
							List<WeaUser> userList = OrgUtil.getUserList(weaUsers);
							for (WeaUser user : userList) {
								errorKey = errorKey ? errorKey : user.getStatus() == WeaUserStatus.ONTHEJOB;
								operatorInfo = new OperatorInfoEntity(user.getUserId(), UserType.USER, this.operatorSet);
								operatorSet.getOperatorInfos().add(operatorInfo);
							}
						}
						break;
					case CUSTOM_CONTACT:
						//获取引用的客户的联系人
						List<WeaUser> weaUsers1 = this.wfpCustomerFieldOperatorUtil.getCustomUserContacter(customid, otherInfo);
						if (weaUsers1 != null && !weaUsers1.isEmpty()) {
							for (WeaUser weaUser1 : weaUsers1) {
								if (weaUser1 != null && DataTransUtil.getLongValue(weaUser1.getUserId()) > 0) {
									errorKey = errorKey ? errorKey : weaUser1.getStatus() == WeaUserStatus.ONTHEJOB;
									customContactsManagers.add(weaUser1);
									operatorInfo = new OperatorInfoEntity(weaUser1.getUserId(), UserType.USER, this.operatorSet);
									operatorSet.getOperatorInfos().add(operatorInfo);
								}
							}
						}
						break;
					default:
						break;
				}
			}
			// These keys are what getErrorMessageContent and its helpers read; they are written
			// only when at least one id was parsed, so an empty field leaves customUsers absent
			// and yields the no-value message.
			otherInfo.put("errorKey", errorKey);
			otherInfo.put("customUsers", customUsers);
			otherInfo.put("customContactsManagers", customContactsManagers);
			otherInfo.put("customUserManagers", customUserManagers);
			otherInfo.put("customHasDept", customHasDept);
			otherInfo.put("customHasSub", customHasSub);
			// Has to run before the copy below so the returned list holds only the deduped,
			// grouped entries.
			setSignGroup(this.operatorSet);
			operatorInfoEntityList.addAll(operatorSet.getOperatorInfos());
		}
		// An empty field also lands here, since errorKey stays false; the error entry is attached
		// to operatorSet while the returned list may still hold operators who are not on the job.
		if (operatorSet.getOperatorInfos().isEmpty() || !errorKey) {
			otherInfo.put("customList", customUserList);
			getErrorMessageContent(this.operatorSet, otherInfo);
		}
		return operatorInfoEntityList;
	}


	/**
	 * 获取字段的值
	 *
	 * @param wfFieldValueEntity
	 * @return
	 */
	public String getFieldValue(List<WfFieldValueEntity> wfFieldValueEntity) {
		// Joins the id strings of all rows with commas, so rows "3,5" and "7" give "3,5,7"; a null
		// or empty list gives "".
		List<String> valueList = new ArrayList<>();
		if (wfFieldValueEntity != null) {
			for (WfFieldValueEntity fieldInfo : wfFieldValueEntity) {
				valueList.add(fieldInfo.getIdValues());
			}
		}
		return StringUtils.join(valueList, ",");
	}

	/**
	 * 设置顺签和审批组
	 *
	 * @param operatorSet
	 */
	private void setSignGroup(OperatorSetEntity operatorSet) {
		// Keys of the form userId:userType already kept; the first occurrence of each wins and
		// later ones are removed.
		Set<String> set = new HashSet<>();
		// Shared group id used by every entry when the sign order is NO_SIGN or OR_SIGN.
		long signGroup = IdGenerator.generate();
		Iterator<OperatorInfoEntity> iterator = operatorSet.getOperatorInfos().iterator();
		while (iterator.hasNext()) {
			OperatorInfoEntity operatorEntity = iterator.next();
			OperatorItemType operatorItemType = operatorEntity.getGroupDetailType();
			// Entries whose group detail type is NODE_OPERATOR may keep user id 0; all others need
			// a strictly positive id.
			if ((operatorEntity.getGroupDetailType() != null && operatorItemType == OperatorItemType.NODE_OPERATOR)) {
				if (operatorEntity.getUserId() < 0) {
					iterator.remove();
					continue;
				}
			} else {
				if (operatorEntity.getUserId() <= 0) {
					iterator.remove();
					continue;
				}
			}
			String key = operatorEntity.getUserId() + ":" + operatorEntity.getUserType();
			if (set.contains(key)) {
				iterator.remove();
				continue;
			}
			// SIGN gives each entry its own fresh group id, so three operators get three groups
			// signed one after another; other sign orders leave the group untouched.
			if (operatorSet.getSignOrder() == SignOrder.SIGN) {
				signGroup = IdGenerator.generate();
				operatorEntity.setSignGroup(signGroup);
			} else if (operatorSet.getSignOrder() == SignOrder.NO_SIGN || operatorSet.getSignOrder() == SignOrder.OR_SIGN) {
				operatorEntity.setSignGroup(signGroup);
			}
			// Sets the group detail type to the operator set's type unless that type's big type
			// matches MANAGER_CYCLE.
			if (operatorSet.getType() != null && operatorSet.getType().getBigType() != OperatorBigType.MANAGER_CYCLE.getBigType()) {
				//取得运行时人员的类型，用于在获取该节点异常提示的时候获取正确的异常描述
				operatorEntity.setGroupDetailType(operatorSet.getType());
			}
			set.add(key);
		}
	}

	private void getManagerErrorMessageContent(OperatorErrorEntity operatorErrorEntity, OperatorSetEntity operatorSet, Map<String, Object> otherInfo, boolean isSuportVirtualId) {
		OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
		long virtualId = DataTransUtil.getLongValue(operatorSet.getVirtualId());
		String virtualName = "";
		// The virtual name is looked up only when a positive virtual id was configured, and is
		// appended to the object name in brackets.
		if (isSuportVirtualId && virtualId > 0) {
			virtualName = OrgConfig.getUserService().getVirtualNameById(virtualId, operatorSet.getTenantKey());
		}
		List<WeaUser> manager = (List<WeaUser>) otherInfo.get("customUserManagers");
		String PreTip = "";
		String AfterTip = SystemEnv.getHtmlLabelName(109442, "无直接上级");
		String objName = DataTransUtil.null2String(operatorSet.getObjectName());
		// A non-empty list means superiors were found, so the message names them and says they
		// have left the job; otherwise it names the field with the CUSTOM label and says there is
		// no direct superior.
		if (manager != null && !manager.isEmpty()) {
			objName = String.format("%s (%s)", objName, SystemEnv.getHtmlLabelName(operatorSet.getIncludeType().getLabelId(), operatorSet.getIncludeType().getDesc()));
			if (!"".equals(virtualName)) {
				objName += "(" + virtualName + ")";
			}
			objName = String.format("%s %s", objName, StringUtils.join(manager.stream().map(weaUser -> weaUser.getUserName()).collect(Collectors.toList()), ","));
			AfterTip = SystemEnv.getHtmlLabelName(101119, "已不在职");
		} else {
			objName = String.format("%s (%s)", objName, SystemEnv.getHtmlLabelName(OperatorIncludeType.CUSTOM.getLabelId(), OperatorIncludeType.CUSTOM.getDesc()));
			if (!"".equals(virtualName)) {
				objName += "(" + virtualName + ")";
			}
		}
		operatorErrorEntityDetail.setObjectName(objName);
		operatorErrorEntityDetail.setPreTips(PreTip);
		operatorErrorEntityDetail.setAfterTips(AfterTip);
		operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
	}

	/**
	 * hrmList holds the customer manager ids; they are split into those whose subcompany or
	 * department did not resolve and those whose did, and each group becomes a run of detail
	 * entries with the reason on its last entry.
	 */
	private void getSubOrDeptCompanyErrorMessageContent(OperatorErrorEntity operatorErrorEntity, OperatorSetEntity operatorSet, Map<String, Object> otherInfo, List<Long> hrmList, boolean isSuportVirtualId) {
		OperatorIncludeType includeType = operatorSet.getIncludeType();
		long virtualId = DataTransUtil.getLongValue(operatorSet.getVirtualId());
		String virtualName = "";
		if (isSuportVirtualId && virtualId > 0) {
			virtualName = OrgConfig.getUserService().getVirtualNameById(virtualId, operatorSet.getTenantKey());
		}
		List<Long> hasObj = null;
		if (includeType == OperatorIncludeType.CUSTOM_DEPARTMENT) {
			hasObj = (List<Long>) otherInfo.get("customHasDept");
		} else {
			hasObj = (List<Long>) otherInfo.get("customHasSub");
		}
		List<Long> noObjUsers = new ArrayList<>();
		for (Long operateid : hrmList) {
			// Membership comes from customHasDept or customHasSub, filled by execute in the same
			// pass.
			if (!hasObj.contains(operateid)) {
				noObjUsers.add(operateid);
			}
		}
		UserService userService = OrgConfig.getUserService();
		int i = 0;
		int size = noObjUsers.size();
		String temp = "";
		// Only the first entry of each run carries the field name and virtual name, because
		// objName is cleared after every entry.
		String objName = String.format("%s ", DataTransUtil.null2String(operatorSet.getObjectName()));
		//在分部、部门中，没有上级的｜上级在职范围内不存在  为 未配置分部 分部中没有可用的在线用户 ；部门同样
		if (!"".equals(virtualName)) {
			objName += "(" + virtualName + ")";
		}
		for (Long noObjUser : noObjUsers) {
			// At most eleven entries are written: ten names, then on the eleventh the name is
			// replaced by " 等".
			if (i > 10) {
				break;
			}
			WeaUser user = userService.getUserById(noObjUser);
			StringBuilder userNames = new StringBuilder(temp);
			OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
			objName = String.format("%s %s", objName, user.getUserName());
			String PreTip = "";
			String AfterTip = "";
			userNames.append(objName);
			// The reason goes only on the last entry of the run, or on the eleventh when the list
			// is cut short.
			if (i == size - 1 || i == 10) {
				if (i == 10) {
					userNames = new StringBuilder(" ");
					userNames.append(SystemEnv.getHtmlLabelName(68898, "等"));
				}
				if (includeType == OperatorIncludeType.CUSTOM_DEPARTMENT) {
					AfterTip = SystemEnv.getHtmlLabelName(109520, "无所属部门");
				} else if (includeType == OperatorIncludeType.CUSTOM_SUBCOMPANY) {
					AfterTip = SystemEnv.getHtmlLabelName(109507, "无所属分部");
				}
				// Adds a separator when a second run for managers with a subcompany or department
				// follows.
				if (hasObj.size() > 0) {
					AfterTip = String.format("%s；", AfterTip);
				}
			}
			objName = "";
			operatorErrorEntityDetail.setObjectName(userNames.toString());
			operatorErrorEntityDetail.setPreTips(PreTip);
			operatorErrorEntityDetail.setAfterTips(AfterTip);
			operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
			i++;
		}
		temp = "";
		objName = String.format("%s ", DataTransUtil.null2String(operatorSet.getObjectName()));
		if (!"".equals(virtualName)) {
			objName += "(" + virtualName + ") ";
		}
		i = 0;
		size = hasObj.size();
		for (Long hasObjUser : hasObj) {
			if (i > 10) {
				break;
			}
			WeaUser user = userService.getUserById(hasObjUser);
			StringBuilder userNames = new StringBuilder(temp);
			OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
			objName = String.format("%s%s", objName, user.getUserName());
			String PreTip = "";
			String AfterTip = "";
			userNames.append(objName);
			// For managers that do have a subcompany or department, the closing entry adds the
			// include-type label and says there are no on-the-job members.
			if (i == size - 1 || i == 10) {
				if (i == 10) {
					userNames = new StringBuilder(" ");
					userNames.append(SystemEnv.getHtmlLabelName(68898, "等"));
				}
				userNames.append("(").append(SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc())).append(")");
				AfterTip = SystemEnv.getHtmlLabelName(100868, "无在职人员");
				boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(operatorSet.getTenantKey());
				//只有开启了安全级别才需要获取高低安全级别限制
				if (enableSecurityLevel) {
					operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel());
					operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel());
					//无安全级别 Min ～ Max 的在职人员
					PreTip = SystemEnv.getHtmlLabelName(100874, "无安全级别");
					AfterTip = SystemEnv.getHtmlLabelName(100875, "的在职人员");
				}
			}
			objName = "";
			operatorErrorEntityDetail.setObjectName(userNames.toString());
			operatorErrorEntityDetail.setPreTips(PreTip);
			operatorErrorEntityDetail.setAfterTips(AfterTip);
			operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
			i++;
		}
	}

	/**
	 * 获取异常信息的数据
	 *
	 * @param operatorSet
	 * @return
	 */
	public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
		try {
			OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
			List<String> customList = (List<String>) otherInfo.get("customList");
			// Virtual names are shown only when a positive virtual id is configured.
			boolean isSuportVirtualId = DataTransUtil.getLongValue(operatorSet.getVirtualId()) > 0;
			List<WeaUser> customUsers = (List<WeaUser>) otherInfo.get("customUsers");
			String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());
			// A null or empty id list, for example a blank field, gives the no-value message.
			if (customList != null && !customList.isEmpty()) {
				//有值
				OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
				if (customUsers != null && !customUsers.isEmpty()) {
					//有客户经理
					//联系人需要特殊处理，特殊判断
					if (operatorIncludeType == OperatorIncludeType.CUSTOM_CONTACT) {
						// execute never writes noContacts itself; the only other code that
						// receives this map is getCustomUserContacter. A missing key fails the
						// unboxing, and the exception is caught below.
						boolean noContacts = (boolean) otherInfo.get("noContacts");
						List<WeaUser> customContactsManagers = (List<WeaUser>) otherInfo.get("customContactsManagers");
						OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
						String PreTip = "";
						String AfterTip = "";
						if (noContacts) {
							//无联系人
							AfterTip = SystemEnv.getHtmlLabelName(149129, "无联系人");
						} else {
							//无联系人经理
							AfterTip = SystemEnv.getHtmlLabelName(155604, "无联系人经理");
						}
						operatorErrorEntityDetail.setObjectName(fieldShowName);
						operatorErrorEntityDetail.setPreTips(PreTip);
						operatorErrorEntityDetail.setAfterTips(AfterTip);
						operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
					} else if (operatorIncludeType != null) {
						// Customer manager ids passed to the subcompany and department helper to
						// split managers with and without an organization unit.
						List<Long> userIds = customUsers.stream().map(item -> item.getUserId()).collect(Collectors.toList());
						switch (operatorIncludeType) {
							case CUSTOM:
								//客户经理已不在职(分部数据1,分部数据2)
								OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
								String PreTip = "";
								String AfterTip = SystemEnv.getHtmlLabelName(101119, "已不在职");
								String separator = "";
								StringBuilder sb = new StringBuilder();
								int i = 0;
								for (WeaUser user : customUsers) {
									// With twelve managers, names 0 to 9 are joined with "，", the
									// eleventh appends " 等", and the twelfth ends the loop.
									if (i > 10) {
										break;
									}
									if (i == 10) {
										sb.append(" ").append(SystemEnv.getHtmlLabelName(68898, "等"));
									} else {
										sb.append(separator).append(user.getUserName());
									}
									separator = "，";
									i++;
								}
								operatorErrorEntityDetail.setObjectName(String.format("%s (%s) %s", fieldShowName, SystemEnv.getHtmlLabelName(operatorIncludeType.getLabelId(), operatorIncludeType.getDesc()), sb));
								operatorErrorEntityDetail.setPreTips(PreTip);
								operatorErrorEntityDetail.setAfterTips(AfterTip);
								operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
								break;
							case CUSTOM_MANAGER:
								//处理直接上级
								getManagerErrorMessageContent(operatorErrorEntity, operatorSet, otherInfo, isSuportVirtualId);
								break;
							case CUSTOM_DEPARTMENT:
							case CUSTOM_SUBCOMPANY:
								// Both include types share one helper, which reads customHasDept
								// or customHasSub depending on the type.
								getSubOrDeptCompanyErrorMessageContent(operatorErrorEntity, operatorSet, otherInfo, userIds, isSuportVirtualId);
								break;
						}
					}
				} else {
					//无客户经理
					//(分部数据1,分部数据2)无客户经理
					OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
					String PreTip = "";
					String AfterTip = SystemEnv.getHtmlLabelName(123561, "无客户经理");
					operatorErrorEntityDetail.setObjectName(fieldShowName);
					operatorErrorEntityDetail.setPreTips(PreTip);
					operatorErrorEntityDetail.setAfterTips(AfterTip);
					operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
				}
			} else {
				//无值
				OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
				String PreTip = "";
				String AfterTip = SystemEnv.getHtmlLabelName(64697, "无值");
				operatorErrorEntityDetail.setObjectName(fieldShowName);
				operatorErrorEntityDetail.setPreTips(PreTip);
				operatorErrorEntityDetail.setAfterTips(AfterTip);
				operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
			}
			operatorErrorEntity.setGroupName(operatorSet.getGroupName());
			operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
			// The error code and operator type are fixed for every customer-field error built
			// here.
			operatorErrorEntity.setErrorCode(123);
			operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(57960, "表单字段"));
			// The result is handed back only through operatorSet; the method itself returns null
			// in every case.
			operatorSet.setOperatorErrorEntity(operatorErrorEntity);
		} catch (Exception e) {
			// Any failure is logged and dropped, leaving the operator set's error entity unset.
			logger.error("GetCustomerFieldOperatorCmd ERROR:", e);
		}
		return null;
	}

}
