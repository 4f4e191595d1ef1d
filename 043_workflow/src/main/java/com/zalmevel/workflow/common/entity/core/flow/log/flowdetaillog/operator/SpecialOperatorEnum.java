/*
 * Lists the six special-operator types with codes 1 to 6 in declaration order, each with a
 * description. It also provides a lookup from a stored code back to the constant.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator;

public enum SpecialOperatorEnum {

    LAST_ROUND(1, "取上一轮节点操作者"),
    SELECT_FLOW(2, "指定流转允许修改操作者"),
    END_FLOW(3, "归档节点找发起人和归档者"),
    BY_SENDER(4, "按发送人退回"),
    REJECT_SELECT_OPERATOR(5, "退回选择操作者"),
    INTERVENE(6,"监控干预至节点");
    ;

    private int code;
    private String desc;

    SpecialOperatorEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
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

    /**
     * Returns the first constant whose code matches, so 4 gives BY_SENDER, while 0 or 7 give null.
     */
    public static  SpecialOperatorEnum getSpecialOperator(int code){
        for(SpecialOperatorEnum item:values()){
            if(item.getCode() == code){
                return  item;
            }
        }
        return null;
    }

}
