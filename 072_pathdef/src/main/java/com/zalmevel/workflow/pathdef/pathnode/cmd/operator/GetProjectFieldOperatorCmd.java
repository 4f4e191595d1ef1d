/*
 * Resolves the operators of a workflow node whose source is a project field, and records an error
 * report on the operator set when the result needs one. execute reads the field's values row by
 * row and treats each positive value as a project id. Depending on the include type, it collects
 * the project manager, that manager's superior, the manager's subcompany or department members,
 * project joiners, all project members or role holders. Each resolved user becomes an
 * OperatorInfoEntity tagged with its row and added to the operator set's own list, which the
 * result then copies. Collected users, subcompanies and departments travel through a shared
 * otherInfo map into getErrorMessageContent, which turns them into error details stored on the
 * operator set.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorVirtualType;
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
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpProjectFieldOperatorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 项目字段特殊节点转义
 */

public class GetProjectFieldOperatorCmd extends AbstractCommonCommand<List<OperatorInfoEntity>> {

	/**
	 * Used only to log the exceptions that getErrorMessageContent catches and swallows.
	 */
	Logger logger = LoggerFactory.getLogger(GetProjectFieldOperatorCmd.class);
	/**
	 * 操作者人员
	 */
	protected OperatorSetEntity operatorSet;

	/**
	 * 操作集合
	 */
	protected OperatorItemType operatorItemType;

    /**
     * 传入数据
     */
    protected Map<Long, List<WfFieldValueEntity>> requestContext;

    /**
	 * 运行时数据
	 */
	protected RequestRuntimeDataEntity requestInfo;

	/**
	 * Keeps the inputs for one resolution. execute writes its output back into operatorSet, not
	 * only into the returned list. The user passed here supplies the tenant key when subcompany
	 * and department members are fetched.
	 */
	public GetProjectFieldOperatorCmd(OperatorSetEntity operatorSet, OperatorItemType operatorItemType,
									  Map<Long, List<WfFieldValueEntity>> requestContext, RequestRuntimeDataEntity requestInfo,WeaUser user) {
		super();
		this.operatorSet = operatorSet;
		this.operatorItemType = operatorItemType;
		this.requestContext = requestContext;
		this.requestInfo = requestInfo;
		this.user = user;
	}

	/**
	 * This command supplies no business log context.
	 */
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	/**
	 * Provides the project manager, joiner, all-member, role-holder and role-name lookups used by
	 * execute and the error builders.
	 */
	@Autowired
	protected WfpProjectFieldOperatorUtil wfpProjectFieldOperatorUtil;
	
