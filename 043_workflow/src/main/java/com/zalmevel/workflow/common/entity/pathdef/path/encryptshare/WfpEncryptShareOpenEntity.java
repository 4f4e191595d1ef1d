package com.zalmevel.workflow.common.entity.pathdef.path.encryptshare;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfpEncryptShareOpenEntity implements Serializable {

    private String encryptRange;
    private long id;
    private long workflowId;
    private String workflowtype;
    private String workflowTypeName;
}
