// Stand-in for the platform's personal-data service (tags); not this product's code.
package com.zalmevel.my.api.tag.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.my.api.tag.entity.EntityTagQueryDTO;
import com.zalmevel.my.api.tag.entity.TagDTO;
import java.util.List;

public interface TagRest {
    /** The tags on the given entities (of the type asked for). */
    WeaResult<List<TagDTO>> getEntityTags(EntityTagQueryDTO query);
}