	@Override
	public List<OperatorInfoEntity> execute(CommandContext commandContext) {
		// Filled only after the row loop, by copying operatorSet's info list.
		List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<OperatorInfoEntity>();
		// A null request context ends the call before any report is built, so operatorSet gets no
		// error entity from this command.
		if (requestContext == null){
			return new ArrayList<OperatorInfoEntity>() ;
		}
		Map<Long, List<WfFieldValueEntity>> tableDatas = this.requestContext;
		// Values come from the entry keyed by the operator set's object id. The keys of the
		// grouped map are used as row ids and stored as the detail id on each operator info.
		List<WfFieldValueEntity> wfFieldValueEntity = tableDatas.get(operatorSet.getObjectId());
        Map<Long, List<String>> fieldValueMap = WfpOperatorUtil.getFieldValueMap1(wfFieldValueEntity);

		OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
		List<WeaUser> Users = new ArrayList<WeaUser>();
		List<WeaUser> manager = new ArrayList<WeaUser>();
		List<WeaUser> joiner = new ArrayList<WeaUser>();
		List<WeaUser> allUser = new ArrayList<WeaUser>();
		List<WeaUser> projectRoleUser = new ArrayList<WeaUser>();
		List<WeaSubCompany> sub = new ArrayList<WeaSubCompany>();
		List<Long> dept = new ArrayList<Long>();
		// Becomes true once a resolved project manager or superior has status ONTHEJOB. Only the
		// branches handled by addProjectManagerUser can change it, and it decides whether the
		// error report is skipped.
		boolean errorkey = false;
		// Shared with addProjectManagerUser, which adds to these same list objects in place and
		// writes errorkey back. The joiner, all-member, role and projectUserList entries are added
		// only just before the report is built.
		Map<String, Object> otherInfo = new HashMap<String, Object>();
		otherInfo.put("errorkey", errorkey);
		otherInfo.put("Users", Users);
		otherInfo.put("manager", manager);
		otherInfo.put("sub", sub);
		otherInfo.put("dept", dept);

		List<String> projectUserList = null;
		// The value passed to the error report is the list of the last row that gave a positive
		// project id, and it stays null when no row does.
		if (!fieldValueMap.isEmpty()) {
			// Every value of every row is tried, so a row holding several project ids yields
			// operators for each of them, all tagged with the same row id.
			Set<Long> rows = fieldValueMap.keySet();
			for (Long row : rows) {
				List<String> rowValues = fieldValueMap.get(row);
				if (rowValues == null || rowValues.isEmpty()) {
					continue;
				}
				for (String projectValue : rowValues) {
					// Values whose long value is zero or negative are skipped and do not count as
					// the row having a project.
					long projectid = DataTransUtil.getLongValue(projectValue);
					if (projectid <= 0) {
						continue;
					}
					projectUserList = rowValues;
					switch (operatorIncludeType) {
						case PROJECT:
						case PROJECT_MANAGER:
						case PROJECT_SUBCOMPANY:
						case PROJECT_DEPARTMENT:
							// These four types share one path: addProjectManagerUser looks up the
							// project manager and then branches again on the include type.
							WeaUser projectWeaUser = addProjectManagerUser(operatorSet, projectid, otherInfo, row);
							// Null means no project manager was found, or, for subcompany and
							// department types, no member ids came back. errorkey is then not read
							// back, but any list additions made before the early return remain.
							if (projectWeaUser == null) {
								break;
							}
							// The flag is sticky. If row 1 has an on-the-job manager and row 2 has
							// one who left, it stays true after row 2.
							errorkey = (Boolean) otherInfo.get("errorkey");
							break;
						case PROJECT_JOINER:
							// Joiners and all members are limited to the operator set's security
							// range from min to max. insertOperator adds them to the report list
							// and as operator infos.
							List<WeaUser> projectUserJoinList = wfpProjectFieldOperatorUtil.getProjectUserJoin(projectid,
									operatorSet.getMinLevel(), operatorSet.getMaxLevel(),
									operatorSet.getTenantKey());
							insertOperator(projectUserJoinList, joiner, row, operatorSet);
							break;
						case PROJECT_ALL_PERSON:
							projectUserJoinList = wfpProjectFieldOperatorUtil.getPrjectAllUser(projectid,
									operatorSet.getMinLevel(), operatorSet.getMaxLevel(),
									operatorSet.getTenantKey());
							insertOperator(projectUserJoinList, allUser, row, operatorSet);
							break;
						case PROJECT_ROLE:
							// The role id (levelObj) and the virtual id settings are converted to
							// long, then passed with the object level and tenant to the
							// role-holder lookup.
							long levelObj = DataTransUtil.getLongValue(operatorSet.getLevelObj());
							OperatorObjLevelType objLevel = operatorSet.getObjLevel();
							long virtualId = DataTransUtil.getLongValue(operatorSet.getVirtualId());
							projectUserJoinList = wfpProjectFieldOperatorUtil.getProjectRoleUser(projectid, levelObj, objLevel, virtualId, operatorSet.getTenantKey());
							insertOperator(projectUserJoinList, projectRoleUser, row, operatorSet);
							break;
						default:
							break;
					}
				}
			}
			// Runs whenever the field produced at least one row, even if no value in it was a
			// positive id.
			WfpOperatorUtil.setDetailSignGroup(operatorSet);
			operatorInfoEntityList.addAll(operatorSet.getOperatorInfos());
		}

		// The report is skipped only when infos exist and errorkey is true. The joiner, all-member
		// and role types never set errorkey, so they always get a report listing the users found.
		if (operatorSet.getOperatorInfos().isEmpty() || !errorkey) {
			otherInfo.put("joiner", joiner);
			otherInfo.put("allUser", allUser);
			otherInfo.put("projectRoleUser", projectRoleUser);
			// Decides between a single no-value entry and the type-specific entries.
			otherInfo.put("projectUserList", projectUserList);
			getErrorMessageContent(operatorSet, otherInfo);
		}
		return operatorInfoEntityList;
	}

