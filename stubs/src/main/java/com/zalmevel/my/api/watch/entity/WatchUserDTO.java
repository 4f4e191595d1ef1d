// Stand-in for the platform's WatchUserDTO; not this product's code.
package com.zalmevel.my.api.watch.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class WatchUserDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long employeeId;
    private String module;
    private Long entityId;
    private String tenantKey;
}
