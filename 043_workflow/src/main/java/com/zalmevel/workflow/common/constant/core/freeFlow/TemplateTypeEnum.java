/*
 * Distinguishes personal (0) and public (1) templates and turns them into localized labels and
 * option lists. Each text comes from SystemEnv, called with the type's label id, the caller's
 * language and tenant, and the Chinese description.
 */
package com.zalmevel.workflow.common.constant.core.freeFlow;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.List;

public enum  TemplateTypeEnum {
    PERSONAL(0, "个人模板", 103031),
    PUBLIC(1, "公共模板", 103032),
    ;

    private int type;
    private String desc;
    private long labelId;

    TemplateTypeEnum(int type, String desc, long labelId) {
        this.type = type;
        this.desc = desc;
        this.labelId = labelId;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public long getLabelId() {
        return labelId;
    }

    /**
     * A linear scan by type returns the match, and any value other than 0 or 1 returns null.
     */
    public static TemplateTypeEnum getEnum(int type){
        for (TemplateTypeEnum templateTypeEnum : TemplateTypeEnum.values()) {
            if (templateTypeEnum.getType() == type) {
                return templateTypeEnum;
            }
        }
        return null;
    }

    public static String getLabelName(int type, int languageId, String tenantKey){
        TemplateTypeEnum templateTypeEnum = TemplateTypeEnum.getEnum(type);
        // An unknown type yields an empty string without calling SystemEnv.
        return templateTypeEnum == null ? "" : SystemEnv.getHtmlLabelName(templateTypeEnum.getLabelId(), languageId, tenantKey, templateTypeEnum.getDesc());
    }

    /**
     * Builds one option per constant in declaration order, with the type converted to text as the
     * value, so the list holds "0" and then "1".
     */
    public static List<WeaFormOption> getWeaFormOption(int languageId, String tenantKey){
        List<WeaFormOption> result = new ArrayList<>();
        for (TemplateTypeEnum templateTypeEnum : TemplateTypeEnum.values()) {
            result.add(new WeaFormOption(templateTypeEnum.getType()+"", SystemEnv.getHtmlLabelName(templateTypeEnum.getLabelId(), languageId, tenantKey, templateTypeEnum.getDesc())));
        }
        return result;
    }

    /**
     * Built the same way as the form options, but this produces search-condition options instead.
     */
    public static List<WeaSearchConditionOption> getWeaSearchConditionOption(int languageId, String tenantKey) {
        List<WeaSearchConditionOption> result = new ArrayList<>();
        for (TemplateTypeEnum templateTypeEnum : TemplateTypeEnum.values()) {
            result.add(new WeaSearchConditionOption(templateTypeEnum.getType()+"", SystemEnv.getHtmlLabelName(templateTypeEnum.getLabelId(), languageId, tenantKey, templateTypeEnum.getDesc())));
        }
        return result;
    }
}
