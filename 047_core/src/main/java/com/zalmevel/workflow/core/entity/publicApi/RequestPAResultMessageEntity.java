package com.zalmevel.workflow.core.entity.publicApi;

import java.io.Serializable;
import lombok.Data;

/**
 * The message part of an open-API result: error code, message and request id.
 */
@Data
public class RequestPAResultMessageEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String errcode;
    private String errmsg;
    private String requestId;
}
