/*
 * Collects every item, not just the first, for each key listed under the IGNORE rule that appears
 * in the map, returning copies tagged IGNORE with the ignore flag set; with no IGNORE keys
 * configured the result is empty.
 */
package com.zalmevel.allinone.boot.listener.configfile.configitem.mergerule;

import com.zalmevel.allinone.boot.listener.ConfigItemDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

public class IgnoreConfigItemMergeRuleProcessor implements ConfigItemMergeRuleProcessor {

    @Override
    public List<ConfigItemDO> merge(Map<String, List<ConfigItemDO>> configItemDOsMap) {
        List<String> ignoreItems = ConfigItemMergeRuleEnum.getItemsByRule(ConfigItemMergeRuleEnum.IGNORE);
        if (CollectionUtils.isEmpty(ignoreItems)) {
            return Collections.emptyList();
        }
        List<ConfigItemDO> mergeConfigItemDOs = new ArrayList<>();
        for (String ignoreItem : ignoreItems) {
            // Keys are matched exactly, so an indexed form such as 'name[0]' is not ignored unless
            // it is itself listed.
            if (!configItemDOsMap.containsKey(ignoreItem)) {
                continue;
            }
            configItemDOsMap.get(ignoreItem).forEach(it -> {
                ConfigItemDO copy = it.copy();
                copy.setConfigItemMergeRuleEnum(ConfigItemMergeRuleEnum.IGNORE);
                copy.setIgnore(true);
                mergeConfigItemDOs.add(copy);
            });
        }
        return mergeConfigItemDOs;
    }

}
