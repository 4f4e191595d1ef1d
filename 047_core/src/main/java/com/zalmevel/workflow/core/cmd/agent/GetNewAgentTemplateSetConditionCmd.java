/*
 * Builds the initial form definition for creating a new agent template for the current user: two
 * groups, default field values, widget settings and layout rows, all returned inside a successful
 * WeaResult. execute first loads the user's part-time jobs into allPartTimeJobs and then runs the
 * four builders in a fixed order. The data, item and layout builders each check that list, so the
 * principal-identity select, its default and its place in the layout appear together or not at
 * all. Every label is looked up through SystemEnv with the languageid and tenantKey set in the
 * constructor, falling back to the Chinese default text.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperateType;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.util.agent.UserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 初始化数据
 */
public class GetNewAgentTemplateSetConditionCmd extends AbstractCommand<WeaResult<Object>>{
	@Autowired
    protected WfDeployUtil wfDeployUtil;
	/**
	 * Always overwritten in the constructor with the user's language id, and passed to every label
	 * lookup below.
	 */
	private int languageid = 7;
	/**
	 * Ends up as the user's tenant key, because the constructor's second assignment replaces the
	 * TenantUtil value; used in every label lookup and in transI18SingleUser.
	 */
	private String tenantKey;
	/**
	 * Only the value "mobile" changes anything: addFromLayout then splits range type and range
	 * object into two rows.
	 */
	private String isFrom;
	/**
	 * Decides whether the principal browser is read-only (false) or required (true).
	 */
	private boolean hasAddRight;
	/**
	 * Null until execute fills it, so the builders must not run before that; an empty list hides
	 * the identity select.
	 */
	List<WeaPartTimeJob> allPartTimeJobs;
	
	
	/**
	 * params and user must be non-null, since both are dereferenced here, and a null hasAddRight
	 * throws a NullPointerException when it is unboxed into the primitive field.
	 */
	public GetNewAgentTemplateSetConditionCmd(Map<String, Object> params,Boolean hasAddRight,WeaUser user) {
		this.params = params;
		this.hasAddRight = hasAddRight;
		this.user = user;
		this.tenantKey = TenantUtil.getCurrentTenantKey();
		this.isFrom = DataTransUtil.null2String(params.get("isFrom"));
		// Runs after the TenantUtil assignment, so the user's tenant key is the one kept.
		this.tenantKey = user.getTenantKey();
		languageid = I18nLanguageUtil.getLangId(user.getUserId());
	}

	/**
	 * The part-time job query must come first because addFormData, addFormItem and addFromLayout
	 * all branch on its size.
	 */
	@Override
	public WeaResult<Object> execute(CommandContext commandContext) {
		WeaForm newAgentWeaForm = new WeaForm();
		/*** 查询兼职信息 **/
		allPartTimeJobs = OrgUtil.getAllPartTimeJob(user.getUserId(),user.getTenantKey());
		/**表单分组信息**/
		addFromGroup(newAgentWeaForm);
		/**表单数据**/
		addFormData(newAgentWeaForm);
		/**表单组件**/
		addFormItem(newAgentWeaForm);
		/**表单布局**/
		addFromLayout(newAgentWeaForm);
		return WeaResult.success(newAgentWeaForm);
	}

	/**
	 * 表单分组信息
	 * @param weaForm
	 */
	private void addFromGroup(WeaForm weaForm){
		// Inserted at index 0 and 1 so base comes before range. The keys "base" and "range" are
		// the group names that every layout row in addFromLayout refers to.
		weaForm.getGroups().add(0, 
				new WeaFormGroup("base", 
						SystemEnv.getHtmlLabelName(53483L, languageid,tenantKey,"基本信息")));
		weaForm.getGroups().add(1, 
				new WeaFormGroup("range", 
						SystemEnv.getHtmlLabelName(91975L, languageid,tenantKey,"委托范围")));
	}
	
