// Stand-in for the platform data-source service's base data service; not this product's code.
package com.zalmevel.ebuilder.datasource.api.service.impl;

import com.zalmevel.ebuilder.datasource.api.query.dto.dw.QueryDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of a data set's data service: subclasses answer getListData with "list" (and "count");
 * getCountData answers "count", taken from getListData's "count" or else the list's size.
 */
public abstract class DataServiceParentImpl {

    public abstract Map<String, Object> getListData(QueryDto queryDto);

    public Map<String, Object> getCountData(QueryDto queryDto) {
        Map<String, Object> listData = getListData(queryDto);
        Object count = listData == null ? null : listData.get("count");
        if (count == null) {
            Object list = listData == null ? null : listData.get("list");
            count = list instanceof List ? ((List<?>) list).size() : 0;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("count", count);
        return result;
    }
}
