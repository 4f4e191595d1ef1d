// Stand-in for the platform's data-source service; not this product's code.
package com.zalmevel.ebuilder.datasource.api.service;

import com.zalmevel.ebuilder.datasource.api.entity.ExecuteSqlEntity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/** Runs the (Base64-sent) query on the program's own database. */
@Component
public class DataSetServiceStandIn implements DataSetService {

    private final JdbcTemplate jdbcTemplate;

    public DataSetServiceStandIn(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public Map<String, Object> executeSql(ExecuteSqlEntity entity) {
        String sql = new String(Base64.getDecoder().decode(entity.getSql()), StandardCharsets.UTF_8);
        List<Map<String, Object>> records = jdbcTemplate.queryForList(sql);
        Map<String, Object> result = new HashMap<>();
        result.put("count", records.size());
        result.put("records", records);
        return result;
    }
}
