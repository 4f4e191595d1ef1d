/*
 * Supplies the node-operator settings for picking a document receiving or sending unit held in a
 * form field. getSettingInfo builds a single-select field browser, two select items, the exclude
 * set and, in some cases, the sign order. fullOperatorShowInfo later fills in a saved operator's
 * display name from the request's field values. The browser filters come from the inherited
 * workflowid and formId, and the exclude and sign-order parts depend on isCreate, so those values
 * need to be set before getSettingInfo runs.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnitFieldItem extends AbstractFieldItem{
	@Override
	public String getType() {
		// This item gives callers no type key, only null.
		return null;
	}

	@Override
	public OperatorSettingEntity getSettingInfo() {
		OperatorSettingEntity setting = new OperatorSettingEntity();
		setting.setType("");
		// Display title for this kind of operator; the type set just above is left blank.
		setting.setName("收(发)文单位");
		
		WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
		// Only one form field can be chosen per operator setting.
		weaBrowserBean.setMultiple(false);
		weaBrowserBean.setType("formFieldBrowser");
		weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
		Map<String, String> associativeProps = new HashMap<>();
		associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
		weaBrowserBean.setBrowserAssociativeProps(associativeProps);

		Map<String, Object> selectParams = new HashMap<>();
        // A positive workflowid wins, and formId is used only when workflowid is negative. With
        // workflowid 0, neither key is added and only the combined native filter limits the
        // choices. For example, workflowid 12 with formId 5 sends only workflowId "12".
        if(workflowid > 0){
            selectParams.put("workflowId", DataTransUtil.null2String(workflowid));
        }
        if(workflowid < 0 && formId > 0){
            selectParams.put("formId", DataTransUtil.null2String(formId));
        }
		Map<String,Object> paramMap=new HashMap<String,Object>();
		paramMap.put("0", "ODocReceiveComponent,RelateBrowser.odoc.odocReceiveUnit");
		selectParams.put("combinedNativeFilter", paramMap);
		
		// One map serves as the complete, common, data and destination parameters, so searching
		// and resolving values use the same filters.
		weaBrowserBean.setCompleteParams(selectParams);
		weaBrowserBean.setCommonParams(selectParams);
		weaBrowserBean.setHasAdvanceSearch(false);
		weaBrowserBean.setQuickSearchName("fieldName");
		weaBrowserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455, "请输入字段名称"));
		weaBrowserBean.setDataParams(selectParams);
		weaBrowserBean.setDestDataParams(selectParams);

		// The inherited getBrowserBean may hand back a different bean, so its result, not the
		// local one, is attached to the item.
		weaBrowserBean  = getBrowserBean(weaBrowserBean);
		
		item.setBrowserBean(weaBrowserBean);
		// The tip objectId matches the operator objectId that fullOperatorShowInfo later uses to
		// look up field values.
		item.setHelpfulTip("objectId");
		setting.getFieldData().add(item);


		WeaFormItem includeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> weaFormOptions = new ArrayList<>();
		// UNIT_OWNER is the only include type offered, and it is also preselected as the value.
		WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.UNIT_OWNER.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.UNIT_OWNER.getLabelId(),OperatorIncludeType.UNIT_OWNER.getDesc()));
		weaFormOptions.add(option);

		includeTypeItem.setHelpfulTip("includeType");
		includeTypeItem.setOptions(weaFormOptions);
		includeTypeItem.setValue(option);
		setting.getFieldData().add(includeTypeItem);

		WeaFormItem objLevelTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> unitOwnerWeaFormOptions = new ArrayList<>();
		// Three level options are offered: receive owner, send owner, and both. Both is
		// preselected below.
		WeaFormOption unitReceiveOwnerOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.UNIT_RECEIVE_OWNER.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.UNIT_RECEIVE_OWNER.getLabelId(),OperatorObjLevelType.UNIT_RECEIVE_OWNER.getDesc()));
		unitOwnerWeaFormOptions.add(unitReceiveOwnerOption);

		WeaFormOption unitSendOwnerOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.UNIT_SEND_OWNER.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.UNIT_SEND_OWNER.getLabelId(),OperatorObjLevelType.UNIT_SEND_OWNER.getDesc()));
		unitOwnerWeaFormOptions.add(unitSendOwnerOption);

		WeaFormOption unitReceiveAndSendOwnerOption = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.UNIT_RECEIVEANDSEND_OWNER.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.UNIT_RECEIVEANDSEND_OWNER.getLabelId(),OperatorObjLevelType.UNIT_RECEIVEANDSEND_OWNER.getDesc()));

		unitOwnerWeaFormOptions.add(unitReceiveAndSendOwnerOption);
		objLevelTypeItem.setOptions(unitOwnerWeaFormOptions);
		objLevelTypeItem.setValue(unitReceiveAndSendOwnerOption);
		objLevelTypeItem.setHelpfulTip("objLevelType");
		setting.getFieldData().add(objLevelTypeItem);

		//初始化剔除条件
		setting.setExcludeSet(getExcludeItem(this.isCreate,null));
		//签字意见排序
		if(!"1".equals(this.isCreate)){
			// isCreate is compared with "1" as a string, so null or any other value still gets a
			// sign order; only "1" skips it.
			setting.setSignOrder(getSignOrder(null));
		}
		return setting;
	}

	@Override
	public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operator) {
		// Without a request context, the operator is returned with its object name untouched.
		if(this.requestContext != null){
			// The field values are looked up by the operator's objectId, and getFieldShowName
			// turns that list into the name shown.
			List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(operator.getObjectId());
			String fieldShowName = getFieldShowName(wfFieldValueEntityList);
			operator.setObjectName(fieldShowName);
		}
		return operator;
	}

	@Override
	public OperatorSetEntity getOperator(OperatorSetEntity operator, Map<String, Object> otherInfo) {
		// Nothing more is resolved for this item: the operator comes back as given, and otherInfo
		// is ignored.
		return operator;
	}

	@Override
	public String getErrorMessageContent(OperatorSetEntity operator, Map<String, Object> otherInfo) {
		// Returning null means this item adds no error message content.
		return null;
	}
}
