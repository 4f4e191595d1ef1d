package com.zalmevel.workflow.common.entity.core.flow.openApi;

import lombok.Data;

@Data
public class OpenApiSubRequestEntity {

    private String mainRequestId;
    private boolean delete;
    private String subRequestId;
    private String workflowId;
    private boolean enable;
    private String userIdStr;
}
