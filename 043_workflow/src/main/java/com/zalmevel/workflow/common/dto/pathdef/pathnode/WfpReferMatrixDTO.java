package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import lombok.Data;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;

import java.io.Serializable;

/**
 * One place (workflow node or public operator group / rule) whose operator setting refers to an HR matrix.
 */
@Data
public class WfpReferMatrixDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private OperatorSourceType sourceType;
    private String objName;
    private String nodeName;
    private Integer versionId;
}
