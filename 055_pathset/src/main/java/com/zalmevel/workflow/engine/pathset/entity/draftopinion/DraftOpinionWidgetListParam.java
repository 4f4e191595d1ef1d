package com.zalmevel.workflow.engine.pathset.entity.draftopinion;

import java.io.Serializable;
import lombok.Data;

/**
 * 拟签意见控件列表查询参数
 */
@Data
public class DraftOpinionWidgetListParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private long workflowId;

    private int current;

    private int pageSize;
}
