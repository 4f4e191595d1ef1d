package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import java.time.LocalDateTime;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfcNodeInfoEntity implements Serializable {

    private long id;
    private LocalDateTime leaveTime;
    private WfpNodeAttr nodeAttr;
    private String nodeName;
    private WfpNodeType nodeType;
    private LocalDateTime receiveTime;
}
