package com.zalmevel.workflow.common.dto.flowcenter;

import lombok.Data;

import java.io.Serializable;

/**
 * One checked workflow or workflow type in the flow-center settings: its id and name.
 */
@Data
public class FlowCenterCheckedItemDto implements Serializable {

    private String id;

    private String name;
}
