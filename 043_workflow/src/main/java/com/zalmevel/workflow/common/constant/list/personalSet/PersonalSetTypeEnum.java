/*
 * Defines the user's personal workflow settings as a fixed set of constants. Each constant carries
 * a numeric id, a default label text, a label id, a layout span, a hide flag and a one-element
 * items array whose first entry is the setting key. Each constant also carries optional help-tip
 * text, a help label id, help display properties and a database field name. Constants that show a
 * help tip get a placement map from getPsetHelpTipProps, and getEnumByIdStr finds a constant by
 * its setting key.
 */
package com.zalmevel.workflow.common.constant.list.personalSet;

import java.util.HashMap;
import java.util.Map;

public enum PersonalSetTypeEnum {

    /**
     * Constants are declared out of id order (this one has id 8, the next id 1), so values() and
     * getEnumByIdStr scan in this order, not by id; the ids in use run from 1 to 20 without 4, 6,
     * 9 and 12.
     */
    PSET_FLOWPAGEOPENTYPE(8, "审批详情页面打开方式", 92340l, 5, false, new String[]{"flowPageOpenType"}, "", -1, null, ""),
    PSET_SHOWUNOPERATOR(1, "默认显示节点未操作者", 90578l, 5, false, new String[]{"showNoOperator"}, "开启后，显示列中的未操作者直接显示人员；关闭后，则默认不显示人员，需手动点击显示。", 92957L, getPsetHelpTipProps(), ""),
    PSET_UNOPERATORTYPE(2, "节点未操作者显示类型", 90579l, 5, false, new String[]{"noOperatorDisplayType"}, "", -1, null, ""),
    PSET_SHOWCOMMONNEWFLOWTAB(3, "提交申请显示常用流程", 255504L, 5, false, new String[]{"showCommonWorkFlow"}, "", -1, null, ""),
    PSET_COMMONWORKFLOWTAB(7, "\"常用审批\"单独页签显示", 92319l, 5, false, new String[]{"commonWorkFlowTab"}, "", -1, null, ""),
    PSET_BATCHCANSUBOPINION(5, "批量提交可提交意见", 90582l, 5, false, new String[]{"batchCanSubmitOpinion"}, "", -1, null, ""),
    PSET_BATCHSUBMIT_CAN_CUSTOM_REQUESTLOG(18, "批量提交时取自定义的签字意见内容", 230904L, 5, false, new String[]{"batchSubmitCanCustomOpinion"},
            "关闭：如果批量提交时未填写意见，则优先取节点操作菜单上设置的默认意见；如果节点上未设置，则取应用设置的默认意见；如果应用设置也未设置，则取固定格式【人名+操作时间】作为意见内容 \n" +
                    " 开启：默认取自定义的意见内容；如果自定义的意见内容为空，且未开启可提交意见或者批量提交窗口未填写意见，则批量提交后，签字意见内容显示为空", 230908L, getPsetHelpTipProps(), ""),
    PSET_BATCHSUBMIT_CUSTOM_REQUESTLOG_CONTENT(19, "内容设置", 91359l, 5, false, new String[]{"batchSubmitCustomContent"}, "", -1, null, ""),
    PSET_CONTINUOUSHANDLE(10, "启用连续处理", 90583l, 5, false, new String[]{"continuousHandle"}, "开启后，提交处理完审批后会自动切换到下一条审批。", 112504L, getPsetHelpTipProps(), ""),
    PSET_CH_LN(11, "可手动切换上一条、下一条", 114434L, 5, false, new String[]{"chLastAndNext"}, "", -1, null, ""),
    PSET_REQUESTLOGTYPE(13, "PC端意见及评论加载方式", 124129l, 5, false, new String[]{"requestLogType"}, "", -1, null, ""),
    PSET_PRESCRIBED_REQUEST_DEFVIEW(14, "指定流转默认视图", 154976L, 5, false, new String[]{"preReqDefView"},
            "传统视图指将选人页面铺开显示", 154651L, getPsetHelpTipProps(), ""),
    PSET_FLOWCHART_DEF_ADDTYPE(15, "流程图模式加签默认操作方式", 171554l, 5, false, new String[]{"flowchartDefAddType"}, "", -1, null, ""),
            PSET_DRAFT_IN_TODO(16, "草稿流程显示在待办流程列表中", 229929L, 5, false, new String[]{"draftInTodo"},
                    "开启则手动创建保存但未提交的流程，会同时显示在待办流程列表和草稿流程列表中；关闭则只显示在草稿流程列表中。", 230690L, getPsetHelpTipProps(), ""),
    /**
     * Unlike the other constants that have help text, this one passes a null helpTipProps while
     * still giving a help label id. dbName is an empty string for every constant in this enum.
     */
    PSET_AGENT_IN_TODO(20, "委托出去的流程显示在待办流程列表中", 291129L, 5, false, new String[]{"agentInTodo"},
            "1、针对流程委托出去后，被委托人和委托人都可以处理流程的情况：此开关开启，则委托人在待办中处理流程；此开关关闭，则委托人可以在已办中处理；\n" +
                    "2、此开关只针对“节点操作者”委托类型有效，其余类型无效。", 290611L, null, ""),
            PSET_OPEN_FLOW_NO_DISTURB(17, "开启流程免打扰", 230610L, 5, false, new String[]{"openFlowNoDisturb"}, "", -1, null, "");

