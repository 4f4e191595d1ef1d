// Stand-in for the message service's permission info; not this product's code.
package com.zalmevel.em.msg.api.dto;

import lombok.Data;

@Data
public class MsgPermissionInfo {

    private Integer permission;
}
