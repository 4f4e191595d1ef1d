/*
 * Merges config items that share a key. The items a subclass supplies are grouped by key, and each
 * group is sorted by project and project type. Repeated local entries from the same project are
 * dropped, then each merge rule's processor produces its share of the result. process() hands that
 * result to the shared config context; subclasses only decide which items go in.
 */
package com.zalmevel.allinone.boot.listener.configfile.configitem;

import com.zalmevel.allinone.boot.listener.AllinoneConfigContext;
import com.zalmevel.allinone.boot.listener.ConfigFileDO;
import com.zalmevel.allinone.boot.listener.ConfigFileProjectTypeEnum;
import com.zalmevel.allinone.boot.listener.ConfigItemDO;
import com.zalmevel.allinone.boot.listener.configfile.configitem.mergerule.ConfigItemMergeRuleEnum;
import com.zalmevel.allinone.boot.listener.configfile.configitem.mergerule.ConfigItemMergeRuleProcessor;
import com.zalmevel.allinone.boot.utils.CollUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.springframework.util.CollectionUtils;

public abstract class AbstractConfigItemMergeTypeProcessor implements ConfigItemMergeTypeProcessor{

    @Override
    public void process() {
        AllinoneConfigContext.addMergedConfigItems(merge());
    }

    public abstract List<ConfigItemDO> getConfigItemDOs4Merge();

    /**
     * Returns an empty list for null or empty input. Every item needs at least one config file
     * source with a non-null project, because the first source is read here and in the sort.
     */
    @SneakyThrows
    protected List<ConfigItemDO> merge(){
        List<ConfigItemDO> configItemDOs = getConfigItemDOs4Merge();
        if (CollectionUtils.isEmpty(configItemDOs)) {
            return Collections.emptyList();
        }

        final Map<String, List<ConfigItemDO>> item2ConfigItemDOsMap = createItem2ConfigItemDOsMap(configItemDOs);
        item2ConfigItemDOsMap.values().forEach(dos -> {
            Iterator<ConfigItemDO> iterator = dos.iterator();
            ConfigItemDO last = null;
            while (iterator.hasNext()) {
                ConfigItemDO current = iterator.next();
                if (last == null) {
                    last = current;
                    continue;
                }
                ConfigFileDO lastConfigFileDO = last.getConfigFileSources().get(0);
                ConfigFileDO currentConfigFileDO = current.getConfigFileSources().get(0);
                // In sorted order, an item is dropped when its project matches the last kept item
                // and its own first source is PROJECT_LOCAL. Example: sources (p1, X) then (p1,
                // PROJECT_LOCAL) keep only the first; a following (p2, PROJECT_LOCAL) is kept
                // because its project differs.
                if (lastConfigFileDO.getProject().equals(currentConfigFileDO.getProject()) && currentConfigFileDO.getConfigFileProjectType() == ConfigFileProjectTypeEnum.PROJECT_LOCAL) {
                    iterator.remove();
                } else {
                    last = current;
                }
            }
        });

        List<ConfigItemDO> mergeConfigItemDOs = new ArrayList<>();

        // Each rule gets a new processor by reflection, so its class needs an accessible
        // no-argument constructor. All processors receive the same map, and their results are
        // appended in enum declaration order.
        for (ConfigItemMergeRuleEnum mergeRule : ConfigItemMergeRuleEnum.values()) {
            ConfigItemMergeRuleProcessor processor = (ConfigItemMergeRuleProcessor) mergeRule.getMergeRuleProcessor().newInstance();
            mergeConfigItemDOs.addAll(processor.merge(item2ConfigItemDOsMap));
        }

        return mergeConfigItemDOs;
    }

    private Map<String, List<ConfigItemDO>> createItem2ConfigItemDOsMap(List<ConfigItemDO> configItemDOs) {
        Map<String, List<ConfigItemDO>> item2ConfigItemDOsMap = new HashMap<>();
        for (ConfigItemDO sourceDO : configItemDOs) {
            if (item2ConfigItemDOsMap.containsKey(sourceDO.getKey())) {
                item2ConfigItemDOsMap.get(sourceDO.getKey()).add(sourceDO);
            } else {
                item2ConfigItemDOsMap.put(sourceDO.getKey(), CollUtils.newArrayList(sourceDO));
            }
        }

        // Sorts by project, then by project type enum order. Collections.sort is stable, so items
        // equal on both keep their insertion order.
        item2ConfigItemDOsMap.values().forEach(it -> Collections.sort(it, (o1, o2) -> {
            ConfigFileDO fo1 = o1.getConfigFileSources().get(0);
            ConfigFileDO fo2 = o2.getConfigFileSources().get(0);
            final int r = fo1.getProject().compareTo(fo2.getProject());
            if (r == 0) {
                return fo1.getConfigFileProjectType().compareTo(fo2.getConfigFileProjectType());
            } else {
                return r;
            }
        }));

        return item2ConfigItemDOsMap;
    }

}
