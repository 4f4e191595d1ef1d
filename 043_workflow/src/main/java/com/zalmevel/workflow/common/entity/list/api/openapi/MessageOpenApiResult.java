package com.zalmevel.workflow.common.entity.list.api.openapi;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * Result code ("0" success) and message of an open-api list call.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MessageOpenApiResult implements Serializable {

    private String errcode;
    private String errmsg;
}
