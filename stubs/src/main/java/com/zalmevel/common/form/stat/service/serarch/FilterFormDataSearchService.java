// Stand-in for the platform's form engine (form data filters); not this product's code.
package com.zalmevel.common.form.stat.service.serarch;

import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;

public interface FilterFormDataSearchService {
    /** The search of a form by the given filters and orders. */
    FilterFormDataSearchParam findFilterFormDataSearchParam(Long formId, List<FilterFormDataParam> filterFormDataList,
                                                            List<FilterFormDataParam> orderFormDataList, String conditionType,
                                                            boolean addForRelation, SimpleEmployee employee);
}
