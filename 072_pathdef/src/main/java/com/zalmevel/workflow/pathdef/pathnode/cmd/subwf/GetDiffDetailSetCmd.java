/*
 * Loads one sub-workflow detail setting for the current tenant and returns it with a form
 * definition that a client can render. execute reads the entity first, looks up the first related
 * form of its sub-workflow, and then builds the form items, layout rows and groups. The item map,
 * the layout rows and the groups are tied together by shared string keys. Each layout row lists
 * the item keys it shows and the group id it belongs to, so a renamed key must change in every
 * builder. The response map holds the form under "form" and the entity under "data".
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfCreatorTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetDiffDetailSetCmd extends AbstractCommonCommand<WeaResult<Map<String, Object>>> {
	/**
	 * Label span given to every layout row through buildFormLayout.
	 */
	private final int LAYOUT_LABEL_SPAN=8;

	private final String ID = "id";

	/**
	 * Same value as ID, so the hidden layout row's id and the item it shows both use the key "id".
	 */
	private final String DETAIL_SETID="id";
	private final String TRI_SOURCE="triSource";
	private final String STOP_CREATENODE="stopCreateNode";
	private final String CREATOR="creatorType";
	
	private final String GROUP_TRI_SET="triSet";
	private final String GROUP_CREATOR_SET="creatorSet";

	@Autowired
	SubWfSetDao setDao;
	@Autowired
	WfpRelateFormUtil relateFormUtil;
	private String setId;
	/**
	 * Key passed to the DAO to load the detail setting.
	 */
	private String detailSetId;
	private WfpRelateFormEntity relateForm;

	public GetDiffDetailSetCmd(String setId, String detailSetId) {
		this.setId=setId;
		this.detailSetId=detailSetId;
	}	
	
	/**
	 * Returns null, so this command supplies no business log context.
	 */
	public BizLogContext getLogContext() {
		return null;
	}


	@Override
	public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {
		Map<String, Object> result=new HashMap<>();
		// Must run before the related-form lookup, which reads the sub-workflow id from this
		// entity.
		SubWfDetailSetEntity detailSetEntity = getDetailSet();

		// The sub-workflow id is turned into a long by DataTransUtil. The user comes from the
		// inherited command state.
		relateForm = relateFormUtil.getFirstRelateForm(DataTransUtil.getLongValue(detailSetEntity.getSubWfId()), user);
		WeaForm form=new WeaForm();
		form.setItems(getFormItem());
		form.setLayout(getFormLayout());
		form.setGroups(getFormGroups());
		result.put("form",form);
		// The entity is returned as-is, and the client matches its fields to the form items by
		// key.
		result.put("data",detailSetEntity);
		return WeaResult.success(result);
	}

	private SubWfDetailSetEntity getDetailSet() {
		// Scoped to the tenant key of the current context, so the same detail id cannot reach
		// another tenant's row.
		return setDao.getDetailSetById(detailSetId, TenantUtil.getCurrentTenantKey());
	}

	/**
	 * The group ids here must match the groupId given to each layout row in getFormLayout.
	 */
	private List<WeaFormGroup> getFormGroups() {
		List<WeaFormGroup> groups = new ArrayList<>();
		WeaFormGroup triSet=new WeaFormGroup();
		triSet.setId(GROUP_TRI_SET);
		triSet.setTitle(SystemEnv.getHtmlLabelName(53709L, "触发设置"));
		triSet.setVisible(true);
		WeaFormGroup creatorSet=new WeaFormGroup();
		creatorSet.setId(GROUP_CREATOR_SET);
		creatorSet.setTitle(SystemEnv.getHtmlLabelName(53710L, "子流程发起人"));
		creatorSet.setVisible(true);
		groups.add(triSet);
		groups.add(creatorSet);
		return  groups;
	}

	/**
	 * Builds four single-item rows in display order: hidden id, trigger source,
	 * stop-at-create-node switch, and creator type. The first three rows go in the trigger group
	 * and the last in the creator group.
	 */
	private List<List<WeaFormLayout>> getFormLayout() {

		List<List<WeaFormLayout>> formLayout = new ArrayList<>();

		WeaFormLayout layout = null;
		List<WeaFormLayout> id = new ArrayList<>();
		layout=buildFormLayout(DETAIL_SETID, "",GROUP_TRI_SET ,new String[] {ID});
		// The id row stays in the layout so the value travels with the form, but it is not shown.
		layout.setHide(true);
		id.add(layout);

		List<WeaFormLayout> triSource = new ArrayList<>();
		triSource.add(buildFormLayout(TRI_SOURCE, SystemEnv.getHtmlLabelName(53594L, "触发来源"),GROUP_TRI_SET, new String[] {TRI_SOURCE}));

		List<WeaFormLayout> isStopCreateNode = new ArrayList<>();
		isStopCreateNode.add(buildFormLayout(STOP_CREATENODE, SystemEnv.getHtmlLabelName(53711L, "触发后停留在发起节点"),GROUP_TRI_SET, new String[] {STOP_CREATENODE}));

		List<WeaFormLayout> creator = new ArrayList<>();
		creator.add(buildFormLayout(CREATOR, SystemEnv.getHtmlLabelName(53710L, "子流程发起人"),GROUP_CREATOR_SET, new String[] {CREATOR}));

		formLayout.add(id);
		formLayout.add(triSource);
		formLayout.add(isStopCreateNode);
		formLayout.add(creator);
		return formLayout;
	}

	/**
	 * Wraps the WeaFormLayout constructor so that no row can miss the shared label span.
	 */
	private WeaFormLayout buildFormLayout(String id,String label,String groupId, String[] items) {
		WeaFormLayout formLayout = new WeaFormLayout(id,label, groupId,items);
		formLayout.setLabelSpan(LAYOUT_LABEL_SPAN);
		return formLayout;
	}

	private Map<String, WeaFormItem> getFormItem() {
		Map<String, Object> otherParams = new HashMap<>();
		// These params are set only on the trigger-source select, so the other items stay
		// editable.
		otherParams.put("disabled",true);
		Map<String, WeaFormItem> formItems=new HashMap<>();
		WeaFormItem id =new WeaFormItem(WeaFormItemType.INPUT);
		//暂时写死主表id
		WeaFormItem triSource =new WeaFormItem(WeaFormItemType.SELECT);
		triSource.setOptions(gettriSourceOption());
		triSource.setOtherParams(otherParams);
		WeaFormItem isStopCreateNode =new WeaFormItem(WeaFormItemType.SWITCH);
		WeaFormItem creatorType =new WeaFormItem(WeaFormItemType.SELECT);
		List<WeaFormOption> options = getCreatorType();
		creatorType.setOptions(options);
		// getCreatorType always returns four options, so the default value is
		// "MAIN_REQ_CURRENT_OPERATOR".
		if(options.size()>0){
			creatorType.setValue(options.get(0).getId());
		}

		// The map keys must equal the item names listed in the layout rows.
		formItems.put(ID, id);
		formItems.put(TRI_SOURCE, triSource);
		formItems.put(STOP_CREATENODE, isStopCreateNode);
		formItems.put(CREATOR, creatorType);
		return formItems;
	}

	private List<WeaFormOption> gettriSourceOption() {
		List<WeaFormOption> options = new ArrayList<>();
		// Only one option, whose id is the decimal string of the given number. Its label uses the
		// fallback text when label 63188 has no translation.
		options.add(new WeaFormOption(String.valueOf(111111), SystemEnv.getHtmlLabelName(63188L, "主表")));
		return options;
	}

	private List<WeaFormOption> getCreatorType(){
		List<WeaFormOption> options = new ArrayList<>();
		// Option ids are the enum constant names as plain strings. Labels are looked up by each
		// constant's getName(), with Chinese fallback text.
		options.add(new WeaFormOption("MAIN_REQ_CURRENT_OPERATOR", SystemEnv.getHtmlLabelName(WfpSubWfCreatorTypeEnum.MAIN_REQ_CURRENT_OPERATOR.getName(), "主流程当前操作者")));
		options.add(new WeaFormOption("MAIN_REQ_CREATOR", SystemEnv.getHtmlLabelName(WfpSubWfCreatorTypeEnum.MAIN_REQ_CREATOR.getName(), "主流程发起人")));
		options.add(new WeaFormOption("MAIN_REQ_FIELD", SystemEnv.getHtmlLabelName(WfpSubWfCreatorTypeEnum.MAIN_REQ_FIELD.getName(), "主流程人力资源相关字段")));
		options.add(new WeaFormOption("FINAL_CREATOR", SystemEnv.getHtmlLabelName(WfpSubWfCreatorTypeEnum.FINAL_CREATOR.getName(), "指定人员")));
		return options;
	}
}
