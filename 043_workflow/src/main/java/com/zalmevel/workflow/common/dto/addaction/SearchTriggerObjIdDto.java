package com.zalmevel.workflow.common.dto.addaction;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * Search of the objects (nodes or exits) on which add-actions trigger.
 */
@Data
public class SearchTriggerObjIdDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long workflowId;

    private long userId;

    private long objId;

    private String triggerType;

    private List<Integer> addActionTypeList;
}
