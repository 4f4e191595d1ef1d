// Stand-in for the authority platform's "decentralised management switched on" message; not this product's code.
package com.zalmevel.common.authority.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class DetachMessage implements Serializable {
    private String moduleCode;
    private long departmentId;
    private String tenantKey;
}
