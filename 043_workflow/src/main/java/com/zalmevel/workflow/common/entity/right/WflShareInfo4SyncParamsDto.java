package com.zalmevel.workflow.common.entity.right;

import lombok.Data;

import java.io.Serializable;

/**
 * Parameters of a paged read of share information for synchronisation.
 */
@Data
public class WflShareInfo4SyncParamsDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
