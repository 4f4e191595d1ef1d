package com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfpFormLayoutEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long workflowId;
    private String workflowDesc;
    private Long nodeId;
    private String nodeName;
    private Long layoutId;
    /** the form layout (the layout's own fields below, as the layout lists show them) */
    private Long id;
    private Long formId;
    private String layoutName;
    private String describe;
    /** whether it is the default layout */
    private boolean active;
    private boolean isDefault;
    private String editor;
    private String editorId;
    private String lastTime;
    private String layoutType;
    private com.zalmevel.ebuilder.common.module.app.enums.TerminalType terminalType;
}
