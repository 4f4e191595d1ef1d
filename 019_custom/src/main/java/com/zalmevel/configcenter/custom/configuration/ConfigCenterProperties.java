/*
 * Holds one external config source entry: a data id handed to the parent constructor, plus a group
 * and a refresh flag kept as strings. Instances come from the constructor or the nested builder,
 * and NacosConfigHandler skips group and refresh when they are empty.
 */
package com.zalmevel.configcenter.custom.configuration;

/**
 * 外部配置中心基础配置类
 *
 */
public class ConfigCenterProperties extends BasicConfigCenterProperties {

    /**
     * 分组
     */
    private String group;

    /**
     * 是否自动刷新
     */
    private String refresh;

    /**
     * No checks are done here, so null or empty group and refresh values are stored exactly as
     * given.
     */
    public ConfigCenterProperties(String dataId, String group, String refresh) {
        super(dataId);
        this.group = group;
        this.refresh = refresh;
    }

    public static ConfigCenterPropertiesBuilder builder() {
        return new ConfigCenterPropertiesBuilder();
    }

    public String getGroup() {
        return group;
    }

    public String getRefresh() {
        return refresh;
    }

    public void setGroup(final String group) {
        this.group = group;
    }

    public void setRefresh(final String refresh) {
        this.refresh = refresh;
    }

    /**
     * A mutable fluent builder. Each setter returns this same instance so calls can be chained,
     * and any field left unset reaches the constructor as null.
     */
    public static class ConfigCenterPropertiesBuilder {
        private String dataId;
        private String group;
        private String refresh;

        ConfigCenterPropertiesBuilder() {}

        public ConfigCenterPropertiesBuilder dataId(final String dataId) {
            this.dataId = dataId;
            return this;
        }

        public ConfigCenterPropertiesBuilder group(final String group) {
            this.group = group;
            return this;
        }

        public ConfigCenterPropertiesBuilder refresh(final String refresh) {
            this.refresh = refresh;
            return this;
        }

        /**
         * Each call creates a new object, so one builder can produce several entries that share
         * values.
         */
        public ConfigCenterProperties build() {
            return new ConfigCenterProperties(dataId, group, refresh);
        }

        @Override
        public String toString() {
            return "ConfigCenterProperties.ConfigCenterPropertiesBuilder(dataId=" + dataId + ", group=" + group
                    + ", refresh=" + refresh + ")";
        }
    }
}
