/*
 * Folds, for each key listed under the LIKE_MERGE rule, every item whose map key equals it or
 * matches the pattern key[*] under MatcherUtils into one item renamed to that key. The first
 * matching item is copied and becomes the result. Values of all matches are gathered in a set per
 * key and their sources appended to that copy, and a final pass writes the set back as the copy's
 * value.
 */
package com.zalmevel.allinone.boot.listener.configfile.configitem.mergerule;

import com.zalmevel.allinone.boot.listener.ConfigItemDO;
import com.zalmevel.allinone.boot.utils.CollUtils;
import com.zalmevel.allinone.boot.utils.MatcherUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class LikeMergeConfigItemMergeRuleProcessor implements ConfigItemMergeRuleProcessor {

    @Override
    public List<ConfigItemDO> merge(Map<String, List<ConfigItemDO>> configItemDOsMap) {
        List<String> likeMergeItems = ConfigItemMergeRuleEnum.getItemsByRule(ConfigItemMergeRuleEnum.LIKE_MERGE);
        if (CollectionUtils.isEmpty(likeMergeItems)) {
            return Collections.emptyList();
        }
        List<ConfigItemDO> mergeConfigItemDOs = new ArrayList<>();
        Map<String, Set<String>> likeMergeItem2ValueSetMap = new HashMap<>();
        Map<String, ConfigItemDO> likeMergeItem2ConfigItemDOMap = new HashMap<>();
        for (String likeMergeItem : likeMergeItems) {
            String pattern = likeMergeItem + "[*]";
            for (Map.Entry<String, List<ConfigItemDO>> entry : configItemDOsMap.entrySet()) {
                // A map key matching several LIKE_MERGE items contributes to each of them.
                if (!likeMergeItem.equals(entry.getKey()) && !MatcherUtils.match(entry.getKey(), pattern)) {
                    continue;
                }
                entry.getValue().forEach(it -> {
                    // Which item becomes the base depends on the iteration order of
                    // configItemDOsMap; later matches only add values and sources.
                    if (likeMergeItem2ValueSetMap.containsKey(likeMergeItem)) {
                        likeMergeItem2ValueSetMap.get(likeMergeItem).addAll(CollUtils.toSet(it.getValue()));
                        likeMergeItem2ConfigItemDOMap.get(likeMergeItem).getConfigFileSources().addAll(it.getConfigFileSources());
                    } else {
                        ConfigItemDO copy = it.copy();
                        copy.setKey(likeMergeItem);
                        copy.setConfigItemMergeRuleEnum(ConfigItemMergeRuleEnum.LIKE_MERGE);
                        likeMergeItem2ValueSetMap.put(likeMergeItem, CollUtils.toSet(copy.getValue()));
                        likeMergeItem2ConfigItemDOMap.put(likeMergeItem, copy);
                        mergeConfigItemDOs.add(copy);
                    }
                });
            }
        }

        // Needed because until here each copy still carries only its first item's value; values
        // giving sets {a,b} and {b,c} end as CollUtils.toString of {a,b,c}.
        for (Map.Entry<String, Set<String>> it : likeMergeItem2ValueSetMap.entrySet()) {
            likeMergeItem2ConfigItemDOMap.get(it.getKey()).setValue(CollUtils.toString(it.getValue()));
        }

        return mergeConfigItemDOs;
    }

}
