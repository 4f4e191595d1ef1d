package com.zalmevel.workflow.common.dto.smart;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * Smart comment switch of a node and the users it applies to.
 */
@Data
public class SmartCommentDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nodeId;

    private boolean open;

    /** Owner user ids, as text. */
    private List<String> userIdList;
}
