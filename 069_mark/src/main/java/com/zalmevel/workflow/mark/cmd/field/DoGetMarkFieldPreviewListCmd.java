/*
 * Builds a table preview of mark fields, grouped by mark definition, for one workflow. execute
 * first fetches the SDK service and parses workflowId from params, then loads every mark
 * definition for that workflow. For each definition it calls calculateMarkFieldTableMap to turn
 * the definition's fields into rows, keyed by the definition id as text. Each row is a map with
 * id, markFieldTypeName and markRelateObjValue, and the displayed value depends on the field type:
 * form field names come from the SDK service, dates and system fields become localized labels, and
 * fixed text and serial settings are shown as stored. calculateMarkFieldTableMap reads the
 * workflowId and markSdkService fields that execute sets, so it must run only after execute has
 * set them.
 */
package com.zalmevel.workflow.mark.cmd.field;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.constant.MarkFormFieldSubComType;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class DoGetMarkFieldPreviewListCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Reassigned on every execute call with the definitions for the requested workflow; it starts
     * as an empty list so the field is never null.
     */
    List<MarkDefEntity> allMarkDefEntityList = new ArrayList<>();

    public DoGetMarkFieldPreviewListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * Holds -1 until execute parses the workflowId parameter; calculateMarkFieldTableMap passes
     * this value to the field lookup.
     */
    private Long workflowId = -1L;

    @Autowired
    private MarkFieldUtils markFieldUtils;


    @Autowired
    private WorkflowSeqAloneUtils workflowSeqAloneUtils;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Assigned at the start of execute. Form-field rows and non-current date rows call it, so
     * those rows throw a NullPointerException if calculateMarkFieldTableMap runs before execute.
     */
    private MarkSDKService markSdkService = null;

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        //获取sdk服务
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();

        // The workflowId parameter is cast to String before conversion, so a value of any other
        // type throws a ClassCastException here.
        workflowId = DataTransUtil.getLongValue((String) this.params.get("workflowId"));
        Map<String, Object> resultMap = new HashMap<>();
        //获取到所有流水号列表
        allMarkDefEntityList = workflowSeqAloneUtils.getAllMultiMarkDefListByWorkflowId(this.workflowId, this.user);
        // When the workflow has no definitions, the result is an empty map rather than null.
        if (allMarkDefEntityList.size() > 0) {
            for (MarkDefEntity markDefEntity : allMarkDefEntityList) {
                List<Map<String, Object>> markFieldData = calculateMarkFieldTableMap(markDefEntity);
                // Keys are the definition id turned into text, so id 15 becomes "15" and maps to
                // that definition's list of rows.
                resultMap.put(markDefEntity.getId() + "", markFieldData);
            }
        }
        return resultMap;
    }

    public List<Map<String, Object>> calculateMarkFieldTableMap(MarkDefEntity markDefEntity) {
        Long markDefId = markDefEntity.getId();
        List<MarkFieldEntity> markFieldEntityList = new ArrayList<>();
        // Rule type 1 reads its fields from the definition's real mark definition id, and any
        // other type uses the definition's own id. Both lookups are scoped to the current workflow
        // and user.
        if(markDefEntity.getRuleType()==1){
            Long  publicMarkDefId = markDefEntity.getRealMarkDefId();
            markFieldEntityList = markFieldUtils.getMarkFieldEntityList(publicMarkDefId,workflowId,user);
        }else{//独立
            markFieldEntityList = markFieldUtils.getMarkFieldEntityList(markDefId,workflowId,user);
        }

        List<Map<String, Object>> markFieldDataList = new ArrayList<>();
        // One row is built per field, in the order the lookup returns them.
        if (markFieldEntityList.size() > 0) {
            for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
                HashMap<String, Object> markFieldData = new HashMap<>();
                // The id is stored as text, so a numeric id 42 is sent as "42".
                markFieldData.put("id", markFieldEntity.getId() + "");
                //类型名称
                String markFieldTypeName = SystemEnv.getHtmlLabelName(markFieldEntity.getMarkFieldType().getLabelid(), markFieldEntity.getMarkFieldType().getShowName());
                markFieldData.put("markFieldTypeName", markFieldTypeName);
                switch (markFieldEntity.getMarkFieldType()) {
                    //表单字段
                    case FORM_FIELD: {
                        //获取表单字段详细信息
                        MarkSdkFormFieldEntity markSdkRelateFieldInfo = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
                        // relateObjValue must hold a numeric field id here, because Long.parseLong
                        // throws NumberFormatException on anything else. When the SDK returns no
                        // field info, the row gets no markRelateObjValue key at all.
                        if (markSdkRelateFieldInfo != null) {
                            // The top-subcompany branch is taken only when the sub-component type
                            // is TOPSUBCOM and the field's tags include wf_sub_company. disjoint
                            // returns false exactly when that tag is present.
                            if (markFieldEntity.getSubComType() == MarkFormFieldSubComType.TOPSUBCOM.getValue() && !Collections.disjoint(markSdkRelateFieldInfo.getFieldTags().stream()
                                    .map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"))) {
                                markFieldData.put("markRelateObjValue", markSdkRelateFieldInfo.getName());
                            } else {
                                markFieldData.put("markRelateObjValue", markSdkRelateFieldInfo.getName() + "");
                            }

                        }
                        break;
                    }

                    case DATE_YEAR:
                    case DATE_MONTH:
                    case DATE_DAY: {
                        //先判断是否选择了当前日期
                        if ("-2".equals(markFieldEntity.getRelateObjValue())) {
                            // A stored -2 shows a label that matches the field type, so a
                            // DATE_MONTH field with -2 displays the localized current-month label.
                            if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR)) {
                                markFieldData.put("markRelateObjValue", SystemEnv.getHtmlLabelName(112L, "当前年份"));
                            } else if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH)) {
                                markFieldData.put("markRelateObjValue", SystemEnv.getHtmlLabelName(58762L, "当前月份"));
                            } else if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY)) {
                                markFieldData.put("markRelateObjValue", SystemEnv.getHtmlLabelName(58761L, "当前日期"));
                            }
                        } else {
                            //获取表单字段详细信息
                            MarkSdkFormFieldEntity markSdkRelateFieldInfo = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
                            // Any other stored value is a form field id, resolved through the SDK
                            // the same way as for FORM_FIELD rows, including the numeric parse
                            // requirement.
                            if (markSdkRelateFieldInfo != null) {
                                if (markFieldEntity.getSubComType() == MarkFormFieldSubComType.TOPSUBCOM.getValue() && !Collections.disjoint(markSdkRelateFieldInfo.getFieldTags().stream()
                                        .map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"))) {
                                    markFieldData.put("markRelateObjValue", markSdkRelateFieldInfo.getName());
                                } else {
                                    markFieldData.put("markRelateObjValue", markSdkRelateFieldInfo.getName() + "");
                                }
                            }
                        }
                        break;
                    }
                    //固定内容
                    case FIX_CONTEXT: {
                        // Fixed text is shown exactly as stored.
                        markFieldData.put("markRelateObjValue", markFieldEntity.getRelateObjValue());
                        break;
                    }
                    //流水号
                    case SERIAL_NUMBER: {

                        // The serial setting is shown as the raw stored value here, whereas the
                        // single-preview command renders a sample number from it instead.
                        markFieldData.put("markRelateObjValue", markFieldEntity.getRelateObjValue());
                        break;
                    }
                    case SYSTEM_FIELD: {

                        // relateObjValue is compared with each system field enum value converted
                        // to text. If none matches, the row shows an empty string.
                        String systemShowName = "";
                        //审批发起人
                        if (markFieldEntity.getRelateObjValue().equals(MarkSystemFieldTypeEnum.APPROVALPERSON.getValue() + "")) {
                            systemShowName = SystemEnv.getHtmlLabelName(62881L, "审批发起人");
                        }
                        //发起人所属部门
                        else if (markFieldEntity.getRelateObjValue().equals(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue() + "")) {
                            systemShowName = SystemEnv.getHtmlLabelName(79543L, "发起人所属部门");
                        }
                        //发起人分部
                        else if (markFieldEntity.getRelateObjValue().equals(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue() + "")) {
                            systemShowName = SystemEnv.getHtmlLabelName(1917L, "发起人分部");
                        }
                        //发起人上级分部
                        else if (markFieldEntity.getRelateObjValue().equals(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue() + "")) {
                            systemShowName = SystemEnv.getHtmlLabelName(58787L, "发起人上级分部");
                        }
                        markFieldData.put("markRelateObjValue", systemShowName);
                        break;
                    }
                    // For variables, the type-name column is overwritten with the variable's own
                    // name, and the value column shows the variable type's name looked up from the
                    // stored value.
                    case FIELD_VARIABLE: {
                        //变量显示变量名称
                        markFieldData.put("markFieldTypeName", markFieldEntity.getVariableName());
                        markFieldData.put("markRelateObjValue", VariableTypeEnum.getNameByRelateObjValue(markFieldEntity.getRelateObjValue()));
                        break;
                    }
                    default: {
                        // Any other type still gets the markRelateObjValue key, with an empty
                        // value.
                        markFieldData.put("markRelateObjValue", "");
                        break;
                    }
                }
                markFieldDataList.add(markFieldData);
            }
        }
        // Returns an empty list when the definition has no fields.
        return markFieldDataList;
    }
}
