/*
 * Describes the columns of the change-log table for application settings; each column has a data
 * index, a label id, a default title and a hidden flag. getApplaySetLogColumns picks the columns
 * for a given setting and turns each into a WeaTableColumn whose title is localized for the user.
 */
package com.zalmevel.workflow.common.constant.list.applayset;

import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 流程应用设置日志表列枚举
 */
public enum WflApplaySetLogColumnEnum {

    /**
     * DATA_ID is the only constant built with the four-argument constructor, which makes it
     * hidden. The other three use the three-argument form and stay visible.
     */
    DATA_ID("dataid",-1L,"dataid",true),
    OPERATE("operator",53780L,"操作"),
    LIST_TYPE("dimension",263503L,"列表名称"),
    TIME_SET("timeSetName",104741L,"时间设置")

    ;

    private String dataIndex;
    private long labelId;
    private String defLabel;

    /**
     * This default applies whenever the three-argument constructor is used.
     */
    private boolean hide = false;

    WflApplaySetLogColumnEnum(String dataIndex, long labelId, String defLabel) {
        this.dataIndex = dataIndex;
        this.labelId = labelId;
        this.defLabel = defLabel;
    }

    WflApplaySetLogColumnEnum(String dataIndex, long labelId, String defLabel,boolean hide) {
        this.dataIndex = dataIndex;
        this.labelId = labelId;
        this.defLabel = defLabel;
        this.hide = hide;
    }

    public String getDataIndex() {
        return dataIndex;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getDefLabel() {
        return defLabel;
    }

    public boolean isHide() {
        return hide;
    }

    /**
     * The title is resolved for the user's language and tenant, with defLabel passed as the last
     * argument.
     */
    public String getMuliName(WeaUser user){
        return SystemEnv.getHtmlLabelName(this.getLabelId(), user.getLanguageId(), user.getTenantKey(), this.getDefLabel());
    }

    public static List<WeaTableColumn> getApplaySetLogColumns(WflApplaySetEnum applaySetEnum,WeaUser user){

        // A null setting or user yields an empty list rather than null.
        if (applaySetEnum == null || user == null) {
            return new ArrayList<>();
        }

        List<WeaTableColumn> results = new ArrayList<>();
        List<WflApplaySetLogColumnEnum> columns = new ArrayList<>();

        // Only LIST_TIME_RANGE_SET has columns here, and any other constant falls through default
        // to an empty result.
        switch (applaySetEnum){
            // 默认列表时间设置
            case LIST_TIME_RANGE_SET:
                columns.add(DATA_ID);
                columns.add(OPERATE);
                columns.add(LIST_TYPE);
                columns.add(TIME_SET);
                break;
            default:
                break;
        }

        // Output keeps the add order and gives every column a fixed "5%" width. For
        // LIST_TIME_RANGE_SET that means four columns, with dataid hidden.
        columns.forEach((WflApplaySetLogColumnEnum columns1)->{
            WeaTableColumn weaTableColumn = new WeaTableColumn();
            weaTableColumn.setDataIndex(columns1.getDataIndex());
            weaTableColumn.setWidth("5%");
            weaTableColumn.setTitle(columns1.getMuliName(user));
            weaTableColumn.setHide(columns1.isHide());
            results.add(weaTableColumn);
        });

        return results;
    }

}
