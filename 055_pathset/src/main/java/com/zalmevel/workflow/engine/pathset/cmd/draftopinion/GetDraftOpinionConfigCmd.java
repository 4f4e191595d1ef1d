/*
 * Builds the draft-opinion settings form, returned under the key "weaForm", for either the
 * tenant-wide default (global mode) or one workflow. execute loads the stored settings row and any
 * menu-style rows. When no settings row exists it creates and inserts one, then looks up
 * log-viewer share ranges keyed by that row's id. It then fills the form's item map, data map and
 * layout list, which must agree on keys, and adds the field-set, custom-set switch and log-viewer
 * rows only in per-workflow mode. Finally the form passes through the layout filter with a card
 * type chosen by mode.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.component.permission.table.model.PermissionFormListParam;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.constant.SignDefFontSizeEnum;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionDao;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionMenuStyleDao;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionWidgetDao;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionFontEnum;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionMenuStyleEntity;
import com.zalmevel.workflow.pathdef.global.cmd.shareorgrange.GetShareOrgRangeListCmd;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The mode flag and workflow id are set only by the constructors, and execute reads them to choose
 * every mode-dependent step.
 */
public class GetDraftOpinionConfigCmd extends AbstractCommonCommand<Map<String,Object>> {
	
	/**
	 * Label column span shared by every layout row so all labels line up; changing it shifts the
	 * whole form.
	 */
	private static final  int LABELSPAN_OUT=6;
	
	@Autowired
	private WfpDraftOpinionDao wfpDraftOpinionDao;
	@Autowired
	private WfpDraftOpinionWidgetDao wfpDraftOpinionWidgetDao;
	@Autowired
	private WfpDraftOpinionMenuStyleDao wfpDraftOpinionMenuStyleDao;
	
    private long workflowId = 0;
    private boolean isGlobal = false;
	
	/**
	 * Global mode uses workflow id -99, the same value GetDraftOpinionConfigDataCmd reads as the
	 * tenant default row, so settings kept under this row are what workflows fall back to.
	 */
	public GetDraftOpinionConfigCmd(WeaUser user) {
		this.isGlobal = true;
		this.workflowId = -99;
		this.user = user;
	}

	/**
	 * Per-workflow mode for the given workflow id.
	 */
	public GetDraftOpinionConfigCmd(long workflowId, WeaUser user){
		this.isGlobal = false;
		this.workflowId = workflowId;
		this.user = user;
	}
	
	@Autowired
	private LayoutFiterUtil layoutFiterUtil ;

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		Map<String, Object> datas = new HashMap<>();
		List<WfpDraftOpinionEntity> list = null;
		List<DraftOpinionMenuStyleEntity> menuStyleList = null;
		
		// In global mode the settings lookup is also scoped by the current module, while per
		// workflow it uses only tenant and id; both menu-style queries pass 0 as their second
		// argument.
		if(isGlobal){
			list = wfpDraftOpinionDao.getByWfIdsAndModule(Arrays.asList(workflowId), user.getTenantKey(), ModuleUtil.getModule()) ;
			menuStyleList = wfpDraftOpinionMenuStyleDao.getGlobalDraftOpinionMenuStyleSet(user.getTenantKey(), 0, ModuleUtil.getModule()) ;
		}else{
			list = wfpDraftOpinionDao.getByWfIds(Arrays.asList(workflowId),user.getTenantKey());
			menuStyleList = wfpDraftOpinionMenuStyleDao.getCustomDraftOpinionMenuStyleSetByWorkflowId(user.getTenantKey(), 0, ModuleUtil.getModule(), workflowId) ;
		}
		
