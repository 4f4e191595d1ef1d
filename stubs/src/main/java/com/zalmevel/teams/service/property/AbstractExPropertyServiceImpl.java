// Stand-in for the platform's AbstractExPropertyServiceImpl (com.zalmevel.teams.service.property); not this product's code.
package com.zalmevel.teams.service.property;

import com.zalmevel.basecommon.comment.entity.CommentBaseDomainEntity;

/** E: the platform's module type (EntityType). Base of a module's property service: describes the object a comment is made on. */
public abstract class AbstractExPropertyServiceImpl<E extends Enum<E>> {

    /** The object of the module with the given id; the base knows no more than id and module. */
    public CommentBaseDomainEntity getBaseDomainEntity(Long targetId, E module) {
        CommentBaseDomainEntity baseDomainEntity = new CommentBaseDomainEntity();
        baseDomainEntity.setId(targetId);
        baseDomainEntity.setModule(module);
        return baseDomainEntity;
    }
}
