/*
 * Defines the columns of two settings tables, a three-column type table and a set table. Each
 * constant holds a key, a width, a label id, a data index, an order key, a hide flag and a default
 * label. getTypeColumnEnum and getSetColumnEnum pick the constants for each table in display
 * order. convertEnumToEntity then turns such a list into table column objects whose titles are
 * resolved for one user.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * 自定义查询设置 字段定义
 */
public enum CustomQueryColumnEnum {
    /**
     * The three TYPE_ widths, 33%, 34% and 33%, add up to 100% of the type table.
     */
    TYPE_NAME(0, "33%", 96933, "typeNameShow", "typename",
            false, "种类名称"),
    TYPE_DESC(1, "34%", 96934, "typeDescShow", "typedesc",
            false, "种类描述"),
    TYPE_SHOWORDER(2, "33%", 55630, "showOrder", "showorder",
            false, "显示顺序"),

    /**
     * SET_DETACHORG carries key 7 but is declared before key 3, and neither list method includes
     * it, so it appears only where a caller names it directly.
     */
    SET_DETACHORG(7, "15%", 56122, "detachOrgSpan", "detachOrg",
            false, "所属机构"),
    SET_NAME(3, "25%", 97056, "queryNameShow", "queryname",
            false, "自定义查询名称"),
    SET_RELATEDFORM(4, "20%", 53779, "relatedFormName", "relatedform",
            false, "对应表单"),
    SET_RELATEDWF(5, "20%", 97057, "relatedWfName", "relatedwf",
            false, "相关审批流"),
    SET_DESC(6, "20%", 58828, "describe", "querydesc",
            false, "描述"),
    ;
    /**
     * 主键
     */
    private int key;

    /**
     * 宽度
     */
    private String width;

    /**
     * 国际化ID
     */
    private long labelid;

    /**
     * 索引
     */
    private String dataIndex;

    /**
     * 排序key
     */
    private String orderkey;

    /**
     * 是否隐藏
     */
    private boolean hide;

    /**
     * 默认显示名
     */
    private String defaultLabel;


    CustomQueryColumnEnum(int key, String width, long labelid, String dataIndex, String orderkey, boolean hide,
                          String defaultLabel) {
        this.key = key;
        this.width = width;
        this.labelid = labelid;
        this.dataIndex = dataIndex;
        this.orderkey = orderkey;
        this.hide = hide;
        this.defaultLabel = defaultLabel;
    }

    public int getKey() {
        return key;
    }

    public String getWidth() {
        return width;
    }

    public long getLabelid() {
        return labelid;
    }

    public String getDataIndex() {
        return dataIndex;
    }

    public String getOrderkey() {
        return orderkey;
    }

    public boolean isHide() {
        return hide;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    /**
     * 获取种类的列字段
     */
    public static List<CustomQueryColumnEnum> getTypeColumnEnum() {
        // A new list is built on each call, so a caller may add or remove entries without changing
        // what later calls return.
        List<CustomQueryColumnEnum> typeColumns = new ArrayList<>();
        typeColumns.add(TYPE_NAME);
        typeColumns.add(TYPE_DESC);
        typeColumns.add(TYPE_SHOWORDER);
        return typeColumns;
    }

    /**
     * 获取集合的列字段
     */
    public static List<CustomQueryColumnEnum> getSetColumnEnum() {
        // Set columns come back as SET_NAME, SET_RELATEDFORM, SET_RELATEDWF and SET_DESC, whose
        // widths of 25%, 20%, 20% and 20% total 85%.
        List<CustomQueryColumnEnum> setColumns = new ArrayList<>();
        setColumns.add(SET_NAME);
        setColumns.add(SET_RELATEDFORM);
        setColumns.add(SET_RELATEDWF);
        setColumns.add(SET_DESC);
        return setColumns;
    }

    /**
     * 将枚举转表格列实体
     */
    public static List<WeaTableColumn> convertEnumToEntity(List<CustomQueryColumnEnum> columnEnums, WeaUser user) {
        List<WeaTableColumn> results = new ArrayList<>();
        // Spring's CollectionUtils.isEmpty is true for null as well as for an empty list, so
        // either input yields an empty result and user is never read.
        if (!CollectionUtils.isEmpty(columnEnums)) {
            for (CustomQueryColumnEnum columnEnum : columnEnums) {
                WeaTableColumn weaTableColumn = new WeaTableColumn();
                // The title comes from SystemEnv.getHtmlLabelName, called with the constant's
                // label id, the user's language id and tenant key, and defaultLabel; user must be
                // non-null once the list has entries.
                weaTableColumn.setTitle(SystemEnv.getHtmlLabelName(columnEnum.getLabelid(), user.getLanguageId(), user.getTenantKey(), columnEnum.getDefaultLabel()));
                // The order key becomes the column's order type; key and width are not copied onto
                // the column.
                weaTableColumn.setOrderType(columnEnum.getOrderkey());
                weaTableColumn.setDataIndex(columnEnum.getDataIndex());
                weaTableColumn.setHide(columnEnum.isHide());
                results.add(weaTableColumn);
            }
        }
        return results;
    }
}
