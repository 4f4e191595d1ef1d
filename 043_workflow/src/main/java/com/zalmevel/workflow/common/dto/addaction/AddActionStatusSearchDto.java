package com.zalmevel.workflow.common.dto.addaction;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * Search of add-action status by action ids within one workflow.
 */
@Data
public class AddActionStatusSearchDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long workflowId;

    private Long userId;

    private List<Long> actionList;
}
