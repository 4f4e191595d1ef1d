/*
 * Fills a numbering-rule template with values from a submitted form. replaceMark walks the rule's
 * form-field parts and resolves each part's field through WfpContextUtil. It picks a conversion
 * from the field's type tags: choice fields, departments, subcompanies, or anything else. It then
 * puts the converted text in place of the part's context id wherever that id appears in the
 * template. MarkAbbrUtils does the abbreviation and code lookups, and MarkFieldUtils lifts a
 * subcompany value to its top level when the part asks for it.
 */
package com.zalmevel.workflow.pathdef.mark.util;

import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.mark.constant.AbbrContant;
import com.zalmevel.workflow.mark.constant.MarkFormFieldSubComType;
import com.zalmevel.workflow.mark.constant.YesNoEnum;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntity;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.util.MarkAbbrUtils;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * @description: 替换编号规则中字段
 **/
@Component
public class ReplaceMarkUtil {
    /**
     * Resolves abbreviations, department and subcompany codes, and preprocesses field entities
     * before their tags are tested.
     */
    @Autowired
    private MarkAbbrUtils markAbbrUtils;
    /**
     * Looks up a field entity by its numeric context id for the given user.
     */
    @Autowired
    private WfpContextUtil wfpContextUtil;
    @Autowired
    private MarkFieldUtils markFieldUtils;

