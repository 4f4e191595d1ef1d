// Stand-in for the platform's WatchDTO; not this product's code.
package com.zalmevel.my.api.watch.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class WatchDTO implements Serializable {
    private String tenantKey;
    private String module;
    private Long employeeId;
    private Long entityId;
}
