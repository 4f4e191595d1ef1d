/*
 * Maps each merge rule to the configuration key whose listed items it governs and to the processor
 * class that applies it. The key-to-items tables are filled lazily by init on the first call of
 * getItemsByRule or getAllItems, reading each rule's list from AllinoneConfigContext. Once filled
 * they are shared by every processor, which asks through them which config items belong to which
 * rule.
 */
package com.zalmevel.allinone.boot.listener.configfile.configitem.mergerule;

import com.zalmevel.allinone.boot.listener.AllinoneConfigContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 配置项合并规则
 */
public enum ConfigItemMergeRuleEnum {

    /**
     * 合并
     */
    MERGE("merge_metadata_configitem_rule_merge", MergeConfigItemMergeRuleProcessor.class),

    /**
     * 任意
     */
    ANY("merge_metadata_configitem_rule_any", AnyConfigItemMergeRuleProcessor.class),

    /**
     * like合并
     */
    LIKE_MERGE("merge_metadata_configitem_rule_likeMerge", LikeMergeConfigItemMergeRuleProcessor.class),

    /**
     * 忽略
     */
    IGNORE("merge_metadata_configitem_rule_ignore", IgnoreConfigItemMergeRuleProcessor.class),

    /**
     * 自定义
     */
    CUSTOM("merge_metadata_configitem_rule_custom", CustomConfigItemMergeRuleProcessor.class),

    /**
     * 默认
     */
    DEFAULT("merge_metadata_configitem_rule_default", DefaultConfigItemMergeRuleProcessor.class),
    ;

    /**
     * 规则
     */
    private String rule;

    /**
     * 合并规则处理器
     */
    private Class<? extends ConfigItemMergeRuleProcessor> mergeRuleProcessor;

    /**
     * 必须合并的规则
     */
    private static List<ConfigItemMergeRuleEnum> mustMergeRules;
    static {
        // Runs after the constants exist, since enum constants are created before later static
        // initializers.
        mustMergeRules = Arrays.asList(MERGE, LIKE_MERGE, CUSTOM);
    }

    /**
     * 规则对应的配置项映射 K规则类型,V配置项集合
     */
    private static Map<ConfigItemMergeRuleEnum, List<String>> rule2ItemsMap;

    /**
     * 配置项中所有规则对应的配置项
     */
    private static Set<String> allItems;

    ConfigItemMergeRuleEnum(String rule, Class<? extends ConfigItemMergeRuleProcessor> mergeRuleProcessor) {
        this.rule = rule;
        this.mergeRuleProcessor = mergeRuleProcessor;
    }

    /**
     * 根据规则获取配置项
     */
    public static List<String> getItemsByRule(ConfigItemMergeRuleEnum ruleEnum) {
        init();
        List<String> list = rule2ItemsMap.get(ruleEnum);
        if (list == null) {
            return Collections.emptyList();
        }
        return list;
    }

    public static Set<String> getAllItems() {
        init();
        return allItems;
    }

    public static List<ConfigItemMergeRuleEnum> getMustMergeRules() {
        return mustMergeRules;
    }

    /**
     * True only for MERGE and LIKE_MERGE; CUSTOM, though listed in mustMergeRules, returns false.
     */
    public static boolean isMergeType(ConfigItemMergeRuleEnum configItemMergeRuleEnum) {
        return configItemMergeRuleEnum == ConfigItemMergeRuleEnum.MERGE
                || configItemMergeRuleEnum == ConfigItemMergeRuleEnum.LIKE_MERGE;
    }

    private static void init() {
        // The null check means the lists are read once, so changes in AllinoneConfigContext after
        // the first call are not seen here.
        if (rule2ItemsMap == null) {
            rule2ItemsMap = new HashMap<>();
            allItems = new HashSet<>();
            for (ConfigItemMergeRuleEnum re : values()) {
                List<String> list = AllinoneConfigContext.getListByKey(re.getRule());
                rule2ItemsMap.put(re, list);
                // allItems is the union of every rule's items, DEFAULT included, so
                // DefaultConfigItemMergeRuleProcessor can skip any key named under some rule.
                allItems.addAll(list);
            }
        }
    }

    public String getRule() {
        return rule;
    }

    public Class<? extends ConfigItemMergeRuleProcessor> getMergeRuleProcessor() {
        return mergeRuleProcessor;
    }
}
