package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link;

import lombok.Data;

import java.io.Serializable;

@Data
public class LinkConFiledEntity implements Serializable {

    private long contextId;
    private Object value;
}
