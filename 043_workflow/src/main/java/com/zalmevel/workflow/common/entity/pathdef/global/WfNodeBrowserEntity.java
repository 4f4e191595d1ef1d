package com.zalmevel.workflow.common.entity.pathdef.global;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfNodeBrowserEntity implements Serializable {

    private long id;
    private String name;
    private WfpNodeType nodeType;
    private int status;
    private long typeId;
    private int versionId;
    private long workflowId;
    private String workflowName;
    private String workflowTypeName;
}
