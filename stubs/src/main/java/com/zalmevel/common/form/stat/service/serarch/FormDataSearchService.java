// Stand-in for the platform's form engine (form data SQL); not this product's code.
package com.zalmevel.common.form.stat.service.serarch;

import com.zalmevel.common.form.stat.domain.search.DataSourceSearchParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormDataSearchService {
    /** The SQL selecting the form data of a data source search ("" when there is nothing to select). */
    String dataSourceFormData(DataSourceSearchParam param, SimpleEmployee employee);
}
