// Stand-in for the personal workspace (my) service's remote service interface (EntityVerificationRest); not this product's code.
package com.zalmevel.my.api.common.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.my.api.common.entity.EntityUserDTO;
import com.zalmevel.my.api.common.entity.EntityVerDTO;
import java.util.List;

public interface EntityVerificationRest {
    WeaResult<List<EntityVerDTO>> checkEntity(EntityUserDTO entityUserDTO, String module);
}
