/*
 * Handles the keys no rule claims: each map key, cut to the part before '[' when one follows the
 * first character, is skipped if any rule lists it, and otherwise the first item for it is copied
 * and tagged DEFAULT.
 */
package com.zalmevel.allinone.boot.listener.configfile.configitem.mergerule;

import com.zalmevel.allinone.boot.listener.ConfigItemDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 配置项合并规则
 */
public class DefaultConfigItemMergeRuleProcessor implements ConfigItemMergeRuleProcessor {

    @Override
    public List<ConfigItemDO> merge(Map<String, List<ConfigItemDO>> configItemDOsMap) {

        List<ConfigItemDO> mergeConfigItemDOs = new ArrayList<>();

        for (Map.Entry<String, List<ConfigItemDO>> entry : configItemDOsMap.entrySet()) {

            String ruleItem = entry.getKey();
            int index = ruleItem.indexOf("[");
            // index > 0 leaves a key starting with '[' unchanged; for 'servers[0]' index is 7 and
            // the checks use 'servers'.
            if (index > 0) {
                ruleItem = ruleItem.substring(0, index);
                if(ConfigItemMergeRuleEnum.getItemsByRule(ConfigItemMergeRuleEnum.LIKE_MERGE).contains(ruleItem)) {
                    continue;
                }
            }
            if (ConfigItemMergeRuleEnum.getAllItems().contains(ruleItem)) {
                continue;
            }

            ConfigItemDO copy = entry.getValue().get(0).copy();
            copy.setConfigItemMergeRuleEnum(ConfigItemMergeRuleEnum.DEFAULT);
            mergeConfigItemDOs.add(copy);
        }

        return mergeConfigItemDOs;
    }

}
