package com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout;

import lombok.Data;

import java.io.Serializable;

/**
 * 节点布局列表查询条件
 */
@Data
public class NodeLayoutCondition implements Serializable {

    private static final long serialVersionUID = 1L;
}
