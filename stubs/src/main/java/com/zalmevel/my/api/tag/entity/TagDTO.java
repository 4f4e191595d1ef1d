// Stand-in for the tag service's TagDTO (a data holder of its RPC API); not this product's code.
package com.zalmevel.my.api.tag.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class TagDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private Long tagId;
    private Integer type;
    private String tenantKey;
    private Long creator;
    private String color;
    private Long entityId;
    private String module;
    private Integer matchType;
    private String tagCreateTime;
}
