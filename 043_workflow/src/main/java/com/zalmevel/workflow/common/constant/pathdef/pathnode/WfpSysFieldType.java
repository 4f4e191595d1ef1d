/*
 * Describes the system main fields shown in node form settings. Each has a negative type code, a
 * Chinese label, a label id, and default view, edit, mandatory and order settings; a static lookup
 * finds a field by type.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

/**
 * 节点设置-相关表单-主字段类型
 * 
 */
public enum WfpSysFieldType {

    /**
     * Type codes are not in declaration order (-1, -2, -11, -10, -12). defaultOrderId rises from
     * 0.0 to 4.0 with declaration order, so sorting by it keeps this listing order.
     */
    REQUEST_NAMEL(-1, "审批标题", 1913L, true, false, false,  0.0F),
    REQUEST_LEVEL(-2, "紧急程度", 11610L, false, false, false,  1.0F),
    REQUESTMARK(-11, "审批编号", 58253L, true, false, false, 2.0F),
    SECLEVEL(-10, "密级", 95077L, false, false, false,  3.0F),
    /**
     * Only EXPIRY_TIME defaults to editable, and no field defaults to mandatory.
     */
    EXPIRY_TIME(-12, "到期时间", 237032L, true, true, false,  4.0F);

    private int type;
    private String label;
    private long labelId;
    private boolean defaultIsView;
    private boolean defaultIsEdit;
    private boolean defaultIsMandatory;
    private float defaultOrderId;

    WfpSysFieldType(int type, String label,long labelId, boolean defaultIsView, boolean defaultIsEdit, boolean defaultIsMandatory,float defaultOrderId) {
        this.type = type;
        this.label = label;
        this.labelId = labelId;
        this.defaultIsView = defaultIsView;
        this.defaultIsEdit = defaultIsEdit;
        this.defaultIsMandatory = defaultIsMandatory;
        this.defaultOrderId = defaultOrderId;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public long getLabelId() {
        return labelId;
    }

    public boolean isDefaultIsView() {
        return defaultIsView;
    }

    public boolean isDefaultIsEdit() {
        return defaultIsEdit;
    }

    public boolean isDefaultIsMandatory() {
        return defaultIsMandatory;
    }

    public float getDefaultOrderId() {
        return defaultOrderId;
    }

    /**
     * Matches on the negative type code; for example, -10 yields SECLEVEL, while -3 or any
     * positive code returns null.
     */
    public static WfpSysFieldType getSysFieldType(int type) {
        for (WfpSysFieldType item : values()) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

}
