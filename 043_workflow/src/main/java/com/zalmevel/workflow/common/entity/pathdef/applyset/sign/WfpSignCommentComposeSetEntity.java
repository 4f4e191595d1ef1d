package com.zalmevel.workflow.common.entity.pathdef.applyset.sign;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * One row of wfp_signcomment_compose_set: the sign-comment compose settings per tenant and module.
 */
@Data
public class WfpSignCommentComposeSetEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
