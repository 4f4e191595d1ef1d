package com.zalmevel.workflow.engine.applyset.cmd.todoremind;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpTodoRemindFieldEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.todoremind.WfpTodoRemindConfigDao;
import com.zalmevel.workflow.list.api.rest.remind.WflRequestTodoRemindRest;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @ClassName: GetTodoRemindConfigCmd
 * @Description: 待办提醒配置-数据获取
 * 
 */
public class GetTodoRemindConfigCmd extends AbstractCommonCommand<Map<String, Object>> {
	
	/**固定常量，缩进6剧中*/
	private static final  int LABELSPAN_OUT=6;
	/**
	 * dateFormt formats both the minDate limit and the stored begin date; timeFormt formats
	 * timeSet with the same HH:mm pattern the time picker is given.
	 */
	private DateTimeFormatter dateFormt=DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private DateTimeFormatter timeFormt=DateTimeFormatter.ofPattern("HH:mm");
	@Autowired
	private LayoutFiterUtil layoutFiterUtil;
    @RpcReference(group = "workflow_engine")
    private WflRequestTodoRemindRest wflRequestTodoRemindRest;
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    @Autowired
    private WfpTodoRemindConfigDao wfpTodoRemindConfigDao;

	/**
	 * The user is kept on the inherited field and supplies the language, tenant, purchase checks
	 * and creator id throughout execute.
	 */
	public GetTodoRemindConfigCmd(WeaUser user) {
		this.user = user;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		Map<String, Object> datas = new HashMap<>();
		List<Map<String, Object>> fields = new ArrayList<>();
		 for (WfpTodoRemindFieldEnum e : WfpTodoRemindFieldEnum.getFields()) {
			 // Disabled field enums are left out of the "fields" list.
			 if(!e.isEnable()){
				 continue;
			 }
			 Map<String, Object> map = new HashMap<>();
			 map.put("code",e.getCode()+"");
			 map.put("labelId",e.getLabelid());
			 // Resolves the label from its label id, with the enum's own label as the fallback
			 // text.
			 map.put("label", SystemEnv.getHtmlLabelName(e.getLabelid(), e.getLabel()));
			 fields.add(map);
		 }
		 datas.put("fields", fields);
		//获取默认属性集合
		WfpTodoRemindConfigEntity defaultEntity = CommandExecutorUtil.execute(new GetTodoRemindConfigDefaultCmd(user));
		// The default entity is returned to the client and is also the copy source if a new config
		// has to be created below.
		datas.put("defaultEntity", defaultEntity);
		
		WeaForm weaForm = new WeaForm();
		//开启
		WeaFormItem isOpenItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("isOpen", isOpenItem);
		
		//提醒频率
		WeaFormItem frequencyItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		weaForm.getItems().put("frequency", frequencyItem);
		
		//时间设置
		WeaFormItem timeSetItem = new WeaFormItem(WeaFormItemType.TIMEPICKER);
		Map<String, Object> timeSetOtherParams = new HashMap<>();
		timeSetOtherParams.put("format", "HH:mm");
		timeSetItem.setOtherParams(timeSetOtherParams);
		weaForm.getItems().put("timeSet", timeSetItem);
		
		//生效开始日期
		WeaFormItem beginDateItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
		String nowDate = LocalDate.now().format(dateFormt);
		Map<String, Object> beginDateOtherParams = new HashMap<>();
		// Setting minDate to today, e.g. "2024-05-01" in yyyy-MM-dd form, keeps the picker from
		// offering past dates.
		beginDateOtherParams.put("minDate", nowDate);
		beginDateOtherParams.put("format", "YYYY-MM-DD");
		beginDateItem.setOtherParams(beginDateOtherParams);
		beginDateItem.setRequired(Boolean.TRUE);
		weaForm.getItems().put("beginDate", beginDateItem);
		
		//仅工作日提醒
		WeaFormItem weekdayOnlyItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("weekdayOnly", weekdayOnlyItem);
		
		//判断邮件、短信、即时消息模块是否已购买
		ModulePurchasedEnum emailMPEnum=modulePurchasedUtil.isPurchasedEmail(user);
		boolean auth=ModulePurchasedEnum.isPurchased(emailMPEnum);
		ModulePurchasedEnum  smsMPEnum=modulePurchasedUtil.isPurchasedSms(user);
		boolean smsPurchased=ModulePurchasedEnum.isPurchased(smsMPEnum);
		ModulePurchasedEnum mPEnum=modulePurchasedUtil.isPurchasedIM(user);
		boolean imPurchased=ModulePurchasedEnum.isPurchased(mPEnum);
		
		//提醒方式
		WeaFormItem remindTypeItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
		List<WeaFormOption> remindTypeOptions = new ArrayList<>();
		// The IM option is added first, so get(0) is that option; disabling it keeps system
		// messages from being unchecked. When IM is not purchased, get(0) is never reached.
		if(imPurchased) {
			remindTypeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(107911L,"系统消息提醒")));
			remindTypeOptions.get(0).setDisabled(true);
		}
		if(smsPurchased) {
			remindTypeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(1064L,"短信提醒")));
		}
		
		if(auth) {
			remindTypeOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(1065L,"邮件提醒")));
		}
		
		remindTypeItem.setOptions(remindTypeOptions);
		weaForm.getItems().put("remindType", remindTypeItem);
		
		WeaFormItem msgContentItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		weaForm.getItems().put("msgContent", msgContentItem);
		
		//审批流范围
		WeaFormItem flowScopeItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> flowScopeList = new ArrayList<>();
		// Option values "0", "1" and "2" are compared with the flow scope, which is sent as a
		// string further down.
		WeaFormOption allOption=new WeaFormOption("0",SystemEnv.getHtmlLabelName(102833L, user.getLanguageId(), "全部"));
		flowScopeList.add(allOption);
		WeaFormOption includeOption=new WeaFormOption("1", SystemEnv.getHtmlLabelName(56327L, user.getLanguageId(), "选择"));
		flowScopeList.add(includeOption);
		WeaFormOption excludeOption=new WeaFormOption("2", SystemEnv.getHtmlLabelName(58121L, user.getLanguageId(), "排除"));
		flowScopeList.add(excludeOption);
		flowScopeItem.setOptions(flowScopeList);
		weaForm.getItems().put("flowScope", flowScopeItem);

		//流程路径
		WeaFormItem wfidsItem = new WeaFormItem(WeaFormItemType.BROWSER);
		// The browser allows several flow paths to be selected, limited to company-level paths.
		wfidsItem.setBrowserBean(getWfBrowserBean());
		wfidsItem.setRequired(Boolean.TRUE);
		weaForm.getItems().put("wfids", wfidsItem);
		
        //新建页面，创建一份数据；编辑页面，获取现有数据
		WfpTodoRemindConfigEntity entity = CommandExecutorUtil.execute(new GetTodoRemindConfigDataCmd(new HashMap<>(),user));
		// A missing config, or one whose id is 0 or below, leads to creating and persisting a
		// fresh config.
		if(null == entity || (null != entity && entity.getId() <= 0)) {
			entity = new WfpTodoRemindConfigEntity();
			// Copies the defaults first; the lines after it then override the identity, audit,
			// tenant and module fields.
			BeanUtils.copyProperties(defaultEntity, entity);
			entity.setId(IdGenerator.generate());
			entity.setCreator(user.getUserId());
			entity.setCreateTime(DateTimeUtil.getCurrentDate());
			entity.setUpdateTime(DateTimeUtil.getCurrentDate());
			entity.setDeleteType(0);
			entity.setTenantKey(user.getTenantKey());
			entity.setBelongModule(ModuleUtil.getModule());
			// A newly created config starts switched off.
			entity.setIsOpen(BoolTransUtil.toInt(false));
			wfpTodoRemindConfigDao.insertTodoRemindConfig(entity);
		}
		
		// The stored int flag becomes a boolean for the switch control.
		weaForm.getData().put("isOpen", BoolTransUtil.toBool(entity.getIsOpen()));
		weaForm.getData().put("frequency", entity.getFrequency());
		// A null time or date is sent as an empty string instead of failing in format.
		weaForm.getData().put("timeSet", null==entity.getTimeSet()?"":entity.getTimeSet().format(timeFormt));
		weaForm.getData().put("beginDate", null==entity.getBeginDate()?"":entity.getBeginDate().format(dateFormt));
		weaForm.getData().put("weekdayOnly", BoolTransUtil.toBool(entity.getWeekdayOnly()));
		weaForm.getData().put("msgContent", entity.getMsgContent());
		weaForm.getData().put("mailContent", entity.getMailContent());
		
		// Both multilanguage params are keyed by the config id as a string, one for message
		// content and one for mail content.
		WfpMultilangCommonParam msgContentLang=new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_global_todoremind_msg_content,entity.getId()+"");
		WfpMultilangCommonParam mailContentLang=new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_global_todoremind_mail_content,entity.getId()+"");
		
		weaForm.getData().put("msgContentLang", msgContentLang);
		weaForm.getData().put("mailContentLang", mailContentLang);
		
		List<String> remindType = new ArrayList<>();
		// "0" is always selected, even when the IM option was not added to the choices.
		remindType.add("0");
		if(BoolTransUtil.toBool(entity.getSmsAlerts())) {
			remindType.add("1");
		}
		if(BoolTransUtil.toBool(entity.getEmailAlerts())) {
			remindType.add("2");
		}
		weaForm.getData().put("remindType", remindType);
		weaForm.getData().put("flowScope", entity.getFlowScope() + "");
		// These path ids become browser display entities so the selector can show the current
		// selection.
		List<Long> wfidList = entity.getWfidList();
		List<BrowserEntity> browserEntities = 
				WfBrowserDataUtil.transformToBrowserData(wfidList, WfBrowserTypeEnum.PATH, user);
		weaForm.getData().put("wfids", browserEntities);
        String groupid = "";
        // The counter is post-incremented for each row, so the seven layout rows get ids "1"
        // through "7" in order.
        int id=1;
		ArrayList<WeaFormLayout> isOpenArr=new ArrayList<>();
		// Each row is its own single-element list added to the layout, and each uses a label span
		// of 6.
		WeaFormLayout isOpenLayout=new WeaFormLayout(""+ id++,SystemEnv.getHtmlLabelName(104739L, user.getLanguageId(), "开启待办定时提醒"), groupid, new String[]{"isOpen"});
		isOpenLayout.setLabelSpan(LABELSPAN_OUT);
		isOpenArr.add(isOpenLayout);
		weaForm.getLayout().add(isOpenArr);
		
		ArrayList<WeaFormLayout> frequencyArr=new ArrayList<>();
		WeaFormLayout frequencyArrLayout=new WeaFormLayout(""+ id++,SystemEnv.getHtmlLabelName(104740L, "提醒频率"), groupid, new String[]{"frequency"});
		frequencyArrLayout.setLabelSpan(LABELSPAN_OUT);
		frequencyArr.add(frequencyArrLayout);
		weaForm.getLayout().add(frequencyArr);
		
		
		ArrayList<WeaFormLayout> timeSetArr=new ArrayList<>();
		WeaFormLayout timeSetLayout=new WeaFormLayout(""+ id++,SystemEnv.getHtmlLabelName(104741L, user.getLanguageId(),"时间设置"), groupid, new String[]{"timeSet"});
		timeSetLayout.setLabelSpan(LABELSPAN_OUT);
		timeSetArr.add(timeSetLayout);
		weaForm.getLayout().add(timeSetArr);
		
		
		ArrayList<WeaFormLayout> beginDateArr=new ArrayList<>();
		WeaFormLayout beginDateLayout=new WeaFormLayout(""+id++,SystemEnv.getHtmlLabelName(65833L, user.getLanguageId(), "开始日期"), groupid, new String[]{"beginDate"});
		beginDateLayout.setLabelSpan(LABELSPAN_OUT);
		beginDateArr.add(beginDateLayout);
		weaForm.getLayout().add(beginDateArr);

		ArrayList<WeaFormLayout> weekdayOnlyArr=new ArrayList<>();
		WeaFormLayout weekdayOnlyLayout=new WeaFormLayout(""+id++,SystemEnv.getHtmlLabelName(104743L, user.getLanguageId(), "仅工作日提醒"), groupid, new String[]{"weekdayOnly"});
		weekdayOnlyLayout.setLabelSpan(LABELSPAN_OUT);
		weekdayOnlyLayout.setHelpTip(SystemEnv.getHtmlLabelName(104979L, user.getLanguageId(), "开启后，非工作日不会提醒"));
		weekdayOnlyArr.add(weekdayOnlyLayout);
		weaForm.getLayout().add(weekdayOnlyArr);

		ArrayList<WeaFormLayout> remindTypeArr=new ArrayList<>();
		// This row holds both the remind-type checkboxes and the custom message-content item.
		WeaFormLayout remindTypeLayout=new WeaFormLayout(""+id++,SystemEnv.getHtmlLabelName(53764L, user.getLanguageId(), "提醒方式"), groupid, new String[]{"remindType","msgContent"});
		remindTypeLayout.setLabelSpan(LABELSPAN_OUT);
		remindTypeArr.add(remindTypeLayout);
		weaForm.getLayout().add(remindTypeArr);
		
		ArrayList<WeaFormLayout> flowScopeArr=new ArrayList<>();
		// The scope select and the path browser share one row so that paths appear next to the
		// chosen scope.
		WeaFormLayout flowScopeLayout=new WeaFormLayout(""+id++,SystemEnv.getHtmlLabelName(91472L, user.getLanguageId(), "审批流范围"), groupid, new String[]{"flowScope","wfids"});
		flowScopeLayout.setLabelSpan(LABELSPAN_OUT);
		flowScopeArr.add(flowScopeLayout);
		weaForm.getLayout().add(flowScopeArr);
		
		// Passes the finished form through the layout filter for this card before returning it.
		datas.put("weaForm", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_TODO_REMIND,  weaForm));
		datas.put("isEnableTodoRemind", true);
		datas.put("languageId", user.getLanguageId());
		datas.put("emailAuth", auth);
		datas.put("smsAuth", smsPurchased);
		// Takes the "activeLangs" entry from the tenant's language info and casts it to a list
		// without a check.
		List<Language> langs=(List<Language>) I18nLanguageUtil.getActiveLangsInfo(user.getTenantKey()).get("activeLangs");
		
		datas.put("langs", langs);
		return datas;
	}

	private WeaBrowserBean getWfBrowserBean() {
		WeaBrowserBean pathBrowser = new WeaBrowserBean();
		pathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		pathBrowser.setType("workflowPathBrowser");
		Map<String, Object> pathBrowserParams = new HashMap<>();
		pathBrowserParams.put("belongType",WfpBelongType.COMPANY.getCode() );
		pathBrowser.setCommonParams(pathBrowserParams);
		pathBrowser.setMultiple(Boolean.TRUE);
		pathBrowser.setHasAdvanceSearch(Boolean.TRUE);
		return pathBrowser;
	}
	
	@Override
	public BizLogContext getLogContext() {
		// No business log is recorded for this read.
		return null;
	}

}
