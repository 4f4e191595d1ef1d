/*
 * Ignores the input map and returns copies of the items held in AllinoneConfigContext for the
 * PROJECT_CUSTOM file pattern, each tagged CUSTOM.
 */
package com.zalmevel.allinone.boot.listener.configfile.configitem.mergerule;

import com.zalmevel.allinone.boot.listener.AllinoneConfigContext;
import com.zalmevel.allinone.boot.listener.ConfigItemDO;
import com.zalmevel.allinone.boot.listener.configfile.ConfigFilePatternEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomConfigItemMergeRuleProcessor implements ConfigItemMergeRuleProcessor {

    @Override
    public List<ConfigItemDO> merge(Map<String, List<ConfigItemDO>> configItemDOsMap) {

        List<ConfigItemDO> configItemDOs = AllinoneConfigContext.getConfigItemDOs(ConfigFilePatternEnum.PROJECT_CUSTOM);

        List<ConfigItemDO> copyDOs = new ArrayList<>();
        // Every item is kept, in list order, so the result has as many entries as the context
        // list.
        configItemDOs.forEach(it -> {
            ConfigItemDO copyDO = it.copy();
            copyDO.setConfigItemMergeRuleEnum(ConfigItemMergeRuleEnum.CUSTOM);
            copyDOs.add(copyDO);
        });

        return copyDOs;
    }

}
