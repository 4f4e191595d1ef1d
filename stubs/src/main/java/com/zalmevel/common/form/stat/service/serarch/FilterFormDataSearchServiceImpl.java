// Stand-in for the platform's form engine (form data filters); not this product's code.
package com.zalmevel.common.form.stat.service.serarch;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import org.springframework.stereotype.Component;
import java.util.ArrayList;
import java.util.List;

/** Builds form searches from filters; reads filters saved as JSON. */
@Component
public class FilterFormDataSearchServiceImpl implements FilterFormDataSearchService {

    @Override
    public FilterFormDataSearchParam findFilterFormDataSearchParam(Long formId, List<FilterFormDataParam> filterFormDataList,
                                                                   List<FilterFormDataParam> orderFormDataList, String conditionType,
                                                                   boolean addForRelation, SimpleEmployee employee) {
        FilterFormDataSearchParam param = new FilterFormDataSearchParam();
        param.setFormId(formId);
        param.setFilterFormDataList(filterFormDataList == null ? new ArrayList<>() : new ArrayList<>(filterFormDataList));
        param.setOrderFormDataList(orderFormDataList == null ? new ArrayList<>() : new ArrayList<>(orderFormDataList));
        param.setConditionType(conditionType);
        param.setAddForRelation(addForRelation);
        return param;
    }

    /** Filters saved as a JSON array, read into filter params; empty or unreadable gives an empty list. */
    public List<FilterFormDataParam> conversionOldFilterFormDataToNew(String json, String formId) {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        try {
            List<FilterFormDataParam> list = JSON.parseArray(json, FilterFormDataParam.class);
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }
}