    /**
     * Returns the template with form-field parts substituted. The map holds submitted values keyed
     * by each part's relateObjValue string, and user is passed to every lookup. Non-form-field
     * parts are not touched here. String.replace substitutes every literal occurrence of the id:
     * with fieldContextId "123" and value "Finance", "A-123-B" becomes "A-Finance-B".
     */
    public String replaceMark(String mark, MarkDefEntity markDefEntity, Map<String, MarkSdkFieldValueEntity> markSdkFieldValueEntityDtoMap, WeaUser user) {
        //编号id
        long markDefId = markDefEntity.getId();
        List<MarkFieldEntity> markFieldList = markDefEntity.getMarkFieldEntityList();
        //替换后编号规则
        String markTemp = mark;
        // Only FORM_FIELD parts are processed; the enum constant is compared by identity.
        List<MarkFieldEntity> formMarkFileList = markFieldList.stream().filter(markFieldEntity -> markFieldEntity.getMarkFieldType() == MarkFieldTypeEnum.FORM_FIELD).collect(Collectors.toList());
        for (MarkFieldEntity markFieldEntity : formMarkFileList) {
            // relateObjValue serves both as the placeholder text in the template and as the key
            // into the value map. It must parse as a long, or Long.parseLong throws
            // NumberFormatException and the whole call fails.
            String fieldContextId = markFieldEntity.getRelateObjValue();
            WfFormFieldEntity contextFieldInfo = wfpContextUtil.getContextFieldInfo(Long.parseLong(fieldContextId), user);
            // The branches below read tags and id from the entity as processed by
            // dealRelateBrowser, not from the raw lookup.
            contextFieldInfo = markAbbrUtils.dealRelateBrowser(contextFieldInfo);
            //根据表单部分字段id获取字段值
            MarkSdkFieldValueEntity markSdkFieldValueEntity = markSdkFieldValueEntityDtoMap.get(markFieldEntity.getRelateObjValue());
            //如果是选择类字段
            if (contextFieldInfo != null && !Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_single_box", "wf_select_menu", "wf_multiple_box"))) {
                // Choice fields (single box, select menu, multiple box tags) are tested first, so
                // a field that also carries a department tag is handled here. Without a submitted
                // value the placeholder becomes empty; otherwise parseMutiCheck builds the text
                // from the selected ids and the display value.
                String abbrByField = "";
                if (markSdkFieldValueEntity != null) {
                    abbrByField = markAbbrUtils.parseMutiCheck(markDefId, contextFieldInfo.getId(), markSdkFieldValueEntity.getIdValues(), markSdkFieldValueEntity.getValue(), user);
                }
                markTemp = markTemp.replace(fieldContextId, abbrByField);
            } else if (contextFieldInfo != null && !Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_department"))) {
                String abbrByField = "";
                //这里筛选哪种
                if (markSdkFieldValueEntity != null) {
                    // The raw display value (null becomes empty) is the fallback that the code
                    // branches keep when their lookup returns an empty string.
                    abbrByField = markSdkFieldValueEntity.getValue() == null ? "" : markSdkFieldValueEntity.getValue();
                    if (markFieldEntity.getMarkExtend() == AbbrContant.DEP_ABBR_NAME.getCode() || markFieldEntity.getMarkExtend() == 0) {
                        abbrByField = markAbbrUtils.parseMutiDept(markDefId, contextFieldInfo.getId(), markSdkFieldValueEntity.getIdValues(), markSdkFieldValueEntity.getValue(), user);
                    } else if (markFieldEntity.getMarkExtend() == AbbrContant.DEP_CODE.getCode()) {
                        if (markSdkFieldValueEntity != null) {
                            // A null id list is passed as an empty string; only a non-empty code
                            // string replaces the fallback set above.
                            String deptCodeString = markAbbrUtils.parseDeptCodeByIds(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues());
                            if (!StringUtils.isEmpty(deptCodeString)) {
                                abbrByField = deptCodeString;
                            }
                        }
                    } else if (markFieldEntity.getMarkExtend() == AbbrContant.PUBLIC_DEP_PRONOUN.getCode()) {
                        if (markSdkFieldValueEntity != null) {
                            // Same fallback rule as the department-code branch: an empty result
                            // keeps the raw display value.
                            String codesByIdList = markAbbrUtils.getCodesByIdList(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues(), user);
                            if (!StringUtils.isEmpty(codesByIdList)) {
                                abbrByField = codesByIdList;
                            }
                        }
                    } else {
                        abbrByField = markSdkFieldValueEntity.getValue() == null ? "" : markSdkFieldValueEntity.getValue();
                    }
                }
                markTemp = markTemp.replace(fieldContextId, abbrByField);
            } else if (contextFieldInfo != null && !Collections.disjoint(contextFieldInfo.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"))) {
                String abbrByField = "";
                // The subComType passed to parseMutiSubCom stays NO unless a value exists and the
                // part is set to TOPSUBCOM.
                int subComType = YesNoEnum.NO.getCode();
                if (markSdkFieldValueEntity != null) {
                    if (markFieldEntity.getSubComType() == MarkFormFieldSubComType.TOPSUBCOM.getValue()) {
                        if (markSdkFieldValueEntity != null) {
                            // For TOPSUBCOM, the submitted value is swapped for what
                            // dealMarkFieldToTop returns before any text is derived, so every
                            // later branch reads the top-level value.
                            markSdkFieldValueEntity = markFieldUtils.dealMarkFieldToTop(markSdkFieldValueEntity);
                        }
                        subComType = YesNoEnum.YES.getCode();
                    }
                    abbrByField = markSdkFieldValueEntity.getValue() == null ? "" : markSdkFieldValueEntity.getValue();
                    if (markFieldEntity.getMarkExtend() == AbbrContant.SUB_ABBR_NAME.getCode() || markFieldEntity.getMarkExtend() == 0) {
                        abbrByField = markAbbrUtils.parseMutiSubCom(markDefId, subComType, contextFieldInfo.getId(), markSdkFieldValueEntity.getIdValues(), markSdkFieldValueEntity.getValue(), user);
                    } else if (markFieldEntity.getMarkExtend() == AbbrContant.SUBCOM_CODE.getCode()) {
                        if (markSdkFieldValueEntity != null) {
                            String deptCodeString = markAbbrUtils.parseSubCodeByIds(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues());
                            if (!StringUtils.isEmpty(deptCodeString)) {
                                abbrByField = deptCodeString;
                            }
                        }
                    } else if (markFieldEntity.getMarkExtend() == AbbrContant.PUBLIC_SUB_PRONOUN.getCode()) {
                        if (markSdkFieldValueEntity != null) {
                            String codesByIdList = markAbbrUtils.getCodesByIdList(markSdkFieldValueEntity.getIdValues() == null ? "" : markSdkFieldValueEntity.getIdValues(), user);
                            if (!StringUtils.isEmpty(codesByIdList)) {
                                abbrByField = codesByIdList;
                            }
                        }
                    } else {
                        abbrByField = markSdkFieldValueEntity.getValue() == null ? "" : markSdkFieldValueEntity.getValue();
                    }
                }
                // For TOPSUBCOM, the placeholder is found by the id of a freshly fetched field
                // entity rather than by relateObjValue. That entity skips dealRelateBrowser, and
                // if it is null no replacement is made.
                if (markFieldEntity.getSubComType() == MarkFormFieldSubComType.TOPSUBCOM.getValue()) {
                    WfFormFieldEntity contextFieldInfoTemp = wfpContextUtil.getContextFieldInfo(Long.parseLong(fieldContextId), user);
                    if (contextFieldInfoTemp != null) {
                        markTemp = markTemp.replace(contextFieldInfoTemp.getId() + "", abbrByField);
                    }
                } else {
                    markTemp = markTemp.replace(fieldContextId, abbrByField);
                }

            } else {
                // Any other field, or one whose info could not be resolved, is replaced by its raw
                // value; a missing or empty value removes the placeholder.
                MarkSdkFieldValueEntity wfFieldValueEntity = markSdkFieldValueEntityDtoMap.get(fieldContextId);
                if (wfFieldValueEntity != null && !StringUtils.isEmpty(wfFieldValueEntity.getValue())) {
                    markTemp = markTemp.replace(fieldContextId, wfFieldValueEntity.getValue());
                } else {
                    markTemp = markTemp.replace(fieldContextId, "");
                }
            }
        }
        // After all parts are substituted, every literal "~[~" sequence is stripped from the
        // result.
        return markTemp.replace("~[~", "");
    }
}
