// Stand-in for the platform's personal-data service (tags, in memory); not this product's code.
package com.zalmevel.my.api.tag.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.my.api.tag.entity.EntityTagQueryDTO;
import com.zalmevel.my.api.tag.entity.TagDTO;
import org.springframework.stereotype.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tags on entities, kept in this process. */
@Component
public class TagRestStandIn implements TagRest {
    private final List<TagDTO> tags = new CopyOnWriteArrayList<>();

    public void addTag(TagDTO tag) {
        tags.add(tag);
    }

    @Override
    public WeaResult<List<TagDTO>> getEntityTags(EntityTagQueryDTO query) {
        List<TagDTO> result = new ArrayList<>();
        for (TagDTO tag : tags) {
            boolean entity = query.getEntityIds() == null || query.getEntityIds().contains(tag.getEntityId());
            boolean tenant = query.getTenantKey() == null || query.getTenantKey().equals(tag.getTenantKey());
            boolean module = query.getModule() == null || tag.getModule() == null || query.getModule().equals(String.valueOf(tag.getModule()));
            if (entity && tenant && module) {
                result.add(tag);
            }
        }
        return WeaResult.success(result);
    }
}
