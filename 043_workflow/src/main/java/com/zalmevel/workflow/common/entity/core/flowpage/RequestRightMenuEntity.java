package com.zalmevel.workflow.common.entity.core.flowpage;

import lombok.Data;

import java.io.Serializable;

@Data
public class RequestRightMenuEntity implements Serializable {

    private String menutype;
}
