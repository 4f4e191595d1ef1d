// Stand-in for the data-rule platform's common service (kept in this process); not this product's code.
package com.zalmevel.teams.datarule.core.remote;

import com.zalmevel.teams.datarule.core.entity.DataRuleEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Keeps the data rules by id in memory. */
@Service
public class DataRuleCommonServiceStandIn implements DataRuleCommonService {

    private final Map<Long, DataRuleEntity> rules = new ConcurrentHashMap<>();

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
