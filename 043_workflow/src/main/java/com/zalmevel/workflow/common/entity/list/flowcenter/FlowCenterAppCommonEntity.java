package com.zalmevel.workflow.common.entity.list.flowcenter;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * One option (id and shown name) of the flow-center app settings.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FlowCenterAppCommonEntity implements Serializable {

    private String id;
    private String name;
}
