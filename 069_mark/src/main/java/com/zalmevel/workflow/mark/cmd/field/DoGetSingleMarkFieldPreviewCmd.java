/*
 * Renders a sample of the mark that one definition would produce, by joining one preview piece per
 * field in the order the DAO returns the fields. execute fetches the SDK service and parses
 * markDefId from params. It returns a one-entry map from that id as text to the preview string, or
 * null when the parsed id is -1. Dates come from the current clock, serial numbers show a first
 * value, form fields show their names and system fields show localized labels.
 * calculateMarkFieldTableMap needs execute to have set markSdkService first whenever a form field
 * is present.
 */
package com.zalmevel.workflow.mark.cmd.field;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.constant.MarkDateYearSelectEnum;
import com.zalmevel.workflow.mark.constant.MarkFormFieldSubComType;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.SerialNumberType;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class DoGetSingleMarkFieldPreviewCmd extends AbstractCommonCommand<Map<String, Object>> {

    public DoGetSingleMarkFieldPreviewCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * Holds -1 until execute parses the markDefId parameter.
     */
    private Long markDefId = -1L;

    @Autowired
    private MarkFieldDao markFieldDao;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Assigned in execute; only FORM_FIELD pieces use it.
     */
    private MarkSDKService markSdkService = null;

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        //获取sdk服务
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();

        markDefId = DataTransUtil.getLongValue((String) params.get("markDefId"));
        // A parsed value of -1 ends the command with null instead of a map, so callers must handle
        // a null result.
        if (markDefId == -1L) {
            return null;
        }
        Map<String, Object> resultMap = new HashMap<>();

        String markFieldData = calculateMarkFieldTableMap(markDefId);
        // The map has a single entry; for example, id 8 maps "8" to the preview string.
        resultMap.put(markDefId + "", markFieldData);
        return resultMap;
    }

    public String calculateMarkFieldTableMap(Long markDefId) {
        // The user must be set, because its tenant key scopes the field query for this definition.
        List<MarkFieldEntity> markFieldEntityList = markFieldDao.getMarkFieldByMarkDefId(markDefId, user.getTenantKey());
        // Pieces are appended in list order. For example, fixed text "HT-", a month field in March
        // and a three-digit serial give "HT-03001". An empty field list returns an empty string.
        String result = "";
        if (markFieldEntityList.size() > 0) {
            for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
                switch (markFieldEntity.getMarkFieldType()) {
                    //表单字段
                    case FORM_FIELD: {
                        //获取表单字段详细信息
                        MarkSdkFormFieldEntity markSdkRelateFieldInfo = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
                        // relateObjValue must parse as a long field id. A missing SDK result adds
                        // nothing to the preview.
                        if (markSdkRelateFieldInfo != null) {
                            if (markFieldEntity.getSubComType() == MarkFormFieldSubComType.TOPSUBCOM.getValue() && !Collections.disjoint(markSdkRelateFieldInfo.getFieldTags().stream()
                                    .map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"))) {
                                result = result + markSdkRelateFieldInfo.getName();
                            } else {
                                result = result + markSdkRelateFieldInfo.getName();
                            }

                        }
                        break;
                    }

                    case DATE_YEAR:
                    case DATE_MONTH:
                    case DATE_DAY: {
                        if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR)) {
                            // Year, month and day are read from the system clock at call time, so
                            // the preview changes with the current date.
                            int year = LocalDateTime.now().getYear();
                            // HALF keeps only the last two digits of the year; for a four-digit
                            // year the substring starts at index 2.
                            if (markFieldEntity.getMarkExtend() == MarkDateYearSelectEnum.HALF.getType()) {
                                result = result + String.valueOf(year).substring(String.valueOf(year).length() - 2);
                            } else {
                                result = result + String.valueOf(year);
                            }
                        } else if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH)) {
                            // Month and day are zero-padded to two digits, so month 3 becomes
                            // "03".
                            result = result + String.format("%02d", LocalDateTime.now().getMonthValue());
                        } else if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY)) {
                            result = result + String.format("%02d", LocalDateTime.now().getDayOfMonth());
                        }
                        break;
                    }
                    //固定内容
                    case FIX_CONTEXT: {
                        result = result + markFieldEntity.getRelateObjValue();
                        break;
                    }
                    //流水号
                    case SERIAL_NUMBER: {
                        if ((SerialNumberType.LetterNumber.getType() + "").equalsIgnoreCase(markFieldEntity.getRelateObjValue())) {
                            // A letter-type serial previews its first value as a single letter:
                            // uppercase A when markExtend selects UpperLetter, lowercase a
                            // otherwise.
                            if (markFieldEntity.getMarkExtend() == SerialNumberType.UpperLetter.getType()) {
                                result = result + "A";
                            } else {
                                result = result + "a";
                            }
                        } else {
                            // Other serial types use markExtend as the digit width. For example,
                            // markExtend 4 builds the format "%04d", and formatting 1 with it
                            // gives "0001".
                            StringBuffer reg = new StringBuffer();
                            reg.append("%0")
                                    .append(DataTransUtil.getIntValue(Integer.valueOf(markFieldEntity.getMarkExtend())))
                                    .append("d");
                            result = result + String.format(reg.toString(), 1);
                        }
                        break;
                    }
                    case SYSTEM_FIELD: {

                        // A relateObjValue that matches no system field type contributes an empty
                        // string.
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
                        result = result + systemShowName;
                        break;
                    }
                    case FIELD_VARIABLE: {
                        // Variables contribute only the variable type's name, not a value.
                        result = result + VariableTypeEnum.getNameByRelateObjValue(markFieldEntity.getRelateObjValue());
                        break;
                    }
                    default: {
                        // Any other type adds nothing to the preview.
                        result = result + "";
                        break;
                    }
                }
            }
        }
        return result;
    }
}
