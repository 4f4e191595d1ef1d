package com.zalmevel.workflow.common.entity.relate;

import lombok.Data;

import java.io.Serializable;

/**
 * Basic information of one data relate (a source or target form of a relate operator).
 */
@Data
public class WeaRelate implements Serializable {

    private long id;
    private String relateName;
}
