// Stand-in for the personal workspace (my) service's remote service interface (EntityDetailsRest); not this product's code.
package com.zalmevel.my.api.common.rest;

import com.zalmevel.my.api.common.entity.EntityDTO;
import java.util.List;

public interface EntityDetailsRest {
    List<EntityDTO> getEntityById(List<Long> entityId, String messageType);
}
