package com.zalmevel.workflow.common.entity.core.openapi;

import java.io.Serializable;
import lombok.Data;

/**
 * A request related (linked) by its name: an id, the name and how many requests bear it.
 */
@Data
public class RelateData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String relateId;

    private String name;
    private int count;
    private String tenantKey;
}
