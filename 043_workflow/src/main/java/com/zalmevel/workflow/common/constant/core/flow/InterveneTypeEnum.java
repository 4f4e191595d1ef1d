package com.zalmevel.workflow.common.constant.core.flow;

/**
 * How a request is intervened on: by the designated intervener of an overtime (1) or of an exception (2);
 * 0 is an ordinary operation (RequestParamDataEntity.interveneType).
 */
public enum InterveneTypeEnum {
    OVERTIME_INTERVENE(1),
    EXCEPTION_INTERVENE(2);

    private final int code;

    InterveneTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