		// Only the first matching row is used; an empty or null result counts as missing.
		WfpDraftOpinionEntity entity = null != list && list.size()>0 ? list.get(0):null;
		// A missing row is created and saved at once so the form always has a persisted id to send
		// back and to key log-viewer permissions on; later calls find this row instead of creating
		// another.
		if(null == entity){ 
			long id = IdGenerator.generate();
			entity = WfpDraftOpinionEntity.initData();
			entity.setId(id);
			entity.setTenantKey(user.getTenantKey());
			entity.setCreator(user.getUserId());
			entity.setCreateTime(DateTimeUtil.getCurrentDate());
			entity.setDeleteType(0);
			entity.setIsGlobal(BoolTransUtil.toInt(isGlobal));
			entity.setWorkflowid(workflowId);
			entity.setSdkModule(ModuleUtil.getModule());
			// The log-viewer key starts equal to the row id, which is also the sourceId used for
			// the share-range lookup below.
			entity.setLogviewerMultikey(id);
			wfpDraftOpinionDao.insert(entity);
        }
		
		//流程拟签意见字段设置
		long fieldCount = 0;
		// Global settings have no form fields, so the count stays 0 and the fieldSet value below
		// is false.
		if(!isGlobal){
			fieldCount = wfpDraftOpinionWidgetDao.getCountByWfId(workflowId, user.getTenantKey());
		}
		
		//日志查看权限
		PermissionFormListParam param = new PermissionFormListParam();
		// Only the first page of up to 10 entries is requested, since the result is used just to
		// tell whether any log-viewer range exists.
		param.setCurrent(1L);
		param.setPageSize(10);
		param.setPermissionId("wfp_share");
		param.setPermissionType(WfpShareOrgRangeTypeEnum.DRAFT_OPINION_LOGVIEWER.getTypeid());
		param.setSourceId(entity.getId()+"");
		List<?> permissionList = CommandExecutorUtil.execute(new GetShareOrgRangeListCmd(param, user)).getData();
			
		WeaForm weaForm = new WeaForm();
		// Items are keyed by the same names used in the data map and layout rows; each layout row
		// refers to its item by this key.
		if(!isGlobal){
			WeaFormItem item = new WeaFormItem(WeaFormItemType.CUSTOM) ;
			weaForm.getItems().put("fieldSet", item) ;
			
			item = new WeaFormItem(WeaFormItemType.SWITCH) ;
			weaForm.getItems().put("openCustomSet", item) ;
		}
		
		// The displayContent item carries two flags in otherParams: whether display content is
		// stored on the row and whether any menu-style rows were found; the data map repeats both
		// flags.
		Map<String, Object> otherParams = new HashMap<>();
		otherParams.put("displayContent", null != entity.getDisplayContent());
		otherParams.put("menuStyle", null != menuStyleList && menuStyleList.size() > 0);
		WeaFormItem item = new WeaFormItem(WeaFormItemType.CUSTOM) ;
		item.setOtherParams(otherParams);
		weaForm.getItems().put("displayContent", item) ;
		
		item = new WeaFormItem(WeaFormItemType.CUSTOM) ;
		weaForm.getItems().put("menuStyle", item) ;
		
		item = new WeaFormItem(WeaFormItemType.SWITCH) ;
		weaForm.getItems().put("openTextarea", item) ;
		
		item = new WeaFormItem(WeaFormItemType.SELECT) ;
		item.setOptions(DraftOpinionFontEnum.getSignDefFontFamilyList());
		weaForm.getItems().put("defautFont", item) ;

		item = new WeaFormItem(WeaFormItemType.SELECT) ;
		item.setOptions(SignDefFontSizeEnum.getDraftOpinionFontSizeList());
		weaForm.getItems().put("defaultFontSize", item) ;
		
		item = new WeaFormItem(WeaFormItemType.SWITCH) ;
		weaForm.getItems().put("showBlank", item) ;

		item = new WeaFormItem(WeaFormItemType.SWITCH) ;
		weaForm.getItems().put("openSearch", item) ;
		
		item = new WeaFormItem(WeaFormItemType.SELECT) ;
		item.setOptions(getOpinionOrderOptions());
		weaForm.getItems().put("opinionOrder", item) ;
		
		item = new WeaFormItem(WeaFormItemType.SWITCH) ;
		weaForm.getItems().put("showLog", item) ;
		
		item = new WeaFormItem(WeaFormItemType.CUSTOM) ;
		weaForm.getItems().put("logviewer", item) ;
		
