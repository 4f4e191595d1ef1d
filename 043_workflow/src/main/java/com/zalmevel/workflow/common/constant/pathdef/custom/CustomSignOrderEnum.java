/*
 * Lists the approval modes of a custom node with their numeric codes and descriptions. It resolves
 * a stored code to a mode and converts a mode to the integer values that SignOrder defines.
 */
package com.zalmevel.workflow.common.constant.pathdef.custom;

import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;

/**
 * 审批方式:
 * 0-会签 1-非会签 2-依次逐个处理 3-节点操作者设置
 */
public enum CustomSignOrderEnum {
    SIGN(0, "会签"),
    NO_SIGN(1, "非会签"),
    IN_TURN(2, "依次逐个处理"),
    NODE_OPERATOR_SET(3, "节点操作者设置"),
    ;

    CustomSignOrderEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    private int code;
    private String desc;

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
     * An unmatched code defaults to SIGN, code 0.
     */
    public static CustomSignOrderEnum getSignOrder(int code) {
        for (CustomSignOrderEnum item : CustomSignOrderEnum.values()) {
            if (item.getCode() == code) {
                return item;
            }
        }
        return SIGN;
    }
    //转换为审批方式取值,节点操作者设置返回99
    public static int trans2SignType(CustomSignOrderEnum signOrder){
        if (signOrder == CustomSignOrderEnum.NO_SIGN) {
            return SignOrder.NO_SIGN.getValue();
        } else if (signOrder == CustomSignOrderEnum.IN_TURN) {
            return SignOrder.IN_TURN.getValue();
        } else if(signOrder == CustomSignOrderEnum.NODE_OPERATOR_SET){
            return 99;
        }else {
            return SignOrder.SIGN.getValue();
        }
    }

}
