package com.zalmevel.workflow.common.entity.core.async;

import lombok.Data;

import java.io.Serializable;

/**
 * The message sent to business modules when one of their requests is created, submitted, rejected,
 * intervened or archived (RequestBusinessListener).
 */
@Data
public class FlowBusinessAsyncBean implements Serializable {

    private long id;
    private long requestId;
    private Long userId;
    private int module;
    private String businessData;
    private String requestName;
    private long workflowId;
    private long nodeId;
    private String nodeName;
    private long dataId;
    private Boolean status;
    private int operateType;

    /**
     * What happened to the request; the code travels in operateType.
     */
    public enum OperateTypeEnum {
        CREATE(0),
        SUBMIT(1),
        CREATE_AND_SUBMIT(2),
        REJECT(3),
        INTERVENTION(4),
        ARCHIVE(5);

        private final int code;

        OperateTypeEnum(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