	/**
	 * 添加项目负责人中所包含人员
	 * 
	 * @param projectid   项目id
	 * @param otherInfo   其它信息
	 */
	private WeaUser addProjectManagerUser(OperatorSetEntity operatorSet, long projectid, Map<String, Object> otherInfo,
			long row) {
		// These are the list objects held in otherInfo. Adding to them below changes what execute
		// and the report see, even when this method returns early.
		List<WeaUser> Users = (List<WeaUser>) otherInfo.get("Users");
		List<WeaUser> manager = (List<WeaUser>) otherInfo.get("manager");
		List<WeaSubCompany> sub = (List<WeaSubCompany>) otherInfo.get("sub");
		List<Long> dept = (List<Long>) otherInfo.get("dept");
		Object obj = otherInfo.get("errorkey");
		// A missing flag counts as false.
		boolean errorkey = obj == null ? false : (boolean) obj;
		// The project manager anchors all four types. Without one, nothing is added and null is
		// returned.
		WeaUser projectWeaUser = wfpProjectFieldOperatorUtil.getProjectUserManager(projectid, operatorSet.getTenantKey());
		if (projectWeaUser == null) {
			return null;
		}
		long opratorid = projectWeaUser.getUserId();

		OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
		long virtualId = DataTransUtil.getLongValue(operatorSet.getVirtualId());

		// A non-positive virtual id becomes 1, and 1 selects the lookups that take no virtual id.
		// Any other value, e.g. 5, goes to the virtual-aware overloads.
		virtualId = virtualId > 0 ? virtualId : 1;
		switch (operatorIncludeType) {
			case PROJECT: //项目经理
				// The manager is re-read from the user service to get a status. For this type the
				// manager itself becomes the operator.
				WeaUser weaUser = OrgConfig.getUserService().getUserById(opratorid);
				Users.add(weaUser);
				// Works as a logical OR across calls: false turns true only when this user's
				// status is ONTHEJOB.
				errorkey = errorkey ? errorkey : weaUser.getStatus() == WeaUserStatus.ONTHEJOB;
				OperatorInfoEntity operatorInfo = new OperatorInfoEntity(opratorid, UserType.USER, operatorSet);
				operatorInfo.setDetailId(row);
				operatorSet.getOperatorInfos().add(operatorInfo);
				break;
			case PROJECT_MANAGER: //直接上级
				weaUser = null;
				if (virtualId == 1) {
					weaUser = OrgConfig.getUserService().getManager(opratorid);
				} else {
					weaUser = OrgConfig.getUserService().getManager(opratorid, virtualId);
				}
				// No superior, or one with a null id, adds nothing and leaves errorkey unchanged.
				if (weaUser == null || weaUser.getUserId() == null) {
					break;
				}
				manager.add(weaUser);
				errorkey = errorkey ? errorkey : weaUser.getStatus() == WeaUserStatus.ONTHEJOB;
				operatorInfo = new OperatorInfoEntity(weaUser.getUserId().longValue(), UserType.USER, operatorSet);
				operatorInfo.setDetailId(row);
				operatorSet.getOperatorInfos().add(operatorInfo);
				break;
			case PROJECT_SUBCOMPANY:
				WeaSubCompany weaSubCompany = null;
				if (virtualId == 1) {
					weaSubCompany = OrgConfig.getUserService().getUserSubCompany(opratorid);
				} else {
					weaSubCompany = OrgConfig.getUserService().getUserSubCompany(opratorid, virtualId);
				}
				// A missing subcompany or one with a non-positive id adds nothing. A found one is
				// recorded in sub before its members are fetched, so the report can name it even
				// when it has no members.
				if (weaSubCompany == null || weaSubCompany.getSubCompanyId() <= 0){
					break;
				}

				sub.add(weaSubCompany);

				// Members of that one subcompany are fetched within the security range, using the
				// command user's tenant key and the raw virtual id setting rather than the
				// adjusted local value.
				List<Long> weaUsers = OrgConfig.getSubCompService().getUserSubsWithPartUsers(Collections.singletonList(weaSubCompany.getSubCompanyId()),
						user.getTenantKey(),
						operatorSet.getMinLevel(),
						operatorSet.getMaxLevel(),
						operatorSet.getVirtualId());
				// With no members, null is returned, so execute does not read errorkey back. The
				// subcompany stays in sub for the report.
				if (weaUsers == null || weaUsers.isEmpty()) {
					return null;
				}
				// Each member id becomes an operator tagged with the row. Subcompany members do
				// not affect errorkey.
				for (Long userid : weaUsers) {
					operatorInfo = new OperatorInfoEntity(userid.longValue(), UserType.USER, operatorSet);
					operatorInfo.setDetailId(row);
					operatorSet.getOperatorInfos().add(operatorInfo);
				}
				break;
			case PROJECT_DEPARTMENT:
				WeaDepartMent userDepartMent = null;
				if (virtualId == 1) {
					userDepartMent = OrgConfig.getUserService().getUserDepartMent(opratorid, operatorSet.getTenantKey());
				} else {
					userDepartMent = OrgConfig.getUserService().getUserDepartMent(opratorid, operatorSet.getTenantKey(), virtualId);
				}
				weaUsers = null;
				// As with subcompanies, the department id is recorded before members are fetched.
				// weaUsers stays null when no department is found, which leads to the early return
				// below.
				if (userDepartMent != null && userDepartMent.getDepartMentId() > 0) {

					dept.add(userDepartMent.getDepartMentId());

					weaUsers = OrgConfig.getDepService().getDepUserIdListWithPartUsers(Collections.singletonList(userDepartMent.getDepartMentId()),
							user.getTenantKey(),
							operatorSet.getMinLevel(),
							operatorSet.getMaxLevel(),
							operatorSet.getVirtualId());
				}
				if (weaUsers == null || weaUsers.isEmpty()) {
					return null;
				}
				for (Long userid : weaUsers) {
					operatorInfo = new OperatorInfoEntity(userid.longValue(), UserType.USER, operatorSet);
					operatorInfo.setDetailId(row);
					operatorSet.getOperatorInfos().add(operatorInfo);
				}
				break;
			default:
				break;
		}
		// These puts store back the same list objects already in the map; errorkey is the only
		// value that actually changes here.
		otherInfo.put("Users", Users);
		otherInfo.put("manager", manager);
		otherInfo.put("sub", sub);
		otherInfo.put("dept", dept);
		otherInfo.put("errorkey", errorkey);
		// The project manager is returned even when the branch added nothing, so execute still
		// reads errorkey back.
		return projectWeaUser;
	}

