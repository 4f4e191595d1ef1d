/*
 * Builds the settings form for an already loaded parallel shunt config. It adds two switch items
 * filled from the entity's flags and two custom items. It also adds a "hasNestFork" custom
 * parameter looked up from the entity's workflowId, plus three layout rows whose labels are
 * resolved in the user's language. The finished form goes through LayoutFiterUtil with the module
 * type and the FUNSET_PARALLELSHUNT card. That filtered form, not the raw one, is returned. The
 * entity's workflowId must be set, because it drives the nested-fork lookup.
 */
package com.zalmevel.workflow.engine.pathset.cmd.shunt;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.api.crossmodule.WfpNodeInfoService;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetParallelShuntConfigFormCmd extends AbstractCommonCommand<WeaForm> {
    private WfpParallelShuntConfigEntity wfpParallelShuntConfigEntity;

    public GetParallelShuntConfigFormCmd(WfpParallelShuntConfigEntity wfpParallelShuntConfigEntity, WeaUser user) {
        this.wfpParallelShuntConfigEntity = wfpParallelShuntConfigEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        // The language id comes from the user id and is used with the tenant key to resolve the
        // row labels below.
        int languageId = I18nLanguageUtil.getLangId(user.getUserId());
        // The same groupId is passed to all three layouts built below.
        String groupId = "";
        WeaForm weaForm = new WeaForm();

        Map<String, WeaFormItem> items = weaForm.getItems();

        WeaFormItem allowUseAndDivertedItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("allowUseAndDiverted", allowUseAndDivertedItem);
        // When the stored flag converts to true, the switch is made read-only, so a saved "on"
        // cannot be turned off from this form. The help tip text on the row says the same thing.
        if(BoolTransUtil.toBool(wfpParallelShuntConfigEntity.getAllowUseAndDiverted())){
            allowUseAndDivertedItem.setReadOnly(true);
        }

        WeaFormItem showTypeItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("showType", showTypeItem);

        // This custom item has no value in the form data. It only appears in the show-type row,
        // next to the showType switch.
        WeaFormItem enableCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("enableCustom", enableCustom);

        WeaFormItem allowUseAndDivertedCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("allowUseAndDivertedCustom", allowUseAndDivertedCustom);

        // The data values are copied as the entity's raw values, so the switches receive the
        // stored numbers (0 for the default from GetParallelShuntConfigCmd) rather than booleans.
        weaForm.getData().put("allowUseAndDiverted", wfpParallelShuntConfigEntity.getAllowUseAndDiverted());
        weaForm.getData().put("showType", wfpParallelShuntConfigEntity.getShowType());

        // The nested-fork check runs on every build and only reaches the front end through the
        // custom parameters, not as a form item.
        boolean hasNestFork = wfpNodeInfoService.hasNestFork(wfpParallelShuntConfigEntity.getWorkflowId(), user);
        Map<String, Object> customParams = new HashMap<String, Object>();
        customParams.put("hasNestFork", hasNestFork);
        weaForm.setCustomParameters(customParams);

        List<WeaFormLayout> allowUseAndDivertedLayouts = new ArrayList<WeaFormLayout>();
        List<WeaFormLayout> showTypeLayouts = new ArrayList<WeaFormLayout>();
        List<WeaFormLayout> allowUseAndDivertedCustomLayouts = new ArrayList<WeaFormLayout>();
        // Each layout takes an id, a label, the group id and the item keys it shows. The label
        // lookup passes the language and tenant, with the given text as the fallback.
        WeaFormLayout allowUseAndDivertedLayout = new WeaFormLayout("allowUseAndDivertedLayout", SystemEnv.getHtmlLabelName(102219L, languageId, currentTenantKey, "指定流转允许使用并行分流"), groupId, new String[]{"allowUseAndDiverted"});
        // This help-tip lookup passes only the label id and fallback text, without the language id
        // or tenant key used for the row labels.
        allowUseAndDivertedLayout.setHelpTip(SystemEnv.getHtmlLabelName(102421L, "开关开启后不允许关闭。开启后，指定流转选择的目标节点为分流中间点类型时，会签属性可选择“并行分流”，该目标节点的操作者可分别继续指定流转。"));
        Map<String, Object> allowUseAndDivertedLayoutHelpTipProps = new HashMap<>();
        allowUseAndDivertedLayoutHelpTipProps.put("placement", "bottomLeft");
        allowUseAndDivertedLayout.setHelpTipProps(allowUseAndDivertedLayoutHelpTipProps);
        allowUseAndDivertedLayouts.add(allowUseAndDivertedLayout);


        // This row lists two items, so the showType switch and the enableCustom item render
        // together under one label.
        WeaFormLayout showTypeLayout = new WeaFormLayout("isShowTypeLayout", SystemEnv.getHtmlLabelName(205532L, languageId, currentTenantKey, "查看流程图时并行分流拆分显示"), groupId, new String[]{"showType","enableCustom"});
        showTypeLayouts.add(showTypeLayout);

        // This row is created with an empty label and shows only the allowUseAndDivertedCustom
        // item.
        WeaFormLayout allowUseAndDivertedCustomLayout = new WeaFormLayout("allowUseAndDivertedCustomLayout", "", groupId, new String[]{"allowUseAndDivertedCustom"});
        allowUseAndDivertedCustomLayouts.add(allowUseAndDivertedCustomLayout);

        weaForm.getLayout().add(allowUseAndDivertedLayouts);

        // allowUseAndDivertedCustomLayouts is added before showTypeLayouts, so the row holding allowUseAndDivertedCustom sits
        // between the allow switch row and the show-type row.
        weaForm.getLayout().add(allowUseAndDivertedCustomLayouts);
        weaForm.getLayout().add(showTypeLayouts);
        // The filter utility can change the layout according to the module type and card, so
        // callers get its result instead of weaForm.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.FUNSET_PARALLELSHUNT, weaForm);

    }

    private @Autowired LayoutFiterUtil layoutFiterUtil;
    private @Autowired WfpNodeInfoService wfpNodeInfoService;

}
