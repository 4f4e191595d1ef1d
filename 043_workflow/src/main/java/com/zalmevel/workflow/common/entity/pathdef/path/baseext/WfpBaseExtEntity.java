package com.zalmevel.workflow.common.entity.pathdef.path.baseext;

import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
public class WfpBaseExtEntity implements Serializable {

    private String allowUseAndDiverted;
    private int allowUseInDoor;
    private int allowViewFormLog;
    private String enableOdocText;
    private int followNodeviewRight;
    private long id;
    private int messageOperation;
    private long nodeRangeMultiKey;
    private List<Map<String, Object>> nodeRangeNodes;
    private WfpNodeScopeEnum nodeRangeOptions;
    private String selectNodes;
    private long workflowId;
    private LocalDateTime createTime;
    private long creator;
    private int deleteType;
    private String selectNodesCn;
    private String tenantKey;
    private LocalDateTime updateTime;

    public WfpBaseExtEntity(long workflowId) {
        this.workflowId = workflowId;
    }
}
