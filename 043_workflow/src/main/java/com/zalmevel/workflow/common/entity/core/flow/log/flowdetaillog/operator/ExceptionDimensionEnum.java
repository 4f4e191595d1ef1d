/*
 * Tells whether an exception-handling setting belongs to a single node (NODE, code 1) or to the
 * whole application (APPLY, code 2). It also provides a lookup from a stored code back to the
 * constant.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator;

public enum ExceptionDimensionEnum {
    NODE(1, "节点异常处理设置",231652),
    APPLY(2, "全局异常处理设置",231653)
    ;

    private int code;
    private String desc;
    private int labelId;

    ExceptionDimensionEnum(int code, String desc, int labelId) {
        this.code = code;
        this.desc = desc;
        this.labelId = labelId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    /**
     * Linear search by code: 1 gives NODE, 2 gives APPLY, and any other value returns null rather
     * than throwing.
     */
    public static ExceptionDimensionEnum getExceptionDimension(int code){
        for (ExceptionDimensionEnum item: values()){
            if(item.getCode() == code){
                return item;
            }
        }
        return null;
    }
}
