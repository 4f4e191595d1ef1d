/*
 * Lists the operations on flow opinions with a code, label id, description and the type string
 * sent by the front end. Two static lookups resolve a constant from that type string or from the
 * code, returning null when nothing matches.
 */
package com.zalmevel.workflow.common.constant.core.flow;

/**
 * 在查看流程时，可以填写一次意见，也可以对意见进行增删改等操作，这些操作的类型枚举
 */
public enum FlowOpinionOperateTypeEnum {

    generateRecord(0, 157661, "代录意见", "generateRecord"),
    append(1, 157782, "追加意见", "append"),
    update(2, 157662, "修改意见", "update"),
    delete(3, 157663, "删除意见", "delete"),
    ;

    /**
     * 枚举code
     */
    private int code;

    /**
     * labelId
     */
    private int label;

    /**
     * 枚举描述
     */
    private String desc;

    /**
     * 前端传的类型
     */
    private String type;

    FlowOpinionOperateTypeEnum(int code, int label, String desc, String type) {
        this.code = code;
        this.label = label;
        this.desc = desc;
        this.type = type;
    }

    /**
     * 根据前端传的类型转枚举
     * @param type 前端传的类型
     * @return 类型相对应的枚举，找不到时返回null
     */
    public static FlowOpinionOperateTypeEnum getFlowOpinionOperateTypeEnum(String type) {
        for (FlowOpinionOperateTypeEnum item : FlowOpinionOperateTypeEnum.values()) {
            // type is the receiver of equals, so a null argument throws NullPointerException;
            // matching is case-sensitive, so "append" gives append and "Append" gives null.
            if (type.equals(item.getType())) {
                return item;
            }
        }
        return null;
    }
    /**
     * 根据code获取对应枚举
     * @param code 枚举code
     * @return 枚举code相对应的枚举
     */
    public static FlowOpinionOperateTypeEnum getTypeEnumByCode(int code){
        // Codes run 0 to 3; any other code, such as 4, returns null.
        for(FlowOpinionOperateTypeEnum item : FlowOpinionOperateTypeEnum.values()){
            if(code == item.getCode()){
                return item;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public int getLabel() {
        return label;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }
}
