/*
 * Fixed set of JS function categories. Each constant holds a display name obtained from
 * SystemEnv.getHtmlLabelName with a Chinese fallback text, the label id used for that lookup, a
 * sort position and a string id. For every constant, the string id is the decimal form of its sort
 * position, for example "3" for OPERATIONS.
 */
package com.zalmevel.workflow.bridge.form.constant.sourceCode;

import com.zalmevel.common.i18n.label.SystemEnv;

public enum JsFunctionCategory {
    /**
     * Each name is looked up once, when the enum class is initialized, and the stored value
     * changes only through setName.
     */
    EXPLAIN(SystemEnv.getHtmlLabelName(64930, "说明"),64930,1,"1"),
    EVENTMECHANISM(SystemEnv.getHtmlLabelName(247232, "事件机制"),247232,2,"2"),
    OPERATIONS(SystemEnv.getHtmlLabelName(247231, "操作菜单/事件控制"),247231,3,"3"),
    FRAMECONTROL(SystemEnv.getHtmlLabelName(247230,"框架控制"),247230,4,"4"),
    SYSTEMFIELDS(SystemEnv.getHtmlLabelName(114285,"系统字段"),114285,5,"5"),
    SIGN(SystemEnv.getHtmlLabelName(56631, "签字意见"),56631,6,"6"),
    GLOBALEVENTS(SystemEnv.getHtmlLabelName(247234, "全局事件"),247234,7,"7");


    private String name;
    private int label;
    private int showOrder; //排序
    private String categoryId;

    JsFunctionCategory(String name, int label, int showOrder, String categoryId) {
        this.name = name;
        this.showOrder = showOrder;
        this.label = label;
        this.categoryId=categoryId;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters change the single shared enum constant, so every user of that constant in the JVM
     * sees the new value.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
