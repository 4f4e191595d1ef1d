/*
 * Builds the form for editing how system fields are shown: the submit-time format, the department
 * level, the sub-company level and the level separator. Three select items take their options from
 * enum option lists, and the separator is a required input. The data comes from the tenant's
 * stored config, or from defaults when none is saved. Each field gets its own layout row, and the
 * sub-company row is added only when the tenant supports sub-companies. The form then passes
 * through the layout filter for the APPLY_SYS_FIELD_SET card, and the filter's result is what the
 * method returns.
 */
package com.zalmevel.workflow.engine.applyset.cmd.base.sysfield;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpOrgFormatDepTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpOrgFormatSubTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpTimeFormatEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.SysFieldSetDao;
import com.zalmevel.workflow.engine.applyset.entity.sysfield.WfpApplySysFieldSetEntity;
import com.zalmevel.workflow.engine.applyset.util.base.WfpApplySetUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 系统字段设置
 * 
 *
 */
public class GetApplySysFieldSetFormCmd extends AbstractCommonCommand<WeaForm>
{
	@Override
	public BizLogContext getLogContext()
	{
		return null;
	}

	@Autowired
	private SysFieldSetDao sysFieldSetDao;

	@Autowired
	private LayoutFiterUtil layoutFiterUtil;
	
	@Autowired
	private WfpApplySetUtil wfpApplySetUtil;

	public GetApplySysFieldSetFormCmd(WeaUser user)
	{
		this.user = user;
	}

	@Override
	public WeaForm execute(CommandContext commandContext)
	{
		WeaForm weaForm = new WeaForm();

		Map<String, WeaFormItem> items = weaForm.getItems();

		// Each item key is repeated as a data key and as a layout field name. For example,
		// "timeFormat" appears in the items, in the data and in the first row, so renaming one
		// place means renaming all three.
		WeaFormItem timeFormatItem = new WeaFormItem(WeaFormItemType.SELECT);
		timeFormatItem.setOptions(WfpTimeFormatEnum.getOptionList());
		items.put("timeFormat", timeFormatItem);

		WeaFormItem levelDepItem = new WeaFormItem(WeaFormItemType.SELECT);
		levelDepItem.setOptions(WfpOrgFormatDepTypeEnum.getOptionList());
		items.put("levelDep", levelDepItem);

		WeaFormItem levelSubItem = new WeaFormItem(WeaFormItemType.SELECT);
		levelSubItem.setOptions(WfpOrgFormatSubTypeEnum.getOptionList());
		items.put("levelSub", levelSubItem);

		WeaFormItem levelSeparatorItem = new WeaFormItem(WeaFormItemType.INPUT);
		// Only the separator is marked required; the selects always carry a value from the stored
		// or default config.
		levelSeparatorItem.setRequired(true);
		items.put("levelSeparator", levelSeparatorItem);

		// The config is looked up by tenant key and current module, the same pair
		// SaveApplySysFieldSetCmd uses to choose between insert and update.
		WfpApplySysFieldSetEntity sysFieldSetEntity = sysFieldSetDao.selectConfig(this.user.getTenantKey(), ModuleUtil.getModule());

		// 初始化默认值
		if (sysFieldSetEntity == null)
			sysFieldSetEntity = wfpApplySetUtil.getSysFieldDefaultValue(this.user);

		// Values are put into the form data as strings. The separator goes through
		// DataTransUtil.null2String instead of string concatenation.
		weaForm.getData().put("id", sysFieldSetEntity.getId() + "");
		weaForm.getData().put("timeFormat", sysFieldSetEntity.getTimeFormat() + "");
		weaForm.getData().put("levelDep", sysFieldSetEntity.getLevelDep() + "");
		weaForm.getData().put("levelSub", sysFieldSetEntity.getLevelSub() + "");
		weaForm.getData().put("levelSeparator", DataTransUtil.null2String(sysFieldSetEntity.getLevelSeparator()));

		// Each inner list is one layout row, and rows appear in the order they are added.
		List<List<WeaFormLayout>> layouts = weaForm.getLayout();
		List<WeaFormLayout> timeFormatLayouts = new ArrayList<WeaFormLayout>();
		// Labels are looked up by label id, with the given text passed alongside the id.
		WeaFormLayout timeFormatLayout = new WeaFormLayout("timeFormat", SystemEnv.getHtmlLabelName(264348L, "提交时间在表单中的显示格式"), new String[] { "timeFormat" });
		Map<String, Object> helpTipProps = new HashMap<String, Object>();
		// These help-tip properties apply only to the time-format row; they set the bubble's
		// position.
		helpTipProps.put("placement", "topLeft");// 气泡框位置
		timeFormatLayout.setHelpTipProps(helpTipProps);
		timeFormatLayout.setHelpTipPostion("afterLabel");

		timeFormatLayout.setHelpTip(SystemEnv.getHtmlLabelName(264352L, "仅控制提交时间在表单中的显示格式，包括在系统区域中的显示格式。"));

		timeFormatLayouts.add(timeFormatLayout);
		layouts.add(timeFormatLayouts);

		List<WeaFormLayout> levelDepLayouts = new ArrayList<WeaFormLayout>();
		WeaFormLayout levelDepLayout = new WeaFormLayout("levelDep", SystemEnv.getHtmlLabelName(264349L, "提交人部门显示层级"), new String[] { "levelDep" });
		levelDepLayouts.add(levelDepLayout);
		layouts.add(levelDepLayouts);

		// Sub-company support is checked with the tenant key of OrgUtil.getCurrentUser(), not
		// this.user.
		boolean subcompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(OrgUtil.getCurrentUser().getTenantKey());

		// When sub-companies are not supported, the levelSub item and its data stay in the form;
		// only its layout row is left out.
		if (subcompanySupport)
		{
			List<WeaFormLayout> levelSubLayouts = new ArrayList<WeaFormLayout>();
			WeaFormLayout levelSubLayout = new WeaFormLayout("levelSub", SystemEnv.getHtmlLabelName(264350L, "提交人分部显示层级"), new String[] { "levelSub" });
			levelSubLayouts.add(levelSubLayout);
			layouts.add(levelSubLayouts);
		}

		List<WeaFormLayout> levelSeparatorLayouts = new ArrayList<WeaFormLayout>();
		WeaFormLayout levelSeparatorLayout = new WeaFormLayout("levelSeparator", SystemEnv.getHtmlLabelName(264351L, "层级分隔符"), new String[] { "levelSeparator" });
		levelSeparatorLayouts.add(levelSeparatorLayout);
		layouts.add(levelSeparatorLayouts);

		// The filter's result is returned in place of weaForm.
		return this.layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SYS_FIELD_SET, weaForm);
	}
}
