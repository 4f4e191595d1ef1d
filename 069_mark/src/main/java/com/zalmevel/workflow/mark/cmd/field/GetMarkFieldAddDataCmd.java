/*
 * Builds the rows for mark fields the client is about to add, working only from the request params
 * and the current user. The "showTypeItem" param picks which MarkFieldEntity items to create: one
 * for most choices, or up to three for a date. Each entity becomes a map holding a generated id,
 * its type, a localized type name, its related value and sometimes a "markExtend" abbreviation
 * code, chosen per type. Form fields with a workflow id have their tags looked up through the SDK
 * service. The finished rows go to dealAddMarkFieldData, whose result is returned. Callers should
 * use the two-argument constructor, because execute reads both params and user.
 */
package com.zalmevel.workflow.mark.cmd.field;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.constant.AbbrContant;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取新增字段数据Cmd
 *
 */
public class GetMarkFieldAddDataCmd extends AbstractCommonCommand<List<Map<String, Object>>> {
    /**
     * Request parameters; execute reads every value from here, including workflowId, showTypeItem,
     * the per-type value keys, yearFormat and variableName.
     */
    private Map<String, Object> params;

    /**
     * Supplies the language id for the type label and is passed to each SDK form-field call.
     */
    private WeaUser user;

    /**
     * Stays -1 until execute parses it from params; the form-field tag lookup below runs only when
     * it is not -1.
     */
    private long workflowId = -1;

    /**
     * Assigned at the start of execute and used only for the final dealAddMarkFieldData call.
     */
    private MarkSDKService markSdkService = null;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;


    /**
     * Leaves params and user null.
     */
    public GetMarkFieldAddDataCmd() {
    }

