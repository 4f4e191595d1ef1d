package com.zalmevel.workflow.common.entity.core.flow.selectflow;

import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;

import java.io.Serializable;
import java.util.List;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Parameters of choosing the next flow: the request operation's base parameters (request, workflow,
 * the user's current node, all request params) and the chosen first nodes and paging.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class RequestSelectFlowParamDataEntity extends RequestOperateBaseParamEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> firstNodeIds;
    private String displayType;
    private int current;
    private int pageSize;
}
