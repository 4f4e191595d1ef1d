/*
 * Enumerates data re-push compensation types, each with an integer code and a description.
 */
package com.zalmevel.workflow.common.constant.list.compensate;

/**
 * 数据重推 补偿类型
 *			
 */
public enum WflCompensateTypeEnum {
    DELAY_UPDATE_FEEDBACK(1, "延迟更新反馈时间"),
    WFR_DELETE(2, "报表-删除事件补偿"),
    WFR_NO_SUBMIT(3, "报表-无提交操作补偿"),
    TENANT_ACTIVE_TIMES(4, "租户活跃次数"),
    ;

    /**
     * 类型码
     */
    private int typeCode;

    /**
     * 类型描述
     */
    private String typeDesc;

    /**
     * For the four constants declared here, the code equals ordinal()+1, but store getTypeCode()
     * so that reordering constants cannot change saved values.
     */
    WflCompensateTypeEnum(int typeCode, String typeDesc) {
        this.typeCode = typeCode;
        this.typeDesc = typeDesc;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
