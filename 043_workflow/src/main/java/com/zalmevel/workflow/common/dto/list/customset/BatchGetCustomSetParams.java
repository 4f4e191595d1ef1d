package com.zalmevel.workflow.common.dto.list.customset;

import lombok.Data;

import java.io.Serializable;

/**
 * Parameters of a batch read of list custom settings.
 */
@Data
public class BatchGetCustomSetParams implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The users asked about. */
    private java.util.List<Long> userIds;
    /** Their tenant. */
    private String tenantKey;
}
