package com.zalmevel.workflow.common.entity.list.portal;

import lombok.Data;

import java.io.Serializable;

@Data
public class PortalRequestListOrderParamEntity implements Serializable {

    private String property;
    private boolean asc;
}
