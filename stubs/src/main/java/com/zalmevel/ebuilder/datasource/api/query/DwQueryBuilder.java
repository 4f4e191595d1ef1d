// Stand-in for the platform's ebuilder data source (query builder); not this product's code.
package com.zalmevel.ebuilder.datasource.api.query;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.ebuilder.coms.sdk.biz.QueryFilterBiz;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.ConditionTreeDto;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.QueryDto;
import java.util.Map;

/** Builds a data source query from {"filterTree": ...} (see QueryFilterBiz). */
public class DwQueryBuilder {
    public static QueryDto build(JSONObject json, boolean withPage) {
        QueryDto dto = new QueryDto();
        Object tree = json == null ? null : json.get("filterTree");
        if (tree instanceof Map) {
            ConditionTreeDto root = QueryFilterBiz.toConditionTree((Map<String, Object>) tree);
            if (root != null && root.getConditionList() != null && !root.getConditionList().isEmpty()) {
                dto.setConditionTrees(root);
            }
        }
        if (withPage && json != null) {
            dto.setPageNo(json.getInteger("pageNo"));
            dto.setPageSize(json.getInteger("pageSize"));
        }
        return dto;
    }
}
