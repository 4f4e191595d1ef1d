package com.zalmevel.workflow.common.entity.core.flow.es;

import lombok.Data;

import java.io.Serializable;

/**
 * Name information of a request for the search index.
 */
@Data
public class Flow4EsNameInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