	/**
	 * 插入
	 */
	private void insertOperator(List<WeaUser> userList, List<WeaUser> logUserList, long row, OperatorSetEntity operatorSet) {
		OperatorInfoEntity operatorInfo;
		// A null or empty list adds nothing to either the report list or the operator set.
		if (userList == null || userList.isEmpty()) {
			return;
		}
		// The report list is what the error builder later names in its details.
		logUserList.addAll(userList);
		for (WeaUser weaUser : userList) {
			// The user id is converted with getLongValue before the info is built.
			operatorInfo = new OperatorInfoEntity(DataTransUtil.getLongValue(weaUser.getUserId()), UserType.USER, operatorSet);
			operatorInfo.setDetailId(row);
			operatorSet.getOperatorInfos().add(operatorInfo);
		}
	}

	/**
	 * Adds one error detail per user, at most eleven. The first carries the field prefix, later
	 * ones start with a full-width comma, and the last one shown carries label 101119 as its after
	 * tip. Example: users A, B, C give 'F (T) A', '，B' and '，C', with the tip on C. With fifteen
	 * users, entries 0 to 9 name users, entry 10 shows label 68898 after a space, and the loop
	 * stops at i = 11.
	 */
	private void getObjUserErrorMessageContent(OperatorErrorEntity operatorErrorEntity, List<WeaUser> objUsers,
			OperatorIncludeType operatorIncludeType,
			String fieldShowName, boolean isSuportVirtualId, long virtualId) {
		int i = 0;
		int size = objUsers.size();


		// The prefix has the form 'field (type label) ', with a trailing space before the first
		// name.
		String namePrefix = String.format("%s (%s) ", fieldShowName,
				SystemEnv.getHtmlLabelName(operatorIncludeType.getLabelId(),
						operatorIncludeType.getDesc()));

		// The virtual org name is appended only for the superior, subcompany and department types,
		// and only when the lookup returns a non-empty name.
		if (isSuportVirtualId && virtualId > 0 && (operatorIncludeType == OperatorIncludeType.PROJECT_MANAGER ||
				operatorIncludeType == OperatorIncludeType.PROJECT_SUBCOMPANY ||
				operatorIncludeType == OperatorIncludeType.PROJECT_DEPARTMENT)) {
			String virtualName = OrgConfig.getUserService().getVirtualNameById(virtualId, operatorSet.getTenantKey());
			if (!"".equals(virtualName)) {
				namePrefix = String.format("%s(%s)", namePrefix, virtualName);
			}
		}


		for (WeaUser weaUser : objUsers) {
			if (i > 10) {
				break;
			}
			OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
			String PreTip = "";
			String AfterTip = "";
			if (i == size - 1 || i == 10) {
				if (i == 10) {
                    // This renames the WeaUser object itself, which is the same object held in the
                    // list from otherInfo.
                    weaUser.setUserName(SystemEnv.getHtmlLabelName(68898L ,"等"));
					namePrefix = " ";
				}
				AfterTip = SystemEnv.getHtmlLabelName(101119L, "已不在职");
			}
			operatorErrorEntityDetail.setObjectName(String.format("%s%s", namePrefix, weaUser.getUserName()));
			operatorErrorEntityDetail.setPreTips(PreTip);
			operatorErrorEntityDetail.setAfterTips(AfterTip);
			namePrefix = "，";
			operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
			i++;
		}
	}

