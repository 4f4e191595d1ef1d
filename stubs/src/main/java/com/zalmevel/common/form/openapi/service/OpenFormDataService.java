// Stand-in for the platform's OpenFormDataService (com.zalmevel.common.form.openapi.service); not this product's code.
package com.zalmevel.common.form.openapi.service;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.openapi.bean.OpenDataDetail;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/** The form data as the form engine's open API hands it out. */
public interface OpenFormDataService {

    /** The data's values by field data key (empty when there is no such data). */
    Map<String, Object> queryFormDataById(long formDataId, ModuleSource module, SimpleEmployee employee, Boolean containsDelete);

    /** The data's values as detail rows, only of the fields the layout lets be read (all when no read settings are given). */
    List<OpenDataDetail> queryNewFormDataById(long formDataId, ModuleSource module, SimpleEmployee employee, Map<Long, Boolean> fieldReads);
}
