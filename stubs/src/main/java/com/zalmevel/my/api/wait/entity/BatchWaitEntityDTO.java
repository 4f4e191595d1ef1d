// Stand-in for the personal workspace (my) service's data holder (BatchWaitEntityDTO); not this product's code.
package com.zalmevel.my.api.wait.entity;
import java.util.List;

import lombok.Data;

import java.io.Serializable;

@Data
public class BatchWaitEntityDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long employeeId;
    private List<Long> entityIds;
    private String module;
    private String tenantKey;
}
