package com.zalmevel.workflow.common.entity.pathdef.global;

import java.io.Serializable;
import lombok.Data;

/**
 * Row of the action-flow mapping browser: the mapping id and its action flow name.
 */
@Data
public class ActionFLowBrowserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String name;
}
