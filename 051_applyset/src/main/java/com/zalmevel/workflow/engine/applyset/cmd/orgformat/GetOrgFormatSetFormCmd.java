/*
 * Builds the settings form for how an operator's subcompany and department levels are shown and
 * which separator joins the levels, prefilled from the setting entity given to the constructor.
 * The form gets two select items and one required text input, their current values, and one layout
 * row per item. The subcompany row is added only when the tenant's HR configuration supports
 * subcompanies. The finished form passes through the layout filter for this form card and is
 * returned in a map under the key orgFormatSetForm.
 */
package com.zalmevel.workflow.engine.applyset.cmd.orgformat;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpOrgFormatDepTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpOrgFormatSubTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpOrgFormatSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result is a map holding one form; the constructor sets the user whose tenant key
 * decides whether the subcompany row is shown.
 */
public class GetOrgFormatSetFormCmd extends AbstractCommonCommand<Map<String, WeaForm>> {

    /**
     * Setting whose values fill the form; one built by GetOrgFormatSetInfoCmd always has its sub
     * type, dep type and separator set.
     */
    private WfpOrgFormatSetEntity wfpOrgFormatSetEntity;

    @Autowired
    HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    public GetOrgFormatSetFormCmd(WfpOrgFormatSetEntity wfpOrgFormatSetEntity, WeaUser user) {
        this.wfpOrgFormatSetEntity = wfpOrgFormatSetEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, WeaForm> execute(CommandContext commandContext) {
        Map<String, WeaForm> formMap = new HashMap<>();

        WeaForm orgFormatSetForm = new WeaForm();


        WeaFormItem subTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // Options come from the enum's list; neither select is marked required, unlike the
        // separator input below.
        subTypeItem.setOptions(WfpOrgFormatSubTypeEnum.getOptionList());
        Map<String, Object> subTypeOP = new HashMap<>();
        subTypeOP.put("className", "subTypeSelect");
        subTypeItem.setOtherParams(subTypeOP);
        orgFormatSetForm.getItems().put("subType", subTypeItem);

        WeaFormItem depTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        depTypeItem.setOptions(WfpOrgFormatDepTypeEnum.getOptionList());

        Map<String, Object> depTypeOP = new HashMap<>();
        depTypeOP.put("className", "depTypeSelect");
        depTypeItem.setOtherParams(depTypeOP);
        orgFormatSetForm.getItems().put("depType", depTypeItem);

        WeaFormItem splitCharItem = new WeaFormItem(WeaFormItemType.INPUT);
        Map<String, Object> splicCharOP = new HashMap<>();
        splicCharOP.put("className", "splitCharInput");
        splitCharItem.setOtherParams(splicCharOP);
        splitCharItem.setRequired(true);
        orgFormatSetForm.getItems().put("splitChar", splitCharItem);


        // getType is called directly, so the entity's sub and dep types must be non-null;
        // null2String only guards the type value itself.
        orgFormatSetForm.getData().put("subType", DataTransUtil.null2String(wfpOrgFormatSetEntity.getSubType().getType()));
        orgFormatSetForm.getData().put("depType", DataTransUtil.null2String(wfpOrgFormatSetEntity.getDepType().getType()));
        // The separator is put in as is, without null2String, so a null separator reaches the form
        // data as null.
        orgFormatSetForm.getData().put("splitChar", wfpOrgFormatSetEntity.getSplitChar());

        WeaFormLayout subTypeLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(118106L, "操作人分部显示层级"), new String[]{"subType"});
        WeaFormLayout depTypeLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(118107L, "操作人部门显示层级"), new String[]{"depType"});
        WeaFormLayout splitCharLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(118108L, "层级间分隔符"), new String[]{"splitChar"});
        subTypeLayout.setLabelSpan(6);
        depTypeLayout.setLabelSpan(6);
        splitCharLayout.setLabelSpan(6);


        // When subcompanies are not supported, only the layout row is left out; the subType item
        // and its value stay in the form's items and data.
        if (hrmConfigSetCache.isSubcompanySupport(user.getTenantKey())) {
            orgFormatSetForm.getLayout().add(Arrays.asList(subTypeLayout));
        }

        orgFormatSetForm.getLayout().add(Arrays.asList(depTypeLayout));
        orgFormatSetForm.getLayout().add(Arrays.asList(splitCharLayout));
        // Callers receive the form as returned by the layout filter for the
        // APPLY_SET_ORGFORMAT_SET card, not the raw form built above.
        formMap.put("orgFormatSetForm", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_ORGFORMAT_SET, orgFormatSetForm));
        return formMap;
    }
}
