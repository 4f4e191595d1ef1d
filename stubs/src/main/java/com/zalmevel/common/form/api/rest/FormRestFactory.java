// Stand-in for the platform's form engine service factory; not this product's code.
package com.zalmevel.common.form.api.rest;

import com.zalmevel.common.form.api.rest.biz.BusinessRest;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessValue;
import org.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the business-data service of a module. A module's service is the one registered for it;
 * a module with none gets an in-memory store of its own, where {@link MemoryBusinessRest#put} writes
 * what getBusinessData later reads.
 */
@Component
public class FormRestFactory {

    private final Map<String, BusinessRest> businessRests = new ConcurrentHashMap<>();

    public void registerBusinessRest(String module, BusinessRest rest) {
        businessRests.put(module, rest);
    }

    public BusinessRest getBusinessRest(String module) {
        return businessRests.computeIfAbsent(module, m -> new MemoryBusinessRest());
    }

    /** A module's business records kept in memory: dataId -> valueKey -> value. */
    public static class MemoryBusinessRest implements BusinessRest {
        private final Map<String, Map<String, BusinessValue>> records = new ConcurrentHashMap<>();

        public void put(String dataId, String valueKey, BusinessValue value) {
            records.computeIfAbsent(dataId, k -> new ConcurrentHashMap<>()).put(valueKey, value);
        }

        @Override
        public BusinessData getBusinessData(BusinessDataParam param) {
            Map<String, BusinessValue> record = records.get(param.getDataId());
            if (record == null) {
                return null;
            }
            Map<String, BusinessValue> values = new HashMap<>();
            List<String> keys = param.getValueKeys();
            for (Map.Entry<String, BusinessValue> e : record.entrySet()) {
                if (keys == null || keys.contains(e.getKey())) {
                    values.put(e.getKey(), e.getValue());
                }
            }
            BusinessData data = new BusinessData();
            data.setValueMap(values);
            return data;
        }
    }
}
