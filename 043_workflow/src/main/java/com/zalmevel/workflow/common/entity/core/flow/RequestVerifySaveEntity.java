package com.zalmevel.workflow.common.entity.core.flow;

import lombok.Data;

import java.io.Serializable;

@Data
public class RequestVerifySaveEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
