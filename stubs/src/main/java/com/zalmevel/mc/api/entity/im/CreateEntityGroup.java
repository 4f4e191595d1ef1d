// Stand-in for the platform's CreateEntityGroup; not this product's code.
package com.zalmevel.mc.api.entity.im;

import com.zalmevel.mc.api.entity.UserEntity;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/** Request to create an IM group for a business object (module + entity id). */
@Data
public class CreateEntityGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private String module;
    private long entityId;
    private String entityName;
    private UserEntity creator;
    private UserEntity current;
    private List<UserEntity> users;
}
