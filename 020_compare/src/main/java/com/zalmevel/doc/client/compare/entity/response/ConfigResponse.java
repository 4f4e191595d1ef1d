/*
 * Holds one configuration flag and its value. Lombok's @Getter supplies the getters, while the
 * setters, equality, hashing and text form are written out here.
 */
package com.zalmevel.doc.client.compare.entity.response;

import lombok.Getter;

import java.io.Serializable;

@Getter
public class ConfigResponse implements Serializable {

    private static final long serialVersionUID = -1151723639357624101L;

    /**
     * 参数标识
     */
    private String configFlag;

    /**
     * 参数值
     */
    private String configValue;

    public void setConfigFlag(final String configFlag) {
        this.configFlag = configFlag;
    }

    public void setConfigValue(final String configValue) {
        this.configValue = configValue;
    }

    /**
     * Two responses are equal when both flags match and both values match, with two nulls counting
     * as a match. canEqual lets a subclass refuse equality with a plain ConfigResponse.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ConfigResponse)) return false;
        final ConfigResponse other = (ConfigResponse) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$configFlag = this.getConfigFlag();
        final Object other$configFlag = other.getConfigFlag();
        if (this$configFlag == null ? other$configFlag != null : !this$configFlag.equals(other$configFlag)) return false;
        final Object this$configValue = this.getConfigValue();
        final Object other$configValue = other.getConfigValue();
        if (this$configValue == null ? other$configValue != null : !this$configValue.equals(other$configValue)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ConfigResponse;
    }

    /**
     * Mixes both fields with multiplier 59 and uses 43 for a null field, so equal objects hash
     * alike. With both fields null the result is (1*59+43)*59+43 = 6061.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $configFlag = this.getConfigFlag();
        result = result * PRIME + ($configFlag == null ? 43 : $configFlag.hashCode());
        final Object $configValue = this.getConfigValue();
        result = result * PRIME + ($configValue == null ? 43 : $configValue.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints both fields and shows a null field as the text null.
        return "ConfigResponse(configFlag=" + this.getConfigFlag() + ", configValue=" + this.getConfigValue() + ")";
    }
}
