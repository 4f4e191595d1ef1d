/*
 * Resolves workflow node participants from a department-type form field. getSettingInfo builds the
 * configuration form: a single-select browser limited to department fields plus a select of
 * include types (the department alone, with its subordinates, or with its superiors). At run time
 * getOperator reads the field's department ids from the inherited requestContext by the set's
 * object id, widens them through getIncludeDeptList, and asks DepartMentService for users, adding
 * one operator entry per user id. When nothing resolves, it passes the field ids through otherInfo
 * to getErrorMessageContent, which attaches an error entity naming missing departments and
 * departments without staff.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DepartMentFieldItem extends AbstractFieldItem{
	
	/**
	 * Shared by all instances; only getErrorMessageContent writes to it, when building the error
	 * entity throws.
	 */
	static Logger logger = LoggerFactory.getLogger(DepartMentFieldItem.class);

	@Override
	public String getType(){
		
		return null;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public OperatorSettingEntity getSettingInfo() {
		//节点参与者信息单个节点类型,对应多个参与者.比如:人员信息(人员,角色,虚拟角色)
		OperatorSettingEntity entity = new OperatorSettingEntity();
		entity.setType("");
		entity.setName("表单字段部门");
		
		WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
		weaBrowserBean.setMultiple(false);
		weaBrowserBean.setType("formFieldBrowser");
		weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
		Map<String, String> associativeProps = new HashMap<>();
		associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
		weaBrowserBean.setBrowserAssociativeProps(associativeProps);
		Map<String, Object> selectParams = new HashMap<>();
		// The browser is scoped by workflow when workflowid is positive, and by form only when
		// workflowid is negative and formId positive. With workflowid 0 and formId 5, neither id
		// is sent and only typeTag narrows the list.
		if (workflowid > 0) {
			selectParams.put("workflowId", DataTransUtil.null2String(workflowid));
		}
		if (workflowid < 0 && formId > 0){
			selectParams.put("formId", DataTransUtil.null2String(formId));
		}
		selectParams.put("typeTag", WfFieldTypeTag.WF_DEPARTMENT);
		weaBrowserBean.setCompleteParams(selectParams);
		weaBrowserBean.setHasAdvanceSearch(false);
		weaBrowserBean.setQuickSearchName("fieldName");
		weaBrowserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455, "请输入字段名称"));
		// The same map instance backs the complete, data and destination parameters, so a later
		// change to selectParams shows up in all three.
		weaBrowserBean.setDataParams(selectParams);
		weaBrowserBean.setDestDataParams(selectParams);
		WeaBrowserBean browserBean = getBrowserBean(weaBrowserBean);
		item.setBrowserBean(browserBean);
		item.setHelpfulTip("objectId");
		entity.getFieldData().add(item);
		
		
		WeaFormItem includeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> weaFormOptions = new ArrayList<>();
		// Options run self, self plus subordinates, self plus superiors; each value is the include
		// type's code as a string and each label is localized with the enum's own text as
		// fallback.
		WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_DEPARTMENT.getIncludeType()),
				SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_DEPARTMENT.getLabelId(),
						OperatorIncludeType.SELF_DEPARTMENT.getDesc()));
		weaFormOptions.add(option);
		WeaFormOption selfSubDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_SUB_DEPARTMENT.getIncludeType()),
				SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_SUB_DEPARTMENT.getLabelId(),
						OperatorIncludeType.SELF_SUB_DEPARTMENT.getDesc()));
		weaFormOptions.add(selfSubDepartmentOption);
		WeaFormOption selfUpDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_UP_DEPARTMENT.getIncludeType()),
				SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_UP_DEPARTMENT.getLabelId(),
						OperatorIncludeType.SELF_UP_DEPARTMENT.getDesc()));
		weaFormOptions.add(selfUpDepartmentOption);
		includeTypeItem.setHelpfulTip("includeType");
		includeTypeItem.setOptions(weaFormOptions);
		// The self-department option is the default selection.
		includeTypeItem.setValue(option);
		entity.getFieldData().add(includeTypeItem);
		
		// The security-level item comes from the inherited levelItem and is shown only when the
		// inherited enableSecurityLevel flag is set.
		if(enableSecurityLevel) {
			entity.setLevelName(SystemEnv.getHtmlLabelName(58949, "安全级别"));
			entity.getLevelData().add(levelItem);
		}
		entity.setExcludeSet(getExcludeItem(isCreate,null));
		// No sign-order setting is offered when isCreate is "1".
		if(!"1".equals(isCreate)){
			entity.setSignOrder(getSignOrder(null));
		}
		return entity;
	}
	@Override
	public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
		if(requestContext !=null) {
			List<WfFieldValueEntity> wfFieldValueEntityList = this.requestContext.get(operatorSet.getObjectId());
			String fieldShowName = getFieldShowName(wfFieldValueEntityList);
			operatorSet.setObjectName(fieldShowName);
		}
		return operatorSet;
	}
	
	//获取单个操作者
	@SuppressWarnings("deprecation")
	@Override
	public OperatorSetEntity getOperator(OperatorSetEntity operatorSet,Map<String, Object> otherInfo) {
		// Fills operatorSet.getOperatorInfos() with the users of the field's departments, widened
		// per include type. otherInfo must be non-null when no operator results, because it is
		// written to before the error is built.
		List<Long> weaUserIds = new ArrayList<Long>(); 
		// No field values can be read, so the set is returned with no operators and no error
		// entity.
		if(requestContext == null) {
			return operatorSet;
		}
		Map<Long ,List<WfFieldValueEntity>> requestContext = this.requestContext;
											
		List<WfFieldValueEntity> wfFieldValueEntity =  requestContext.get(operatorSet.getObjectId());
		String fieldShowName = getFieldShowName(wfFieldValueEntity);
		// Department ids held by the form field; an empty or null result leaves departMentIds
		// empty and leads to the error branch below.
		List<Long> fieldDeptIds = getFieldValue1(wfFieldValueEntity);
		// In preview mode one placeholder entry is added and no department or user lookup is made.
		if(isShowName) {//用来判断是否查询前端传输确定人员还是创建时预览传输确定人员,无需全部加载
			getCreateOperatorShowName(operatorSet,fieldShowName);
			return operatorSet;
		}
		OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();	
		DepartMentService departMentService = OrgConfig.getDepService();
		List<Long> departMentIds = new ArrayList<Long>();
		if (fieldDeptIds != null && fieldDeptIds.size() > 0) {
			departMentIds.addAll(fieldDeptIds);
			boolean operatorOptimizationSubordinate = this.getOperatorOptimizationSubordinate(otherInfo);
			for (Long deptId : fieldDeptIds) {
				// Each field department is widened unless the include type is SELF_DEPARTMENT.
				// Example: the field holds department 7, the type is SELF_UP_DEPARTMENT and 7's
				// superiors are 3 and 1, so departMentIds becomes [7, 3, 1]. Ids shared by several
				// field departments are not de-duplicated here.
				if(operatorIncludeType != null && operatorSet.getIncludeType() != null && operatorSet.getIncludeType() != OperatorIncludeType.SELF_DEPARTMENT) {
					departMentIds.addAll(getIncludeDeptList(operatorSet,deptId,departMentService, operatorOptimizationSubordinate));
				}
			}
			//如果开启优化下级部门，并且应用范围设置的包括下级部门，那么直接获取所有的人员包括下级部门的
			if (operatorOptimizationSubordinate && operatorSet.getIncludeType() != null
					&& operatorSet.getIncludeType() == OperatorIncludeType.SELF_SUB_DEPARTMENT) {
				weaUserIds.addAll(departMentService.getDepUserIdSubListWithPartUsers(departMentIds,
						operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId()));
			} else {
				weaUserIds.addAll(departMentService.getDepUserIdListWithPartUsers(departMentIds,
						operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId()));
			}
			// Co-operator data is set only when co-handling is on and the sign order is neither CC
			// type.
			if(operatorSet.getCoIsOpen() == 1 && operatorSet.getSignOrder() != SignOrder.CC_SUBMIT && operatorSet.getSignOrder() != SignOrder.CC_NO_SUBMIT ) {
				// For co-operator type 1, each resolved user is mapped to their department, and
				// each department in the widened list is mapped to its co-operator, with one
				// service call per department.
				if(operatorSet.getCoOperatorType() == 1) {
					Map<Long,Long> userDeptMap = new HashMap<Long,Long>();
					if(weaUserIds != null && weaUserIds.size() > 0) {
						List<WeaUser> userList = OrgUtil.getUserList(weaUserIds);
						for(WeaUser user : userList) {
							userDeptMap.put(user.getUserId(), user.getDepartMentId());
						}
					}
					operatorSet.setCoUserDeptMap(userDeptMap);
					Map<Long,Long> coOperatorDeptMap = new HashMap<Long,Long>();
					if(departMentIds != null && departMentIds.size() > 0) {
						for(Long deptId : departMentIds) {
							Long coOperator = OrgConfig.getDepService().getCoOperator(deptId);
							coOperatorDeptMap.put(deptId, coOperator);
						}
					}
					operatorSet.setCoOperatorMap(coOperatorDeptMap);
					operatorSet.setCoOperator(operatorSet.getCoOperator());
				}else {
					operatorSet.setCoOperator(operatorSet.getCoOperator());
				}
			}
			// Each user id becomes one USER-type entry tied to this set, in the order the service
			// returned them.
			for(Long weaUserId : weaUserIds) {
				OperatorInfoEntity operatorInfo = new OperatorInfoEntity(weaUserId, UserType.USER, operatorSet);
				operatorSet.getOperatorInfos().add(operatorInfo);
			}
		}
		// Both lists go into otherInfo, but getErrorMessageContent reads only fieldDeptList.
		if(operatorSet.getOperatorInfos().isEmpty()) {
			otherInfo.put("fieldDeptList", fieldDeptIds);
			otherInfo.put("departMentIds", departMentIds);
			this.getErrorMessageContent(operatorSet,otherInfo);
		}
		return operatorSet;
	}
	
	
	/*
	 * 根据所设条件获取节点部门id列表
	 */
	public List<Long> getIncludeDeptList(OperatorSetEntity operatorSet,Long departMenetId,DepartMentService departMentService){
		// Public entry that always takes the non-optimized path, so SELF_SUB_DEPARTMENT always
		// lists subordinate ids.
		return getIncludeDeptList(operatorSet, departMenetId, departMentService, false);
	}
	
	/**
	 * 根据所设条件获取节点部门id列表
	 * @param operatorSet
	 * @param departMenetId
	 * @param departMentService
	 * @param operatorOptimizationSubordinate 是否开启优化下级部门
	 * @return
	 */
	private List<Long> getIncludeDeptList(OperatorSetEntity operatorSet,Long departMenetId,DepartMentService departMentService, boolean operatorOptimizationSubordinate){
		// Switching on a null include type throws NullPointerException; getOperator checks for
		// null before calling. SELF_DEPARTMENT and any other type reach the null return, which
		// getOperator never asks for.
		switch (operatorSet.getIncludeType()) {
		case SELF_SUB_DEPARTMENT:
			// 开启优化下级部门设置不用枚举下级部门id了，直接在查询人员的地方把所有人员查出来
			if (operatorOptimizationSubordinate) {
				return new ArrayList<>();
			}
			// Only ids are kept from the subordinate departments; the field department itself is
			// already in the caller's list.
			return departMentService.getBeLongDeps(departMenetId).stream().map(WeaDepartMent::getDepartMentId)
					.collect(Collectors.toList());
		case SELF_UP_DEPARTMENT:
			return departMentService.getAllSuperDep(departMenetId).stream().map(WeaDepartMent::getDepartMentId)
					.collect(Collectors.toList());
		default:
			break;
		}
		return null;
	}
	
	//创建时预览传输确定人员显示
	private void getCreateOperatorShowName(OperatorSetEntity operatorSet,String fieldName) {
		// The placeholder uses user id 0. The field name fills {0} in the label, so a field named
		// "Dept" with SELF_DEPARTMENT shows just "Dept". A null include type throws here.
		OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0L,UserType.USER,operatorSet);
		OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();					
		switch(operatorIncludeType) {
		case SELF_SUB_DEPARTMENT:
			operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65173,"{0}所有人员及下级部门的人员",fieldName));
			break;
		case SELF_DEPARTMENT:
			operatorInfo.setShowName(fieldName);
			break;
		case SELF_UP_DEPARTMENT:
			operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65174,"{0}所有人员及上级部门的人员",fieldName));
			break;
		default:
				break;
		}
		operatorSet.getOperatorInfos().add(operatorInfo);
	}

	/**
	 * Builds the error entity and stores it on operatorSet; the return value is always null.
	 */
	@Override
	public String getErrorMessageContent(OperatorSetEntity operatorSet,Map<String, Object> otherInfo){
			try {	
			OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
			List<Long> fieldDeptList = (List<Long>)otherInfo.get("fieldDeptList");
			String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());
			// An empty field yields one detail: the field name followed by the no-value label.
			if(fieldDeptList== null || fieldDeptList.isEmpty()) {
				OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
				String PreTip = "";
				String AfterTip = SystemEnv.getHtmlLabelName(64697,"无值");
				operatorErrorEntityDetail.setObjectName(fieldShowName);
				operatorErrorEntityDetail.setPreTips(PreTip);
				operatorErrorEntityDetail.setAfterTips(AfterTip);
				operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
			}else {
				String temp = fieldShowName+" ";
				List<WeaDepartMent> delList = new ArrayList<>();
				List<WeaDepartMent> noOperatorList = new ArrayList<>();
				// Ids the service cannot find are skipped. Departments with a positive id and a
				// deleteType other than 1 go to noOperatorList; the rest go to delList.
				for (Long deptid : fieldDeptList) {
					WeaDepartMent departMent = OrgConfig.getDepService().getDepartMentById(deptid);
					if(departMent == null){
						continue ;
					}
					if(departMent!=null && departMent.getDepartMentId() >0 && departMent.getDeleteType() != 1) {
						noOperatorList.add(departMent);
					}else {
						delList.add(departMent);
					}
				}
				int delSize = delList.size();
				int noOperatorSize = noOperatorList.size();
				// At most 11 entries are written because of i <= 10. With 15 deleted departments,
				// entries 0 to 9 carry names and entry 10 is replaced by the "etc." label; the
				// rest are dropped. The first entry is prefixed with the field name and later ones
				// with a comma.
				for(int i = 0 ; i < delSize && i <= 10 ;i++) {
					WeaDepartMent weaDepartMent = delList.get(i);
					StringBuilder deptName = new StringBuilder(temp);
					OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
					String PreTip = "";
					String AfterTip = "";
					
					String objName = weaDepartMent.getDepartMentName();
					deptName.append(objName);                         
					// Only the last entry written gets the not-exist tip. A semicolon is added
					// when a no-staff group follows, so the two groups read as one sentence.
					if( (i == (delSize-1))|| i==10 ) {
						if(i==10) {
							deptName= new StringBuilder(" ");
							deptName.append(SystemEnv.getHtmlLabelName(68898,"等"));
						}
						AfterTip = SystemEnv.getHtmlLabelName(101028,"不存在");
						if(noOperatorSize > 0) {
							AfterTip = String.format("%s；", AfterTip);
						}
					} 
					operatorErrorEntityDetail.setObjectName(deptName.toString());
					operatorErrorEntityDetail.setPreTips(PreTip);
					operatorErrorEntityDetail.setAfterTips(AfterTip);
					temp = "，";
					operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
				}
				// The second group repeats the field name only when no deleted group was written
				// first.
				temp = delSize > 0 ? "" : fieldShowName+" ";
				for(int i = 0 ; i < noOperatorSize && i <= 10 ; i++) {
					WeaDepartMent weaDepartMent = noOperatorList.get(i);
					StringBuilder deptName = new StringBuilder(temp);
					OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
					String PreTip = "";
					String AfterTip = "";
					String objName = weaDepartMent.getDepartMentName();
					deptName.append(objName);                         
					if( (i == (noOperatorSize-1))|| i==10 ) {
						if(i==10) {
							deptName= new StringBuilder(" ");
							deptName.append(SystemEnv.getHtmlLabelName(68898,"等"));
						}
						// The security-level setting is looked up for the inherited user's tenant
						// when the tip is built. When it is on, the tip wraps the set's minimum
						// and maximum level between a prefix and a suffix instead of the plain
						// no-staff text.
						boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
						AfterTip = SystemEnv.getHtmlLabelName(100868,"无在职人员");
						if(enableSecurityLevel) {
							operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel());
							operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel());
							PreTip = SystemEnv.getHtmlLabelName(100874,"无安全级别");
							AfterTip = SystemEnv.getHtmlLabelName(100875,"的在职人员");
						}
						// For non-self include types, the localized include-type name is appended
						// in brackets, so the reader sees that subordinates or superiors were
						// searched too.
						if(operatorSet.getIncludeType() != null && operatorSet.getIncludeType() !=OperatorIncludeType.SELF_DEPARTMENT) {
							deptName.append("[").append(SystemEnv.getHtmlLabelName(operatorSet.getIncludeType().getLabelId(),operatorSet.getIncludeType().getDesc())).append("]");
						}
					} 
					operatorErrorEntityDetail.setObjectName(deptName.toString());
					operatorErrorEntityDetail.setPreTips(PreTip);
					operatorErrorEntityDetail.setAfterTips(AfterTip);
					temp = "，";
					operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
				}
			}
			
			operatorErrorEntity.setGroupName(operatorSet.getGroupName());
			operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
			operatorErrorEntity.setErrorCode(123);
			operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(57960,"表单字段"));
			operatorSet.setOperatorErrorEntity(operatorErrorEntity);
			}catch(Exception e) {
				logger.error("DepartMentFieldItem-getErrorMessageContent", e);
			}
		return null;
	}
}
