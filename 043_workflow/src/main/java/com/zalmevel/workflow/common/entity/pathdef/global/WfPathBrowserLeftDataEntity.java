package com.zalmevel.workflow.common.entity.pathdef.global;

import lombok.Data;

import java.io.Serializable;

/**
 * Left tree row of the workflow browser: a workflow type with its description.
 */
@Data
public class WfPathBrowserLeftDataEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String typeDesc;
}