	/**
	 * Uses the same eleven-entry layout as getObjUserErrorMessageContent. Each detail also carries
	 * levelObj: the role name followed by the object level label in parentheses, e.g. 'R(L)'.
	 */
	private void getProjectRoleErrorMessageContent(OperatorErrorEntity operatorErrorEntity, List<WeaUser> objUsers,
												   OperatorSetEntity operatorSet,
			String fieldShowName, boolean isSuportVirtualId, long virtualId) {
		int i = 0;
		int size = objUsers.size();
		OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
		OperatorObjLevelType objLevel = operatorSet.getObjLevel();
		long levelObj = DataTransUtil.getLongValue(operatorSet.getLevelObj());
		// The role name is looked up once and shared by every detail.
		String levelObjName = wfpProjectFieldOperatorUtil.getProjectRoleName(levelObj, operatorSet.getTenantKey());
		levelObjName = String.format("%s(%s)", levelObjName,
				SystemEnv.getHtmlLabelName(objLevel.getLabelId(), objLevel.getDesc()));

		String namePrefix = String.format("%s (%s) ", fieldShowName,
				SystemEnv.getHtmlLabelName(operatorIncludeType.getLabelId(),
						operatorIncludeType.getDesc()));

		// Here the virtual suffix depends on the object level being PROJECT_MANAGER, not on the
		// include type. The single-project virtual type uses its own label instead of a name
		// lookup.
		if (isSuportVirtualId && virtualId > 0 && objLevel == OperatorObjLevelType.PROJECT_MANAGER) {
			String virtualName = "";
			if (virtualId == OperatorVirtualType.SINGLE_PROJECT_ORGANIZE.getType()) {
				virtualName = SystemEnv.getHtmlLabelName(OperatorVirtualType.SINGLE_PROJECT_ORGANIZE.getLabelId(),
						OperatorVirtualType.SINGLE_PROJECT_ORGANIZE.getDesc());
			} else {
				virtualName = OrgConfig.getUserService().getVirtualNameById(virtualId, operatorSet.getTenantKey());
			}

			if (!"".equals(virtualName)) {
				namePrefix = String.format("%s(%s)", namePrefix, virtualName);
			}
		}

		for (WeaUser weaUser : objUsers) {
			if (i > 10) {
				break;
			}
			OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
			String PreTip = "";
			String AfterTip = "";
			if (i == size - 1 || i == 10) {
				if (i == 10) {
                    weaUser.setUserName(SystemEnv.getHtmlLabelName(68898L ,"等"));
					namePrefix = " ";
				}
				AfterTip = SystemEnv.getHtmlLabelName(101119L, "已不在职");
			}
			operatorErrorEntityDetail.setObjectName(String.format("%s%s", namePrefix, weaUser.getUserName()));
			operatorErrorEntityDetail.setLevelObj(levelObjName);
			operatorErrorEntityDetail.setPreTips(PreTip);
			operatorErrorEntityDetail.setAfterTips(AfterTip);
			namePrefix = "，";
			operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
			i++;
		}
	}

	/**
	 * Builds a single detail whose object name lists all given names. The first name follows the
	 * field prefix, later ones follow full-width commas, and past ten names a space and label
	 * 68898 close the list. Example: X and Y give 'F (T) X，Y'. An empty list gives an empty object
	 * name with the tip still set.
	 */
	private void getDelErrorMessageContent(OperatorErrorEntity operatorErrorEntity, List<String> objNames,
			OperatorIncludeType operatorIncludeType,
			String fieldShowName, boolean hasEnd, boolean isSuportVirtualId, long virtualId) {

		String namePrefix = String.format("%s (%s) ", fieldShowName,
				SystemEnv.getHtmlLabelName(operatorIncludeType.getLabelId(),
						operatorIncludeType.getDesc()));

		if (isSuportVirtualId && virtualId > 0 && (operatorIncludeType == OperatorIncludeType.PROJECT_MANAGER ||
				operatorIncludeType == OperatorIncludeType.PROJECT_SUBCOMPANY ||
				operatorIncludeType == OperatorIncludeType.PROJECT_DEPARTMENT)) {
			String virtualName = OrgConfig.getUserService().getVirtualNameById(virtualId, operatorSet.getTenantKey());
			if (!"".equals(virtualName)) {
				namePrefix = String.format("%s(%s)", namePrefix, virtualName);
			}
		}



		OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
		String PreTip = "";
		String AfterTip = "";
		AfterTip = SystemEnv.getHtmlLabelName(101028L, "不存在");
		// Callers pass true when a no-operator detail follows; the full-width semicolon then
		// separates the two.
		if (hasEnd) {
			AfterTip = String.format("%s；", AfterTip);
		}
		StringBuilder objName = new StringBuilder();

		int i = 0;
		// Only ten names are shown. Index 10 is replaced by label 68898, and later indexes are
		// dropped.
		for (String Name : objNames) {
			if (i > 10) {
				break;
			}
			if (i == 10) {
                objName.append(" ").append(SystemEnv.getHtmlLabelName(68898L ,"等"));
			} else {
				objName.append(namePrefix).append(Name);
			}
			namePrefix = "，";
			i++;
		}
		operatorErrorEntityDetail.setObjectName(objName.toString());
		operatorErrorEntityDetail.setPreTips(PreTip);
		operatorErrorEntityDetail.setAfterTips(AfterTip);
		operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
	}

