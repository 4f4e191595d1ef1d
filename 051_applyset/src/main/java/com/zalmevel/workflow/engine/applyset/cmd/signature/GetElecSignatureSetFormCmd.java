/*
 * Builds the electronic-signature settings form from a settings entity handed in by the caller.
 * One execute call registers each form item, fills the form data from the entity under the same
 * keys, and groups those keys into four layout rows. Path-range values are turned into browser
 * entries through SignatureSetUtil for the caller's user. The finished form goes through the
 * layout filter for its form card and is returned in a map under "elecSignatureSetForm".
 */
package com.zalmevel.workflow.engine.applyset.cmd.signature;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.sign.WfpElecSignShowAreaEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpElecSignatureSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.util.signature.SignatureSetUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetElecSignatureSetFormCmd extends AbstractCommonCommand<Map<String, WeaForm>> {
	
	/**
	 * Settings whose values fill the form data; execute reads it but never changes it.
	 */
	private WfpElecSignatureSetEntity wfpElecSignatureSetEntity;
	
	@Autowired
	private LayoutFiterUtil layoutFiterUtil;
	
	@Autowired
	private SignatureSetUtil signatureSetUtil;
	
	/**
	 * The user is stored in the inherited field because execute passes it to getPathBrowserEntitys
	 * to build both range-path browser values.
	 */
	public GetElecSignatureSetFormCmd(WfpElecSignatureSetEntity wfpElecSignatureSetEntity,WeaUser user) {
		this.wfpElecSignatureSetEntity = wfpElecSignatureSetEntity;
		this.user = user;
	}
	
	/**
	 * Returns no business log context.
	 */
	public BizLogContext getLogContext() {
		return null;
	}
	
	@Override
	public Map<String,WeaForm> execute(CommandContext commandContext) {
		// Item keys, data keys and layout field names must match exactly, because the layouts
		// refer to items only by these strings.
		Map<String,WeaForm> formMap =  new HashMap<String,WeaForm>();
		WeaForm elecSignatureSetForm = new WeaForm();
		
		WeaFormItem signShowItem = new WeaFormItem(WeaFormItemType.SWITCH);//显示电子签名ShowSign
		elecSignatureSetForm.getItems().put("showSign",signShowItem);
		WeaFormItem showSignRangetypeItem = new WeaFormItem(WeaFormItemType.SELECT);//范围选择
		// Each select item gets its own fresh option list from getSelectOpetion.
		showSignRangetypeItem.setOptions(getSelectOpetion());
		elecSignatureSetForm.getItems().put("showSignRangetype",showSignRangetypeItem);
		WeaFormItem showSignRangedataItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // The range-path browser is required and allows several paths to be chosen.
        showSignRangedataItem.setBrowserBean(getPathBrowser());
        showSignRangedataItem.setRequired(true);
        elecSignatureSetForm.getItems().put("showSignRangePath",showSignRangedataItem);
		WeaFormItem autoLoadItem = new WeaFormItem(WeaFormItemType.SWITCH);//自动载入填写内容签章
		elecSignatureSetForm.getItems().put("autoLoad",autoLoadItem);
		WeaFormItem autoLoadRangetypeItem = new WeaFormItem(WeaFormItemType.SELECT);//范围选择
		autoLoadRangetypeItem.setOptions(getSelectOpetion());
		elecSignatureSetForm.getItems().put("autoLoadRangetype",autoLoadRangetypeItem);
		WeaFormItem autoLoadRangedataItem = new WeaFormItem(WeaFormItemType.BROWSER);
		autoLoadRangedataItem.setBrowserBean(getPathBrowser());
		autoLoadRangedataItem.setRequired(true);
        elecSignatureSetForm.getItems().put("autoLoadRangePath",autoLoadRangedataItem);
        // The extra "className" parameter is the only other param set on this numeric item.
        WeaFormItem pictureMaxHeightItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        Map<String, Object> pictureItemOP = new HashMap<String, Object>();
        pictureItemOP.put("className","pictureMaxHeightItem");
        pictureMaxHeightItem.setOtherParams(pictureItemOP);
		elecSignatureSetForm.getItems().put("pictureMaxHeight",pictureMaxHeightItem);//签名图片最大高度（像素）
		
		WeaFormItem showSignAreaItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> showSignAreaOptions = new ArrayList<WeaFormOption>();
		// Builds one option per show-area enum constant, in declaration order. Each option value
		// is the type number as a string, and its label is the localized name, with the enum name
		// as the fallback.
		for(WfpElecSignShowAreaEnum value : WfpElecSignShowAreaEnum.values()) {
			showSignAreaOptions.add(new WeaFormOption(value.getType() + "",SystemEnv.getHtmlLabelName(value.getLabelId(),value.getName())));
		}
		showSignAreaItem.setOptions(showSignAreaOptions);
		// Several areas can be chosen, and allowSelectAll is passed to the front end as an extra
		// parameter.
		showSignAreaItem.setMultiple(true);
		showSignAreaItem.setRequired(true);
		Map<String, Object> otherParams = new HashMap<String, Object>();
		otherParams.put("allowSelectAll", true);
		showSignAreaItem.setOtherParams(otherParams);
		
		elecSignatureSetForm.getItems().put("showSignArea",showSignAreaItem);
		
		// The stored areas are one comma-joined string, so "1,3" becomes ["1","3"]. When the
		// string is empty the list stays empty, so the form never gets a single "" entry. The
		// Arrays.asList result has a fixed size.
		List<String> sinShowArea = new ArrayList<String>();
		String showSignArea = DataTransUtil.null2String(wfpElecSignatureSetEntity.getShowSignArea());
		if(!showSignArea.isEmpty()) {
			sinShowArea = Arrays.asList(showSignArea.split(","));
		}
		elecSignatureSetForm.getData().put("showSignArea", sinShowArea);
		
		elecSignatureSetForm.getItems().put("showSignAlways",new WeaFormItem(WeaFormItemType.SWITCH));//始终显示电子签名
		// Stored flags go through BoolTransUtil so the SWITCH items receive booleans.
		elecSignatureSetForm.getData().put("showSignAlways", BoolTransUtil.toBool(wfpElecSignatureSetEntity.getShowSignAlways()));
		
		elecSignatureSetForm.getData().put("showSign", BoolTransUtil.toBool(wfpElecSignatureSetEntity.getShowSign()));
		// Range types are kept as strings so they can match the string values of the select
		// options.
		elecSignatureSetForm.getData().put("showSignRangetype", DataTransUtil.null2String(wfpElecSignatureSetEntity.getShowSignRangetype()));
		// Each range browser uses its own MultiDataSceneEnum scene, SHOWSIGNRANGE here and
		// AUTOLOADRANGE below.
		elecSignatureSetForm.getData().put("showSignRangePath", signatureSetUtil.getPathBrowserEntitys(wfpElecSignatureSetEntity.getShowSignRangedata(),MultiDataSceneEnum.WFP_APPLYSET_SHOWSIGNRANGE,user));
		elecSignatureSetForm.getData().put("autoLoad", BoolTransUtil.toBool(wfpElecSignatureSetEntity.getAutoLoad()));
		elecSignatureSetForm.getData().put("autoLoadRangetype", DataTransUtil.null2String(wfpElecSignatureSetEntity.getAutoLoadRangetype()));
		elecSignatureSetForm.getData().put("autoLoadRangePath", signatureSetUtil.getPathBrowserEntitys(wfpElecSignatureSetEntity.getAutoLoadRangedata(),MultiDataSceneEnum.WFP_APPLYSET_AUTOLOADRANGE,user));
		// The picture height is passed through without conversion.
		elecSignatureSetForm.getData().put("pictureMaxHeight", wfpElecSignatureSetEntity.getPictureMaxHeight());
		
		// Each layout holds an id, a localized title with a fallback text, and the item keys it
		// shows. The two range layouts share label 91472.
		WeaFormLayout showSignLayout = new WeaFormLayout("1",SystemEnv.getHtmlLabelName(118094L, "流转意见中显示电子签名"),new String[] { "showSign","showSignArea" });
		WeaFormLayout showSignRangetypeLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(91472L, "审批流范围"), new String[] { "showSignRangetype", "showSignRangePath" });
		WeaFormLayout showSignAlways = new WeaFormLayout("showSignAlways",SystemEnv.getHtmlLabelName(268868L, "始终显示电子签名"),new String[] {"showSignAlways"});
		WeaFormLayout autoLoadLayout = new WeaFormLayout("3",SystemEnv.getHtmlLabelName(118095L, "填写意见时自动带出电子签名"),new String[] { "autoLoad" });
		WeaFormLayout autoLoadRangetypeLayout = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(91472L, "审批流范围"), new String[] { "autoLoadRangetype", "autoLoadRangePath" });
		WeaFormLayout pictureMaxHeightLayout = new WeaFormLayout("5",SystemEnv.getHtmlLabelName(118096L, "签名图片最大高度（像素）"),new String[] { "pictureMaxHeight" });

		// Label span is 12 on the two switch layouts and 6 on the range and height layouts. The
		// showSignAlways layout keeps its default span.
		showSignLayout.setLabelSpan(12);
		showSignRangetypeLayout.setLabelSpan(6);

		autoLoadLayout.setLabelSpan(12);
		autoLoadRangetypeLayout.setLabelSpan(6);
		pictureMaxHeightLayout.setLabelSpan(6);
		
		// Each add call makes one row. The rows are show-sign with its range, then always-show,
		// then auto-load with its range, then picture height.
		elecSignatureSetForm.getLayout().add(Arrays.asList(showSignLayout,showSignRangetypeLayout));
		
		elecSignatureSetForm.getLayout().add(Arrays.asList(showSignAlways));
		
		elecSignatureSetForm.getLayout().add(Arrays.asList(autoLoadLayout,autoLoadRangetypeLayout));
		elecSignatureSetForm.getLayout().add(Arrays.asList(pictureMaxHeightLayout));
		// The layout filter for APPLY_SET_ELEC_SIGNATURE runs last, so it sees every item, data
		// value and row built above.
		formMap.put("elecSignatureSetForm",layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW,FormCardEnum.APPLY_SET_ELEC_SIGNATURE,elecSignatureSetForm));
		return formMap;
	}

	/**
	 * Returns a new list each call, holding the scope options ALL, INCLUDE and EXCLUDE in that
	 * order. Each value is the enum type as a string.
	 */
	private List<WeaFormOption> getSelectOpetion() {
		List<WeaFormOption> Options = new ArrayList<WeaFormOption>();
		Options.add(new WeaFormOption(WfpNodeScopeEnum.ALL.getType() + "",SystemEnv.getHtmlLabelName(213L, "全部")));
        Options.add(new WeaFormOption(WfpNodeScopeEnum.INCLUDE.getType() + "",SystemEnv.getHtmlLabelName(56327L, "选择")));
        Options.add(new WeaFormOption(WfpNodeScopeEnum.EXCLUDE.getType() + "",SystemEnv.getHtmlLabelName(58121L, "排除")));
		return Options;
	}
	
    /**
     * Returns a new multi-select workflow path browser each call, so the two range items never
     * share one bean.
     */
    private WeaBrowserBean getPathBrowser() {
        WeaBrowserBean pathBrowser = new WeaBrowserBean();
        pathBrowser.setType("workflowPathBrowser");
        pathBrowser.setMultiple(true);
        pathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		return pathBrowser;
	}
}
