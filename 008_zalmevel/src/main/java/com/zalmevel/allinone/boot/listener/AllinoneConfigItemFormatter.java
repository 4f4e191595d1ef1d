/*
 * Renders config items as properties-file text. The items are sorted, and each one is written as
 * comment lines naming its merge rule and source files, followed by a key=value line.
 */
package com.zalmevel.allinone.boot.listener;

import com.zalmevel.allinone.boot.listener.configfile.configitem.mergerule.ConfigItemMergeRuleEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AllinoneConfigItemFormatter {

    public static List<String> formatToLines(Collection<ConfigItemDO> dos){
        List<String> lines = new ArrayList<>();
        List<ConfigItemDO> configItemDOs = new ArrayList<>();
        configItemDOs.addAll(dos);
        // Sorts a copy so the caller's collection keeps its own order; the order comes from
        // ConfigItemDO's natural ordering.
        Collections.sort(configItemDOs);
        for (ConfigItemDO configItemDO : configItemDOs) {
            // A null merge rule is not CUSTOM, so it also gets the do-not-edit warning, and it is
            // shown as "High Priority" in the header line.
            if (configItemDO.getConfigItemMergeRuleEnum() != ConfigItemMergeRuleEnum.CUSTOM) {
                lines.add("#不允许擅自修改配置，否则自行承担责任！");
            }
            lines.add("#[MergeType : "
                    + (configItemDO.getConfigItemMergeRuleEnum() == null ? "High Priority" : configItemDO.getConfigItemMergeRuleEnum()) + "] "
                    + "[From:(" + toString(configItemDO.getConfigFileSources()) + ")] ");
            lines.add(configItemDO.getKey() + "=" + configItemDO.getValue());
        }
        return lines;

    }

    public static String formatToString(Collection<ConfigItemDO> dos){
        List<String> lines = formatToLines(dos);
        StringBuilder builder = new StringBuilder();
        lines.forEach(it->{
            builder.append(it).append("\n");
        });
        // Every line ends with a newline, the last one included.
        return builder.toString();
    }

    private static String toString(List<ConfigFileDO> configFileDOs) {
        Set<String> set = new HashSet<>();
        StringBuilder builder = new StringBuilder();
        configFileDOs.forEach(it->{
            String fileShotPath = it.getFileShortPath();
            if (!set.contains(fileShotPath)) {
                builder.append(it.getFileShortPath()).append(",");
                set.add(fileShotPath);
            }
        });
        // Repeated short paths are listed only once, in the order first seen, and the trailing
        // comma is removed; for example, sources a, b, a give "a,b".
        return builder.deleteCharAt(builder.length() - 1).toString();
    }
}