		// Ids and the opinion order go out as strings, and stored int flags are turned into
		// booleans; opinionOrder must match the option values "0" and "1", so a stored order of 1
		// becomes "1" and selects the second option.
		weaForm.getData().put("id", entity.getId() +"") ;
		weaForm.getData().put("workflowid", entity.getWorkflowid() +"") ;
		weaForm.getData().put("isGlobal", entity.getIsGlobal()) ;
		weaForm.getData().put("fieldSet", fieldCount > 0) ;
		weaForm.getData().put("openCustomSet", BoolTransUtil.toBool(entity.getOpenCustomSet())) ;
		weaForm.getData().put("displayContent", null != entity.getDisplayContent()) ;
		weaForm.getData().put("menuStyle", null != menuStyleList && menuStyleList.size() > 0) ;
		weaForm.getData().put("openTextarea", BoolTransUtil.toBool(entity.getOpenTextarea())) ;

		weaForm.getData().put("defautFont", entity.getDefautFont()) ;
		// null2String keeps a missing font size from being sent as null.
		weaForm.getData().put("defaultFontSize", DataTransUtil.null2String(entity.getDefaultFontSize())) ;
		
		weaForm.getData().put("showBlank", BoolTransUtil.toBool(entity.getShowBlank())) ;
		weaForm.getData().put("openSearch", BoolTransUtil.toBool(entity.getOpenSearch())) ;
		weaForm.getData().put("opinionOrder", entity.getOpinionOrder() +"") ;
		weaForm.getData().put("showLog", BoolTransUtil.toBool(entity.getShowLog())) ;
		// True when the first page of log-viewer ranges is non-empty.
		weaForm.getData().put("logviewer", null != permissionList && permissionList.size() > 0) ;
		
		// All rows share group g1, and each setting gets its own single-row list appended to the
		// form layout.
		String groupid = "g1";
		ArrayList<WeaFormLayout> layouts = new ArrayList<>();
		if(!isGlobal){
			//拟签意见字段设置
			WeaFormLayout layout = new WeaFormLayout("fieldSet_1", SystemEnv.getHtmlLabelName(177773, "拟签意见字段设置"), groupid, new String[]{"fieldSet"}) ;
			layout.setLabelSpan(LABELSPAN_OUT);
			layout.setHelpTip(SystemEnv.getHtmlLabelName(177768, "表单中必须要有“拟签意见”类型的字段")) ;
			layouts.add(layout);	
			
			weaForm.getLayout().add(layouts);	
				
			// A fresh list is needed before each row because the form layout already holds the
			// previous list; reusing it would add the new row to the earlier group.
			layouts = new ArrayList<>();
			layout = new WeaFormLayout("openCustomSet_2", SystemEnv.getHtmlLabelName(177780, "启用拟签意见自定义设置"), groupid, new String[]{"openCustomSet"}) ;
			layout.setLabelSpan(LABELSPAN_OUT);
			layout.setHelpTip(SystemEnv.getHtmlLabelName(177777, "不开启则读取拟签意见默认设置，默认设置入口：应用设置-意见与评论设置-拟签意见默认设置")) ;
			layouts.add(layout);
			
			weaForm.getLayout().add(layouts);			
		}
		
		//显示内容设置
		layouts = new ArrayList<>();
		WeaFormLayout layout = new WeaFormLayout("displayContent_3", SystemEnv.getHtmlLabelName(116502, "显示内容设置"), groupid, new String[]{"displayContent"}) ;
		layout.setLabelSpan(LABELSPAN_OUT);
		layout.setHelpTip(SystemEnv.getHtmlLabelName(194756, "显示内容设置只支持一人一条意见")) ;
		layouts.add(layout);
		
		weaForm.getLayout().add(layouts);	
		
		//操作按钮样式
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("menuStyle_4", SystemEnv.getHtmlLabelName(176557, "操作按钮样式设置"), groupid, new String[]{"menuStyle"}) ;
		layout.setLabelSpan(LABELSPAN_OUT);
		layout.setHelpTip(SystemEnv.getHtmlLabelName(175886, "针对PC端均生效；针对移动端，只有按钮顺序和自定义名称生效。")) ;
		layouts.add(layout);
		
