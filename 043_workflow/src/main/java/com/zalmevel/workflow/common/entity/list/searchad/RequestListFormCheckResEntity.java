package com.zalmevel.workflow.common.entity.list.searchad;

import lombok.Data;

import java.io.Serializable;

@Data
public class RequestListFormCheckResEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;
    private Boolean unique;
}
