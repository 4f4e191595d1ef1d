package com.zalmevel.workflow.common.entity.core.flow.log;

import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * A message sent for a request (message center id).
 */
@Data
public class RequestMsgSendLogEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long requestId;
    private long nodeId;
    private Long userId;
    private String msgId;
    private int msgType;
    private LocalDateTime createTime;
    private String tenantKey;

    private String requestName;
    private String msgText;
    private String receiver;
    private String messageChannel;
    private String dynamicParams;
    private String sender;
    private LocalDateTime sendTime;
    private Long creator;
    private String sendResult;
    /** The message event (its code and description). */
    private String messageEvent;
}
