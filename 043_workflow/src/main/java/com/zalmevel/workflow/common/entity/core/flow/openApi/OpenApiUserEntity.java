package com.zalmevel.workflow.common.entity.core.flow.openApi;

import lombok.Data;

import java.io.Serializable;

@Data
public class OpenApiUserEntity implements Serializable {

    private String userid;
    private String username;
}
