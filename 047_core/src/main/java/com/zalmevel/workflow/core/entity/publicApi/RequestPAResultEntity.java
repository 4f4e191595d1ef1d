package com.zalmevel.workflow.core.entity.publicApi;

import java.io.Serializable;
import java.util.Map;
import lombok.Data;

/**
 * An open-API result: message and data.
 */
@Data
public class RequestPAResultEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private RequestPAResultMessageEntity message;
    private Object data;
}
