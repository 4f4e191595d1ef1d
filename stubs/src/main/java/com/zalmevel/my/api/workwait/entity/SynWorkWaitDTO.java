// Stand-in for the personal workspace (my) service's data holder (SynWorkWaitDTO); not this product's code.
package com.zalmevel.my.api.workwait.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class SynWorkWaitDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long creator;
    private Date endTime;
    private Long pageSize;
    private Long start;
    private Date startTime;
    private String tenantKey;
}
