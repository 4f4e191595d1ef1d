/*
 * Combines all items of each key listed under the MERGE rule into one. The first item is copied
 * and tagged MERGE, the values of every item for that key are collected into a set, and their
 * sources are appended to the copy. At the end the set is written back as the copy's value.
 */
package com.zalmevel.allinone.boot.listener.configfile.configitem.mergerule;

import com.zalmevel.allinone.boot.listener.ConfigItemDO;
import com.zalmevel.allinone.boot.utils.CollUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class MergeConfigItemMergeRuleProcessor implements ConfigItemMergeRuleProcessor {

    @Override
    public List<ConfigItemDO> merge(Map<String, List<ConfigItemDO>> configItemDOsMap) {
        List<String> mergeItems = ConfigItemMergeRuleEnum.getItemsByRule(ConfigItemMergeRuleEnum.MERGE);
        if (CollectionUtils.isEmpty(mergeItems)) {
            return Collections.emptyList();
        }

        List<ConfigItemDO> mergeConfigItemDOs = new ArrayList<>();
        Map<String, Set<String>> mergeItem2ValueSetMap = new HashMap<>();
        Map<String, ConfigItemDO> mergeItem2ConfigItemDOMap = new HashMap<>();
        for (String mergeItem : mergeItems) {
            // Only exact key matches count, unlike the LIKE_MERGE pattern match.
            if (!configItemDOsMap.containsKey(mergeItem)) {
                continue;
            }
            configItemDOsMap.get(mergeItem).forEach(it -> {
                // The set is keyed by mergeItem, so duplicate values across files collapse to one;
                // a key with one item still has its value passed through toSet and toString.
                if (mergeItem2ValueSetMap.containsKey(mergeItem)) {
                    mergeItem2ValueSetMap.get(mergeItem).addAll(CollUtils.toSet(it.getValue()));
                    mergeItem2ConfigItemDOMap.get(mergeItem).getConfigFileSources().addAll(it.getConfigFileSources());
                } else {
                    ConfigItemDO copy = it.copy();
                    copy.setConfigItemMergeRuleEnum(ConfigItemMergeRuleEnum.MERGE);
                    mergeItem2ValueSetMap.put(mergeItem, CollUtils.toSet(copy.getValue()));
                    mergeItem2ConfigItemDOMap.put(mergeItem, copy);
                    mergeConfigItemDOs.add(copy);
                }
            });
        }

        // Runs after all items are seen so the copy already in the result list receives the
        // combined value.
        for (Map.Entry<String, Set<String>> it : mergeItem2ValueSetMap.entrySet()) {
            mergeItem2ConfigItemDOMap.get(it.getKey()).setValue(CollUtils.toString(it.getValue()));
        }

        return mergeConfigItemDOs;
    }

}
