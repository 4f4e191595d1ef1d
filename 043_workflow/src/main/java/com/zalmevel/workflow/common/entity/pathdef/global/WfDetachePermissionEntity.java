package com.zalmevel.workflow.common.entity.pathdef.global;

import java.io.Serializable;
import lombok.Data;

/**
 * Detach (sub-admin) permission codes of a workflow management scene: menu, code and sub code.
 */
@Data
public class WfDetachePermissionEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String menuCode;

    private String code;

    private String subCode;

    public WfDetachePermissionEntity() {
    }

    public WfDetachePermissionEntity(String menuCode, String code, String subCode) {
        this.menuCode = menuCode;
        this.code = code;
        this.subCode = subCode;
    }
}
