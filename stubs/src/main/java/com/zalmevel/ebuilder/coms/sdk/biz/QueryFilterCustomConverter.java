// Stand-in for the platform's ebuilder filter SDK (filter to SQL); not this product's code.
package com.zalmevel.ebuilder.coms.sdk.biz;

import com.zalmevel.ebuilder.coms.sdk.dto.QueryFilterDto;
import com.zalmevel.ebuilder.coms.sdk.functional.ConditionTreeToSqlConverter;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.ConditionTreeDto;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Joins the SQL of each leaf condition (given by the converter) by the groups' relations. */
public class QueryFilterCustomConverter {

    public static String convertCustomFilterToSql(QueryFilterDto filterDto, ConditionTreeToSqlConverter converter) {
        if (filterDto == null || filterDto.getFilter() == null) {
            return "";
        }
        Map<String, Object> tree = QueryFilterBiz.analysisConfigFilter(filterDto.getFilter(), null, Boolean.TRUE.equals(filterDto.getFilterIsNull()));
        return convertCustomFilterToSql(QueryFilterBiz.toConditionTree(tree), converter);
    }

    public static String convertCustomFilterToSql(ConditionTreeDto node, ConditionTreeToSqlConverter converter) {
        if (node == null) {
            return "";
        }
        if (!Boolean.TRUE.equals(node.getIsParent())) {
            String sql = converter.convert(node);
            return sql == null ? "" : sql;
        }
        String joiner = "or".equalsIgnoreCase(node.getCompareType()) ? " or " : " and ";
        List<String> parts = new ArrayList<>();
        if (node.getConditionList() != null) {
            for (ConditionTreeDto child : node.getConditionList()) {
                String sql = convertCustomFilterToSql(child, converter);
                if (!sql.trim().isEmpty()) {
                    parts.add("(" + sql + ")");
                }
            }
        }
        return String.join(joiner, parts);
    }
}
