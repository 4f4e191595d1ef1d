// Stand-in for the platform's form engine (form data table sharding); not this product's code.
package com.zalmevel.common.form.data;

import org.springframework.stereotype.Component;
import java.util.Map;

/** Maps form data table names to their shards; this program keeps one table each, so names stay. */
@Component
public class FormDataSharding {
    public String convert(String sql, Map<String, Object> params) {
        return sql;
    }
}
