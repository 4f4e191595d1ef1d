/*
 * Describes the six columns of the monitor settings table. Each column has a negative key, a width
 * percentage, a label id, a data index, a component key, an order key, a hide flag and a Chinese
 * column name. Values are fixed at construction and exposed through getters only.
 */
package com.zalmevel.workflow.common.constant.list.requestmonitor;

public enum RequestMonitorSetSystemColumnEnum {

    /**
     * Keys step down by 5 from -5 to -30, and the six widths add up to 100% (20+20+15+15+20+10).
     * No row is hidden. Only MONITOR_NAME has a dataIndex, "monitorNameShow", that differs from
     * its comKey and orderkey "monitorName"; in every other row the three strings match.
     */
    MONITOR_NAME(-5, "20%", 98248L, "monitorNameShow", "monitorName","monitorName",false,"监控名称"),
    MONITOR_USER(-10, "20%", 97505L, "monitorPeopleSpan", "monitorPeopleSpan","monitorPeopleSpan",false,"监控人"),
    MONITOR_DETACH_ORG(-15, "15%", 56122L, "detachOrgSpan", "detachOrgSpan","detachOrgSpan",false,"所属机构"),
    MONITOR_TYPE(-20, "15%", 95067L, "monitorTypeSpan", "monitorTypeSpan","monitorTypeSpan",false,"监控类型"),
    MONITOR_SCOPE(-25, "20%", 97506L, "monitorScopeSpan", "monitorScopeSpan","monitorScopeSpan",false,"监控范围"),
    FLOW_NUMBER(-30, "10%", 98250L, "flowNumber", "flowNumber","flowNumber",false,"审批流数量");
    ;

    /**
     * key
     */
    private int key;

    /**
     * width
     */
    private String width;

    /**
     * labelId
     */
    private long labelId;

    /**
     * dataIndex
     */
    private String dataIndex;

    /**
     * comKey
     */
    private String comKey;

    /**
     * orderkey
     */
    private String orderkey;

    /**
     * hide
     */
    private boolean hide;

    /**
     * columnName
     */
    private String columnName;

    /**
     * Takes arguments in the declared field order; the widths are strings with a percent sign, not
     * numbers.
     */
    RequestMonitorSetSystemColumnEnum(int key, String width, long labelId, String dataIndex, String comKey,String orderkey,boolean hide,String columnName) {
        this.key = key;
        this.width = width;
        this.labelId = labelId;
        this.dataIndex = dataIndex;
        this.comKey = comKey;
        this.orderkey = orderkey;
        this.hide = hide;
        this.columnName = columnName;
    }

    public int getKey() {
        return key;
    }

    public String getWidth() {
        return width;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getDataIndex() {
        return dataIndex;
    }

    public String getComKey() {
        return comKey;
    }

    public String getOrderkey() {
        return orderkey;
    }

    public boolean isHide() {
        return hide;
    }

    public String getColumnName() {
        return columnName;
    }
}