    /**
     * execute dereferences both arguments.
     */
    public GetMarkFieldAddDataCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * No business log context is recorded for this command.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 根据请求参数构造新增的字段数据
     */
    @Override
    public List<Map<String, Object>> execute(CommandContext commandContext) {
        // The SDK service is resolved on every execution rather than at construction, because the
        // injected factory is only available once the bean is wired.
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        String currentTenantKey = OrgUtil.getCurrentUser().getTenantKey();
        // The cast means a non-String workflowId value throws ClassCastException.
        workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));
        List<MarkFieldEntity> markFieldEntityList = new ArrayList<>();
        String showTypeItem = DataTransUtil.null2String(params.get("showTypeItem"));
        // Each branch adds entities for one kind of item; "otherType" or any unmatched value
        // leaves the list empty, so no rows are built before dealAddMarkFieldData.
        if ("fixContent".equals(showTypeItem)) {
            MarkFieldEntity markFieldEntity = new MarkFieldEntity();
            markFieldEntity.setMarkFieldType(MarkFieldTypeEnum.FIX_CONTEXT);
            markFieldEntityList.add(markFieldEntity);
        } else if ("variableType".equals(showTypeItem)) {
            MarkFieldEntity markFieldEntity = new MarkFieldEntity();
            markFieldEntity.setMarkFieldType(MarkFieldTypeEnum.FIELD_VARIABLE);
            markFieldEntity.setRelateObjValue(DataTransUtil.null2String(params.get("variableCategory")));
            markFieldEntityList.add(markFieldEntity);
        } else if ("baseType".equals(showTypeItem)) {
            MarkFieldEntity markFieldEntity = new MarkFieldEntity();
            markFieldEntity.setMarkFieldType(MarkFieldTypeEnum.FORM_FIELD);
            markFieldEntity.setRelateObjValue(DataTransUtil.null2String(params.get("baseType")));
            markFieldEntityList.add(markFieldEntity);
        } else if ("systemField".equals(showTypeItem)) {
            MarkFieldEntity markFieldEntity = new MarkFieldEntity();
            markFieldEntity.setMarkFieldType(MarkFieldTypeEnum.SYSTEM_FIELD);
            markFieldEntity.setRelateObjValue(DataTransUtil.null2String(params.get("systemField")));
            markFieldEntityList.add(markFieldEntity);
        } else if ("dateType".equals(showTypeItem)) {
            MarkFieldEntity yearFieldEntity = new MarkFieldEntity();
            MarkFieldEntity monthFieldEntity = new MarkFieldEntity();
            MarkFieldEntity dayFieldEntity = new MarkFieldEntity();
            yearFieldEntity.setMarkFieldType(MarkFieldTypeEnum.DATE_YEAR);
            monthFieldEntity.setMarkFieldType(MarkFieldTypeEnum.DATE_MONTH);
            dayFieldEntity.setMarkFieldType(MarkFieldTypeEnum.DATE_DAY);

            // These per-part values are the defaults for the single "year", "month" and "day"
            // choices; "yearMonthDay" overrides all three with one shared value.
            yearFieldEntity.setRelateObjValue(DataTransUtil.null2String(params.get("year")));
            monthFieldEntity.setRelateObjValue(DataTransUtil.null2String(params.get("month")));
            dayFieldEntity.setRelateObjValue(DataTransUtil.null2String(params.get("day")));
            String dateType = DataTransUtil.null2String(params.get("dateType"));
            // "yearMonthDay" yields three entities in year, month, day order, "year" yields one
            // carrying the numeric yearFormat, and an unmatched dateType yields none.
            if ("yearMonthDay".equals(dateType)) {
                yearFieldEntity.setMarkExtend(DataTransUtil.getIntValue((String) params.get("yearFormat")));
                yearFieldEntity.setRelateObjValue(DataTransUtil.null2String(params.get("yearMonthDay")));
                monthFieldEntity.setRelateObjValue(DataTransUtil.null2String(params.get("yearMonthDay")));
                dayFieldEntity.setRelateObjValue(DataTransUtil.null2String(params.get("yearMonthDay")));
                markFieldEntityList.add(yearFieldEntity);
                markFieldEntityList.add(monthFieldEntity);
                markFieldEntityList.add(dayFieldEntity);
            } else if ("year".equals(dateType)) {
                yearFieldEntity.setMarkExtend(DataTransUtil.getIntValue((String) params.get("yearFormat")));
                markFieldEntityList.add(yearFieldEntity);
            } else if ("month".equals(dateType)) {
                markFieldEntityList.add(monthFieldEntity);
            } else if ("day".equals(dateType)) {
                markFieldEntityList.add(dayFieldEntity);
            }
        } else if ("relateType".equals(showTypeItem)) {
            String relateType = DataTransUtil.null2String(params.get("relateType"));
            if ("dep".equals(relateType)) {
                MarkFieldEntity depFieldEntity = new MarkFieldEntity();
                depFieldEntity.setMarkFieldType(MarkFieldTypeEnum.KV_DEP);
                depFieldEntity.setRelateObjValue(DataTransUtil.null2String(params.get("dep")));
                markFieldEntityList.add(depFieldEntity);
            } else if ("sub".equals(relateType)) {
                MarkFieldEntity subFieldEntity = new MarkFieldEntity();
                subFieldEntity.setMarkFieldType(MarkFieldTypeEnum.KV_SUB);
                subFieldEntity.setRelateObjValue(DataTransUtil.null2String(params.get("sub")));
                markFieldEntityList.add(subFieldEntity);
            } else if ("parentSub".equals(relateType)) {
                MarkFieldEntity parentSubFieldEntity = new MarkFieldEntity();
                parentSubFieldEntity.setMarkFieldType(MarkFieldTypeEnum.KV_PARENT_SUB);
                parentSubFieldEntity.setRelateObjValue(DataTransUtil.null2String(params.get("parentSub")));
                markFieldEntityList.add(parentSubFieldEntity);
            } else if ("user".equals(relateType)) {
                MarkFieldEntity userFieldEntity = new MarkFieldEntity();
                userFieldEntity.setMarkFieldType(MarkFieldTypeEnum.CREATOR);
                userFieldEntity.setRelateObjValue(DataTransUtil.null2String(params.get("user")));
                markFieldEntityList.add(userFieldEntity);
            } else if ("other".equals(relateType)) {
                // "other" maps to FORM_FIELD, so it also goes through the form-field tag lookup in
                // the loop below.
                MarkFieldEntity otherFieldEntity = new MarkFieldEntity();
                otherFieldEntity.setMarkFieldType(MarkFieldTypeEnum.FORM_FIELD);
                otherFieldEntity.setRelateObjValue(DataTransUtil.null2String(params.get("other")));
                markFieldEntityList.add(otherFieldEntity);
            }
        } else if ("otherType".equals(showTypeItem)) {
        }

        List<Map<String, Object>> datas = new ArrayList<>();
        for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
            markFieldEntity.setWorkflowId(workflowId);
            Map<String, Object> data = new HashMap<>();
            // Each row gets a fresh generated id as a string, so rows created by separate calls do
            // not collide.
            data.put("id", IdGenerator.generate() + "");
            data.put("markFieldType", markFieldEntity.getMarkFieldType());
            if (markFieldEntity.getMarkFieldType() == MarkFieldTypeEnum.DATE_YEAR) {
                // The row keeps the raw yearFormat string, while the entity itself got the parsed
                // int through setMarkExtend.
                data.put("markExtend", (String) params.get("yearFormat"));
            }
            if (markFieldEntity.getMarkFieldType() == MarkFieldTypeEnum.SYSTEM_FIELD) {
                // The related value is compared with each system-field enum value as a string,
                // e.g. value "5" matches only if getValue() + "" is "5"; department maps to the
                // department abbreviation, and both sub-company kinds map to the sub-company
                // abbreviation.
                if (markFieldEntity.getRelateObjValue().equals(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue() + "")) {
                    data.put("markExtend", AbbrContant.DEP_ABBR_NAME.getCode() + "");
                }
                if (markFieldEntity.getRelateObjValue().equals(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue() + "")) {
                    data.put("markExtend", AbbrContant.SUB_ABBR_NAME.getCode() + "");
                }
                if (markFieldEntity.getRelateObjValue().equals(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue() + "")) {
                    data.put("markExtend", AbbrContant.SUB_ABBR_NAME.getCode() + "");
                }

            }
            if (markFieldEntity.getMarkFieldType() == MarkFieldTypeEnum.FORM_FIELD && workflowId != -1) {
                String relateObjValue = markFieldEntity.getRelateObjValue();
                // When the value ends with "_1", every "_1" in it is removed, e.g. "field_1"
                // becomes "field", before it is used as the field key.
                if (relateObjValue.endsWith("_1")) {
                    relateObjValue = relateObjValue.replace("_1", "");
                }
                // A context id is registered for the field first, and that id is then needed to
                // fetch the field's info and tags.
                long fieldContextId = markSDKServiceFactory.getMarkSDKServiceFromFactory().addMarkSdkContextId(markFieldEntity.getWorkflowId(), relateObjValue, user);
                MarkSdkFormFieldEntity contextFieldInfo = markSDKServiceFactory.getMarkSDKServiceFromFactory().getMarkSdkRelateFieldInfo(fieldContextId, user);
                // Checks run in order and the first match wins: any choice tag gives the radio
                // abbreviation, then department, then sub-company; e.g. tags [wf_select_menu,
                // wf_department] give the radio code, and a null info id leaves markExtend unset.
                if (contextFieldInfo.getId() != null && !Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_single_box", "wf_select_menu", "wf_multiple_box"))) {
                    data.put("markExtend", AbbrContant.RADIO_ABBR_NAME.getCode() + "");
                } else if (contextFieldInfo.getId() != null && !Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_department"))) {
                    data.put("markExtend", AbbrContant.DEP_ABBR_NAME.getCode() + "");
                } else if (contextFieldInfo.getId() != null && !Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"))) {
                    data.put("markExtend", AbbrContant.SUB_ABBR_NAME.getCode() + "");
                }
            }
            // Only department and sub-company variable categories get an abbreviation code; other
            // variables carry no markExtend.
            if (markFieldEntity.getMarkFieldType() == MarkFieldTypeEnum.FIELD_VARIABLE) {
                if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.BROWSER_VARIABLE_DEPT.getRelateObjValue())) {
                    data.put("markExtend", AbbrContant.DEP_ABBR_NAME.getCode() + "");
                } else if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.BROWSER_VARIABLE_SUBCOM.getRelateObjValue())) {
                    data.put("markExtend", AbbrContant.SUB_ABBR_NAME.getCode() + "");
                }
            }
            // The label id is resolved in the user's language and tenant, with the enum's showName
            // as the fallback text.
            String markFieldTypeName = SystemEnv.getHtmlLabelName(markFieldEntity.getMarkFieldType().getLabelid(),
                    I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey, markFieldEntity.getMarkFieldType().getShowName());
            data.put("markFieldTypeName", markFieldTypeName);
            if (markFieldEntity.getMarkFieldType() == MarkFieldTypeEnum.FIELD_VARIABLE) {
                // Variables replace the generic type label with the client-supplied variableName,
                // which becomes an empty string if absent.
                data.put("markFieldTypeName", DataTransUtil.null2String(params.get("variableName")));
            }
            data.put("relateObjValue", markFieldEntity.getRelateObjValue());
            // seqAlone starts unset, and newData marks the row as not yet saved.
            data.put("seqAlone", null);
            data.put("newData", true);
            datas.add(data);
        }
        // The returned list is whatever the service produces from these rows and the params; it
        // replaces the locally built list.
        datas = markSdkService.dealAddMarkFieldData(params, datas);

        return datas;
    }

}
