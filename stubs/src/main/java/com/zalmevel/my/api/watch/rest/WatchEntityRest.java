// Stand-in for the personal workspace (my) service's remote service interface (WatchEntityRest); not this product's code.
package com.zalmevel.my.api.watch.rest;

import com.zalmevel.my.api.common.entity.EntityDTO;
import com.zalmevel.my.api.watch.entity.PageDTO;
import com.zalmevel.my.api.watch.entity.QueryDTO;
import java.util.List;

public interface WatchEntityRest {
    int watchEntityCount(QueryDTO<Object> queryDTO);
    PageDTO<List<EntityDTO>> watchEntityQuery(QueryDTO<Object> queryDTO);
}
