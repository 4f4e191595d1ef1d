/*
 * Gives the two execution orders for cyclic operator distribution, ascending and descending, keyed
 * by the string ids "1" and "2", each with a label id and a description.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

/**
 * 操作者循环分发执行顺序
 * 枚举
 */
public enum OperatorExecuteOrderEnum {

    ASC("1",95668,"正序"),

    DESC("2",95669,"倒序");


    private String  orderId;

    private int labelId;

    private String desc;

    private OperatorExecuteOrderEnum(){}

    private OperatorExecuteOrderEnum(String orderId,int labelId,String desc) {
        this.orderId = orderId;
        this.labelId = labelId;
        this.desc = desc;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 根据编号获取执行顺序
     * @param orderId
     * @return
     */
    public static OperatorExecuteOrderEnum getOperatorExecuteOrderEnum(String orderId){
        // Ids are strings, so the text must match exactly: "1" gives ASC, while " 1", "01" or null
        // give null.
        for(OperatorExecuteOrderEnum orderEnum : OperatorExecuteOrderEnum.values()){
            if(orderEnum.getOrderId().equals(orderId)){
                return orderEnum;
            }
        }
        return null;
    }
}
