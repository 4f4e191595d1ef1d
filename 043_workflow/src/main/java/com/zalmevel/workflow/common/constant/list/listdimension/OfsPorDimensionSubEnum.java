/*
 * Maps string ids "0" to "8" to a parent portal tab id, taken from
 * RequestListInitDimensionTabEnum, and to a SQL where fragment. getPorDimensionById resolves an id
 * back to its constant.
 */
package com.zalmevel.workflow.common.constant.list.listdimension;

/**
 * 定义ofs门户列表页使用的 表格子维度
 * @deprecated
 */
@Deprecated
public enum OfsPorDimensionSubEnum {
    /**
     * Ids "0" to "4" all sit under the portal to-do tab and use " 1=1 ", which is true for every
     * row, so they differ only by id.
     */
    SHOWCC("0", RequestListInitDimensionTabEnum.PORTAL_TODO.getTabid(),
            " 1=1 "),
    SHOWFORWARD("1", RequestListInitDimensionTabEnum.PORTAL_TODO.getTabid(),
            " 1=1 "),
    SHOWREJECT("2", RequestListInitDimensionTabEnum.PORTAL_TODO.getTabid(),
            " 1=1 "),
    SHOWCY("3", RequestListInitDimensionTabEnum.PORTAL_TODO.getTabid(),
            " 1=1 "),
    SHOWOVERTIME("4", RequestListInitDimensionTabEnum.PORTAL_TODO.getTabid(),
            " 1=1 "),
    /**
     * SHOWFINISH excludes flowstatus 3, 4 and 5, the exact set FINISH keeps, so the two split rows
     * between them.
     */
    SHOWFINISH("5", RequestListInitDimensionTabEnum.PORTAL_DONE.getTabid(),
            "(flowstatus not in (3,4,5))"),
    ALL("6", RequestListInitDimensionTabEnum.PORTAL_MINE.getTabid(),
            " 1=1"),
    UNFINISH("7", RequestListInitDimensionTabEnum.PORTAL_MINE.getTabid(),
            "(flowstatus in (0,1,2,6))"),
    FINISH("8", RequestListInitDimensionTabEnum.PORTAL_MINE.getTabid(),
            "(flowstatus in (3,4,5))");

    private String id;
    private int pid;
    private String sql;

    OfsPorDimensionSubEnum(String id, int pid, String sql) {
        this.id = id;
        this.pid = pid;
        this.sql = sql;
    }

    public String getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getSql() {
        return sql;
    }

    /**
     * Case-sensitive linear scan over values(); a null or unknown id such as "9" matches nothing
     * and returns null, so callers must check the result.
     */
    public static OfsPorDimensionSubEnum getPorDimensionById(String id) {
        for (OfsPorDimensionSubEnum porDimensionSubEnum : OfsPorDimensionSubEnum.values()) {
            if (porDimensionSubEnum.getId().equals(id)) {
                return porDimensionSubEnum;
            }
        }
        return null;
    }
}
