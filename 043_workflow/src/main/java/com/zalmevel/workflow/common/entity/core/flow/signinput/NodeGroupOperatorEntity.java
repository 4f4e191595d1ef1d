package com.zalmevel.workflow.common.entity.core.flow.signinput;

import java.util.List;

import java.util.ArrayList;
import java.io.Serializable;

import lombok.Data;

@Data
public class NodeGroupOperatorEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String nodeName;
    private String nodeId;
    private List<NodeOperatorEntity> operators;
    private int count;
    private boolean more;
}