		weaForm.getLayout().add(layouts);	
		
		//使用纯文本意见输入框
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("openTextarea_5", SystemEnv.getHtmlLabelName(95384, "使用纯文本意见输入框"), groupid, new String[]{"openTextarea"}) ;
		layout.setLabelSpan(LABELSPAN_OUT);
		layouts.add(layout);
		
		weaForm.getLayout().add(layouts);		
			
		//默认字体
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("defautFont_6", SystemEnv.getHtmlLabelName(155987, "默认字体"), groupid, new String[]{"defautFont"}) ;
		layout.setLabelSpan(LABELSPAN_OUT);
		layouts.add(layout);															
															
		weaForm.getLayout().add(layouts);						
		
		//字号
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("defaultFontSize_7", SystemEnv.getHtmlLabelName(155988, "字号"), groupid, new String[]{"defaultFontSize"}) ;
		layout.setLabelSpan(LABELSPAN_OUT);
		layouts.add(layout);
		
		weaForm.getLayout().add(layouts);		
		
		//显示空的意见
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("showBlank_8", SystemEnv.getHtmlLabelName(177778, "显示空的意见"), groupid, new String[]{"showBlank"}) ;
		layout.setLabelSpan(LABELSPAN_OUT);
		layouts.add(layout);	
		
		weaForm.getLayout().add(layouts);		
		
		//启用搜索
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("openSearch_8", SystemEnv.getHtmlLabelName(178372, "启用搜索"), groupid, new String[]{"openSearch"}) ;
		layout.setLabelSpan(LABELSPAN_OUT);
		layouts.add(layout);	
		
		weaForm.getLayout().add(layouts);	
		
		//意见显示顺序
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("opinionOrder_10", SystemEnv.getHtmlLabelName(63, "意见显示顺序"), groupid, new String[]{"opinionOrder"}) ;
		layout.setLabelSpan(LABELSPAN_OUT);
		layouts.add(layout);	
		
		weaForm.getLayout().add(layouts);	
		
		//显示意见日志
		layouts = new ArrayList<>();
		layout = new WeaFormLayout("showLog_11", SystemEnv.getHtmlLabelName(230835, "显示意见日志"), groupid, new String[]{"showLog"}) ;
		layout.setLabelSpan(LABELSPAN_OUT);
		layouts.add(layout);	
		
		weaForm.getLayout().add(layouts);	
		
		// The log-viewer row appears only per workflow, although its item and data value are
		// filled in both modes.
		if(!isGlobal){
			//日志查看权限
			layouts = new ArrayList<>();
			layout = new WeaFormLayout("logviewer_9", SystemEnv.getHtmlLabelName(177770, "日志查看权限"), groupid, new String[]{"logviewer"}) ;
			layout.setLabelSpan(LABELSPAN_OUT);
			layout.setHelpTip(SystemEnv.getHtmlLabelName(230838, "有日志查看权限并且有流程查看权限的人，可通过流程详情页操作菜单入口查看该流程的全部拟签意见日志。")) ;
			layouts.add(layout);
			
			weaForm.getLayout().add(layouts);	
		}
		
		// The filter uses the card type for the mode: the advanced draft-opinion card per
		// workflow, or the apply-settings sign-style card for the global default.
		if(!isGlobal){
			datas.put("weaForm",layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.ADVANCED_DRAFT_OPINION, weaForm));
		}else{
			datas.put("weaForm",layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_SIGNSTYLE_DRAFT_OPINION, weaForm));
		}
		
		return datas;
	}
	
	/**
	 * Options for opinionOrder, values "0" and "1" with localized labels, matched against the
	 * stringified stored order.
	 */
	private List<WeaFormOption> getOpinionOrderOptions(){
		List<WeaFormOption> optionList = new ArrayList<>();
		optionList.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(95668, "正序"))) ;
		optionList.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(95669, "倒序"))) ;
		return optionList;
	}
	
	/**
	 * No business-log context is supplied for this read.
	 */
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

}
