// Stand-in for the message center's sender/receiver user; not this product's code.
package com.zalmevel.mc.api.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class UserEntity implements Serializable {
    private Long employeeId;
    private String name;
    private String email;
    private String phone;
    private String tenantKey;
}
