package com.zalmevel.workflow.common.entity.core.overtime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/**
 * Parameters for resetting the overtime tasks of requests.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OvertimeTaskParams implements Serializable {

    private List<Long> requestIds;
}
