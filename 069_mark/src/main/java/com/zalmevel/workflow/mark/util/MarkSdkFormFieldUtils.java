/*
 * Narrows a caller's list of form fields to those a numbering definition may still link to. It
 * drops fields without the main-table tag and six fixed component types, then asks the injected
 * helper for the workflow's numbering definitions and removes each field already linked by one of
 * them. The passed-in list is modified in place and returned.
 */
package com.zalmevel.workflow.mark.util;

import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.services.MarkSDKService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MarkSdkFormFieldUtils {

    @Autowired
    private WorkflowSeqAloneUtils workflowSeqAloneUtils;


    /**
     * @description: 筛选编号关联字段
     * 1. 非主表字段不可关联
     * 1.1 签字、图片多选/单选、定位、人员范围、电子发票字段不可关联
     * 2. 已被流程其他编号关联的字段不可被关联
     *
     * @return: 可被关联的字段列表
     */
    public List<MarkSdkFormFieldEntity> filterMainTableFields(List<MarkSdkFormFieldEntity> fields, MarkSDKService markSdkService, long workflowId, WeaUser user) {
        List<MarkSdkFormFieldEntity> res = new ArrayList<MarkSdkFormFieldEntity>();
        // A null input yields a new empty list, never null.
        if (fields == null) {
            return res;
        }
        // From here res is the caller's own list, so every removeIf below also shrinks the list
        // that was passed in.
        res = fields;


        // 非主表字段不可被关联
        res.removeIf(wfFormFieldEntity -> !wfFormFieldEntity.getFieldTags().contains(WfFieldTypeTag.WF_MAIN));

        // 排除不能被关联的字段
        List<String> flagList = new ArrayList<>();
        flagList.addAll(Arrays.asList("SignatureComponent", "ImageCheckBox", "ImageRadioBox",
                "PositionComponent", "EmployeeScope", "EinvoiceComponent"));
        res.removeIf(wfFormFieldEntity -> flagList.contains(wfFormFieldEntity.getFieldType()));

        // 2.1 获取流程对应的编号列表
        try {
            // Any other exception from here on is caught below, and the list is returned as filtered so
            // far.
            List<MarkDefEntity> allMarkDefEntityList = workflowSeqAloneUtils.getAllMultiMarkDefListByWorkflowId(workflowId, user);
            // A null result from the helper would throw on size() and land in the outer catch.
            if (allMarkDefEntityList.size() <= 0) {
                return res;
            }

            // 2.2 去除contextId为-1的编号定义
            allMarkDefEntityList.removeIf(item -> item.getContextId() == -1);

            if (allMarkDefEntityList.size() > 0) {
                for (MarkDefEntity markDefEntity : allMarkDefEntityList) {
                    if (markDefEntity == null) {
                        continue;
                    }

                    // 获取到编号的contextId
                    long contextId = markDefEntity.getContextId();
                    // contextId为-1或0时不参与过滤
                    if (contextId == -1 || contextId == 0) {
                        continue;
                    }

                    // 2.3 如果是新表单编号，则直接按contextId排除对应字段
                    if (markDefEntity.getWorkflowId() == -1 && markDefEntity.getFormId() != -1) {
                        res.removeIf(wfFormFieldEntity -> wfFormFieldEntity.getId().equals(String.valueOf(contextId)));
                        continue;
                    }

                    // 2.4 如果是正常编号，则直接获取其关联的字段
                    MarkSdkFormFieldEntity contextFieldInfo;
                    try {
                        // A failed lookup skips only this definition; the remaining definitions
                        // are still applied.
                        contextFieldInfo = markSdkService.getMarkSdkRelateFieldInfo(contextId, user);
                    } catch (Exception e) {
                        continue;
                    }
                    if (contextFieldInfo == null) {
                        continue;
                    }

                    // 2.5 开始过滤
                    res.removeIf(wfFormFieldEntity -> wfFormFieldEntity.getId().equals(contextFieldInfo.getId()));

                }
            }

        } catch (Exception e) {
            return res;
        }


        // Reached after every definition is applied; the result is the same list object the caller
        // supplied.
        return res;
    }
    


}
