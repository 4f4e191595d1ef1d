package com.zalmevel.workflow.common.dto.pathdef.externalform;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * Address of a request's external form: url for the asking client, and urlPc / urlMobile when
 * both were asked for, with the display type and the ids it was worked out for.
 */
@Data
@NoArgsConstructor
public class ExternalFormQueryResult implements Serializable {

    private String url;

    private String urlPc;

    private String urlMobile;

    private int displayType;

    private long workflowId;

    private long nodeId;

    private long requestId;

    public ExternalFormQueryResult(String url) {
        this.url = url;
    }
}
