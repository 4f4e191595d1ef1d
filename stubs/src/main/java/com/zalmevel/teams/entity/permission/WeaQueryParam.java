// Stand-in for the platform's permission query parameters; not this product's code.
package com.zalmevel.teams.entity.permission;

import lombok.Data;

import java.io.Serializable;

@Data
public class WeaQueryParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /** the module (the platform's EntityType; stubs cannot name that project class) */
    @lombok.Getter(lombok.AccessLevel.NONE)
    private Enum<?> module;
    private String entityIds;
    private String shareUsers;
    private String shareGroups;
    private Long currentUserId;
    private String tenantKey;
    private java.util.Map<String, Object> otherParam;

    /** The module, as the caller's enum type (EntityType). */
    @SuppressWarnings("unchecked")
    public <E extends Enum<E>> E getModule() {
        return (E) module;
    }
}
