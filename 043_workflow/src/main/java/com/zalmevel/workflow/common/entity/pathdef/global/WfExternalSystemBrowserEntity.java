package com.zalmevel.workflow.common.entity.pathdef.global;

import lombok.Data;

import java.io.Serializable;

/**
 * Row of the external system browser.
 */
@Data
public class WfExternalSystemBrowserEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
}
