/*
 * Lists the sort criteria used when distributing operators, keyed by the string ids "1" to "5"
 * with a label id and a description; callers resolve one by id or ask how many exist.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

/**
 * 操作者分发执行命令
 * 枚举
 */
public enum OperatorExecuteOrderType{

    SEC_LEVEL("1",58949,"安全级别"),

    SHOW_ORDER("2",116533,"人员显示顺序"),

    CREATE_ORDER("3",140204,"人员创建顺序"),

    SELECT_ORDER("4",140205,"人员选择顺序"),

    FIELDSELECT_ORDER("5",264582,"条件字段选择顺序");

    private String  orderType;

    private int labelId;

    private String desc;

    private OperatorExecuteOrderType(){}

    private OperatorExecuteOrderType(String orderType,int labelId,String desc) {
        this.orderType = orderType;
        this.labelId = labelId;
        this.desc = desc;
    }

    public String getOrderType() {
        return orderType;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 根据编号获取执行命令
     * @param orderType
     * @return
     */
    public static OperatorExecuteOrderType getOperatorExecuteOrderType(String orderType){
        // This is an exact string match on orderType. A null or unknown id returns null rather
        // than throwing, because the constant's own non-null id is the receiver of equals.
        for(OperatorExecuteOrderType OrderType : OperatorExecuteOrderType.values()){
            if(OrderType.getOrderType().equals(orderType)){
                return OrderType;
            }
        }
        return null;
    }

    /**
     * 获取枚举项数量
     */
    public static int getLength(){
        // Equals values().length, which is five for the constants declared above, and grows with
        // any constant added.
        return OperatorExecuteOrderType.values().length;
    }
}
