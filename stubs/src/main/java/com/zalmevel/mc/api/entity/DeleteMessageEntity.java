// Stand-in for the message center's delete message entity; not this product's code.
package com.zalmevel.mc.api.entity;

import lombok.Data;

@Data
public class DeleteMessageEntity {

    private UserEntity operator;
    private String taskId;
}
