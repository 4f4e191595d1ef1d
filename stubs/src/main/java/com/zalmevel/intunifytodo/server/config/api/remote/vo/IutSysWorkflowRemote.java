// Stand-in for the platform's unified to-do service workflow item (a data holder); not this product's code.
package com.zalmevel.intunifytodo.server.config.api.remote.vo;

import lombok.Data;
import java.io.Serializable;

@Data
public class IutSysWorkflowRemote implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String workflowName;
    /** the code, name and order of the outside system */
    private String sysCode;
    private String sysname;
    private float sysorder;
    private String pcUrl;
    private String appUrl;
}
