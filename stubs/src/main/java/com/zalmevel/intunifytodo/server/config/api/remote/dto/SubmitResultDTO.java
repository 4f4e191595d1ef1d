// Stand-in for the platform's SubmitResultDTO (com.zalmevel.intunifytodo.server.config.api.remote.dto); not this product's code.
package com.zalmevel.intunifytodo.server.config.api.remote.dto;

import lombok.Data;

@Data
public class SubmitResultDTO {

    private String requestId;
    private boolean status;
    private String requestName;
    private String resultMessage;
    private String module;
    private String datasrc;
    private String sysCode;
}
