/*
 * Builds the default time-range choices for list filters from six preset ranges, each a count plus
 * a DateUnitEnum unit, with a label id and default text. getMuliLangName produces a localized name
 * for each preset. The two static builders turn every preset, in declaration order, into entity
 * lists, and the select-item list also appends a custom option. A WeaUser supplies the language id
 * and tenant key for every label lookup.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.list.applayset.ListTimeRangeSelectItemEntity;
import com.zalmevel.workflow.common.entity.list.applayset.ListTimeRangeSetSingleEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public enum DateDefRangeEnum {

    /**
     * ALL uses the short constructor, so its dateNum stays null. The others pair a count string
     * with a unit, and THREE_YEAR and THREE_MONTH share "3" and differ only by unit.
     */
    ALL(DateUnitEnum.ALL, -1, "全部"),
    THREE_YEAR("3",DateUnitEnum.YEAR,-1,"近3年'"),
    TWO_YEAR("2",DateUnitEnum.YEAR,-1,"近2年"),
    ONE_YEAR("1",DateUnitEnum.YEAR,-1,"近1年"),
    SIX_MONTH("6",DateUnitEnum.MONTH,105981,"近半年"),
    THREE_MONTH("3",DateUnitEnum.MONTH,-1,"近3个月");

    private String dateNum;

    private DateUnitEnum dateUnit;

    private long labelName;

    private String defLabel;

    DateDefRangeEnum(DateUnitEnum dateUnit, long labelName, String defLabel) {
        this.dateUnit = dateUnit;
        this.labelName = labelName;
        this.defLabel = defLabel;
    }

    DateDefRangeEnum(String dateNum, DateUnitEnum dateUnit, long labelName, String defLabel) {
        this.dateNum = dateNum;
        this.dateUnit = dateUnit;
        this.labelName = labelName;
        this.defLabel = defLabel;
    }

    public String getDateNum() {
        return dateNum;
    }

    public DateUnitEnum getDateUnit() {
        return dateUnit;
    }

    public long getLabelName() {
        return labelName;
    }

    public String getDefLabel() {
        return defLabel;
    }

    /**
     * Only SIX_MONTH uses its own label id. Every other preset asks its unit for a name with
     * dateNum as the parameter; for example, TWO_YEAR calls YEAR.getMuliName(user, "2").
     */
    private String getMuliLangName(WeaUser user) {
        if (this == SIX_MONTH) {
            return SystemEnv.getHtmlLabelName(this.labelName, user.getLanguageId(), user.getTenantKey(), this.defLabel);
        }
        return this.dateUnit.getMuliName(user, this.dateNum);
    }

    /**
     * Yields one entity per preset, six in all, with the final flag true only for ALL.
     */
    public static List<ListTimeRangeSetSingleEntity> getDefListTimeItem(WeaUser user) {
        List<ListTimeRangeSetSingleEntity> results = new ArrayList<>();
        for (DateDefRangeEnum value : DateDefRangeEnum.values()) {
            results.add(new ListTimeRangeSetSingleEntity(value.getDateNum(),
                    value.getDateUnit().getKey(),value.getMuliLangName(user),ALL == value));
        }
        return results;
    }

    public static List<ListTimeRangeSelectItemEntity> getDefListTimeSelectItem(WeaUser user) {
        List<ListTimeRangeSelectItemEntity> results = new ArrayList<>();
        // The key is the unit key alone for ALL ("all") and count_unit for the rest, for example
        // "3_year" or "6_month".
        Stream.of(DateDefRangeEnum.values()).forEach(child -> results.add(new ListTimeRangeSelectItemEntity((ALL == child) ?
                child.getDateUnit().getKey() : (child.getDateNum() + "_" + child.dateUnit.getKey()), child.getMuliLangName(user))));
        // Appended after the presets, so the list has seven items with "custom" last.
        results.add(new ListTimeRangeSelectItemEntity("custom", SystemEnv.getHtmlLabelName(91357L, user.getLanguageId(), user.getTenantKey(),"自定义")));
        return results;
    }

}
