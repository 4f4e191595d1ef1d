package com.zalmevel.workflow.common.entity.printrelate;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import lombok.Data;

/**
 * Print template bound to a workflow, and the nodes it applies to.
 */
@Data
public class WfpPrintTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private long creator;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private String tenantKey;

    private Integer deleteType;

    private Long workflowId;

    private Long templateId;

    /**
     * 适用节点id（字符串形式）
     */
    private List<String> nodeIds;

    /**
     * 节点引用（多值数据引用key，保存适用节点）
     */
    private Long nodeRelate;

    private Integer signConfigReadNode;

    private Map<String, Object> otherParams;
}
