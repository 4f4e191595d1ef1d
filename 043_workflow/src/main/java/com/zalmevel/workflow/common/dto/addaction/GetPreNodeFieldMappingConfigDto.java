package com.zalmevel.workflow.common.dto.addaction;

import java.io.Serializable;
import lombok.Data;

/**
 * Query of the field mapping settings that run before a node.
 */
@Data
public class GetPreNodeFieldMappingConfigDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long workflowId;

    private long nodeId;

    private long userId;
}
