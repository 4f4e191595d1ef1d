/*
 * Lists the forwarding and annotation rights a receiver can hold, from taking the node's
 * forwarding setting (0) to forbidding forwarding (4), and finds a constant by its code.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum ReceiverForwardRightEnum {
    EXTEND_NODE_CONFIG(0, "取节点转发设置"),
    ALLOW_FORWARD(1, "允许转发"),
    ALLOW_ANNOTATION(2, "允许批注"),
    ALLOW_ALL(3, "允许转发及批注"),
    NO_RIGHT(4, "禁止转发");

    private int code;
    private String desc;

    ReceiverForwardRightEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    /**
     * Does a linear scan over codes 0 to 4 and returns null for any other code.
     */
    public static ReceiverForwardRightEnum getRecieverForwardRight(int code) {
        for (ReceiverForwardRightEnum forwardRight : ReceiverForwardRightEnum.values()) {
            if (forwardRight.code == code) {
                return forwardRight;
            }
        }
        return null;
    }

}
