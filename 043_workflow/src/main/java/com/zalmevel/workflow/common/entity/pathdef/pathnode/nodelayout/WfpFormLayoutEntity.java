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
    private long id;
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

    /**
     * 节点字段权限id
     */
    private long permissionid;

    /**
     * 是否启用节点字段权限（1：启用）
     */
    private int enableNodePermission;

    /**
     * 节点布局关系是否已删除
     */
    private boolean nodeRelateDelType;

    /**
     * 是否默认布局（isDefault 的包装形式）
     */
    public Boolean getDefault() {
        return isDefault;
    }
}
