// Stand-in for the platform's data right record; not this product's code.
package com.zalmevel.cusapp.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/** One right on a source (menu): who (target) may do what (rightType). */
@Data
public class DataRightVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long sourceId;
    private DataRightType rightType;
    private Long targetId;
    private DataTargetType targetType;
    private int targetMaxSecLevel;
    private Integer targetRoleLevel;
    private Long creator;
    private String tenantKey;
    private Date updateTime;
}
