// Stand-in for the platform's CommentBaseDomainEntity (com.zalmevel.basecommon.comment.entity); not this product's code.
package com.zalmevel.basecommon.comment.entity;

import lombok.Data;

@Data
public class CommentBaseDomainEntity {

    private Long id;
    private String name;
    /** the module (the platform's EntityType) of the commented object */
    private Enum<?> module;

    private String tenantKey;
}
