// Stand-in for the platform's BatchWatchDTO; not this product's code.
package com.zalmevel.my.api.watch.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class BatchWatchDTO implements Serializable {
    private String tenantKey;
    private String module;
    private Long employeeId;
    private List<Long> entityIds;
}
