package com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout;

import lombok.Data;

import java.io.Serializable;

/**
 * The enabled layout of a node, in browser (picker) form.
 */
@Data
public class NodeLayoutBrowserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String describe;
    private long nodeLayoutRelateId;
    private long formId;
}
