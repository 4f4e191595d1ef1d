package com.zalmevel.workflow.common.entity.list.api.publicapi;

import lombok.Data;

import java.io.Serializable;

@Data
public class RequestAddShareEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String msg;
    private String result;
    private String sourceId;
}
