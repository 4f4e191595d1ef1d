package com.zalmevel.workflow.common.constant.core.view;

/**
 * Where the field permissions of a form view come from: the node's view settings (1) or the share
 * permission of the request (2).
 */
public enum PermissionTypeEnum {
    NODE_VIEW(1),
    SHARE(2);

    private final int code;

    PermissionTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
