/*
 * Handles system-variable mark fields. While a request runs, the show value is simply the field's
 * relateObjValue. At configuration time, getComProps turns every VariableTypeEnum value into a
 * select option and records the department and sub-company variables in flag lists that the client
 * receives through otherParams. For FIELD_VARIABLE it returns three items, keyed relateObjValue,
 * seqAlone and markExtend; any other type gets an empty map. Whether the sub-company variable is
 * offered depends on the current tenant's sub-company support.
 */
package com.zalmevel.workflow.mark.cfg.impl;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.cfg.MarkFieldValueInterface;
import com.zalmevel.workflow.mark.constant.AbbrContant;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * 系统变量字段取值
 *
 */
@Component
public class VariabletMarkFieldValueImpl implements MarkFieldValueInterface<String> {
    /**
     * The field's relateObjValue is copied unchanged into its show value, with no lookup against
     * the request data.
     */
    @Override
    public void getValue(MarkFieldEntity fieldEntity, RequestRuntimeDataEntity requestInfo) {

        // 显示值取关联对象值
        fieldEntity.setShowValue(fieldEntity.getRelateObjValue());
    }

    @Override
    public Map<String, WeaFormItem> getComProps(MarkFieldTypeEnum markFieldTypeEnum, List<MarkSdkFormFieldEntity> wfFormFieldEntity, MarkSDKServiceFactoryImpl markSDKServiceFactory) {

        Map<String, WeaFormItem> fixContentProps = new HashMap<>();

        // Both items are created up front but are only filled and added to the result in the
        // FIELD_VARIABLE case.
        WeaFormItem fieldAttributeComProp = new WeaFormItem(WeaFormItemType.CHECKBOX);
        WeaFormItem markExtendProp = new WeaFormItem(WeaFormItemType.SELECT);

        //是否是分部环境
        boolean subCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(OrgUtil.getCurrentUser().getTenantKey());

        switch (markFieldTypeEnum){

            case FIELD_VARIABLE:

                WeaFormItem fieldVariableValueComProp =  new WeaFormItem(WeaFormItemType.SELECT);

                List<WeaFormOption> weaFormOptions = new ArrayList<>();
                List<String> selectFlagList = new ArrayList<>();

                List<String> departmentFlagList = new ArrayList<>();
                List<String> subComFlagList = new ArrayList<>();
                List<String> abbrFlagList = new ArrayList<>();
                List<String> excludeFlagList = new ArrayList<>();
                List<WeaFormOption> markExtendOptions = new ArrayList<>();

                for(VariableTypeEnum variableDetailTypeEnum  : VariableTypeEnum.values()){

                    WeaFormOption weaFormOption = new WeaFormOption();
                        if(variableDetailTypeEnum != null){
                            // The department variable adds its relateObjValue to
                            // departmentFlagList and a DEP_ABBR_NAME abbreviation choice to the
                            // markExtend options, then still falls through to become an ordinary
                            // select option below.
                            if(variableDetailTypeEnum == VariableTypeEnum.BROWSER_VARIABLE_DEPT){

                                // 唯一标识
                                departmentFlagList.add(variableDetailTypeEnum.getRelateObjValue());
                                markExtendOptions.add(new WeaFormOption(AbbrContant.DEP_ABBR_NAME.getCode()+"",
                                        AbbrContant.DEP_ABBR_NAME.getShowName()));
                            }else if(variableDetailTypeEnum == VariableTypeEnum.BROWSER_VARIABLE_SUBCOM){

                                // Without sub-company support for the tenant, continue skips the
                                // rest of this pass, so the sub-company variable gets no select
                                // option, no flag entries and no abbreviation choice.
                                if(!subCompanySupport){

                                    continue;
                                }
                                // 唯一标识
                                departmentFlagList.add(variableDetailTypeEnum.getRelateObjValue());
                                // The sub-company variable goes into both departmentFlagList and
                                // subComFlagList, which lets the markExtend item separate it out
                                // again later.
                                subComFlagList.add(variableDetailTypeEnum.getRelateObjValue());
                                markExtendOptions.add(new WeaFormOption(AbbrContant.SUB_ABBR_NAME.getCode()+"",
                                        AbbrContant.SUB_ABBR_NAME.getShowName()));
                            }

                            // The option id is the variable's relateObjValue, the value the select
                            // stores under relateObjValue. The visible text is the label for
                            // getLabelId, with getName passed alongside.
                            weaFormOption.setId(variableDetailTypeEnum.getRelateObjValue());
                            weaFormOption.setContent(SystemEnv.getHtmlLabelName(variableDetailTypeEnum.getLabelId(),variableDetailTypeEnum.getName()));
                            weaFormOptions.add(weaFormOption);
                        }


                }

                fieldVariableValueComProp.setOptions(weaFormOptions);
                Map<String, Object> moduleSelectItemSearchMap = new HashMap<>();
                moduleSelectItemSearchMap.put("showSearch",true);
                fieldVariableValueComProp.setOtherParams(moduleSelectItemSearchMap);
                fixContentProps.put("relateObjValue",fieldVariableValueComProp);

                // 设置是否按单独流水特殊处理属性，是设置一个选项属性
                List<WeaFormOption> options = new ArrayList<>();
                // seqAlone is a checkbox with one option, whose id is FORM_FIELD and whose text is
                // label 90590L, with 单独流水 passed alongside.
                options.add(new WeaFormOption("FORM_FIELD", SystemEnv.getHtmlLabelName(90590L,"单独流水")));
                fieldAttributeComProp.setOptions(options);

                Map<String,Object>  otherParams = new HashMap<>();
                // selectFlagList and excludeFlagList get no entries in this method, so the client
                // receives them as empty lists.
                otherParams.put("selectFlagList",selectFlagList);
                // 部门流水
                otherParams.put("departmentFlagList",departmentFlagList);

                // 按单独流水进行处理的属性
                otherParams.put("excludeFlagList",excludeFlagList);

                fieldAttributeComProp.setOtherParams(otherParams);
                fixContentProps.put("seqAlone",fieldAttributeComProp);


                markExtendProp.setOptions(markExtendOptions);
                Map<String,Object> markExtendOtherParams = new HashMap<>();
                markExtendOtherParams.put("selectFlagList",selectFlagList);
                // Sub-company ids are removed from the department list for markExtend. If the
                // department variable's value is d and the sub-company one's is s, seqAlone
                // receives both d and s as departments, while markExtend receives
                // departmentFlagList [d] and subComFlagList [s].
                List<String> plainDepartmentFlagList = departmentFlagList.stream().filter(item -> !subComFlagList.contains(item)).collect(Collectors.toList());
                // 部门流水
                markExtendOtherParams.put("departmentFlagList",plainDepartmentFlagList);
                // 分部流水
                markExtendOtherParams.put("subComFlagList",subComFlagList);
                // abbrFlagList is likewise sent empty.
                markExtendOtherParams.put("abbrFlagList",abbrFlagList);
                markExtendProp.setOtherParams(markExtendOtherParams);
                fixContentProps.put("markExtend",markExtendProp);

                break;
            // Other types return the empty map, not null.
            default:
                break;
        }

        return fixContentProps;
    }



}
