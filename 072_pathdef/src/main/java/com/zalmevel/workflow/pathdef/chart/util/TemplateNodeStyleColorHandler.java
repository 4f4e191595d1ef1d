/*
 * MyBatis type handler that stores a two-level string map as one JSON text column. Writes
 * serialize the whole map with fastjson. Each of the three read paths fetches the column as a
 * string and returns null for SQL NULL. Otherwise it parses the outer object into a LinkedHashMap
 * and each inner object into a HashMap, rebuilding the nested structure.
 */
package com.zalmevel.workflow.pathdef.chart.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class TemplateNodeStyleColorHandler extends BaseTypeHandler<Map<String,Map<String,String>>> {

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int index, Map<String,Map<String,String>> styleColorMap, JdbcType jdbcType) throws SQLException {
        // Nested maps become a single JSON object text, e.g. {"a":{"color":"red"}};
        // BaseTypeHandler handles null maps itself, so they never reach this method.
        preparedStatement.setString(index, JSON.toJSONString(styleColorMap));
    }

    @Override
    public Map<String,Map<String,String>> getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        String value = resultSet.getString(columnName);
        // wasNull right after getString separates SQL NULL from stored text.
        if (resultSet.wasNull()){
            return null;
        } else {
            // The result is parsed with the raw LinkedHashMap class so the outer keys keep their
            // JSON order; the loop treats each value as a JSONObject.
            Map<String,JSONObject> tempMap = JSON.parseObject(value, new LinkedHashMap<>().getClass());
            // A LinkedHashMap carries that outer key order into the returned map.
            Map<String,Map<String,String>> allMap = new LinkedHashMap<>();
            for (String key : tempMap.keySet()) {
                JSONObject jsonObject = tempMap.get(key);
                // Each inner object is re-serialized and parsed into a plain HashMap, so its key
                // order is not kept.
                Map<String,String> parseObject = JSON.parseObject(jsonObject.toJSONString(), new HashMap<>().getClass());
                allMap.put(key,parseObject);
            }
            return allMap;
        }
    }

    @Override
    public Map<String,Map<String,String>> getNullableResult(ResultSet resultSet, int columnIndex) throws SQLException {
        // Same conversion as the column-name getter; a change to the parsing must be made in all
        // three getters.
        String value = resultSet.getString(columnIndex);
        if (resultSet.wasNull()){
            return null;
        } else {
            Map<String,JSONObject> tempMap = JSON.parseObject(value, new LinkedHashMap<>().getClass());
            Map<String,Map<String,String>> allMap = new LinkedHashMap<>();
            for (String key : tempMap.keySet()) {
                JSONObject jsonObject = tempMap.get(key);
                Map<String,String> parseObject = JSON.parseObject(jsonObject.toJSONString(), new HashMap<>().getClass());
                allMap.put(key,parseObject);
            }
            return allMap;
        }
    }

    @Override
    public Map<String,Map<String,String>> getNullableResult(CallableStatement callableStatement, int columnIndex) throws SQLException {
        // CallableStatement output parameter, with the same NULL check and nested-map rebuild as
        // the ResultSet getters.
        String value = callableStatement.getString(columnIndex);
        if (callableStatement.wasNull()){
            return null;
        } else {
            Map<String,JSONObject> tempMap = JSON.parseObject(value, new LinkedHashMap<>().getClass());
            Map<String,Map<String,String>> allMap = new LinkedHashMap<>();
            for (String key : tempMap.keySet()) {
                JSONObject jsonObject = tempMap.get(key);
                Map<String,String> parseObject = JSON.parseObject(jsonObject.toJSONString(), new HashMap<>().getClass());
                allMap.put(key,parseObject);
            }
            return allMap;
        }
    }
}
