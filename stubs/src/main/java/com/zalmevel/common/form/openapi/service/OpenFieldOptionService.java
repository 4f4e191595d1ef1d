// Stand-in for the platform's OpenFieldOptionService; not this product's code.
package com.zalmevel.common.form.openapi.service;

import com.zalmevel.common.form.openapi.bean.OpenFieldOption;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

/** Options of the form engine's select fields, paged. */
public interface OpenFieldOptionService {

    Page<OpenFieldOption> getFieldOption(int pageNo, int pageSize, long fieldId, String optionName,
                                         Map<String, Object> params, SimpleEmployee employee);
}
