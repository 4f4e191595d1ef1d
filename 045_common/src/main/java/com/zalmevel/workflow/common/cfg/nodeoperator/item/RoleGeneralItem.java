/*
 * Builds the form for the "specified role" node-operator option and resolves a saved role setting
 * into workflow operators. getSettingInfo assembles the fields: a belong/not-belong select (only
 * when isCreate is "1"), a multi-select role browser, and an include-type select whose options
 * depend on isSubCompanySupport, isCreate and sourceType. getOperator turns an OperatorSetEntity
 * into OperatorInfoEntity entries. With isShowName it adds one entry per role carrying the role
 * name; otherwise it adds one entry per role member, filtered by include type relative to the
 * request creator through getAllUserRoles. If nothing resolves, getErrorMessageContent sorts the
 * configured roles into deleted, memberless and unmatched groups and attaches an error entity to
 * the set.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.RoleService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
*
* 角色通用方法
*
*/
public class RoleGeneralItem extends AbstractFieldItem{
	/**
	 * Written to only by the catch in getErrorMessageContent, which logs the exception's toString
	 * without a stack trace.
	 */
	static Logger logger = LoggerFactory.getLogger(RoleGeneralItem.class);

	/**
	 * Returns null rather than a type code; getSettingInfo separately sets the entity type to an
	 * empty string.
	 */
	@Override
	public String getType() {
		return null;
	}

