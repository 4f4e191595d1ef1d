/*
 * Configuration entry extending BaseEntity that holds a key, name, value, module number, order,
 * share level, two employee links, a tenant key and an id. The constructors differ in where the
 * tenant key comes from: the no-arg and id forms read TenantContext, the String form takes it
 * directly, and the key/value forms leave it null.
 */
package com.zalmevel.teams.domain.configuration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.TenantContext;

import java.io.Serializable;

public class SimpleConfiguration extends BaseEntity implements Serializable {

    /**
     * Changing this fixed value makes earlier Java-serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 7884583556409152891L;

    /**
     * 企业Key前缀
     */
    @JsonIgnore
    protected String tenantKey;

    /**
     * 配置实体的ID
     */
    protected Long id;

    /**
     * 配置项名称
     */
    private String configName;

    /**
     * 配置项key
     */
    private String configKey;

    /**
     * 共享级别
     */
    private String shareType;

    /**
     * 模块
     */
    private Integer mcType;

    /**
     * 配置值
     */
    private String configValue;

    /**
     * 排序
     */
    private Integer order;

    /**
     * 用户
     */
    private SimpleEmployee baseEmployee;

    /**
     * 关联人员
     */
    private SimpleEmployee employee;

    private String configValueTextType;

    public SimpleConfiguration() {
        // Copies the current TenantContext key when one is set; otherwise tenantKey stays null
        // until setTenantKey is called.
        if (TenantContext.getCurrentTenantKey() != null) {
            this.tenantKey = TenantContext.getCurrentTenantKey();
        }
    }

    /**
     * Does the same tenant lookup as the no-arg form, with the id preset.
     */
    public SimpleConfiguration(Long id) {
        this.id = id;
        if (TenantContext.getCurrentTenantKey() != null) {
            this.tenantKey = TenantContext.getCurrentTenantKey();
        }
    }

    /**
     * Never reads TenantContext, so passing null yields no tenant even when a context key exists.
     */
    public SimpleConfiguration(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Sets only key and value; tenantKey and id stay null because TenantContext is not read here.
     */
    public SimpleConfiguration(String key, String value) {
        this.configKey = key;
        this.configValue = value;
    }

    /**
     * The int order is boxed into the Integer field, so 3 becomes Integer 3 and this form never
     * leaves order null; tenantKey stays null.
     */
    public SimpleConfiguration(String key, String configName, String configValue, Integer mcType, int order) {
        this.configKey = key;
        this.configName = configName;
        this.configValue = configValue;
        this.mcType = mcType;
        this.order = order;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getMcType() {
        return mcType;
    }

    public void setMcType(Integer mcType) {
        this.mcType = mcType;
    }

    public SimpleEmployee getBaseEmployee() {
        return baseEmployee;
    }

    /**
     * Overrides the BaseEntity setter without calling super, so the value is stored in this
     * class's own baseEmployee field.
     */
    @Override
    public void setBaseEmployee(SimpleEmployee baseEmployee) {
        this.baseEmployee = baseEmployee;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public SimpleEmployee getEmployee() {
        return employee;
    }

    public void setEmployee(SimpleEmployee employee) {
        this.employee = employee;
    }

    /**
     * ToStringSerializer writes the id as a JSON string, so 1234567890123456789 becomes
     * "1234567890123456789", keeping every digit for clients that parse numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getConfigValueTextType() {
        return configValueTextType;
    }

    public void setConfigValueTextType(String configValueTextType) {
        this.configValueTextType = configValueTextType;
    }

}
