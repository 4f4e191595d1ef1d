// Stand-in for the platform's ebuilder data source (MySQL where clause); not this product's code.
package com.zalmevel.ebuilder.datasource.api.util.logicUtil;

import com.zalmevel.ebuilder.coms.sdk.biz.QueryFilterCustomConverter;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.ConditionTreeDto;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.QueryDto;
import org.springframework.stereotype.Component;

/**
 * The where clause of a query's condition tree for MySQL: leaf conditions compare a column with
 * a quoted, escaped value; groups join them by their relation. Null when there is no condition.
 */
@Component
public class LogicMySqlSqlGenerateUtil {

    public StringBuilder generateWhereSql(QueryDto queryDto) {
        if (queryDto == null || queryDto.getConditionTrees() == null) {
            return null;
        }
        String sql = QueryFilterCustomConverter.convertCustomFilterToSql(queryDto.getConditionTrees(), LogicMySqlSqlGenerateUtil::leaf);
        return sql.trim().isEmpty() ? null : new StringBuilder("where ").append(sql);
    }

    private static String leaf(ConditionTreeDto c) {
        if (c.getConditionId() == null || !c.getConditionId().matches("[A-Za-z0-9_.]+")) {
            return "";
        }
        String value = c.getConditionValue() == null ? "" : c.getConditionValue().replace("\\", "\\\\").replace("'", "''");
        String type = c.getCompareType() == null ? "eq" : c.getCompareType().toLowerCase();
        switch (type) {
            case "neq": return c.getConditionId() + " <> '" + value + "'";
            case "like": return c.getConditionId() + " like '%" + value + "%'";
            case "gt": return c.getConditionId() + " > '" + value + "'";
            case "ge": return c.getConditionId() + " >= '" + value + "'";
            case "lt": return c.getConditionId() + " < '" + value + "'";
            case "le": return c.getConditionId() + " <= '" + value + "'";
            case "isnull": return c.getConditionId() + " is null";
            case "notnull": return c.getConditionId() + " is not null";
            default: return c.getConditionId() + " = '" + value + "'";
        }
    }
}
