package com.zalmevel.workflow.common.dto.addaction;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import lombok.Data;

/**
 * Add-action (action flow) setting of a field mapping: the actions run before, after and on exits.
 */
@Data
public class AddActionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long workflowId;

    private String workflowName;

    private long userId;

    private String actionName;

    private int actionType;

    private String triggerTimeSetOrder;

    private List<Map<String, Object>> pre;

    private List<Map<String, Object>> after;

    private List<Map<String, Object>> link;
}
