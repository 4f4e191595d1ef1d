package com.zalmevel.workflow.engine.applyset.dto.transfer;

import java.io.Serializable;

import lombok.Data;

/**
 * Log view of the comment display settings of cc, joint-sign and minus-approval.
 */
@Data
public class WfpCcCommentDisplaySetLogDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int ccCommentDisplay;

    private int joinSignCommentDisplay;

    private int minusApprovalCommentDisplay;

    public WfpCcCommentDisplaySetLogDTO() {
    }

    public WfpCcCommentDisplaySetLogDTO(int ccCommentDisplay) {
        this.ccCommentDisplay = ccCommentDisplay;
    }
}
