package com.zalmevel.workflow.common.entity.pathdef.path.encryptshare;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfpEncryptShareOpenEntity implements Serializable {

    private int encryptRange;
    private long id;
    private long workflowId;
    /** The workflow's name (also the name filter of the list). */
    private String name;
    private long workflowtype;
    private String workflowTypeName;
}
