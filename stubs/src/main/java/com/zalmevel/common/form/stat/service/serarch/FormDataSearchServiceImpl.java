// Stand-in for the platform's form engine (form data SQL); not this product's code.
package com.zalmevel.common.form.stat.service.serarch;

import com.zalmevel.common.form.stat.domain.search.DataSourceSearchParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import org.springframework.stereotype.Component;

/**
 * The SQL conditions of form data filters. This program holds no form data tables of the form
 * engine, so there is no form data to select and the conditions are empty.
 */
@Component
public class FormDataSearchServiceImpl implements FormDataSearchService {

    @Override
    public String dataSourceFormData(DataSourceSearchParam param, SimpleEmployee employee) {
        return "";
    }

    /** The condition (and order) of the main form data filters. */
    public String filterOrderFormData(FilterFormDataSearchParam param, Object groupBy, Object order, SimpleEmployee employee) {
        return "";
    }

    /** The condition of the detail (sub-form) data filters. */
    public String filterSubDataDetail(FilterFormDataSearchParam param, String alias, SimpleEmployee employee) {
        return "";
    }
}
