package com.zalmevel.workflow.common.dto.addaction;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * Deletes the add-action settings of one action in the given workflows.
 */
@Data
public class DeleteAddActionConditionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long actionId;

    private long userId;

    private List<Long> workflowIds;
}
