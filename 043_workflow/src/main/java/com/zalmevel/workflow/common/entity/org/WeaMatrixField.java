package com.zalmevel.workflow.common.entity.org;

import lombok.Data;

import java.io.Serializable;

/**
 * A condition field of an HR matrix.
 */
@Data
public class WeaMatrixField implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String type;
}
