package com.zalmevel.workflow.common.entity.nodeoperator;

import lombok.Data;
import java.util.List;

import java.io.Serializable;

/**
 * Operator settings of a node together with the error found while reading them.
 */
@Data
public class OperatorSetTotalEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<OperatorSetEntity> operatorSetList;
    private OperatorErrorEntity operatorErrorEntity;
}
