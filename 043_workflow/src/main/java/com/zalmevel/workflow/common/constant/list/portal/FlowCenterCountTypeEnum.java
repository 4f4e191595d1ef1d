/*
 * Defines how the flow center count is shown, each mode carrying a SQL WHERE fragment. SHOW_NO's
 * 1=2 matches no row, SHOW_ALL's 1=1 matches every row, and SHOW_UNREAD keeps only rows whose
 * viewdatetime is null. getAllCountTypes and getCountEnumById expose the modes to callers.
 */
package com.zalmevel.workflow.common.constant.list.portal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum FlowCenterCountTypeEnum {

    SHOW_NO("0", -1L, "不显示", " 1=2"),
    SHOW_ALL("1", -1L, "显示全部", " 1=1 "),
    SHOW_UNREAD("2", -1L, "显示未读", "(viewdatetime is null)");

    private String id;
    private Long labelId;
    private String defaultname;
    private String sqlWhere;

    FlowCenterCountTypeEnum(String id, Long labelId, String defaultname, String sqlWhere) {
        this.id = id;
        this.labelId = labelId;
        this.defaultname = defaultname;
        this.sqlWhere = sqlWhere;
    }

    public String getId() {
        return id;
    }

    public Long getLabelId() {
        return labelId;
    }

    public String getDefaultname() {
        return defaultname;
    }

    public String getSqlWhere() {
        return sqlWhere;
    }

    /**
     * Returns a new mutable list in declaration order, so callers can change it freely.
     */
    public static List<FlowCenterCountTypeEnum> getAllCountTypes() {
        return new ArrayList<>(Arrays.asList(FlowCenterCountTypeEnum.values()));
    }

    /**
     * Returns null for an unknown id; a null id throws NullPointerException because equals is
     * called on it.
     */
    public static FlowCenterCountTypeEnum getCountEnumById(String id){
        for (FlowCenterCountTypeEnum countTypeEnum : values()){
            if(id.equals(countTypeEnum.getId())){
                return countTypeEnum;
            }
        }
        return null;
    }
}
