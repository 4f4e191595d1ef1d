package com.zalmevel.workflow.common.dto.pathdef.externalform;

import lombok.Data;

import java.io.Serializable;

/**
 * Asks for the external-form address of one request: workflow, node and request, whether it is
 * being created, the display type wanted (2 accepts any) and the client (0 PC, 2 both PC and
 * mobile, other values mobile). customKey, when set, is the key the answer is returned under.
 */
@Data
public class ExternalFormParamDTO implements Serializable {

    private Long workflowId;

    private Long nodeId;

    private Long requestId;

    /** 是否创建 */
    private Integer isCreate;

    private int displayType;

    private int client;

    private String customKey;
}
