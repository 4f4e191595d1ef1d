/*
 * Builds the add/edit form for a workflow variable: a required multilingual name item, two select
 * items for first- and second-level variable type, and a main/detail radio. It fills the form data
 * from the given entity, puts the three layout rows in order, and returns whatever the layout
 * filter produces for the apply-set variable edit card. The fields isAdd, variableEntity and user
 * are set in the constructor and read throughout execute and the option builder, so the entity and
 * user must be non-null even when adding.
 */
package com.zalmevel.workflow.engine.applyset.cmd.variable;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.applyset.entity.variable.VariableTypeEntity;
import com.zalmevel.workflow.engine.applyset.util.variable.VariableTypeUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 变量管理：编辑表单
 */
public class GetEditVariableFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Chooses between a new negative id and the entity id, and decides whether the type and
     * location items can be changed.
     */
    private boolean isAdd;
    private VariableEntity variableEntity;
    /**
     * Label width applied to all three layout rows.
     */
    private final int LABELSPAN = 6;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    public GetEditVariableFormCmd(boolean isAdd, VariableEntity variableEntity, WeaUser user) {
        this.isAdd = isAdd;
        this.variableEntity = variableEntity;
        // Assigns the inherited user field; the multilingual lookup and the tenant's subcompany
        // check both read it.
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm form = new WeaForm();
        // When adding, the generated id is negated, so a generated 1234 gives -1234; this same id
        // keys the multilingual name settings and is returned as the string "id".
        long id = isAdd ? -IdGenerator.generate() : variableEntity.getId();
        WeaFormItem varNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        // The name item takes its extra parameters from the multilingual utility, keyed by the
        // variable-name field and this id.
        varNameItem.setOtherParams(wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_variable_name, id, user));
        varNameItem.setRequired(true);
        form.getItems().put("varName", varNameItem);
        
        WeaFormItem varFirstTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        varFirstTypeItem.setOptions(getVarTypeFormOptionList(1));
        // Type selects are editable only when adding, so an existing variable keeps its stored
        // type.
        varFirstTypeItem.setDisable(!isAdd);
        form.getItems().put("varFirstType", varFirstTypeItem);

        WeaFormItem varSecondTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> secondTypeOptions = getVarTypeFormOptionList(2);
        // Only new variables lose the EBUILDER second-level option; when editing the full list
        // stays, so a stored EBUILDER value still matches an option.
        if (isAdd) {
            secondTypeOptions = secondTypeOptions.stream().filter(option -> !WfFieldTypeTag.WF_EBUILDER.getTag().equals(option.getId())).collect(Collectors.toList());
        }
        varSecondTypeItem.setOptions(secondTypeOptions);
        varSecondTypeItem.setDisable(!isAdd);
        form.getItems().put("varSecondType", varSecondTypeItem);

        WeaFormItem isDetailItem = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> isDetailOpetionList = new ArrayList<>();
        isDetailOpetionList.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(63188L, "主表")));
        isDetailOpetionList.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(63187L, "明细表")));
        isDetailItem.setOptions(isDetailOpetionList);
        isDetailItem.setDisable(!isAdd);
        Map<String, Object> isDetailParams = new HashMap<>();
        // Passes canReversedChoose as false in the radio's extra parameters.
        isDetailParams.put("canReversedChoose", false);
        isDetailItem.setOtherParams(isDetailParams);
        form.getItems().put("isDetail", isDetailItem);

        form.getData().put("varName", variableEntity.getVarName());
        form.getData().put("varNameMultiLangParam", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_variable_name, id + ""));
        // Only an empty string falls back to the WF_STRING tag; a null type fails the equals check
        // and is stored as null.
        form.getData().put("varFirstType", "".equals(variableEntity.getVarFirstType()) ? WfFieldTypeTag.WF_STRING.getTag() : variableEntity.getVarFirstType());
        // Same rule for the second level, with WF_HRMRESOURCE as the fallback for an empty string.
        form.getData().put("varSecondType", "".equals(variableEntity.getVarSecondType()) ? WfFieldTypeTag.WF_HRMRESOURCE.getTag() : variableEntity.getVarSecondType());
        // Converted to a string to match the radio option ids "0" and "1"; a null would become
        // "null".
        form.getData().put("isDetail", variableEntity.getIsDetail() + "");
        form.getData().put("enable", variableEntity.getEnable());
        form.getData().put("id", id + "");

        WeaFormLayout varNameLayout = new WeaFormLayout("varNameLayout", SystemEnv.getHtmlLabelName(184178L, "变量名称"), new String[]{"varName"});
        WeaFormLayout varTypeLayout = new WeaFormLayout("varTypeLayout", SystemEnv.getHtmlLabelName(194052L, "变量类型"), new String[]{"varFirstType", "varSecondType"});
        WeaFormLayout isDetailLayout = new WeaFormLayout("isDetailLayout", SystemEnv.getHtmlLabelName(203144L, "所属位置"), new String[]{"isDetail"});


        varNameLayout.setLabelSpan(LABELSPAN);
        varTypeLayout.setLabelSpan(LABELSPAN);
        isDetailLayout.setLabelSpan(LABELSPAN);

        // Each layout goes into its own single-element list, giving one row each in the order
        // name, type, location.
        form.getLayout().add(Arrays.asList(varNameLayout));
        form.getLayout().add(Arrays.asList(varTypeLayout));
        form.getLayout().add(Arrays.asList(isDetailLayout));


        // The returned form is the filter's result for this module and card, not necessarily the
        // form built above.
        return layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_VARIABLE_EDIT, form);
    }

    private List<WeaFormOption> getVarTypeFormOptionList(int level) {
        List<WeaFormOption> optionList = new ArrayList<>();
        // Keeps only the types whose level matches, 1 for the first select and 2 for the second.
        List<VariableTypeEntity> varTypeList = VariableTypeUtil.getVariableTypes().stream().filter(type -> type.getLevel() == level).collect(Collectors.toList());
        //判断分部是否有开启
        boolean isOpenSub = OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey());


        if (varTypeList.size() > 0) {
            for (VariableTypeEntity typeEntity : varTypeList) {
                // The subcompany type is skipped when the tenant does not support subcompanies;
                // all other types at the level are kept in their original order.
                if (WfFieldTypeTag.WF_SUB_COMPANY.getTag().equals(typeEntity.getVarTypeCode()) && !isOpenSub) {
                    continue;
                }
                // The option text comes from the label id, with the type name as the default text.
                optionList.add(new WeaFormOption(typeEntity.getVarTypeCode(),
                        SystemEnv.getHtmlLabelName(typeEntity.getLabelId().longValue(), typeEntity.getVarTypeName())));
            }
        }
        return optionList;
    }
}
