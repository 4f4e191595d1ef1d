package com.zalmevel.workflow.common.entity.submitConfirm;

import lombok.Data;

import java.io.Serializable;

@Data
public class SubmitConfirmNodeInfoEntity implements Serializable {

    private long nodeId;
    private String nodeName;
    private com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType nodeType;
}
