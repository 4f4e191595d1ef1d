package com.zalmevel.workflow.common.entity.pathdef.path.base;

import com.zalmevel.workflow.common.constant.pathdef.WfpNoteMudle;
import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * Note shown on a workflow when another module holds it (for example why it cannot be deleted).
 */
@Data
public class WfpBaseNoteMsgEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long creator;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private String tenantKey;

    private int deleteType;

    private long workflowId;

    private WfpNoteMudle moduleType;

    private String deleteMsg;

    public WfpBaseNoteMsgEntity() {
    }

    public WfpBaseNoteMsgEntity(long workflowId, WfpNoteMudle moduleType, String deleteMsg) {
        this.workflowId = workflowId;
        this.moduleType = moduleType;
        this.deleteMsg = deleteMsg;
    }
}
