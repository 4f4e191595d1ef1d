// Stand-in for the platform's permission query parameters; not this product's code.
package com.zalmevel.teams.entity.permission;

import lombok.Data;

import java.io.Serializable;

@Data
public class WeaQueryParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
