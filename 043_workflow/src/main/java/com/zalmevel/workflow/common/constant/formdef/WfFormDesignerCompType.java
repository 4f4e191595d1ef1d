/*
 * Names the system and page components of the form designer that the flow engine handles
 * separately. Each constant pairs a component key with an applyStyle code used when matching
 * field_htmltype. getDesignerCompType finds a constant by its key. getOtherSysFieldComp returns a
 * fixed subset of the system fields.
 */
package com.zalmevel.workflow.common.constant.formdef;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单设计器字段枚举，辅助流程引擎层进行处理
 */
public enum WfFormDesignerCompType {
    /**
     * 审批日志
     */
    NodeRequestLog("NodeRequestLog", ""),
    /**
     * 密级
     */
    FlowPageSysFieldSeclevel("FlowPageSysFieldSeclevel", "34"),
    /**
     * 紧急程度
     */
    FlowPageSysFieldRequestlevel("FlowPageSysFieldRequestlevel", "34"),
    /**
     * 流水号
     */
    FlowPageSysFieldMarkReserved("FlowPageSysFieldMarkReserved", "35"),
    /**
     * 提交时间
     */
    FlowPageSysFieldCreateTime("FlowPageSysFieldCreateTime", "35"),
    /**
     * 提交人
     */
    FlowPageSysFieldCreator("FlowPageSysFieldCreator", "35"),
    /**
     * 提交人部门
     */
    FlowPageSysFieldCreatorDept("FlowPageSysFieldCreatorDept", "35"),
    /**
     * 完成时间
     */
    FlowPageSysFieldFinishTime("FlowPageSysFieldFinishTime", "35"),
    /**
     * 流程标题
     */
    FlowPageSysFieldReqName("FlowPageSysFieldReqName", "34"),
    /**
     * 打印次数
     */
    FlowPageSysFieldPrintCount("FlowPageSysFieldPrintCount", "35"),
    /**
     * 提交人分部
     */
    FlowPageSysFieldCreatorSubCompany("FlowPageSysFieldCreatorSubCompany", "35"),
    /**
     * 流程名称
     */
    FlowPageSysFieldWorkflowName("FlowPageSysFieldWorkflowName", "35"),
    /**
     * 流程类型
     */
    FlowPageSysFieldWorkflowType("FlowPageSysFieldWorkflowType", "35"),
    /**
     * 流程描述
     */
    FlowPageSysFieldWorkflowDesc("FlowPageSysFieldWorkflowDesc", "35"),
    /**
     * 审批意见
     */
    FlowPageComment("FlowPageComment", ""),
    /**
     * 签字意见
     */
    FlowPageSignInput("FlowPageSignInput", ""),
    /**
     * 流程状态
     */
    FlowPageFlowStatus("FlowPageFlowStatus", ""),
    /**
     * 草稿意见
     */
    FlowPageDraftOpinion("FlowPageDraftOpinion", ""),
    /**
     * 到期时间
     */
    FlowPageSysFieldExpiryTime("FlowPageSysFieldExpiryTime", ""),

    /**
     * Every compKey above equals its constant's name, and applyStyle is "34", "35" or empty.
     */
    ;

    /**
     * 设计器字段标识
     */
    private String compKey;
    /**
     * 辅助匹配field_htmltype字段的值
     */
    private String applyStyle;

    public String getCompKey() {
        return compKey;
    }

    public String getApplyStyle() {
        return applyStyle;
    }

    /**
     * The applyStyle values are stored as given. Four constants, including FlowPageComment, pass
     * an empty string rather than a code.
     */
    private WfFormDesignerCompType(String compKey, String applyStyle) {
        this.compKey = compKey;
        this.applyStyle = applyStyle;
    }


    /**
     * 按设计器字段标识查找，忽略大小写，找不到时返回null
     */
    public static WfFormDesignerCompType getDesignerCompType(String compKey) {
        WfFormDesignerCompType[] types = WfFormDesignerCompType.values();
        for (WfFormDesignerCompType type : types) {
            // Since each compKey equals its constant's name, this works as a case-insensitive
            // valueOf. For example, "flowpagecomment" yields FlowPageComment. A null key makes
            // equalsIgnoreCase return false, so the method returns null.
            if (type.getCompKey().equalsIgnoreCase(compKey)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Builds a new list of nine system-field constants on each call, so callers may change it
     * freely. All nine have applyStyle "35". FlowPageSysFieldMarkReserved also has "35" but is not
     * included, so filtering values() on applyStyle would not give the same list. The list order
     * is the order of the add calls.
     */
    public static List<WfFormDesignerCompType> getOtherSysFieldComp() {
        List<WfFormDesignerCompType> compTypes = new ArrayList<>();
        compTypes.add(FlowPageSysFieldCreateTime);
        compTypes.add(FlowPageSysFieldCreator);
        compTypes.add(FlowPageSysFieldCreatorDept);
        compTypes.add(FlowPageSysFieldFinishTime);
        compTypes.add(FlowPageSysFieldPrintCount);
        compTypes.add(FlowPageSysFieldCreatorSubCompany);
        compTypes.add(FlowPageSysFieldWorkflowName);
        compTypes.add(FlowPageSysFieldWorkflowType);
        compTypes.add(FlowPageSysFieldWorkflowDesc);
        return compTypes;

    }

}
