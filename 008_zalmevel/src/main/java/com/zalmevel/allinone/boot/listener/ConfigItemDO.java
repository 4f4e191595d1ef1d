/*
 * Holds one key/value pair read from config files, together with the files it came from, its merge
 * rule and an ignore flag; Lombok generates the accessors, equals/hashCode and both constructors.
 */
package com.zalmevel.allinone.boot.listener;

import com.zalmevel.allinone.boot.listener.configfile.configitem.mergerule.ConfigItemMergeRuleEnum;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 配置项实体对象 合并处理的最小单元
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ConfigItemDO implements Comparable<ConfigItemDO> {

    private String key;
    private String value;
    /**
     * The list starts empty, but compareTo reads element 0, so any item being sorted needs at
     * least one source.
     */
    private List<ConfigFileDO> configFileSources = new ArrayList<>();
    private ConfigItemMergeRuleEnum configItemMergeRuleEnum;
    private boolean ignore;

    /**
     * 拷贝一个ConfigItemDO
     * 
     * @return 返回拷贝的对象
     */
    public ConfigItemDO copy() {
        ConfigItemDO copyConfigItemDO = new ConfigItemDO();
        copyConfigItemDO.setKey(key);
        copyConfigItemDO.setValue(value);
        // The copy receives the same list instance, not a new list, so adding a source through
        // either object changes both.
        copyConfigItemDO.setConfigFileSources(configFileSources);
        copyConfigItemDO.setConfigItemMergeRuleEnum(configItemMergeRuleEnum);
        copyConfigItemDO.setIgnore(ignore);
        return copyConfigItemDO;
    }

    /**
     * 两个ConfigItemDO比较大小
     * 
     * <ol>
     * <li>第一比较项：第一个来源文件的configFilePattern</li>
     * <li>第二比较项：key</li>
     * <li>第三比较项：configItemMergeRuleEnum（为空的排在后面）</li>
     * </ol>
     */
    @Override
    public int compareTo(ConfigItemDO o) {

        int i = 0;

        i = configFileSources.get(0).getConfigFilePattern().compareTo(o.getConfigFileSources().get(0).getConfigFilePattern());
        if (i != 0) {
            return i;
        }

        i = key.compareTo(o.key);
        if (i != 0) {
        	return i;
        }
        
        // Ties on pattern and key fall to the merge rule. Non-null rules sort first: rule vs null
        // gives -1 and null vs rule gives 1. Two non-null rules follow enum declaration order. Two
        // nulls compare the patterns again, which are already equal here, so the result is 0.
        if (configItemMergeRuleEnum == null && o.configItemMergeRuleEnum == null) {
			return configFileSources.get(0).getConfigFilePattern().compareTo(o.getConfigFileSources().get(0).getConfigFilePattern());
		} else if (configItemMergeRuleEnum == null && o.configItemMergeRuleEnum != null) {
			return 1;
		} else if(configItemMergeRuleEnum != null && o.configItemMergeRuleEnum == null) {
			return -1;
		} else {
			return configItemMergeRuleEnum.compareTo(o.configItemMergeRuleEnum);
		}
    }
}
