/*
 * Supplies the configuration form components and the runtime display value for mark parts whose
 * content is fixed text, a form field or a system field. getComProps returns a map keyed by
 * "relateObjValue" (the value picker), "seqAlone" (the independent-serial checkbox) and
 * "markExtend" (the extra display-format select), with the components chosen by the mark field
 * type. For form fields it sorts each candidate field by its type tags into id lists that travel
 * in the components' otherParams, so the front end can tell which fields allow independent
 * serials, abbreviations or department and sub-company levels. getValue copies the configured
 * value to the show value.
 */
package com.zalmevel.workflow.mark.cfg.impl;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.cfg.MarkFieldValueInterface;
import com.zalmevel.workflow.mark.constant.AbbrContant;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * 固定内容字段实现类
 */
@Component
public class FixContentMarkFieldValueImpl implements MarkFieldValueInterface<String> {

    @Override
    public void getValue(MarkFieldEntity fieldEntity, RequestRuntimeDataEntity requestInfo) {
        // The configured text is shown exactly as stored; requestInfo is not read, so the result
        // depends only on the field entity.
        fieldEntity.setShowValue(fieldEntity.getRelateObjValue());
    }

    @Override
    public Map<String, WeaFormItem> getComProps(MarkFieldTypeEnum markFieldTypeEnum, List<MarkSdkFormFieldEntity> wfFormFieldEntity, MarkSDKServiceFactoryImpl markSDKServiceFactory) {
        // Both shared components are created up front but are only filled and stored in the
        // FORM_FIELD and SYSTEM_FIELD branches; any type that reaches the default branch gets an
        // empty map, not null.
        Map<String, WeaFormItem> fixContentProps = new HashMap<>();
        WeaFormItem fieldAttributeComProp = new WeaFormItem(WeaFormItemType.CHECKBOX);
        WeaFormItem markExtendProp = new WeaFormItem(WeaFormItemType.SELECT);
        switch (markFieldTypeEnum){
            case FIX_CONTEXT:
                WeaFormItem fixContentValueComProp = new WeaFormItem(WeaFormItemType.INPUT);
                fixContentValueComProp.setPlaceholder(SystemEnv.getHtmlLabelName(57465,"请输入"));
                Map<String,Object> map=new HashMap<>();
                // The fixed text input is limited through a maxLength of 100 passed in its extra
                // parameters.
                map.put("maxLength",100);
                fixContentValueComProp.setOtherParams(map);
                fixContentProps.put("relateObjValue",fixContentValueComProp);
                // The key is present with a null value, so fixed text has a seqAlone entry but no
                // component for it.
                fixContentProps.put("seqAlone",null);
                break;
            case FORM_FIELD:
                WeaFormItem formFieldValueComProp = new WeaFormItem(WeaFormItemType.SELECT);
                //表单字段下拉框标签
                List<WeaFormOption> weaFormOptions=new ArrayList<>();
                //标记输出表单字段是否支持独立流水
                List<String> selectFlagList=new ArrayList<>();
                //需关联上级/本级属性的部门
                List<String> departmentFlagList=new ArrayList<>();
                //需关联上级/本级属性的分部
                List<String> subComFlagList=new ArrayList<>();
                //支持简写的选择类表单字段id集合
                List<String> abbrFlagList=new ArrayList<>();
                //不支持插入独立流水的字段集合
                List<String> excludeFlagList=new ArrayList<>();
                //下拉框标签输出内容
                List<WeaFormOption> markExtendOptions = new ArrayList<>();
                // A new option is made on each pass and is added to the list at the end of that
                // pass, whichever tag branch ran.
                WeaFormOption weaFormOption;
                if (wfFormFieldEntity != null && wfFormFieldEntity.size() > 0) {
                    for (MarkSdkFormFieldEntity item : wfFormFieldEntity) {
                        weaFormOption= new WeaFormOption();
                        // Null entries are skipped before any tag lookup, so they yield no option
                        // and no flag entry.
                        if(item == null){
                            continue;
                        }
                        // The tag checks run in this order, and only the first match applies:
                        // single box, multiple box, select menu, department, sub-company, then the
                        // unsupported types. For example, a field tagged both wf_single_box and
                        // wf_department is treated only as a selection field. Each selection
                        // branch marks the id as allowing an independent serial and abbreviation,
                        // and adds one abbreviation option per field, so several selection fields
                        // give repeated identical options.
                        if(!Collections.disjoint(item.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_single_box"))){
                            selectFlagList.add(item.getId().toString());
                            abbrFlagList.add(item.getId().toString());
                            markExtendOptions.add(new WeaFormOption(AbbrContant.RADIO_ABBR_NAME.getCode()+"", AbbrContant.RADIO_ABBR_NAME.getShowName()));
                            weaFormOption.setId(item.getId().toString());
                            weaFormOption.setContent(item.getFieldLabel());
                        }else if(!Collections.disjoint(item.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_multiple_box"))){
                            selectFlagList.add(item.getId());
                            abbrFlagList.add(item.getId().toString());
                            markExtendOptions.add(new WeaFormOption(AbbrContant.RADIO_ABBR_NAME.getCode()+"", AbbrContant.RADIO_ABBR_NAME.getShowName()));
                            weaFormOption.setId(item.getId().toString());
                            weaFormOption.setContent(item.getFieldLabel());
                        }else if(!Collections.disjoint(item.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_select_menu"))){
                            selectFlagList.add(item.getId());
                            abbrFlagList.add(item.getId());
                            markExtendOptions.add(new WeaFormOption(AbbrContant.RADIO_ABBR_NAME.getCode()+"", AbbrContant.RADIO_ABBR_NAME.getShowName()));
                            weaFormOption.setId(item.getId());
                            weaFormOption.setContent(item.getFieldLabel());
                        }else if(!Collections.disjoint(item.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_department"))){
                            departmentFlagList.add(item.getId());
                            markExtendOptions.add(new WeaFormOption(AbbrContant.DEP_ABBR_NAME.getCode()+"", AbbrContant.DEP_ABBR_NAME.getShowName()));
                            weaFormOption.setId(item.getId());
                            weaFormOption.setContent(item.getFieldLabel());
                        }else if(!Collections.disjoint(item.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"))){
                            // Sub-company ids go into both departmentFlagList and subComFlagList;
                            // the later split for markExtend depends on this overlap to subtract
                            // them again.
                            departmentFlagList.add(item.getId());
                            subComFlagList.add(item.getId());
                            markExtendOptions.add(new WeaFormOption(AbbrContant.SUB_ABBR_NAME.getCode()+"", AbbrContant.SUB_ABBR_NAME.getShowName()));
                            weaFormOption.setId(item.getId());
                            // An id ending in "_1" is labelled as the superior sub-company and any
                            // other id as the field's own sub-company. For example, a field
                            // labelled Unit with id "12_1" shows as Unit followed by the
                            // superior-sub-company label in parentheses.
                            if(item.getId().endsWith("_1")){//上级分部
                                weaFormOption.setContent(item.getFieldLabel()+"("+ SystemEnv.getHtmlLabelName(58758,"上级分部")+")");
                            }else{
                                weaFormOption.setContent(item.getFieldLabel()+"("+SystemEnv.getHtmlLabelName(65219,"本分部")+")");
                            }
                        }else if(!Collections.disjoint(item.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_date","wf_datetime","wf_time",
                                "wf_annex","wf_chart","wf_ready_only","wf_score","wf_progress_bar","wf_switch"))){
                            // Date, time, attachment, chart, read-only, score, progress-bar and
                            // switch fields can still be chosen as values, but they are listed as
                            // not supporting an independent serial.
                            excludeFlagList.add(item.getId());
                            weaFormOption.setId(item.getId());
                            weaFormOption.setContent(item.getFieldLabel());
                        }else{
                            weaFormOption.setId(item.getId());
                            weaFormOption.setContent(item.getFieldLabel());
                        }
                        // This check is separate from the tag chain and is keyed on the field type
                        // name, so a field can reach excludeFlagList both here and through its
                        // tags.
                        List<String> fieldList = Arrays.asList("CashBook","DrivingRecord","RelateODoc","EmployeeOrganization","EmployeeScope");
                        //不支持插入独立流水的字段集合
                        if(fieldList.contains(item.getFieldType())){
                            excludeFlagList.add(item.getId());
                        }
                        weaFormOptions.add(weaFormOption);
                    }
                }
                formFieldValueComProp.setOptions(weaFormOptions);

                Map<String, Object> moduleSelectItemSearchMap = new HashMap<>();
                moduleSelectItemSearchMap.put("showSearch", true);
                // showSearch turns on searching in the field select.
                formFieldValueComProp.setOtherParams(moduleSelectItemSearchMap);
                fixContentProps.put("relateObjValue",formFieldValueComProp);

                List<WeaFormOption> options = new ArrayList<>();
                // The only checkbox option carries the code FORM_FIELD, for a serial kept
                // independently per form field value.
                options.add(new WeaFormOption("FORM_FIELD",SystemEnv.getHtmlLabelName(87793,"表单单独流水")));
                fieldAttributeComProp.setOptions(options);

                //标记是否支持独立流水
                Map<String, Object> otherParams = new HashMap<>();
                // seqAlone receives the full departmentFlagList, sub-company ids included, with
                // the selection and excluded ids, so the front end can decide for each chosen
                // field whether the checkbox applies.
                otherParams.put("selectFlagList", selectFlagList);
                otherParams.put("departmentFlagList", departmentFlagList);
                //不支持独立流水的字段集合
                otherParams.put("excludeFlagList", excludeFlagList);
                fieldAttributeComProp.setOtherParams(otherParams);
                fixContentProps.put("seqAlone",fieldAttributeComProp);

                markExtendProp.setOptions(markExtendOptions);
                Map<String, Object> markExtendOtherParams = new HashMap<>();
                //支持独立流水的组件
                markExtendOtherParams.put("selectFlagList", selectFlagList);
                //需显示的本级上级的
                List<String> plainDepartmentFlagList = departmentFlagList.stream().filter(item -> !subComFlagList.contains(item)).collect(Collectors.toList());
                markExtendOtherParams.put("departmentFlagList", plainDepartmentFlagList);
                //是否为分部组件控件,需显示可选取的分部的
                markExtendOtherParams.put("subComFlagList", subComFlagList);
                //需显示简写的选择类组件
                markExtendOtherParams.put("abbrFlagList", abbrFlagList);
                markExtendProp.setOtherParams(markExtendOtherParams);
                fixContentProps.put("markExtend", markExtendProp);
                break;
            case SYSTEM_FIELD:
                WeaFormItem systemFiledValueComProp = new WeaFormItem(WeaFormItemType.SELECT);
                List<WeaFormOption> systemWeaForms=new ArrayList<>();
                //下拉框标签输出内容
                List<WeaFormOption> systemMarkExtendOptions = new ArrayList<>();
                WeaFormOption systemFieldOption;
                // Whether sub-company management is on is read for the current user's tenant, so a
                // current user must be resolvable here.
                boolean subCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(OrgUtil.getCurrentUser().getTenantKey());
                for(MarkSystemFieldTypeEnum markSystemFieldTypeEnum :MarkSystemFieldTypeEnum.values()){
                    //未开启分部管理过滤分部选项
                    if(!subCompanySupport && (markSystemFieldTypeEnum == MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT
                            || markSystemFieldTypeEnum == MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT )){
                        continue;
                    }
                    String htmlLabelName = SystemEnv.getHtmlLabelName(markSystemFieldTypeEnum.getLabelid(), markSystemFieldTypeEnum.getDesc());
                    systemFieldOption=new WeaFormOption(String.valueOf(markSystemFieldTypeEnum.getValue()),htmlLabelName);
                    systemWeaForms.add(systemFieldOption);
                }
                systemFiledValueComProp.setOptions(systemWeaForms);
                fixContentProps.put("relateObjValue",systemFiledValueComProp);

                List<WeaFormOption> seqAloneOptions = new ArrayList<>();
                // System fields offer only the APPROVAL_DEPARTMENT independent-serial option and a
                // single department-abbreviation format, whichever system field is picked.
                seqAloneOptions.add(new WeaFormOption("APPROVAL_DEPARTMENT",SystemEnv.getHtmlLabelName(58932,"机构单独流水")));
                fieldAttributeComProp.setOptions(seqAloneOptions);
                fixContentProps.put("seqAlone",fieldAttributeComProp);
                systemMarkExtendOptions.add(new WeaFormOption(AbbrContant.DEP_ABBR_NAME.getCode()+"", AbbrContant.DEP_ABBR_NAME.getShowName()));
                markExtendProp.setOptions(systemMarkExtendOptions);
                fixContentProps.put("markExtend", markExtendProp);
                break;
            default:
                break;
        }
        return fixContentProps;
    }
}
