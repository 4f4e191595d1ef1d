package com.zalmevel.workflow.common.entity.core.flow.signinput;


import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import java.io.Serializable;

import lombok.Data;

@Data
public class NodeOperatorEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long userid;
    private String type;
    private HrmAvatarInfos avatar;
    private long id;
    private String name;
    private String deptName;
    private Long deptId;
    private Long jobId;
    private String nodeId;
    private String nodeName;
    /** kind of the entry for the browser (e.g. "user") */
    private String _entityType;
}
