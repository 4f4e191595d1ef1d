package com.zalmevel.workflow.common.entity.core.flow;

import java.util.List;

import lombok.Data;

import java.io.Serializable;

@Data
public class RequestOperatorTypeEntity implements Serializable {

    private String entityType;
    private Long id;
    private String ids;
    private List<RequestOperatorTypeEntity> operatorList;
    private String _entityType;
}
