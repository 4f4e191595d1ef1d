package com.zalmevel.workflow.common.entity.nodeoperator;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * A page tab of the operator layout config.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TabEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
}
