// Stand-in for the form engine's data-source RPC interface; not this product's code.
package com.zalmevel.form.api.rest;

import com.zalmevel.common.form.dto.datasource.FormDataTemplateDetailDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface RemoteDataSourcesService {

    /** The options of a data template with the given ids. */
    List<FormDataTemplateDetailDto> queryDetailsByTemplateIdAndIds(long templateId, List<String> ids, SimpleEmployee employee,
                                                                   Map<String, Object> otherParams);
}
