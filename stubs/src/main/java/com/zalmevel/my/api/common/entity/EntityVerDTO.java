// Stand-in for the personal-workspace (my) service's entity right-check answer; not this product's code.
package com.zalmevel.my.api.common.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class EntityVerDTO implements Serializable {
    private Long entityId;
    private Boolean authority;
}
