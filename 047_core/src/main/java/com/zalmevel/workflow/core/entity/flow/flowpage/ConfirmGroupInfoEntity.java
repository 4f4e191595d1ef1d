package com.zalmevel.workflow.core.entity.flow.flowpage;

import java.io.Serializable;
import lombok.Data;

/**
 * An operator group of a node in the submit-confirm dialog.
 */
@Data
public class ConfirmGroupInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long groupId;
    private String groupName;
}
