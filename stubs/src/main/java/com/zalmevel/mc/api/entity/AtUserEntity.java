// Stand-in for the message center's @-mentioned user; not this product's code.
package com.zalmevel.mc.api.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class AtUserEntity implements Serializable {
    private String id;
    private String name;
    private Integer type;
    private String tenantKey;
}
