/*
 * Defines the sub-options shown under the portal to-do, done, mine and circulation tabs. Each
 * option carries the parent tab id taken from RequestListInitDimensionTabEnum, a label, an
 * optional tip, a default-show flag and two SQL fragments. getSubTypeList gathers the options of
 * one tab, and getSubEnumByIdStr finds a single option by its id.
 */
package com.zalmevel.workflow.common.constant.list.portal;

import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.List;

public enum PorDimensionSubEnum {

    /**
     * sql qualifies columns with the t1 alias, while ofsSql uses the bare column names.
     */
    SHOWCC("0", RequestListInitDimensionTabEnum.PORTAL_TODO.getTabid(), 117940L, "显示抄送审批", "(t1.isremark not in (30,31,70,71)) ", "(isremark not in (30,31,70,71)) ", -1L, "", true),
    SHOWFORWARD("1", RequestListInitDimensionTabEnum.PORTAL_TODO.getTabid(), 117941L, "显示转发审批", " (t1.isremark not in (40,41,80,81)) ", " (isremark not in (40,41,80,81)) ", -1L, "", true),
    /**
     * Unlike sql, ofsSql also keeps rows where isbereject is null, because isbereject <> 1 is not
     * true for NULL in SQL.
     */
    SHOWREJECT("2", RequestListInitDimensionTabEnum.PORTAL_TODO.getTabid(), 117942L, "显示退回审批", "(t1.isbereject <> 1) ", " (isbereject <> 1 or isbereject is null) ", 117945L,
            "勾选后，包含显示退回给“我”的审批", false),
    SHOWCY("3", RequestListInitDimensionTabEnum.PORTAL_TODO.getTabid(), 117943L, "显示传阅审批", "(t1.isremark not in (20,21,60,61))", "(isremark not in (20,21,60,61))", -1L, "", true),
    /**
     * Both fragments are 1=1, so this option filters no rows.
     */
    SHOWOVERTIME("4", RequestListInitDimensionTabEnum.PORTAL_TODO.getTabid(), 117944L, "优先显示超时审批", " ( 1=1 ) ", " ( 1=1 ) ", 117946L,
            "勾选后，将优先显示超时审批，再按设置的排序字段排序", false),
    SHOWFINISH("5", RequestListInitDimensionTabEnum.PORTAL_DONE.getTabid(), 117947L, "显示已结束的审批", "(t1.flowstatus in (0,1,2,6))", "(flowstatus in (0,1,2,6))", -1L, "", false),
    ALL("6", RequestListInitDimensionTabEnum.PORTAL_MINE.getTabid(), 63094L, "所有", " 1=1", " 1=1", -1L, "", true),
    UNFINISH("7", RequestListInitDimensionTabEnum.PORTAL_MINE.getTabid(), 14333L, "审批中", "(t1.flowstatus in (0,1,2,6))", "(flowstatus in (0,1,2,6))", -1L, "", false),
    FINISH("8", RequestListInitDimensionTabEnum.PORTAL_MINE.getTabid(), 57686L, "已结束", "(t1.flowstatus in (3,4,5))", "(flowstatus in (3,4,5))", -1L, "", false),
    /**
     * sql contains the #tenantKey and #userId placeholders, which have to be replaced before the
     * text can run as SQL. ofsSql is 1=2 and matches nothing.
     */
    UNHANDLE("9", RequestListInitDimensionTabEnum.PORTAL_CY.getTabid(), 117948L, "仅显示有传阅接收人未批示的审批",
            " t1.requestid in ( " +
            "select distinct woe.requestid from wfc_operate_el woe " +
            "         inner join wfc_operate tododata " +
            "                    on woe.targetcid = tododata.id " +
            "  where  tododata.tenant_key = #tenantKey " +
            "  and woe.operatetype = 3 " +
            "  and woe.tenant_key = #tenantKey " +
            "  and woe.delete_type = 0 " +
            "  and woe.userid = #userId " +
            "  and tododata.isremark in (20, 21)" +
            ") ",
            " 1=2 ", -1L, "", true);  //用来判断传阅审批是否处理过

    private String id;
    /**
     * getSubTypeList groups options by comparing this value with its converted argument.
     */
    private int pid;//对应顶级父id
    private long labelId;
    private String defaultName;
    private String sql;
    private String ofsSql;
    private long tipLabelId;
    private String tipDefaultName;
    private boolean isDefaultShow;

    PorDimensionSubEnum() {
    }

    PorDimensionSubEnum(String id, int pid, long labelId, String defaultName, String sql, String ofsSql, long tipLabelId, String tipDefaultName, boolean isDefaultShow) {
        this.id = id;
        this.pid = pid;
        this.labelId = labelId;
        this.defaultName = defaultName;
        this.sql = sql;
        this.ofsSql = ofsSql;
        this.tipLabelId = tipLabelId;
        this.tipDefaultName = tipDefaultName;
        this.isDefaultShow = isDefaultShow;
    }

    public String getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public String getSql() {
        return sql;
    }

    public long getTipLabelId() {
        return tipLabelId;
    }

    public String getTipDefaultName() {
        return tipDefaultName;
    }

    public boolean isDefaultShow() {
        return isDefaultShow;
    }

    public String getOfsSql() {
        return ofsSql;
    }

    /**
     * Returns null for an unknown id; a null id throws NullPointerException because equals is
     * called on the argument.
     */
    public static PorDimensionSubEnum getSubEnumByIdStr(String id) {
        for (PorDimensionSubEnum porDimensionSubEnum : values()) {
            if (id.equals(porDimensionSubEnum.getId())) {
                return porDimensionSubEnum;
            }
        }
        return null;
    }

    /**
     * Converts pid with DataTransUtil.getIntValue on every iteration and collects the matching
     * constants in declaration order. For example, the PORTAL_MINE tab id yields ALL, UNFINISH and
     * FINISH. A pid that matches no constant gives an empty list, not null.
     */
    public static List<PorDimensionSubEnum> getSubTypeList(String pid) {
        List<PorDimensionSubEnum> results = new ArrayList<>();
        for (PorDimensionSubEnum porDimensionSubEnum : values()) {
            if (porDimensionSubEnum.getPid() == DataTransUtil.getIntValue(pid)) {
                results.add(porDimensionSubEnum);
            }
        }
        return results;
    }
}
