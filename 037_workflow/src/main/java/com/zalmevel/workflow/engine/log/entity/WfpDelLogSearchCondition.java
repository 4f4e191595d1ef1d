package com.zalmevel.workflow.engine.log.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 删除日志查询条件: filters (null or blank: no filter), the delete date range (yyyy-MM-dd) and the page.
 */
@Data
public class WfpDelLogSearchCondition implements Serializable {

    private Long id;

    private Long workflowId;

    private String deleteName;

    private Long deleteOperator;

    private String deleteOperatorName;

    private String clientip;

    private Integer scene;

    private String startTime;

    private String endTime;

    private int current;

    private int pageSize;
}
