/*
 * Provides the fixed catalogue of variable types. Each entry pairs a long number, a default name,
 * a WfFieldTypeTag code and a trailing integer. A new list is built on every call, so a caller may
 * change its copy without affecting later calls. VariableSetUtil keys its label maps by the tag
 * code and joins the browser entry with a second type, so each code should appear only once. It
 * also reads getLabelId, getVarTypeName and getVarTypeCode from these entries.
 */
package com.zalmevel.workflow.engine.applyset.util.variable;

import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.engine.applyset.entity.variable.VariableTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class VariableTypeUtil {

    /**
     * 获取可用的变量类型集合
     *
     * @return java.util.List<com.zalmevel.workflow.engine.applyset.entity.variable.VariableTypeEntity>
     */
    public static List<VariableTypeEntity> getVariableTypes() {
        // Entries are listed in the order they are added, nineteen in total.
        List<VariableTypeEntity> variTypes = new ArrayList<VariableTypeEntity>();
        variTypes.add(new VariableTypeEntity(58884L,"\u5b57\u7b26\u4e32", WfFieldTypeTag.WF_STRING.getTag(),1));//字符串
        variTypes.add(new VariableTypeEntity(58885L,"\u6570\u503c",WfFieldTypeTag.WF_NUMBER.getTag(),1));//数值

        // The first three entries carry 1 as their last argument. The browser entry and everything
        // after it carry 2.
        variTypes.add(new VariableTypeEntity(191950L,"\u6d4f\u89c8\u6309\u94ae",WfFieldTypeTag.WF_BROWSER.getTag(),1));//浏览按钮
        variTypes.add(new VariableTypeEntity(58759L,"\u4eba\u5458",WfFieldTypeTag.WF_HRMRESOURCE.getTag(),2));//人员
        variTypes.add(new VariableTypeEntity(100876L,"\u90e8\u95e8",WfFieldTypeTag.WF_DEPARTMENT.getTag(),2));//部门
        variTypes.add(new VariableTypeEntity(100887L,"\u5206\u90e8",WfFieldTypeTag.WF_SUB_COMPANY.getTag(),2));//分部
        variTypes.add(new VariableTypeEntity(100891L,"\u89d2\u8272",WfFieldTypeTag.WF_ROLE.getTag(),2));//角色
        variTypes.add(new VariableTypeEntity(100895L,"\u5c97\u4f4d",WfFieldTypeTag.WF_POST.getTag(),2));//岗位
        variTypes.add(new VariableTypeEntity(162849L,"\u6536\u53d1\u6587\u5355\u4f4d",WfFieldTypeTag.WF_DOC_RECEIVE_SEND.getTag(),2));//收发文单位
        variTypes.add(new VariableTypeEntity(65272L,"\u4f1a\u8bae\u5ba4",WfFieldTypeTag.WF_MEETING_ROOM.getTag(),2));//会议室
        variTypes.add(new VariableTypeEntity(65273L,"\u6587\u6863",WfFieldTypeTag.WF_DOCUMENT.getTag(),2));//文档
        variTypes.add(new VariableTypeEntity(57994L,"\u9879\u76ee",WfFieldTypeTag.WF_PROJECT.getTag(),2));//项目
        variTypes.add(new VariableTypeEntity(92660L,"EBuilder",WfFieldTypeTag.WF_EBUILDER.getTag(),2));//EBuilder
        variTypes.add(new VariableTypeEntity(65275L,"\u5ba2\u6237",WfFieldTypeTag.WF_CLIENT.getTag(),2));//客户
        variTypes.add(new VariableTypeEntity(150076L,"\u4efb\u52a1",WfFieldTypeTag.WF_TASK.getTag(),2));//任务
        variTypes.add(new VariableTypeEntity(191952L,"\u4eba\u5458\u8303\u56f4\u9009\u62e9",WfFieldTypeTag.WF_HRM_MULTI_RANGE.getTag(),2));//人员范围选择
        variTypes.add(new VariableTypeEntity(162852L,"\u4eba\u5458\u7ec4\u7ec7\u591a\u9009",WfFieldTypeTag.WF_HRM_MULTI_GROUP.getTag(),2));//人员组织多选
        variTypes.add(new VariableTypeEntity(162976L,"\u4eba\u529b\u8d44\u6e90\u6761\u4ef6 ",WfFieldTypeTag.WF_HRM_MULTI_CONDITION.getTag(),2));//人力资源条件
        variTypes.add(new VariableTypeEntity(152906L,"\u4f1a\u8bae ",WfFieldTypeTag.WF_MEETING.getTag(),2));//会议
        return variTypes;
    }
}
