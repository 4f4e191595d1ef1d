package com.zalmevel.workflow.common.entity.core.flow.openApi;

import lombok.Data;

import java.io.Serializable;

@Data
public class OpenApiResultMsgEntity implements Serializable {

    private String errcode;
    private String errmsg;
}
