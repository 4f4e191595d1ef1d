package com.zalmevel.workflow.common.entity.pathdef.global;

import java.io.Serializable;
import lombok.Data;

/**
 * Row of the operation-type browser: the type code as id, its name, and its class label
 * (system or custom).
 */
@Data
public class WfOperateTypeBrowserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String name;

    private String type;
}
