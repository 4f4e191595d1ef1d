/*
 * Enumerates how node operators are distributed, each by int type, a Chinese label and a label id;
 * getOperatorApproveType scans values() for the type and returns null when none match.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

/**
 * 节点操作者分发方式类型
 * 枚举
 */
public enum  OperatorApproveType {

    /**
     * Declaration order differs from type order (4, 1, 6, 5, 2, 3), so ordinal() and position in
     * values() do not equal getType(); compare by type.
     */
    ALL(4,"所有上级", 64703),
    MANAGER(1,"发起人直接上级", 100156),
    FIELD_SELF(6,"表单字段本人", 243618),
    FIELD_MANAGER(5,"表单字段直接上级", 242797),
    CREATOR(2,"发起人", 1914),
    CHOICE(3,"指定人员", 1060);


    protected int type;

    /**
     * 操作者分发方式类型
     */
    protected String label;

    /**
     * 操作者分发方式类型
     */
    protected int labelId;

    /**
     * 构造方法
     * @param type
     * @param label
     */
    private OperatorApproveType(int type, String label, int labelId) {
        this.type = type;
        this.label = label;
        this.labelId = labelId;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public int getLabelId() {
        return labelId;
    }

    /**
     * 通过获取OperatorApproveType对象
     * @param type
     * @return
     */
    public static OperatorApproveType getOperatorApproveType(int type){
        for(OperatorApproveType itemType : OperatorApproveType.values()){
            if(itemType.getType() == type){
                return itemType;
            }
        }
        return null;
    }

}
