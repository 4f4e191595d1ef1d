// Stand-in for the e-builder form engine's dataset service; not this product's code.
// Keeps the fields and records of each form in memory; a query's "in" / "eq" conditions filter the records.
package com.zalmevel.ebuilder.form.client.service.emobile;

import com.alibaba.fastjson.JSON;
import com.zalmevel.ebuilder.form.client.entity.field.ModuleField;
import com.zalmevel.ebuilder.teams.etform.base.query.Condition;
import com.zalmevel.ebuilder.teams.etform.base.query.Query;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Service;

@Service
public class EtFormDatasetServiceStandIn implements IEtFormDatasetService {

    private final Map<Long, List<ModuleField>> fields = new ConcurrentHashMap<>();
    private final Map<Long, List<Map<String, Object>>> records = new ConcurrentHashMap<>();

    public void putField(long formId, ModuleField field) {
        fields.computeIfAbsent(formId, k -> new CopyOnWriteArrayList<>()).add(field);
    }

    public void putRecord(long formId, Map<String, Object> record) {
        records.computeIfAbsent(formId, k -> new CopyOnWriteArrayList<>()).add(record);
    }

    @Override
    public List<ModuleField> getFields(String appId, long formId, String module, boolean includeSys) {
        return new ArrayList<>(fields.getOrDefault(formId, new ArrayList<>()));
    }

    @Override
    public Map<String, Object> getDatas(long formId, String appId, String query, String extra) {
        Query q = query == null || query.isEmpty() ? null
                : JSON.parseObject(new String(Base64.getUrlDecoder().decode(query), StandardCharsets.UTF_8), Query.class);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> record : records.getOrDefault(formId, new ArrayList<>())) {
            if (q == null || q.getConditions() == null || q.getConditions().stream().allMatch(c -> matches(record, c))) {
                list.add(record);
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("list", list);
        return result;
    }

    private static boolean matches(Map<String, Object> record, Condition c) {
        String held = String.valueOf(record.get(c.getConditionId()));
        String value = c.getConditionValue() == null ? "" : c.getConditionValue();
        if ("in".equalsIgnoreCase(c.getCompareType())) {
            return Arrays.asList(value.split(",")).contains(held);
        }
        return value.equals(held);
    }
}
