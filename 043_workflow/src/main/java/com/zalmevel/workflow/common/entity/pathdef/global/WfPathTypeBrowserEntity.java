package com.zalmevel.workflow.common.entity.pathdef.global;

import java.io.Serializable;
import lombok.Data;

/**
 * Row of the workflow type browser.
 */
@Data
public class WfPathTypeBrowserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String name;

    private String content;

    private String typeDesc;
}