	@Override
	public OperatorSettingEntity getSettingInfo() {
		OperatorSettingEntity entity = new OperatorSettingEntity();
		entity.setType("");//角色暂无子类，当做一个底类来使用
		entity.setName("指定角色");
		//是否属于功能
		if("1".equals(isCreate)){//不是创建者，不显示该功能
			WeaFormItem isBelongItem = new WeaFormItem(WeaFormItemType.SELECT);
			List<WeaFormOption> weaFormOptionList = new ArrayList<>();
			WeaFormOption belong01FormOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(58772,"属于"));
			weaFormOptionList.add(belong01FormOption);
			WeaFormOption belong02FormOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(58773,"不属于"));
			weaFormOptionList.add(belong02FormOption);
			isBelongItem.setOptions(weaFormOptionList);
			isBelongItem.setHelpfulTip("isBelong");
			isBelongItem.setValue(belong01FormOption);
			entity.getFieldData().add(isBelongItem);
		}
		//指定角色
		WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
		// Multiple selection lets one setting hold several roles; getOperator then walks them
		// through getHrmSetList instead of the single object id.
		weaBrowserBean.setMultiple(true);
		weaBrowserBean.setType("role");
		weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		item.setBrowserBean(weaBrowserBean);
		item.setHelpfulTip("hrmOperators");
		entity.getFieldData().add(item);
		//下拉框
		WeaFormItem includeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> weaFormOptions = new ArrayList<>();
		// 关联角色成员，默认为人力资源 (全部)
		WeaFormOption allRoleOperatorOption = new WeaFormOption(DataTransUtil.null2String(com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType.ALL_ROLE_OPERATOR.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.ALL_ROLE_OPERATOR.getLabelId(), OperatorIncludeType.ALL_ROLE_OPERATOR.getDesc()));//全部
		weaFormOptions.add(allRoleOperatorOption);
		//操作者属于功能
		WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.HEADQUARTERS.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.HEADQUARTERS.getLabelId(), OperatorIncludeType.HEADQUARTERS.getDesc()));//总部
		weaFormOptions.add(option);
		WeaFormOption departmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.DEPARTMENT.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.DEPARTMENT.getLabelId(), OperatorIncludeType.DEPARTMENT.getDesc()));//部门
		weaFormOptions.add(departmentOption);

		// Sub-company include types are offered only when sub-company support is on; otherwise the
		// select holds just all-members, headquarters and department.
		if(isSubCompanySupport){
			// 操作者所属分部 本分部
			WeaFormOption subcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SUBCOMPANY.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.SUBCOMPANY.getLabelId(), OperatorIncludeType.SUBCOMPANY.getDesc()));// 分部
			weaFormOptions.add(subcompanyOption);
			//操作者上级所属分部
			if(!"1".equals(isCreate) || sourceType==OperatorSourceType.OPERATOR_RULE){//创建者（非操作者规则）不可选择上级同分部下拉框的属性
				WeaFormOption upSubcompanyOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.UP_SUBCOMPANY.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.UP_SUBCOMPANY.getLabelId(), OperatorIncludeType.UP_SUBCOMPANY.getDesc()));// 上级同分部
				weaFormOptions.add(upSubcompanyOption);
			}

		}
		includeTypeItem.setHelpfulTip("includeType");
		includeTypeItem.setOptions(weaFormOptions);
		// The default is all role members, which getAllUserRoles resolves without reference to the
		// creator's department or sub-company.
		includeTypeItem.setValue(allRoleOperatorOption);
		entity.getFieldData().add(includeTypeItem);
		//排除已经在流程中的操作者
		entity.setExcludeSet(getExcludeItem(isCreate,null));
		//签字意见排序方式
		if(!"1".equals(isCreate)){
			entity.setSignOrder(getSignOrder(null));
		}
		return entity;
	}

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        return operatorSet;
    }

    @Override
	public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
		// In this branch each role is reported as a single entry whose id is the role id, not a
		// user id. The name is the role name, or an empty string when the role lookup returns
		// null.
		if (isShowName) {//字段取值是人员名称
			List<HrmOperatorSetEntity> roleSetList = operatorSet.getHrmSetList();
			// When no HRM set list is present, the set's own object id is used instead, but only
			// if it is positive; zero or negative adds nothing.
			if (roleSetList == null || roleSetList.isEmpty()) {
				long roleId = operatorSet.getObjectId();
				if (roleId > 0) {
					RoleService roleService = OrgConfig.getRoleService();
					OperatorInfoEntity operatorInfo = new OperatorInfoEntity(roleId,UserType.USER,operatorSet);
					if (isShowName) {
						String roleShowName = "";
						WeaRole weaRole = roleService.getRoleById(roleId,operatorSet.getTenantKey());
						if (weaRole != null) {
							roleShowName = weaRole.getRoleName();
						}
						operatorInfo.setShowName(roleShowName);
					}
					operatorSet.getOperatorInfos().add(operatorInfo);
				}
			} else {
				for (HrmOperatorSetEntity roleSet : roleSetList) {
					long roleId = roleSet.getObjId();
					RoleService roleService = OrgConfig.getRoleService();
					OperatorInfoEntity operatorInfo = new OperatorInfoEntity(roleId,UserType.USER,operatorSet);
					if (isShowName) {
						String roleShowName = "";
						WeaRole weaRole = roleService.getRoleById(roleId,operatorSet.getTenantKey());
						if (weaRole != null) {
							roleShowName = weaRole.getRoleName();
						}
						operatorInfo.setShowName(roleShowName);
					}
					operatorSet.getOperatorInfos().add(operatorInfo);
				}
			}
			// This branch returns here, so getErrorMessageContent is never called for it even when
			// no entry was added.
			return operatorSet;
		}
		else {//非人员名称
			// Members are expanded per role. Each role contributes its user ids in service order,
			// and the same user can appear once per role that includes them.
			List<HrmOperatorSetEntity> roleSetList = operatorSet.getHrmSetList();
			if (roleSetList == null || roleSetList.isEmpty()) {
				long roleId = operatorSet.getObjectId();
				RoleService roleService = OrgConfig.getRoleService();
				// A null include type means no level filtering: every member is added, and no
				// organizeId is recorded.
				if (operatorSet.getIncludeType() == null) {
					operatorSet.getOperatorInfos().addAll(getAllUserRolesWithNoIncludeType(operatorSet, roleId, roleService));
				}else {
					List<Long> rolUserIdList = getAllUserRoles(operatorSet, roleId, roleService);
					for (Long userId : rolUserIdList) {
						OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userId,UserType.USER,operatorSet);
						// For filtered members, the organizeId holds the role id the user came
						// from.
						operatorInfo.setOrganizeId(DataTransUtil.getLongValue(roleId));//这个角色表示 organizeId
						if (isShowName) {
							operatorInfo.setShowName(OrgUtil.getUser(userId).getUserName());
						}
						operatorSet.getOperatorInfos().add(operatorInfo);
					}
				}
			}else {
				for (HrmOperatorSetEntity roleSet : roleSetList) {
					long roleId = roleSet.getObjId();
					RoleService roleService = OrgConfig.getRoleService();
					if (operatorSet.getIncludeType() == null) {
						operatorSet.getOperatorInfos().addAll(getAllUserRolesWithNoIncludeType(operatorSet, roleId, roleService));
					}else {
						List<Long> roleUserIdList = getAllUserRoles(operatorSet, roleId, roleService);
						for (Long userId : roleUserIdList) {
							OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userId,UserType.USER,operatorSet);
							operatorInfo.setOrganizeId(DataTransUtil.getLongValue(roleId));//这个角色表示 organizeId
							if (isShowName) {
								operatorInfo.setShowName(OrgUtil.getUser(userId).getUserName());
							}
							operatorSet.getOperatorInfos().add(operatorInfo);
						}
					}
				}
			}
		}
		// An empty result triggers the error builder, which stores its output on operatorSet; its
		// null return value is ignored.
		if (operatorSet.getOperatorInfos().isEmpty()) {
			getErrorMessageContent(operatorSet, otherInfo);
		}
		return operatorSet;
	}
	/**
	 * 角色与关联类型无关
	 * @param operatorSet
	 * @param roleId
	 * @param roleService
	 * @return
	 */
	private List<OperatorInfoEntity> getAllUserRolesWithNoIncludeType(OperatorSetEntity operatorSet, long roleId, RoleService roleService) {
		List<OperatorInfoEntity> rolwUserList = new ArrayList<>();
		// Copies the service result into a new list, then wraps each user id as a USER entry that
		// carries the same operator set.
		List<Long> RoleUserList = new ArrayList<>(roleService.getRoleAllUserWithPartUsers(roleId,operatorSet.getTenantKey()));
		for (Long userId : RoleUserList) {
			OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userId,UserType.USER,operatorSet);
			if (isShowName) {
				operatorInfo.setShowName(OrgUtil.getUser(userId).getUserName());
			}
			rolwUserList.add(operatorInfo);
		}
		return rolwUserList;
	}

	/**
	 * 获取所有角色用户
	 * @param operatorSet
	 * @param roleId
	 * @param roleService
	 * @return
	 */
	private List<Long> getAllUserRoles(OperatorSetEntity operatorSet, long roleId, RoleService roleService) {
		// The creator is taken from the current request. Their department and sub-company anchor
		// the DEPARTMENT and SUBCOMPANY filters below, so requestInfo must be set before
		// getOperator runs.
		long creator = requestInfo.getRequestBaseInfo().getUserId();
		/**流程发起人**/
		WeaUser Creator = OrgConfig.getUserService().getUserById(creator);
		WeaSubCompany subCompany = OrgConfig.getUserService().getUserSubCompany(creator);

		// Any value other than 2 counts as "belongs"; for example, 1 or 0 both take the
		// level-filtered path.
		boolean isBelong = operatorSet.getIsBelong()!=2;
		List<Long> rolwUserList = new ArrayList<>();
		switch (operatorSet.getIncludeType()) {
			case HEADQUARTERS:
				// When isCreate is "1" and "not belong" is chosen, a dedicated service query is
				// used that takes no creator context, only the role and tenant.
				if("1".equals(isCreate) && !isBelong){//创建者不属于，主界面处理
					rolwUserList.addAll(roleService.getNotBelongUserHeadquartersRoles(roleId,operatorSet.getTenantKey()));//角色成员
				}else{
					// Headquarters members are requested at member level 1 with neither department
					// nor sub-company constraint.
					rolwUserList.addAll(roleService.getRoleUserWithLevelWithPartUsers(roleId, transRoleLevel2MemberLevel(operatorSet.getIncludeType()), null, null,operatorSet.getTenantKey()));//角色成员
				}
				break;
			case DEPARTMENT:
				if("1".equals(isCreate) && !isBelong){//创建者不属于，主界面处理
					rolwUserList.addAll(roleService.getNotBelongUserDepartmentRoles(roleId,operatorSet.getTenantKey()));//角色成员
				}else{
				// Department level 3, restricted to the creator's department id.
				rolwUserList.addAll(roleService.getRoleUserWithLevelWithPartUsers(roleId, transRoleLevel2MemberLevel(operatorSet.getIncludeType()), Creator.getDepartMentId(), null,operatorSet.getTenantKey()));//角色成员
				}
				break;
			case SUBCOMPANY:
				if("1".equals(isCreate) && !isBelong){//创建者不属于，主界面处理
					rolwUserList.addAll(roleService.getNotBelongUserSubCompanyRoles(roleId,operatorSet.getTenantKey()));//角色成员
				}else{
					// Sub-company level 2, restricted to the creator's own sub-company id.
					rolwUserList.addAll(roleService.getRoleUserWithLevelWithPartUsers(roleId, transRoleLevel2MemberLevel(operatorSet.getIncludeType()), null, subCompany.getSubCompanyId(),operatorSet.getTenantKey()));//角色成员
				}
				break;
			case UP_SUBCOMPANY:
				// Resolves only when the creator's sub-company id is positive and a parent with a
				// positive id exists; otherwise the list stays empty and getOperator falls through
				// to the error message. The isCreate/isBelong switch is not applied to this case
				// or to ALL_ROLE_OPERATOR.
				if(subCompany.getSubCompanyId() > 0){
					WeaSubCompany superSub = OrgConfig.getSubCompService().getSuperSub(subCompany.getSubCompanyId());
					if(superSub != null && superSub.getSubCompanyId() > 0)
						rolwUserList.addAll(roleService.getRoleUserWithLevelWithPartUsers(roleId,transRoleLevel2MemberLevel(operatorSet.getIncludeType()), null, superSub.getSubCompanyId(),operatorSet.getTenantKey()));//角色成员
				}
				break;
			case ALL_ROLE_OPERATOR:
				rolwUserList.addAll(roleService.getRoleAllUserWithPartUsers(roleId,operatorSet.getTenantKey()));//角色成员
				break;
			// Any other include type returns an empty list.
			default:
				break;
		}
		return rolwUserList;
	}
	/*
	 * 角色级别改为成员级别
	 */
	private int transRoleLevel2MemberLevel(OperatorIncludeType roleLevel){
		// Maps include types to service member levels: HEADQUARTERS→1, SUBCOMPANY and
		// UP_SUBCOMPANY→2, DEPARTMENT→3, and anything else→-1. getAllUserRoles calls this only for
		// the first four.
		int memberLevel = -1;
		switch (roleLevel) {
			case HEADQUARTERS:
				memberLevel = 1;
				break;
			case DEPARTMENT:
				memberLevel = 3;
				break;
			case SUBCOMPANY:
			case UP_SUBCOMPANY:
				memberLevel = 2;
				break;
			default:
				break;
		}
		return memberLevel;
	}


	/**
	 * 获取上级map
	 */
	private Map<String, Object> getManagerId(long creator, long managerLevel) {
		// Walks up the manager chain managerLevel times starting at creator and stops early when
		// no manager is found. For example, level 2 with creator→A→B returns B; if A has no
		// manager, it returns A; level 0 returns creator itself.
		Map<String,Object> managerMap = new HashMap<>();
		long manager = creator;
		// Levels 1 through 4 get their own label; any other value, including 0, negative or above
		// 4, gets the fifth-level label.
		String showName = managerLevel == 1 ? SystemEnv.getHtmlLabelName(1, 1, "", "直接上级") : managerLevel == 2 ? SystemEnv.getHtmlLabelName(1, 1, "", "二级上级") : managerLevel == 3 ? SystemEnv.getHtmlLabelName(1, 1, "", "三级上级") : managerLevel == 4 ? SystemEnv.getHtmlLabelName(1, 1, "", "四级上级") : SystemEnv.getHtmlLabelName(1, 1, "", "五级上级");
		int i = 0;
		for (i = 0; i < managerLevel ; i++) {
			WeaUser weaUser = OrgConfig.getUserService().getManager(manager);
			if(weaUser == null){
				break;
			}
			manager = weaUser.getUserId();
		}
		managerMap.put("manager", manager);
		managerMap.put("showName", showName);
		return managerMap;
	}

	@Override
	public String getErrorMessageContent(OperatorSetEntity operatorSet , Map<String,Object> otherInfo) {
		OperatorErrorEntity operatorErrorEntity;
		try {
			operatorErrorEntity = new OperatorErrorEntity();
			List<HrmOperatorSetEntity> hrmSetList = operatorSet.getHrmSetList();
			OperatorIncludeType includeType = operatorSet.getIncludeType();
			String temp = "";
			List<WeaRole> delList = new ArrayList<>();
			List<WeaRole> noOperatorList = new ArrayList<>();
			List<WeaRole> noRoleUserList = new ArrayList<>();
			//循环异常信息，并分类处理
			for (Long roleId : getObjIds(hrmSetList, operatorSet.getObjectId())) {
				WeaRole role = OrgConfig.getRoleService().getRoleById(roleId,operatorSet.getTenantKey());
				if (role == null) {
					continue;
				}
				List<Long> roleAllUser = OrgConfig.getRoleService().getRoleAllUserWithPartUsers(role.getRoleId(),operatorSet.getTenantKey());
				// Deletion (deleteType 1) is checked first. A live role with no members goes to
				// noRoleUserList. A live role with members goes to noOperatorList, meaning members
				// exist but none passed the include-type or belong filter.
				if(role.getDeleteType() == 1){//角色已删除
					delList.add(role);
				}
				else {
					if(roleAllUser.isEmpty()) {
						noRoleUserList.add(role);
					}else {
						noOperatorList.add(role);
					}
				}
			}
			int delSize = delList.size();
			int noOperatorSize = noOperatorList.size();
			int noRoleUserSize = noRoleUserList.size();
			// Emits at most 11 details per group (i from 0 to 10). For 3 deleted roles A, B, C the
			// names come out as "A", "，B", "，C" with the "does not exist" tip on C. For 15 roles,
			// the first 10 names are followed by an 11th detail reading " 等" that carries the tip.
			for (int i = 0;i < delSize && i <= 10;i++){
				WeaRole role = delList.get(i);
				StringBuilder roleName = new StringBuilder(temp);
				OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
				String objName = role.getRoleName() ;
				String PreTip = "";
				String AfterTip = "";
				roleName.append(objName);
				// Only the last detail of a group, or the 11th when capped, receives the closing
				// tip. All earlier details keep empty tips, so the group reads as one sentence.
				if (i == delSize - 1 || i == 10) {//角色超过十个，不显示了
					if (i == 10) {
						roleName = new StringBuilder(" ");
						roleName.append(SystemEnv.getHtmlLabelName(68898, "等"));
					}
					AfterTip = SystemEnv.getHtmlLabelName(101028, "不存在");
					//还有下一面信息类型,添加；
					if(noRoleUserSize > 0 || noOperatorSize > 0){
						AfterTip = String.format("%s；", AfterTip);
					}
				}
				operatorErrorEntityDetail.setObjectName(roleName.toString());
				operatorErrorEntityDetail.setPreTips(PreTip);
				operatorErrorEntityDetail.setAfterTips(AfterTip);
				// Every name after the first is prefixed with a comma. temp is reset before each
				// group so a new group starts without one.
				temp = "，";
				operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
			}
			//角色下无成员
			temp = "";
			for (int i = 0;i < noRoleUserSize && i <= 10;i++){
				WeaRole role = noRoleUserList.get(i);
				StringBuilder roleName = new StringBuilder(temp);
				OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
				String objName = role.getRoleName() ;
				String PreTip = "";
				String AfterTip = "";
				roleName.append(objName);
				if (i == noRoleUserSize - 1 || i == 10) {//角色超过十个，不显示了
					if (i == 10) {
						roleName = new StringBuilder(" ");
						roleName.append(SystemEnv.getHtmlLabelName(68898, "等"));
					}
					AfterTip = SystemEnv.getHtmlLabelName(100888, "未设置角色成员");
					//还有下一面信息类型,添加；
					if(noOperatorSize > 0){
						AfterTip = String.format("%s；", AfterTip);
					}
				}
				operatorErrorEntityDetail.setObjectName(roleName.toString());
				operatorErrorEntityDetail.setPreTips(PreTip);
				operatorErrorEntityDetail.setAfterTips(AfterTip);
				temp = "，";
				operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
			}

			temp = "";
			for (int i = 0;i < noOperatorSize && i <= 10;i++){
				WeaRole role = noOperatorList.get(i);
				StringBuilder roleName = new StringBuilder(temp);
				OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
				String objName = role.getRoleName() ;
				String PreTip = "";
				String AfterTip = "";
				roleName.append(objName);
				String virtualName = "";
				if (i == noOperatorSize - 1 || i == 10) {//角色超过十个，不显示了
					if (i == 10) {
						roleName = new StringBuilder(" ");
						roleName.append(SystemEnv.getHtmlLabelName(68898, "等"));
					}
					// When the setting refers to a virtual user with a positive id, its name is
					// wrapped in parentheses and stored in levelObj. This happens only on the
					// detail that closes the group.
					if(DataTransUtil.getLongValue(operatorSet.getVirtualId()) > 0){//这个操作者参照的虚拟人员
						virtualName = String.format("(%s)",OrgConfig.getUserService().getVirtualNameById(operatorSet.getVirtualId(),operatorSet.getTenantKey()));
					}else{
						virtualName = "";
					}
					// The wording depends on the include type: headquarters and all-members use a
					// single after-tip, while department, sub-company and upper sub-company
					// combine a "none in the creator's same …" pre-tip with a "same-level role
					// members" after-tip.
					switch (includeType) {
						case HEADQUARTERS:
							AfterTip = SystemEnv.getHtmlLabelName(121767, "无总部级别的角色成员");
							break;
						case DEPARTMENT:
							PreTip = SystemEnv.getHtmlLabelName(152826, "无和发起人同部门");
							AfterTip = SystemEnv.getHtmlLabelName(152834, "同级别的角色成员");
							break;
						case SUBCOMPANY:
							PreTip = SystemEnv.getHtmlLabelName(152830, "无和发起人同分部");
							AfterTip = SystemEnv.getHtmlLabelName(152834, "同级别的角色成员");
							break;
						case UP_SUBCOMPANY:
							PreTip = SystemEnv.getHtmlLabelName(152820, "无和发起人同上级分部");
							AfterTip = SystemEnv.getHtmlLabelName(152834, "同级别的角色成员");
							break;
						case ALL_ROLE_OPERATOR:
							AfterTip = SystemEnv.getHtmlLabelName(100888, "未设置角色成员");
							break;
						default:
							break;
					}
				}
				operatorErrorEntityDetail.setObjectName(roleName.toString());
				operatorErrorEntityDetail.setPreTips(PreTip);
				operatorErrorEntityDetail.setLevelObj(virtualName);
				operatorErrorEntityDetail.setAfterTips(AfterTip);
				temp = "，";
				operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
			}
			// Group name and order identify which operator group failed, so the error can be
			// matched back to the configured rule.
			operatorErrorEntity.setGroupName(operatorSet.getGroupName());
			operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
			operatorErrorEntity.setErrorCode(123);
			operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(56331, "角色"));
			operatorSet.setOperatorErrorEntity(operatorErrorEntity);
		} catch (Exception e) {
			logger.error(e.toString());
		}
		return null;
	}
}
