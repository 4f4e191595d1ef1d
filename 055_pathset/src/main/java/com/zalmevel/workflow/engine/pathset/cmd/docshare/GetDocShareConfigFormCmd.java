/*
 * Builds the doc-share settings form for one workflow from a configuration entity. It creates four
 * items: share-object checkboxes, a multi-select for when to forbid editing, a download switch and
 * a form-field browser. It fills each item's data from the entity's flags and lays each item out
 * on its own row. The browser's preselected values come from two lookups: ContextServiceImpl
 * resolves context ids to field keys, and the remote WfcFormRest turns those keys into browser
 * entities. The finished form passes through LayoutFiterUtil under the FUNSET_DOCSHARE_SET card
 * before it is returned.
 */
package com.zalmevel.workflow.engine.pathset.cmd.docshare;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetDocShareConfigFormCmd extends AbstractCommonCommand<WeaForm> {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	
    /**
     * Column span given to the label of every layout row below, so all four labels share one
     * width.
     */
    private static final int LABELSPAN = 6;
	
	/**
	 * Read for its flags, workflowId and formFieldContextIds. Each flag is read through
	 * BoolTransUtil.toBool, so that helper decides which stored values count as true.
	 */
	private WfpDocShareConfigEntity wfpDocShareConfigEntity;
	
	@Autowired
	private LayoutFiterUtil layoutFiterUtil;
	
	/**
	 * Remote form service in the workflow_engine group, used here only to turn selected field ids
	 * into the browser's display entities.
	 */
	@RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;
	
	public GetDocShareConfigFormCmd(WfpDocShareConfigEntity wfpDocShareConfigEntity, WeaUser user) {
		this.wfpDocShareConfigEntity = wfpDocShareConfigEntity;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WeaForm execute(CommandContext commandContext) {
		WeaForm docShareForm = new WeaForm();
		
		//共享对象
		WeaFormItem docShareOptionItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
		// The option values "1" to "3" are the keys the data list below refers to. A selected
		// value has to equal one of these strings for its checkbox to show as checked.
		List<WeaFormOption> docShareOptions = new ArrayList<>();
		docShareOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(106177, "表单关联文档字段")));
		docShareOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(106178, "表单附件字段")));
		docShareOptions.add(new WeaFormOption("3", SystemEnv.getHtmlLabelName(106179, "意见关联文档、附件")));
		docShareOptionItem.setOptions(docShareOptions);
		docShareForm.getItems().put("docShareOption", docShareOptionItem);
		//设置默认值
		List<String> selectedOption = new ArrayList<>();
		if(BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnableFormDoc()))
			selectedOption.add("1");
		if(BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnablFormFile()))
			selectedOption.add("2");
		if(BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnableReqlogShare()))
			selectedOption.add("3");
		if(BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnableCommentShare()))
			selectedOption.add("4");
		docShareForm.getData().put("docShareOption", selectedOption);
		
		//流程中打开文档/附件禁止编辑
		WeaFormItem forbidEditItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> forbidEditOptions = new ArrayList<>();
		forbidEditOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(233633, "字段只读时")));
		forbidEditOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(233646, "字段可编辑时")));
		forbidEditItem.setOptions(forbidEditOptions);
		// Multiple selection together with allowSelectAll lets "0" and "1" be chosen at once,
		// which is why the data written below is a list rather than a single value.
		forbidEditItem.setMultiple(true);
		Map<String, Object> otherParams = new HashMap<>();
		otherParams.put("allowSelectAll", true);
		forbidEditItem.setOtherParams(otherParams);
		docShareForm.getItems().put("forbidEditOption", forbidEditItem);
		//编辑回显
		selectedOption = new ArrayList<>();
		if(BoolTransUtil.toBool(wfpDocShareConfigEntity.getReadonlyForbidEdit()))
			selectedOption.add("0");
		if(BoolTransUtil.toBool(wfpDocShareConfigEntity.getEditForbidEdit()))
			selectedOption.add("1");
		docShareForm.getData().put("forbidEditOption", selectedOption);
		
		
		//下载权限
		WeaFormItem allowDownloadItem = new WeaFormItem(WeaFormItemType.SWITCH);
		docShareForm.getItems().put("allowDownload", allowDownloadItem);
		//设置默认值
		//共享方式，0为允许下载共享文件，1不允许下载
		docShareForm.getData().put("allowDownload", "0".equals(DataTransUtil.null2String(wfpDocShareConfigEntity.getShareType())));
		
		//共享对象范围
		WeaFormItem formFieldItem = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean formFieldBrowser = new WeaBrowserBean();
		formFieldBrowser.setType("formFieldBrowser");
		formFieldBrowser.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
		Map<String, String> associativeProps = new HashMap<>();
		associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
		formFieldBrowser.setBrowserAssociativeProps(associativeProps);
		Map<String, Object> selectParams = new HashMap<>();
		// Without a positive workflowId the browser gets no workflow filter. This one map is
		// shared as the complete, data and dest-data params, so every entry put in it reaches all
		// three.
		if(wfpDocShareConfigEntity.getWorkflowId() > 0){
			selectParams.put("workflowId", DataTransUtil.null2String(wfpDocShareConfigEntity.getWorkflowId()));
		}
		//设置组合条件
		Map<String, String> condition = new HashMap<>();
		// Under key "1" the combined filter lists the tags of the HR resource, department and
		// subcompany field types, limiting the browser to those field types.
		condition.put("1", WfFieldTypeTag.WF_HRMRESOURCE.getTag() + "," + WfFieldTypeTag.WF_DEPARTMENT.getTag() + "," + WfFieldTypeTag.WF_SUB_COMPANY.getTag());
		selectParams.put("combinedFilter", condition);
		formFieldBrowser.setCompleteParams(selectParams);
		formFieldBrowser.setMultiple(true);
		formFieldBrowser.setHasAdvanceSearch(false);
		formFieldBrowser.setQuickSearchName("fieldName");
		formFieldBrowser.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455, "请输入字段名称"));
		formFieldBrowser.setDataParams(selectParams);
		formFieldBrowser.setDestDataParams(selectParams);
		formFieldItem.setBrowserBean(formFieldBrowser);
		docShareForm.getItems().put("formFieldBrowser", formFieldItem);
		//设置默认值
		List<Long> contextIdList = wfpDocShareConfigEntity.getFormFieldContextIds();
		List<WfpContextFieldEntity> contextFields = ServiceUtil.getService(ContextServiceImpl.class).getContextFieldByIds(contextIdList, user);
		List<Long> fieldDataList = contextFields.stream().map(entity -> DataTransUtil.getLongValue(entity.getFieldKey())).collect(Collectors.toList());
		List<Object> formFieldBrowserEntities = new ArrayList<>();
		// A failing remote call is logged and leaves the list empty, so the form still renders,
		// just without preselected fields, instead of the whole command failing.
		try {
			WfFormFieldCondition fieldCondition = new WfFormFieldCondition();
			fieldCondition.setWorkflowId(wfpDocShareConfigEntity.getWorkflowId());
			fieldCondition.setFieldIdList(fieldDataList);
			formFieldBrowserEntities = wfcFormRest.convertIdsToEntity(fieldCondition, user.getUserId());
		} catch (Exception e) {
			this.logger.error(e.getMessage(), e.fillInStackTrace());
		}
		docShareForm.getData().put("formFieldBrowser", formFieldBrowserEntities);
		
		// -----------------------------------------------------------------
		// 流转时添加文档/附件共享权限 --- layout
		WeaFormLayout docShareOptionLayout = new WeaFormLayout("docShareOption", SystemEnv.getHtmlLabelName(246840, "流转时添加文档/附件共享权限"), new String[] {"docShareOption"});
		docShareOptionLayout.setClassName("wfp-fun-docshare-set-option");
		//共享对象范围 --- layout
		WeaFormLayout formFieldLayout = new WeaFormLayout("formFieldBrowser", SystemEnv.getHtmlLabelName(233642, "共享对象范围"), new String[] {"formFieldBrowser"});
		formFieldLayout.setHelpTip(SystemEnv.getHtmlLabelName(233634, "流程流转时，针对上方选择的文档范围，除了对流程参与人添加共享权限，也可对表单字段中的对象添加共享权限。"));
		Map<String, Object> formFieldLayoutHelpTipProps = new HashMap<>();
		formFieldLayoutHelpTipProps.put("placement", "bottomLeft");
		formFieldLayout.setHelpTipProps(formFieldLayoutHelpTipProps);
		//流程中打开文档/附件禁止编辑 --- layout
		WeaFormLayout forbidEditOptionLayout = new WeaFormLayout("forbidEditOption", SystemEnv.getHtmlLabelName(259870, "流程中打开文档/附件禁止编辑"), new String[] {"forbidEditOption"});
		// The three help lines are joined with "\n" into one tip string, and the download tip
		// below reuses the same variable.
		String helpTip = SystemEnv.getHtmlLabelName(259879, "1、指在流程入口中，打开文档/附件时是否能编辑；");
		helpTip += "\n";
		helpTip += SystemEnv.getHtmlLabelName(259878, "2、字段只读时禁止编辑，指针对只读的文档/附件字段，即使本身对文档/附件有编辑权限，也不能编辑；");
		helpTip += "\n";
		helpTip += SystemEnv.getHtmlLabelName(259877, "3、字段可编辑时禁止编辑，指针对可编辑的文档/附件字段，无法编辑文档/附件内容。");
		forbidEditOptionLayout.setHelpTip(helpTip);
		Map<String, Object> forbidEdithelpTipProps = new HashMap<>();
		forbidEdithelpTipProps.put("placement", "bottomLeft");
		forbidEditOptionLayout.setHelpTipProps(forbidEdithelpTipProps);
		//允许下载文档 --- layout
		WeaFormLayout allowDownloadLayout = new WeaFormLayout("allowDownload", SystemEnv.getHtmlLabelName(233641, "允许下载文档"), new String[] {"allowDownload"});
		helpTip = SystemEnv.getHtmlLabelName(233644, "1、该设置只针对文档类型有效，附件均可下载。");
		helpTip += "\n";
		helpTip += SystemEnv.getHtmlLabelName(233638, "2、若此处开启允许下载，但文件夹设置了不允许下载，则最终也不允许下载。");
		allowDownloadLayout.setHelpTip(helpTip);
		Map<String, Object> allowDownloadLayouthelpTipProps = new HashMap<>();
		allowDownloadLayouthelpTipProps.put("placement", "bottomLeft");
		allowDownloadLayout.setHelpTipProps(allowDownloadLayouthelpTipProps);
		// -----------------------------------------------------------------
		docShareOptionLayout.setLabelSpan(LABELSPAN);
		formFieldLayout.setLabelSpan(LABELSPAN);
		forbidEditOptionLayout.setLabelSpan(LABELSPAN);
		allowDownloadLayout.setLabelSpan(LABELSPAN);
		// Each row is added as a one-element list, giving four single-item rows. Their order is
		// option, field scope, forbid edit, download, which differs from the order in which the
		// items were built.
		docShareForm.getLayout().add(Arrays.asList(docShareOptionLayout));
		docShareForm.getLayout().add(Arrays.asList(formFieldLayout));
		docShareForm.getLayout().add(Arrays.asList(forbidEditOptionLayout));
		docShareForm.getLayout().add(Arrays.asList(allowDownloadLayout));
		// The filter receives the fully built form, and the form it returns, rather than
		// docShareForm itself, is what the caller gets.
		return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.FUNSET_DOCSHARE_SET, docShareForm);
	}

}
