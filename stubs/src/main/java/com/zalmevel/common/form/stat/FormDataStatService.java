// Stand-in for the platform's form engine (form list values); not this product's code.
package com.zalmevel.common.form.stat;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import org.springframework.stereotype.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The shown values of form data rows for the given columns: one map (column id to text) per row. */
@Component
public class FormDataStatService {

    public List<Map<String, String>> findFormListStat(List<FormData> formDatas, List<FieldColumn> columns, Object groupBy,
                                                      boolean withTotal, SimpleEmployee employee) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (formDatas == null) {
            return rows;
        }
        for (FormData data : formDatas) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(data.getId()));
            Map<String, Object> values = JSON.parseObject(JSON.toJSONString(data));
            if (columns != null) {
                for (FieldColumn column : columns) {
                    Object v = values == null ? null : values.get(String.valueOf(column.getId()));
                    row.put(String.valueOf(column.getId()), v == null ? "" : String.valueOf(v));
                }
            }
            rows.add(row);
        }
        return rows;
    }
}
