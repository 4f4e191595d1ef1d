// Stand-in for the data-rule platform's common service (kept in this process); not this product's code.
package com.zalmevel.teams.datarule.core.remote;

import com.zalmevel.teams.datarule.core.entity.DataRuleEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Service;

/** Keeps the data rules by id in memory. */
@Service
public class DataRuleCommonServiceStandIn implements DataRuleCommonService {

    private final Map<Long, DataRuleEntity> rules = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    /** Stores the rule (an id given when it has none) and returns it. */
    public DataRuleEntity save(DataRuleEntity rule) {
        if (rule.getId() <= 0) {
            rule.setId(ids.incrementAndGet());
        }
        rules.put(rule.getId(), rule);
        return rule;
    }

    /** The rule of the id, or null. */
    public DataRuleEntity get(Long id) {
        return id == null ? null : rules.get(id);
    }

    /** All rules, by id. */
    public List<DataRuleEntity> all() {
        List<DataRuleEntity> result = new ArrayList<>(rules.values());
        result.sort(java.util.Comparator.comparingLong(DataRuleEntity::getId));
        return result;
    }

    @Override
    public List<DataRuleEntity> showRuleBatch(List<Long> ruleIds) {
        List<DataRuleEntity> result = new ArrayList<>();
        if (ruleIds != null) {
            for (Long id : ruleIds) {
                DataRuleEntity rule = id == null ? null : rules.get(id);
                if (rule != null) {
                    result.add(rule);
                }
            }
        }
        return result;
    }
}
