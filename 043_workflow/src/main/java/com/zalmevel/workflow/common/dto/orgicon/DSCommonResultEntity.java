package com.zalmevel.workflow.common.dto.orgicon;

import lombok.Data;

import java.io.Serializable;

@Data
public class DSCommonResultEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The person (user id). */
    private Long userId;
    /** The person's to-dos. */
    private Long count;
}
