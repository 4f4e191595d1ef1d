package com.zalmevel.workflow.common.dto.pathdef.applyset;

import java.io.Serializable;
import lombok.Data;

/**
 * Request body of deleting reject-reason options: the ids, separated by commas.
 */
@Data
public class WfpDeleteRejectReasonOptionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ids;
}