	/**
	 * 表单数据
	 * @param weaForm
	 */
	private void addFormData(WeaForm weaForm){
		/**名称**/
		weaForm.getData().put("name","");
		
		/**委托人**/
		List<BrowserDataDto> beAgentUser = UserUtil.getUserBorowserData(user.getUserId()+"", user);
		// Pre-fills the principal with the current user, converted to browser entries so the
		// browser can show them.
		weaForm.getData().put("beAgentUser",beAgentUser);
		
		// The "all" default matches the first option built by getPartTimeJobOperation. With no
		// part-time jobs the key is left out, just as the item is.
		if(allPartTimeJobs.size() > 0){
			weaForm.getData().put("beAgentidentity","all");
		}
		
		/**被委托人**/
		weaForm.getData().put("agentUser",new ArrayList<Integer>());
		
		/**委托说明**/
		weaForm.getData().put("agentExplain","");
		
		// Defaults to delegating the whole range, stored as a string, with an empty workflow
		// selection and no nodes.
		weaForm.getData().put("rangeType",AgentRangeType.ALL.getRangeType()+"");
		weaForm.getData().put("rangeObject",new ArrayList<Integer>());
		List<BrowserEntity> rangeNode = new ArrayList<>();
		weaForm.getData().put("rangeNode",rangeNode);
		// Switch defaults: initiating is off, initiating sub-workflows is off, handling approvals
		// is on.
		weaForm.getData().put("isAgentCreate",0);
		weaForm.getData().put("isAgentCreateSubWf",0);
		weaForm.getData().put("isAgentDeal",1);
		// Defaults the operation type to SELECT with the node-operator type preselected. The id is
		// turned into a labelled browser entry, so the initial value is a one-element list of
		// BrowserEntity.
		weaForm.getData().put("operateType",AgentOperateType.SELECT.getOperateType()+"");
		List<Integer> operateObject = new ArrayList<>();
		operateObject.add(Integer.valueOf(AgentOperaterTypeEnum.NODE_OPERATOR.getCode()));
		weaForm.getData().put("operateObject",getOperateObjectBrowserData(operateObject));
		// Existing pending approvals are not delegated by default.
		weaForm.getData().put("isAgentPendingWf",0);
	}
	
