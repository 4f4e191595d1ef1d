package com.zalmevel.allinone.boot.listener.configfile.configitem.mergerule;

import com.zalmevel.allinone.boot.listener.ConfigItemDO;

import java.util.List;
import java.util.Map;

/**
 * 配置项合并规则
 */
public interface ConfigItemMergeRuleProcessor {

    /**
     * 配置项合并规则
     *
     * @param configItemDOsMap   配置项集合
     *                           K 配置项key
     *                           V 配置项实体集合
     * @return 配置项合并结果
     */
    List<ConfigItemDO> merge(Map<String, List<ConfigItemDO>> configItemDOsMap);

}
