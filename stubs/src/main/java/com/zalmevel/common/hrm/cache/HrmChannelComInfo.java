// Stand-in for the platform HR service's cached channel (employee group) record; not this product's code.
package com.zalmevel.common.hrm.cache;

import lombok.Data;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/** A group of employees; members: the ids of its employees. */
@Data
public class HrmChannelComInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String tenant_key;
    private Integer deleted = 0;
    private String head_img;
    private Set<Long> members = new LinkedHashSet<>();
}
