// Stand-in for the platform's BatchOperateInDTO (com.zalmevel.intunifytodo.server.config.api.remote.dto); not this product's code.
package com.zalmevel.intunifytodo.server.config.api.remote.dto;

import lombok.Data;

@Data
public class BatchOperateInDTO {

    private String requestId;
    private String sysCode;
    private String userId;
    private String reqestName;
}