    private int id;
    private String defaultLabel;
    private long label;
    private int labelSpan;
    private boolean isHide;//判断个人设置内的各项设置功能是否隐藏
    /**
     * Each constant passes exactly one element, and getEnumByIdStr reads only items[0], so a
     * constant with an empty array would make that lookup throw.
     */
    private String[] items; // items[0]为：后台设置的类型
    private String helpTipDefaultname; //帮助提示名称
    /**
     * Constants with no help text use -1 here, always together with a null helpTipProps.
     */
    private long helpTipLabel; //帮助提示语言ID
    private Map<String, Object> helpTipProps; //帮助属性
    private String dbName;//数据库记录的字段名

    PersonalSetTypeEnum(int id, String defaultLabel, long label, int labelSpan, boolean isHide, String[] items, String helpTipDefaultname,
                        long helpTipLabel, Map<String, Object> helpTipProps, String dbName) {
        this.id = id;
        this.defaultLabel = defaultLabel;
        this.label = label;
        this.labelSpan = labelSpan;
        this.isHide = isHide;
        this.items = items;
        this.helpTipDefaultname = helpTipDefaultname;
        this.helpTipLabel = helpTipLabel;
        this.helpTipProps = helpTipProps;
        this.dbName = dbName;
    }

    public int getId() {
        return this.id;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    public long getLabel() {
        return label;
    }

    public int getLabelSpan() {
        return labelSpan;
    }

    public boolean isHide() {
        return isHide;
    }

    public String[] getItems() {
        return items;
    }

    public String getHelpTipDefaultname() {
        return helpTipDefaultname;
    }

    public long getHelpTipLabel() {
        return helpTipLabel;
    }

    public Map<String, Object> getHelpTipProps() {
        return helpTipProps;
    }

    public String getDbName() {
        return dbName;
    }

    /**
     * Builds a fresh map on each call, so every constant with a help tip owns a separate map. It
     * reads no static field, which lets the constant initializers above call it while the enum is
     * still being initialized.
     */
    private static Map<String, Object> getPsetHelpTipProps() {
        Map<String, Object> props = new HashMap<>();
        props.put("placement", "right");
        return props;
    }

    /**
     * Scans values() comparing each items[0] with idStr, so "draftInTodo" gives
     * PSET_DRAFT_IN_TODO. A null or unknown idStr returns null rather than throwing, because
     * equals is called on the stored key.
     */
    public static PersonalSetTypeEnum getEnumByIdStr(String idStr) {
        for (PersonalSetTypeEnum pSet : values()) {
            if (pSet.getItems()[0].equals(idStr)) {
                return pSet;
            }
        }
        return null;
    }

}