	/**
	 * 表单组件
	 * @param weaForm
	 */
	private void addFormItem(WeaForm weaForm){
		/**模板名称**/
		WeaFormItem nameItem = new WeaFormItem(WeaFormItemType.INPUT);
		// Length limit is given as a string; the name is mandatory.
		nameItem.setMaxLength("100");
		nameItem.setRequired(true);
		weaForm.getItems().put("name",nameItem);
		
		/**委托人**/
		WeaFormItem beAgentUserItem = new WeaFormItem(WeaFormItemType.BROWSER);
		// Principal browser reads people from the "workflow/core" module's "resource" browser,
		// with part-time positions shown.
		WeaBrowserBean beAgentUserBrowserBean = new WeaBrowserBean("workflow/core","resource");
		beAgentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime",true));
		beAgentUserItem.setBrowserBean(beAgentUserBrowserBean);
		// Without add right the principal stays fixed to the pre-filled current user; with it the
		// user may change it but must not leave it empty.
		if(!hasAddRight){
			beAgentUserItem.setReadOnly(true);
		}else{
			beAgentUserItem.setRequired(true);
		}
		weaForm.getItems().put("beAgentUser",beAgentUserItem);
		
		// Options are built from allPartTimeJobs and the user; the "dialog" dropdown type is
		// passed through otherParams.
		if(allPartTimeJobs.size() > 0){
			/**委托人身份**/
			WeaFormItem beAgentidentityItem = new WeaFormItem(WeaFormItemType.SELECT);
			beAgentidentityItem.setOptions(getPartTimeJobOperation());
			Map<String,Object> otherParams = new HashMap<>();
			otherParams.put("dropdownType","dialog");
			beAgentidentityItem.setOtherParams(otherParams);
			weaForm.getItems().put("beAgentidentity",beAgentidentityItem);
		}
		
		/**被委托人**/
		WeaFormItem agentUserItem = new WeaFormItem(WeaFormItemType.BROWSER);
		// Given an empty otherParams map; the agent is always required and uses the same person
		// browser as the principal.
		Map<String,Object> agentUserOtherParams = new HashMap<>();
		agentUserItem.setOtherParams(agentUserOtherParams);
		agentUserItem.setRequired(true);
		WeaBrowserBean agentUserBrowserBean = new WeaBrowserBean("workflow/core","resource");
		agentUserBrowserBean.setCommonParams(Collections.singletonMap("showPartTime",true));
		agentUserItem.setBrowserBean(agentUserBrowserBean);
		weaForm.getItems().put("agentUser",agentUserItem);
		
		/**委托说明**/
		WeaFormItem agentExplainItem = new WeaFormItem(WeaFormItemType.INPUT);
		// Explanation is optional, capped at 600 characters.
		agentExplainItem.setMaxLength("600");
		weaForm.getItems().put("agentExplain",agentExplainItem);
		
		/**委托类型**/
		WeaFormItem rangeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
		// Options come from the enum and are localized with the current language and tenant.
		rangeTypeItem.setOptions(AgentRangeType.getAgentRangeOperation(languageid,tenantKey));
		weaForm.getItems().put("rangeType",rangeTypeItem);
		
		/**委托流程**/
		WeaFormItem rangeObjectItem = new WeaFormItem(WeaFormItemType.BROWSER);
		// Workflow path browser limited to paths whose belong type is COMPANY.
		WeaBrowserBean rangeObjectBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),"workflowPathBrowser");
		Map<String,Object> rangeObjectCommonParams = new HashMap<>();
		rangeObjectCommonParams.put("belongType", WfpBelongType.COMPANY.getCode());
		rangeObjectBrowserBean.setCommonParams(rangeObjectCommonParams);
		rangeObjectItem.setBrowserBean(rangeObjectBrowserBean);
		weaForm.getItems().put("rangeObject",rangeObjectItem);
		
		/**委托审批发起**/
		WeaFormItem isAgentCreateItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("isAgentCreate",isAgentCreateItem);
		
		/**委托发起子流程**/
		WeaFormItem isAgentCreateSubWfItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("isAgentCreateSubWf",isAgentCreateSubWfItem);
		
		/**委托审批处理**/
		WeaFormItem isAgentDealItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("isAgentDeal",isAgentDealItem);
		
		/**委托指定操作类型**/
		WeaFormItem operateTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
		operateTypeItem.setOptions(AgentOperateType.getAgentOperateOperation(languageid,tenantKey));
		weaForm.getItems().put("operateType",operateTypeItem);
		
		/**操作对象**/
		WeaFormItem operateObjectItem = new WeaFormItem(WeaFormItemType.BROWSER);
		// Multiple selection lets operateObject hold the list built by
		// getOperateObjectBrowserData.
		WeaBrowserBean operateObjectBrowserBean = new WeaBrowserBean("workflow/core","agentOperateObjectBrowser");
		operateObjectBrowserBean.setMultiple(true);
		operateObjectItem.setBrowserBean(operateObjectBrowserBean);
		weaForm.getItems().put("operateObject",operateObjectItem);
		
		/**委托已有待办审批**/
		WeaFormItem isAgentPendingWfItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("isAgentPendingWf",isAgentPendingWfItem);
		
	}
	
	/**
	 * 表单布局
	 * @param weaForm
	 */
	private void addFromLayout(WeaForm weaForm){
		//模版名称
		List<WeaFormLayout> nameLaypout = new ArrayList<>();
		// Each entry of the form layout is one row, held as a list of WeaFormLayout; every row
		// here holds a single layout that names its group and the item keys it shows.
		nameLaypout.add(new WeaFormLayout("nameLaypout",SystemEnv.getHtmlLabelName(65496L, languageid,tenantKey,"模板名称"),
				"base",new String[]{"name"}));
		weaForm.getLayout().add(nameLaypout);
		
		//委托人
		List<WeaFormLayout> beAgentUserLaypout = new ArrayList<>();
		String[] items;
		// Keeps the layout in step with addFormItem: beAgentidentity is only listed when that item
		// was created.
		if(allPartTimeJobs.size() > 0){
			items = new String[]{"beAgentUser","beAgentidentity"};
		}else{
			items = new String[]{"beAgentUser"};
		}
		WeaFormLayout beAgentUserLaypoutItem = new WeaFormLayout("beAgentUserLaypout",SystemEnv.getHtmlLabelName(98879L, languageid,tenantKey,"委托人"),
				"base",items);
		beAgentUserLaypout.add(beAgentUserLaypoutItem);
		weaForm.getLayout().add(beAgentUserLaypout);
		
		//被委托人
		List<WeaFormLayout> agentUserLaypout = new ArrayList<>();
		agentUserLaypout.add(new WeaFormLayout("agentUserLaypout",SystemEnv.getHtmlLabelName(61083L, languageid,tenantKey,"被委托人"),
				"base",new String[]{"agentUser"}));
		weaForm.getLayout().add(agentUserLaypout);
		
		//委托说明
		List<WeaFormLayout> agentExplainLaypout = new ArrayList<>();
		agentExplainLaypout.add(new WeaFormLayout("agentExplainLaypout",SystemEnv.getHtmlLabelName(92021L, languageid,tenantKey,"委托说明"),
				"base",new String[]{"agentExplain"}));
		weaForm.getLayout().add(agentExplainLaypout);
		
		// Mobile gets type and range as separate rows; otherwise both items share one row. Either
		// way the type row carries the same help tip.
		if("mobile".equals(isFrom)){
			//委托类型
			List<WeaFormLayout> rangeTypeLaypout = new ArrayList<>();
			WeaFormLayout agentRangeLaypoutItem = new WeaFormLayout("rangeTypeLaypout",SystemEnv.getHtmlLabelName(28894L, languageid,tenantKey,"委托类型"),
					"range",new String[]{"rangeType"});
			agentRangeLaypoutItem.setHelpTip(SystemEnv.getHtmlLabelName(99302L, languageid,tenantKey,"仅委托全部团队审批流"));
			rangeTypeLaypout.add(agentRangeLaypoutItem);
			weaForm.getLayout().add(rangeTypeLaypout);
			
			//委托范围
			List<WeaFormLayout> agentRangeLaypout = new ArrayList<>();
			agentRangeLaypout.add(new WeaFormLayout("agentRangeLaypout",SystemEnv.getHtmlLabelName(91975L, languageid,tenantKey,"委托范围"),
					"range",new String[]{"rangeObject"}));
			weaForm.getLayout().add(agentRangeLaypout);
		}else{
			//委托类型
			List<WeaFormLayout> agentRangeLaypout = new ArrayList<>();
			WeaFormLayout agentRangeLaypoutItem = new WeaFormLayout("agentRangeLaypout",SystemEnv.getHtmlLabelName(28894L, languageid,tenantKey,"委托类型"),
					"range",new String[]{"rangeType","rangeObject"});
			agentRangeLaypoutItem.setHelpTip(SystemEnv.getHtmlLabelName(99302L, languageid,tenantKey,"仅委托全部团队审批流"));
			agentRangeLaypout.add(agentRangeLaypoutItem);
			weaForm.getLayout().add(agentRangeLaypout);
		}
		
		//委托审批发起
		List<WeaFormLayout> isAgentCreateLaypout = new ArrayList<>();
		isAgentCreateLaypout.add(new WeaFormLayout("isAgentCreateLaypout",SystemEnv.getHtmlLabelName(97946L, languageid,tenantKey,"委托审批发起"),
				"range",new String[]{"isAgentCreate"}));
		weaForm.getLayout().add(isAgentCreateLaypout);
		
		//委托发起子流程
		List<WeaFormLayout> isAgentCreateSubWfLaypout = new ArrayList<>();
		isAgentCreateSubWfLaypout.add(new WeaFormLayout("isAgentCreateSubWfLaypout",SystemEnv.getHtmlLabelName(97947L, languageid,tenantKey,"委托发起子流程"),
				"range",new String[]{"isAgentCreateSubWf"}));
		weaForm.getLayout().add(isAgentCreateSubWfLaypout);
		
		//委托审批处理
		List<WeaFormLayout> isAgentDealLaypout = new ArrayList<>();
		isAgentDealLaypout.add(new WeaFormLayout("isAgentDealLaypout",SystemEnv.getHtmlLabelName(97948L, languageid,tenantKey,"委托审批处理"),
				"range",new String[]{"isAgentDeal"}));
		weaForm.getLayout().add(isAgentDealLaypout);
		
		//委托指定操作类型
		List<WeaFormLayout> agentOperateLaypout = new ArrayList<>();
		agentOperateLaypout.add(new WeaFormLayout("agentOperateLaypout",SystemEnv.getHtmlLabelName(97950L, languageid,tenantKey,"委托指定操作类型"),
				"range",new String[]{"operateType","operateObject"}));
		weaForm.getLayout().add(agentOperateLaypout);
		
		//委托已有待办审批
		List<WeaFormLayout> isAgentPendingWfLaypout = new ArrayList<>();
		isAgentPendingWfLaypout.add(new WeaFormLayout("isAgentPendingWfLaypout",SystemEnv.getHtmlLabelName(97949L, languageid,tenantKey,"委托已有待办审批"),
				"range",new String[]{"isAgentPendingWf"}));
		weaForm.getLayout().add(isAgentPendingWfLaypout);
		
		// Applied after all rows are added, so every layout gets label span 9, whichever range
		// branch ran.
		for(List<WeaFormLayout> layouts : weaForm.getLayout()){
			for(WeaFormLayout layout : layouts){
				layout.setLabelSpan(9);
			}
		}
	}
	
	/**
	 * 获得委托操作
	 * @param typeids
	 * @return
	 */
	private List<BrowserEntity> getOperateObjectBrowserData(List<Integer> typeids){
		// Each type id becomes one entry whose dataId is the id as text. The content is set only
		// when the enum knows the id, so an unknown id yields an entry without content. An empty
		// input returns an empty list.
		List<BrowserEntity> datas = new ArrayList<>();
		for(int typeid : typeids){
			BrowserEntity browserEntity = new BrowserEntity();
			browserEntity.setDataId(DataTransUtil.null2String(typeid));
			AgentOperaterTypeEnum agentOperaterType = AgentOperaterTypeEnum.getAgentOperaterTypeEnumByid(typeid+"");
			if(agentOperaterType != null){
				browserEntity.setContent(SystemEnv.getHtmlLabelName(agentOperaterType.getLabelId(), languageid,tenantKey,agentOperaterType.getDefaultName()));
			}
			datas.add(browserEntity);
		}
		return datas;
	}
	
	/**
	 * 获得兼职操作
	 * 
	 * @return
	 */
	private List<WeaFormOption> getPartTimeJobOperation() {
		// Options in order: "all", then the main position keyed by user id, then one per part-time
		// job keyed by its part-time job id. Example: name "N", department "D", one job with
		// position "P" in department "E" gives "all", "N/D", "N(P)/E".
		List<WeaFormOption> result = new ArrayList<WeaFormOption>();
		result.add(new WeaFormOption("all",SystemEnv.getHtmlLabelName(124400L, languageid,tenantKey,"全部身份")));

		// Replaces the command's user field with the localized user, so any later read of user
		// sees the translated name.
		user = OrgUtil.transI18SingleUser(user,tenantKey);
		String mainUserMsg = user.getUserName();// 用户姓名
		WeaDepartMent userDept = OrgUtil.getUserDepartMent(user.getUserId());
		// Department is appended only when it is found and its name is not the empty string;
		// otherwise the option shows just the name.
		if (userDept != null) {
			if(!"".equals(userDept.getDepartMentName())){
				mainUserMsg = mainUserMsg + "/" + userDept.getDepartMentName();// 部门名称
			}
		}
		result.add(new WeaFormOption( DataTransUtil.null2String( user.getUserId()),mainUserMsg ));//主岗信息

		for (WeaPartTimeJob partTimeJob : allPartTimeJobs) {
			String partTimeJobMsg = user.getUserName();// 用户姓名
			// Position goes in parentheses and department after a slash, each only when it is not
			// the empty string.
			if(!"".equals(partTimeJob.getPositionName())){
				partTimeJobMsg = partTimeJobMsg + "("+ partTimeJob.getPositionName()+")";// 岗位名称
			}
			if(!"".equals(partTimeJob.getDepartmentName())){
				partTimeJobMsg = partTimeJobMsg + "/" +  partTimeJob.getDepartmentName();// 部门名称
			}
			result.add(new WeaFormOption( DataTransUtil.null2String( partTimeJob.getPartTimeJobId()),partTimeJobMsg ));//兼职信息
		}
		return result;
	}
	
}