	/**
	 * Builds one detail for names that still exist but yield no operators, joined the same way as
	 * in getDelErrorMessageContent.
	 */
	private void getNoOperatorErrorMessageContent(OperatorErrorEntity operatorErrorEntity,
			boolean enableSecurityLevel,
			OperatorSetEntity operatorSet, List<String> objNames,
			OperatorIncludeType operatorIncludeType,
			String fieldShowName, boolean haPre, boolean isSuportVirtualId, long virtualId) {

		// When haPre is true, the deleted entry already printed the field prefix. This entry then
		// starts directly with the first name, and the virtual-name suffix is skipped because namePrefix
		// is empty.
		String namePrefix = haPre ? "" : String.format("%s (%s) ", fieldShowName,
				SystemEnv.getHtmlLabelName(operatorIncludeType.getLabelId(),
						operatorIncludeType.getDesc()));

		if (!"".equals(namePrefix) && isSuportVirtualId && virtualId > 0 && (operatorIncludeType == OperatorIncludeType.PROJECT_MANAGER ||
				operatorIncludeType == OperatorIncludeType.PROJECT_SUBCOMPANY ||
				operatorIncludeType == OperatorIncludeType.PROJECT_DEPARTMENT)) {
			String virtualName = OrgConfig.getUserService().getVirtualNameById(virtualId, operatorSet.getTenantKey());
			if (!"".equals(virtualName)) {
				namePrefix = String.format("%s(%s)", namePrefix, virtualName);
			}
		}

		OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
		String PreTip = "";
		String AfterTip = "";
		AfterTip = SystemEnv.getHtmlLabelName(100868L, "无在职人员");
		// With security levels enabled, the detail records the min and max levels, and the pre and
		// after tips switch to labels 100874 and 100875.
		if (enableSecurityLevel) {
			operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel());
			operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel());
			PreTip = SystemEnv.getHtmlLabelName(100874L, "无安全级别");
			AfterTip = SystemEnv.getHtmlLabelName(100875L, "的在职人员");


		}
		StringBuilder objName = new StringBuilder();

		int i = 0;
		for (String Name : objNames) {
			if (i > 10) {
				break;
			}
			if (i == 10) {
                objName.append(" ").append(SystemEnv.getHtmlLabelName(68898L ,"等"));
			} else {
				objName.append(namePrefix).append(Name);
			}
			namePrefix = "，";
			i++;
		}
		operatorErrorEntityDetail.setObjectName(objName.toString());
		operatorErrorEntityDetail.setPreTips(PreTip);
		operatorErrorEntityDetail.setAfterTips(AfterTip);
		operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
	}

	/**
	 * 获取错误信息内容
	 */
	public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
		// Any exception is logged and leaves operatorSet without a new error entity. The method
		// returns null on every path.
		try {
			OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
			List<String> projectUserList = (List<String>) otherInfo.get("projectUserList");
			boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(operatorSet.getTenantKey());
			// Both values come from the same setting, so isSuportVirtualId is true exactly when
			// virtualId is positive.
			boolean isSuportVirtualId = DataTransUtil.getLongValue(operatorSet.getVirtualId()) > 0;
			long virtualId = DataTransUtil.getLongValue(operatorSet.getVirtualId());
			String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());
			// A null or empty list means no row had a positive project id, and only the no-value
			// entry is produced.
			if (projectUserList != null && !projectUserList.isEmpty()) {
				OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
				// A null include type adds no details, but the header fields below are still set
				// and the entity is still stored.
				if (operatorIncludeType != null) {
					switch (operatorIncludeType) {
						case PROJECT:		// 项目经理
							List<WeaUser> Users = (List<WeaUser>) otherInfo.get("Users");
							// With no managers collected, one detail names the field and type with
							// label 123006. Otherwise every collected manager is listed, whatever
							// their status.
							if (Users == null || Users.isEmpty()) {
								OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
								String PreTip = "";
								String AfterTip = SystemEnv.getHtmlLabelName(123006L, "无负责人");
								operatorErrorEntityDetail.setObjectName(
										String.format("%s (%s)", fieldShowName,
												SystemEnv.getHtmlLabelName(
														operatorIncludeType.getLabelId(),
														operatorIncludeType.getDesc())));
								operatorErrorEntityDetail.setPreTips(PreTip);
								operatorErrorEntityDetail.setAfterTips(AfterTip);
								operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
								break;
							}
							getObjUserErrorMessageContent(operatorErrorEntity, Users,
									operatorIncludeType, fieldShowName, isSuportVirtualId, virtualId);
							break;
						case PROJECT_MANAGER: // 直接上级
							List<WeaUser> manager = (List<WeaUser>) otherInfo.get("manager");
							if (manager == null || manager.isEmpty()) {
								OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
								String PreTip = "";
								String AfterTip = SystemEnv.getHtmlLabelName(109442L, "无直接上级");
								// This detail shows the PROJECT type's label rather than the
								// superior type's, plus the virtual name when one is found.
								String objName = String.format("%s (%s)", fieldShowName,
										SystemEnv.getHtmlLabelName(OperatorIncludeType.PROJECT.getLabelId(),
												OperatorIncludeType.PROJECT.getDesc()));
								if (isSuportVirtualId && virtualId > 0) {
									String virtualName = OrgConfig.getUserService().getVirtualNameById(virtualId, operatorSet.getTenantKey());
									if (!"".equals(virtualName)) {
										objName = objName + "(" + virtualName + ")";
									}
								}
								operatorErrorEntityDetail.setObjectName(objName);
								operatorErrorEntityDetail.setPreTips(PreTip);
								operatorErrorEntityDetail.setAfterTips(AfterTip);
								operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
								break;
							}
							getObjUserErrorMessageContent(operatorErrorEntity, manager,
									operatorIncludeType, fieldShowName, isSuportVirtualId, virtualId);
							break;
						case PROJECT_SUBCOMPANY:
							List<WeaSubCompany> sub = (List<WeaSubCompany>) otherInfo.get("sub");
							List<String> delList = new ArrayList<String>();
							List<String> noOperatorList = new ArrayList<String>();
							if (sub != null) {
								// Subcompanies with deleteType 1 go to the deleted list and the
								// rest to the no-operator list. Null entries and entries with
								// non-positive ids are skipped.
								for (WeaSubCompany subCompany : sub) {
									if (subCompany == null || subCompany.getSubCompanyId() <= 0){
										continue;
									}
									if (subCompany.getDeleteType() == 1) {
										delList.add(subCompany.getSubCompanyName());
										continue;
									}
									noOperatorList.add(subCompany.getSubCompanyName());
								}
								// The deleted detail comes first. Its hasEnd flag and the next
								// call's haPre flag join them: deleted A and active B give 'F (T)
								// A' with the deleted tip and a semicolon, then 'B' with no prefix
								// and the no-operator tip.
								if (!delList.isEmpty()) {
									getDelErrorMessageContent(operatorErrorEntity, delList,
											operatorIncludeType, fieldShowName, !noOperatorList.isEmpty(), isSuportVirtualId, virtualId);
								}
								// Called even when the no-operator list is empty, which gives a
								// detail with an empty object name.
								getNoOperatorErrorMessageContent(operatorErrorEntity,
										enableSecurityLevel, operatorSet, noOperatorList,
										operatorIncludeType, fieldShowName, !delList.isEmpty(), isSuportVirtualId, virtualId);
								break;
							}
							// Reached only when sub is null, and adds a deleted-style detail with
							// an empty name.
							getDelErrorMessageContent(operatorErrorEntity, new ArrayList<String>(),
									operatorIncludeType, fieldShowName, false, isSuportVirtualId, virtualId);
							break;
						case PROJECT_DEPARTMENT:
							List<Long> dept = (List<Long>) otherInfo.get("dept");
							delList = new ArrayList<String>();
							noOperatorList = new ArrayList<String>();
							if (dept != null) {
								for (Long deptid : dept) {
									// Each department is re-read by id, so its current deleteType
									// and name are used. The split then follows the subcompany
									// case.
									WeaDepartMent departMent = OrgConfig.getDepService().getDepartMentById(deptid);
									if (departMent == null || departMent.getDepartMentId() <= 0){
										continue;
									}
									if (departMent.getDeleteType() == 1) {
										delList.add(departMent.getDepartMentName());
										continue;
									}
									noOperatorList.add(departMent.getDepartMentName());
								}
								if (!delList.isEmpty()) {
									getDelErrorMessageContent(operatorErrorEntity, delList,
											operatorIncludeType, fieldShowName, !noOperatorList.isEmpty(), isSuportVirtualId, virtualId);
								}

								getNoOperatorErrorMessageContent(operatorErrorEntity,
										enableSecurityLevel, operatorSet, noOperatorList,
										operatorIncludeType, fieldShowName, !delList.isEmpty(), isSuportVirtualId, virtualId);
								break;
							}
							getDelErrorMessageContent(operatorErrorEntity, new ArrayList<String>(),
									operatorIncludeType, fieldShowName, false, isSuportVirtualId, virtualId);
							break;
						case PROJECT_JOINER:
							List<WeaUser> joiner = (List<WeaUser>) otherInfo.get("joiner");
							// With no joiners collected, one detail with label 109996 names the
							// field and type.
							if (joiner == null || joiner.isEmpty()) {
								OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
								String PreTip = "";
								String AfterTip = SystemEnv.getHtmlLabelName(109996L, "无参与人");
								operatorErrorEntityDetail.setObjectName(
										String.format("%s (%s)", fieldShowName,
												SystemEnv.getHtmlLabelName(
														operatorIncludeType.getLabelId(),
														operatorIncludeType.getDesc())));
								operatorErrorEntityDetail.setPreTips(PreTip);
								operatorErrorEntityDetail.setAfterTips(AfterTip);
								operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
								break;
							}
							getObjUserErrorMessageContent(operatorErrorEntity, joiner, operatorIncludeType, fieldShowName, isSuportVirtualId, virtualId);
							break;
						case PROJECT_ALL_PERSON:
							List<WeaUser> allUser = (List<WeaUser>) otherInfo.get("allUser");
							// With no members collected, one detail with label 123007 names the
							// field and type.
							if (allUser == null || allUser.isEmpty()) {
								OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
								String PreTip = "";
								String AfterTip = SystemEnv.getHtmlLabelName(123007L, "无人员");
								operatorErrorEntityDetail.setObjectName(
										String.format("%s (%s)", fieldShowName,
												SystemEnv.getHtmlLabelName(
														operatorIncludeType.getLabelId(),
														operatorIncludeType.getDesc())));
								operatorErrorEntityDetail.setPreTips(PreTip);
								operatorErrorEntityDetail.setAfterTips(AfterTip);
								operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
								break;
							}
							getObjUserErrorMessageContent(operatorErrorEntity, allUser, operatorIncludeType, fieldShowName, isSuportVirtualId, virtualId);
							break;
						case PROJECT_ROLE:
							List<WeaUser> projectRoleUser = (List<WeaUser>) otherInfo.get("projectRoleUser");
							if (projectRoleUser == null || projectRoleUser.isEmpty()) {
								OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
								String PreTip = "";
								String AfterTip = SystemEnv.getHtmlLabelName(123007L, "无人员");
								String objName = String.format("%s (%s)", fieldShowName,
										SystemEnv.getHtmlLabelName(operatorIncludeType.getLabelId(),
												operatorIncludeType.getDesc()));
								operatorErrorEntityDetail.setObjectName(objName);
								operatorErrorEntityDetail.setPreTips(PreTip);
								// The role appears only when levelObj is positive: role name plus
								// object level label. At PROJECT_MANAGER level, a further
								// parenthesised virtual name is added, which is empty when no
								// virtual id is set.
								long levelObj = DataTransUtil.getLongValue(operatorSet.getLevelObj());
								if (levelObj > 0) {
									String projectRoleName = wfpProjectFieldOperatorUtil.getProjectRoleName(levelObj, operatorSet.getTenantKey());
									OperatorObjLevelType objLevel = operatorSet.getObjLevel();
									projectRoleName = String.format("%s(%s)", projectRoleName,
											SystemEnv.getHtmlLabelName(objLevel.getLabelId(), objLevel.getDesc()));

									if (objLevel == OperatorObjLevelType.PROJECT_MANAGER) {
										String virtualName = "";
										if (isSuportVirtualId && virtualId > 0) {
											if (virtualId == OperatorVirtualType.SINGLE_PROJECT_ORGANIZE.getType()) {
												virtualName = SystemEnv.getHtmlLabelName(OperatorVirtualType.SINGLE_PROJECT_ORGANIZE.getLabelId(),
														OperatorVirtualType.SINGLE_PROJECT_ORGANIZE.getDesc());
											} else {
												virtualName = OrgConfig.getUserService().getVirtualNameById(virtualId, operatorSet.getTenantKey());
											}
										}
										projectRoleName = String.format("%s(%s)", projectRoleName, virtualName);
									}

									operatorErrorEntityDetail.setLevelObj(projectRoleName);
								}
								operatorErrorEntityDetail.setAfterTips(AfterTip);

								operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
								break;
							}
							getProjectRoleErrorMessageContent(operatorErrorEntity, projectRoleUser, operatorSet,
									fieldShowName, isSuportVirtualId, virtualId);
							break;
						default:
							break;
					}
				}
			} else {
				// No row had a positive project id, so a single detail names the field with label
				// 64697 as its after tip.
				OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
				String PreTip = "";
				String AfterTip = SystemEnv.getHtmlLabelName(64697L, "无值");
				operatorErrorEntityDetail.setObjectName(fieldShowName);
				operatorErrorEntityDetail.setPreTips(PreTip);
				operatorErrorEntityDetail.setAfterTips(AfterTip);
				operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
			}

			// The header fields are set on every path that reaches here, then the entity replaces
			// the set's error entity. The error code is always 123.
			operatorErrorEntity.setGroupName(operatorSet.getGroupName());
			operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
			operatorErrorEntity.setErrorCode(123);
			operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(57960L, "表单字段"));
			operatorSet.setOperatorErrorEntity(operatorErrorEntity);

		} catch (Exception e) {
			logger.error("GetProjectFieldOperatorCmd ERROR:", e);
		}

		// Callers get no text back; the report lives on operatorSet.
		return null;
	}
}
