// Stand-in for the personal workspace (my) service's remote service interface (TagEntityRest); not this product's code.
package com.zalmevel.my.api.tag.rest;

import com.zalmevel.my.api.common.entity.EntityDTO;
import com.zalmevel.my.api.tag.entity.TagEntityQueryDTO;
import com.zalmevel.my.api.watch.entity.PageDTO;
import java.util.List;

public interface TagEntityRest {
    int tagEntityCount(TagEntityQueryDTO<Object> query);
    PageDTO<List<EntityDTO>> tagEntityQuery(TagEntityQueryDTO<Object> query);
}
