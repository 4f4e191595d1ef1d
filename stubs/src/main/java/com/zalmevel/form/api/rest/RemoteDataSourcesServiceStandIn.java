// Stand-in for the form engine's data-source service (kept in this process); not this product's code.
package com.zalmevel.form.api.rest;

import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Keeps the options of each data template (template id -> option id -> option) in memory. */
@Service
public class RemoteDataSourcesServiceStandIn implements RemoteDataSourcesService {

    private final Map<Long, Map<String, FormDataTemplateDetailDto>> templates = new ConcurrentHashMap<>();

    @Override
    public List<FormDataTemplateDetailDto> queryDetailsByTemplateIdAndIds(long templateId, List<String> ids, SimpleEmployee employee,
                                                                          Map<String, Object> otherParams) {
        List<FormDataTemplateDetailDto> result = new ArrayList<>();
        Map<String, FormDataTemplateDetailDto> options = templates.get(templateId);
        if (options != null && ids != null) {
            for (String id : ids) {
                FormDataTemplateDetailDto option = id == null ? null : options.get(id);
                if (option != null) {
                    result.add(option);
                }
            }
        }
        return result;
    }
}
