// Stand-in for the message center's sender/receiver user; not this product's code.
package com.zalmevel.mc.api.entity;


import java.util.HashSet;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
public class UserEntity implements Serializable {
    /** The workflow robot as sender/receiver (user id 0). */
    public static final UserEntity WORK_FLOW_ROBOT = new UserEntity().setEmployeeId(0L).setName("robot");
    /** The system as sender/receiver (user id 10000). */
    public static final UserEntity SYSTEM_USER = new UserEntity().setEmployeeId(10000L).setName("system");

    private Long employeeId;
    private String name;
    private String email;
    private String phone;
    private String tenantKey;
    private Integer language;

    private HashSet roles;
}
