/*
 * Defines the fixed columns of a list of monitor workflow settings: the three descriptive columns
 * first, then one column per permission. Each constant stores its eight constructor values, which
 * the getters return unchanged. No setters exist, so the values stay fixed after the constants are
 * built.
 */
package com.zalmevel.workflow.common.constant.list.monitorsetting;

public enum MonitorWorkflowEditListColumnEnum {
    /**
     * Keys fall in steps of five from -5 to -60, with -62 and -64 placed between -60 and -65.
     * Every constant has an empty orderKey and hide false. The three descriptive columns have an
     * empty comKey, while each permission column repeats its dataIndex as its comKey.
     */
    WORKFLOW_NAME(-5,"150px",55572,"workflowName","","",false,"审批流名称"),
    WORKFLOW_TYPE(-7,"150px",53778,"workflowType","","",false,"审批流类型"),
    CREATE_TIME(-10,"120px",66132,"createDateTime","","",false,"创建时间"),
    VIEW(-15,"120px",97498,"canView","canView","",false,"可查看审批内容"),
    CAN_DELETE(-20,"120px",97499,"canDelete","canDelete","",false,"可删除审批"),
    INTERVENTION(-25,"120px",97500,"canIntervention","canIntervention","",false,"可干预审批流转"),
    FORCE_DRAW_BACK(-30,"120px",99693,"forceDrawBack","forceDrawBack","",false,"可强制收回"),
    FORCE_ARCHIVING(-35,"120px",101789,"forceArchiving","forceArchiving","",false,"可强制结束"),
    STOP_RESTART(-40,"120px",100038,"stopRestart","stopRestart","",false,"可暂停启用"),
    CANCEL_RESTART(-45,"120px",100039,"cancelRestart","cancelRestart","",false,"可撤销启用"),
    ADD_SIGN_ASSIST(-50,"120px",156664,"addSignAssist","addSignAssist","",false,"可代录意见"),
    EDIT_SIGN(-55,"120px",156665,"editSign","editSign","",false,"可修改意见"),
    VIEW_EDIT_SIGN_LOG(-60,"120px",156666,"viewEditSignLog","viewEditSignLog","",false,"可查看意见调整日志"),
    ADD_OPERATOR(-62,"120px",208547,"addOperator","addOperator","",false,"可加审"),
    MINUS_OPERATOR(-64,"120px",208546,"minusOperator","minusOperator","",false,"可减审"),
    TRIGGER_SUB_REQ(-65,"120px",167524,"triggerSubReq","triggerSubReq","",false,"可触发子流程"),
    EDIT_FORM_DATA(-66,"120px",118439,"editFormData","editFormData","",false,"可修改表单内容");

    /**
     * Only stores the arguments, in the same order in which each constant lists them.
     */
    MonitorWorkflowEditListColumnEnum(int key, String width, long labelId, String dataIndex, String comKey, String orderKey, boolean hide,String columnName) {
        this.key = key;
        this.width = width;
        this.labelId = labelId;
        this.dataIndex = dataIndex;
        this.comKey = comKey;
        this.orderKey = orderKey;
        this.hide = hide;
        this.columnName = columnName;
    }

    /**
     * These fields are not final but are assigned only in the constructor.
     */
    private int key;
    private String width;
    private long labelId;
    private String dataIndex;
    private String comKey;
    private String orderKey;
    /** 是否初始隐藏 */
    private boolean hide;
    private String columnName;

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

    public String getOrderKey() {
        return orderKey;
    }

    public boolean isHide() {
        return hide;
    }

    public String getColumnName() {
        return columnName;
    }
}
