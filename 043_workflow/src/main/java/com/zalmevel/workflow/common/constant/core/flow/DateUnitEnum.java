/*
 * Defines the date units used by time-range filters, each with a key string, a label id and
 * default text. Callers resolve a unit from its key and ask it for a localized name, either of the
 * unit alone or with a count filled in.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import org.apache.commons.lang3.StringUtils;

public enum DateUnitEnum {

    ALL("all", 150759, "全部"),
    YEAR("year", 203957, "年"),
    MONTH("month", 285137, "月"),
    SPECIFY("specify", -1, "指定时间");

    private String key;

    private long labelName;

    private String defaultLabel;

    DateUnitEnum(String key, long labelName, String defaultLabel) {
        this.key = key;
        this.labelName = labelName;
        this.defaultLabel = defaultLabel;
    }

    public String getKey() {
        return key;
    }

    public long getLabelName() {
        return labelName;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    /**
     * With no user, the default text is returned unchanged; otherwise the label is resolved for
     * the user's language and tenant.
     */
    public String getMuliLangUnitName(WeaUser user){
        if(user == null){
            return defaultLabel;
        }
       return SystemEnv.getHtmlLabelName(this.labelName, user.getLanguageId(), user.getTenantKey(), this.defaultLabel);
    }


    /**
     * Null or empty keys give null, as does any key that does not exactly match all, year, month
     * or specify.
     */
    public static DateUnitEnum getDateUnitByKey(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        for (DateUnitEnum value : DateUnitEnum.values()) {
            if (key.equals(value.getKey())) {
                return value;
            }
        }
        return null;
    }

    /**
     * Unlike getMuliLangUnitName, this needs a non-null user, and it passes num as the single
     * parameter, for example "6" for a six-month range.
     */
    public String getMuliName(WeaUser user,String num){
         return SystemEnv.getHtmlLabelName(labelName,user.getLanguageId(), user.getTenantKey() ,defaultLabel,new String[]{num});
    }

}
