/*
 * Picks one representative for each key configured under the ANY rule: for every such key present
 * in the input map, the first ConfigItemDO of its list is copied and tagged ANY, and keys absent
 * from the map are skipped.
 */
package com.zalmevel.allinone.boot.listener.configfile.configitem.mergerule;

import com.zalmevel.allinone.boot.listener.ConfigItemDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

public class AnyConfigItemMergeRuleProcessor implements ConfigItemMergeRuleProcessor {

    @Override
    public List<ConfigItemDO> merge(Map<String, List<ConfigItemDO>> configItemDOsMap) {
        List<String> anyItems = ConfigItemMergeRuleEnum.getItemsByRule(ConfigItemMergeRuleEnum.ANY);
        if (CollectionUtils.isEmpty(anyItems)) {
            return Collections.emptyList();
        }
        List<ConfigItemDO> copyDOs = new ArrayList<>();
        for (String anyItem : anyItems) {
            if (!configItemDOsMap.containsKey(anyItem)) {
                continue;
            }
            // Only index 0 is used, so later entries for the same key are dropped; the list must
            // hold at least one item.
            ConfigItemDO copyDO = configItemDOsMap.get(anyItem).get(0).copy();
            copyDO.setConfigItemMergeRuleEnum(ConfigItemMergeRuleEnum.ANY);
            copyDOs.add(copyDO);
        }
        return copyDOs;
    }
}
