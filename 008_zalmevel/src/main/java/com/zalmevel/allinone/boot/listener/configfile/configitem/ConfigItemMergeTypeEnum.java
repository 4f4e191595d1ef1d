/*
 * Maps a merge type name to the processor class that handles it. "local" merges items already held
 * in the context; "default" goes through the config center.
 */
package com.zalmevel.allinone.boot.listener.configfile.configitem;

public enum ConfigItemMergeTypeEnum {

    LOCAL("local", LocalConfigItemMergeProcessor.class),

    DEFAULT("default", DefaultConfigCenterConfigItemMergeProcessor.class);

    private String type;

    private Class<? extends ConfigItemMergeTypeProcessor> configItemMergeProcessor;

    ConfigItemMergeTypeEnum(String type, Class<? extends ConfigItemMergeTypeProcessor> configItemMergeProcessor) {
        this.type = type;
        this.configItemMergeProcessor = configItemMergeProcessor;
    }

    /**
     * Matches the name exactly and case-sensitively; an unknown or null name returns null.
     */
    public static ConfigItemMergeTypeEnum get(String type) {
        for (ConfigItemMergeTypeEnum typeEnum : values()) {
            if (typeEnum.getType().equals(type)) {
                return typeEnum;
            }
        }
        return null;
    }

    public String getType() {
        return type;
    }

    public Class<? extends ConfigItemMergeTypeProcessor> getConfigItemMergeProcessor() {
        return configItemMergeProcessor;
    }
}
