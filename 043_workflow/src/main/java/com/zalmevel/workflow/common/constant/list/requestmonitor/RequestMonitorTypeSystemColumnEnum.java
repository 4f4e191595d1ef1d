/*
 * Describes the four columns of the monitor type table with the same eight attributes as the
 * monitor settings columns. Values are set once by the constructor and read through getters.
 */
package com.zalmevel.workflow.common.constant.list.requestmonitor;

public enum RequestMonitorTypeSystemColumnEnum {

    /**
     * ID is the only hidden column. The visible widths, 35% + 45% + 20%, make 100%.
     */
    ID(-5, "10%", 98249L, "monitorTypeId", "monitorTypeId","id",true,"ID"),

    /**
     * orderkey holds snake_case names such as monitor_type_name, while dataIndex and comKey are
     * camelCase. For the name and description columns, dataIndex adds a Show suffix to comKey.
     */
    MONITOR_TYPE_NAME(-10, "35%", 56186L, "monitorTypeNameShow", "monitorTypeName","monitor_type_name",false,"名称"),
    MONITOR_TYPE_DESC(-15, "45%", 58828L, "monitorTypeDescShow", "monitorTypeDesc","monitor_type_desc",false,"描述"),
    SHOW_ORDER(-20, "20%", 55630L, "sortNum", "sortNum","sort_num",false,"显示顺序");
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
     * The orderKey parameter is stored in the field orderkey, which getOrderkey returns.
     */
    RequestMonitorTypeSystemColumnEnum(int key, String width, long labelId, String dataIndex, String comKey,String orderKey, boolean hide,String columnName) {
        this.key = key;
        this.width = width;
        this.labelId = labelId;
        this.dataIndex = dataIndex;
        this.comKey = comKey;
        this.orderkey = orderKey;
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
