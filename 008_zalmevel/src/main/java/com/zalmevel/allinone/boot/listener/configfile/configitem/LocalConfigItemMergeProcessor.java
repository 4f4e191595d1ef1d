/*
 * Merges without contacting the config center. It feeds the parent merge with the
 * config-center-pattern and local items already held in the config context, building a new list on
 * every call.
 */
package com.zalmevel.allinone.boot.listener.configfile.configitem;

import com.zalmevel.allinone.boot.listener.AllinoneConfigContext;
import com.zalmevel.allinone.boot.listener.ConfigItemDO;
import com.zalmevel.allinone.boot.listener.configfile.ConfigFilePatternEnum;

import java.util.ArrayList;
import java.util.List;

public class LocalConfigItemMergeProcessor extends AbstractConfigItemMergeTypeProcessor {

    @Override
    public List<ConfigItemDO> getConfigItemDOs4Merge() {
        List<ConfigItemDO> configItemDOs = new ArrayList<>();
        configItemDOs.addAll(AllinoneConfigContext.getConfigItemDOs(ConfigFilePatternEnum.PROJECT_CONFIG_CENTER));
        configItemDOs.addAll(AllinoneConfigContext.getConfigItemDOs(ConfigFilePatternEnum.PROJECT_LOCAL));
        return configItemDOs;
    }

}
