/*
 * Lists the workflow data sources as enum constants. Each one holds an id, a table name or SQL
 * text, an alias, a display text, a label id and some flags. Most also carry a list dimension, and
 * the tree, statistics and new-flow entries also carry a data source type and a usage. Static
 * helpers read this list: getTableById finds a constant by id, getAllTable filters on the used
 * flag, and getSupportedFieldByTableId builds the WflFieldEnum fields a source exposes. Two more
 * helpers return fixed groupings. The SQL text holds placeholder tokens that nothing in this enum
 * replaces.
 */
package com.zalmevel.workflow.common.constant.list.datasourcecomp;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each constant picks its constructor by argument count. WFL_MINE_COUNT uses the eight-argument
 * one. The ten list sources use the eleven-argument one. The six entries with empty table and
 * alias use the thirteen-argument one. Fields a constructor does not take keep their default of
 * null or false. The table text is one of three things: empty, a table name padded with spaces, or
 * SQL text. The SQL placeholders come in two styles: WFL_MINE_COUNT uses $userId$ and
 * $tenant_key$, while WFL_COMING_DATA uses #userId and #tenantKey.
 */
public enum WflTableEnum {

    // 我发起的申请统计
    WFL_MINE_COUNT("1", "select createdatetime, workflowid as workflowname from " +
            "(select t1.requestid, t1.workflowtype, t1.workflowid, createdatetime" +
            "        from wfc_operate_todo t1" +
            "        WHERE ((t1.flowstatus not in (0) or (t1.flowstatus = 0 and t1.trigger_source not in (102))) and" +
            "               t1.creater = $userId$ AND t1.tenant_key = $tenant_key$ AND t1.module = 0 AND t1.delete_type = 0 AND" +
            "               t1.userid = $userId$)" +
            "        union" +
            "        select t1.requestid, t1.workflowtype, t1.workflowid, createdatetime" +
            "        from wfc_operate_done t1" +
            "        WHERE ((t1.flowstatus not in (0) or (t1.flowstatus = 0 and t1.trigger_source not in (102))) and" +
            "               t1.creater = $userId$ AND t1.tenant_key = $tenant_key$ AND t1.module = 0 AND t1.delete_type = 0 AND" +
            "               t1.userid = $userId$ AND (1 = 1))" +
            ") mineCountTable", 1, "mineCountTable", "我发起的申请统计", 0, true, 98242L),
    //-------------------流程树数据源--------------------------//
    // 全部流程
    WFL_ALL_DATA("2", "", 2, " t1 ", "全部流程", 0, true, 61948L, RequestListDimensionEnum.ALL, true, true),
    // 全部流程（我直接参与的）
    WFL_ALL_DATA_PARTICIPANT("28", "", 2, " t1 ", "全部流程（我直接参与的）", 0, true, 2290845L, RequestListDimensionEnum.PARTICIPANT, true, true),
    // 待办流程
    WFL_TODO_DATA("3", " wfc_operate_todo ", 2, " t1 ", "待办流程", 0, true, 152550L, RequestListDimensionEnum.TODO, true, true),
    // 已办流程
    WFL_DONE_DATA("21", " wfc_operate_done ", 2, " t1 ", "已办流程", 0, true, 10716L, RequestListDimensionEnum.DONE, true, true),
    // 我发起的
    WFL_MINE_DATA("22", "", 2, " t1 ", "我发起的", 0, true, 211370L, RequestListDimensionEnum.MINE, true, true),
    // 草稿流程
    WFL_DRAFT_DATA("23", " wfc_operate_todo ", 2, " t1 ", "草稿流程", 0, true, 11283L, RequestListDimensionEnum.DRAFT, true, true),
    // 关注流程
    WFL_ATTENTION_DATA("24", "", 2, " t1 ", "关注流程", 0, true, 117938L, RequestListDimensionEnum.ATTENTION, true, true),
    // 共享流程
    WFL_SHARE_DATA("25", "", 2, " t1 ", "共享流程", 0, true, 211371L, RequestListDimensionEnum.SHARE, true, true),
    // 下属待办
    WFL_SUBORDIANTE_DATA("26", "", 2, " t1 ", "下属待办", 0, true, 57721L, RequestListDimensionEnum.SUBORDINATE, true, true),
    // 即将到达流程
    WFL_COMING_DATA("4", "select wfo.requestid," +
            "       requestname," +
            "       requestnametitle," +
            "       workflowid," +
            "       creater," +
            "       createdatetime," +
            "       arrive_time," +
            "       remaining_node," +
            "       wfo.nodeid," +
            "       (select max(nodeid)" +
            "        from wfc_currentnode" +
            "        where requestid = wrb.requestid and tenant_key = #tenantKey and delete_type = 0) as currentnodeid," +
            "        wrb.tenant_key" +
            " from wfc_forecast_operator wfo " +
            "         inner join wfc_requestbase wrb on wfo.requestid = wrb.requestid"
            + "          inner join wfc_forecast_dtl wfdt on wfo.forecast_detailid = wfdt.id and wfo.nodeid = wfdt.dest_nodeid" +
            " WHERE (wfo.delete_type = 0 AND wrb.delete_type = 0 AND wfdt.delete_type = 0 AND wfdt.delete_type = 0 AND" +
            "        wfdt.arrive_time IS NOT NULL AND wfo.tenant_key = #tenantKey AND wrb.tenant_key = #tenantKey AND" +
            "        wfdt.tenant_key = #tenantKey AND wfo.operatorid = #userId AND wrb.module = 0 AND wrb.istest = 0 AND wfdt.remaining_node > 0 and wrb.flowstatus <> 0) ",
            2, "t1", "即将到达流程", 0, true, 162671L, RequestListDimensionEnum.COMING, false, true),

    //-------------------流程树非数据源-----------------------//
    // 流程树 待办流程-工作流类型（标准）
    WFL_TREE_WF_TYPE_DATA_NO_SQL("16", "", 2, "", "待办流程-工作流类型（标准）", 0, true, 209990L, true, RequestListDimensionEnum.TODO, WflDataSourceTypeEnum.WORKFLOW_TYPE, "list", false),
    // 流程树 待办流程-工作流（标准）
    WFL_TREE_WF_PATH_DATA_NO_SQL("17", "", 2, "", "待办流程-工作流（标准）", 0, true, 209991L, true, RequestListDimensionEnum.TODO, WflDataSourceTypeEnum.WORKFLOW_PATH, "list", false),
    // 流程树 待办流程-自定义查询类型（标准）
    WFL_TREE_WF_CUSTOMQUERY_TYPE_DATA_NO_SQL("19", "", 2, "", "待办流程-自定义查询类型（标准）", 0, true, 209988L, true, RequestListDimensionEnum.TODO, WflDataSourceTypeEnum.CUSTOMQUERY_TYPE, "list", false),
    // 流程树 待办流程-自定义查询（标准）
    WFL_TREE_WF_CUSTOMQUERY_DATA_NO_SQL("20", "", 2, "", "待办流程-自定义查询（标准）", 0, true, 209989L, true, RequestListDimensionEnum.TODO, WflDataSourceTypeEnum.CUSTOMQUERY, "list", false),
    // 流程统计（标准）
    WFL_REQUEST_APPROVAL_STATIS("18", "", 2, "", "流程统计（标准）", 0, true, 209685L, true, null, WflDataSourceTypeEnum.REQUEST_APPROVAL_STATIS, "chart", false),
    // 新建流程
    WFL_NEWFLOW_NO_SQL("29","",2,"","新建流程",0,true,16884L,true,RequestListDimensionEnum.NEWFLOW,WflDataSourceTypeEnum.NEW_FLOW,"list",false);




    /**
     * Key that getTableById matches. The shown ids are all distinct, so each resolves to one
     * constant; for example "21" gives WFL_DONE_DATA.
     */
    private String id;
    //数据表真实表名
    private String table;
    //数据类型
    private Integer tableType;
    //表别名
    private String tableAlias;
    //表文本
    private String tableText;
    //是否需要更新
    private Integer update;
    /**
     * getAllTable keeps only entries with this flag set, and every shown constant passes true. The
     * constructors take it as a boxed Boolean, so passing null would throw a NullPointerException
     * on unboxing.
     */
    private boolean isUsed;
    /**
     * Every constructor takes it, and it is only read back through getTableLabelId.
     */
    private long tableLabelId;
    /**
     * True for the six entries built by the thirteen-argument constructor, false for the other
     * eleven.
     */
    private boolean gdBySelf;
    /**
     * Null for WFL_MINE_COUNT, whose constructor does not take it, and for
     * WFL_REQUEST_APPROVAL_STATIS, which passes null explicitly.
     */
    private RequestListDimensionEnum dimension;
    /**
     * Among the shown constants, only the six thirteen-argument entries set this; the rest hold
     * null.
     */
    private WflDataSourceTypeEnum wflDataSourceTypeEnum;
    /**
     * "list" or "chart" for those six entries, null for the rest.
     */
    private String usage;
    /**
     * True for the nine list sources other than WFL_COMING_DATA, false for every other constant.
     */
    private boolean customField;
    /**
     * True for the ten entries built by the eleven-argument constructor and false elsewhere, since
     * no other constructor sets it. setSqlFormat changes it on the shared constant, for every user
     * of that constant.
     */
    private boolean sqlFormat;


    /**
     * Used only by WFL_MINE_COUNT. Its SQL unions rows from wfc_operate_todo and wfc_operate_done
     * where the user is both creator and operator. The union drops rows that are identical in all
     * four columns, and the outer select returns workflowid under the name workflowname. The
     * derived table is named mineCountTable, which matches the alias passed in.
     */
    WflTableEnum(String id, String table, Integer tableType, String tableAlias, String tableText, Integer update, Boolean isUsed, long tableLabelId) {
        this.id = id;
        this.table = table;
        this.tableType = tableType;
        this.tableAlias = tableAlias;
        this.tableText = tableText;
        this.update = update;
        this.isUsed = isUsed;
        this.tableLabelId = tableLabelId;
    }

    /**
     * Used by the ten list sources. For WFL_COMING_DATA, the SQL takes currentnodeid as the
     * highest nodeid in wfc_currentnode for the request. It keeps only rows with a non-null
     * arrive_time and remaining_node above zero. Its alias "t1" has no padding, unlike the " t1 "
     * of the other nine.
     */
    WflTableEnum(String id, String table, Integer tableType, String tableAlias, String tableText, Integer update, Boolean isUsed, long tableLabelId, RequestListDimensionEnum dimension, boolean customField, boolean sqlFormat) {
        this.id = id;
        this.table = table;
        this.tableType = tableType;
        this.tableAlias = tableAlias;
        this.tableText = tableText;
        this.update = update;
        this.isUsed = isUsed;
        this.tableLabelId = tableLabelId;
        this.dimension = dimension;
        this.customField = customField;
        this.sqlFormat = sqlFormat;
    }

    WflTableEnum(String id, String table, Integer tableType, String tableAlias, String tableText, Integer update, Boolean isUsed, long tableLabelId, boolean gdBySelf) {
        this.id = id;
        this.table = table;
        this.tableType = tableType;
        this.tableAlias = tableAlias;
        this.tableText = tableText;
        this.update = update;
        this.isUsed = isUsed;
        this.tableLabelId = tableLabelId;
        this.gdBySelf = gdBySelf;
    }

    WflTableEnum(String id, String table, Integer tableType, String tableAlias, String tableText, Integer update, Boolean isUsed, long tableLabelId, boolean gdBySelf, RequestListDimensionEnum dimension) {
        this.id = id;
        this.table = table;
        this.tableType = tableType;
        this.tableAlias = tableAlias;
        this.tableText = tableText;
        this.update = update;
        this.isUsed = isUsed;
        this.tableLabelId = tableLabelId;
        this.gdBySelf = gdBySelf;
        this.dimension = dimension;
    }

    WflTableEnum(String id, String table, Integer tableType, String tableAlias, String tableText, Integer update, Boolean isUsed, long tableLabelId, boolean gdBySelf, WflDataSourceTypeEnum wflDataSourceTypeEnum) {
        this.id = id;
        this.table = table;
        this.tableType = tableType;
        this.tableAlias = tableAlias;
        this.tableText = tableText;
        this.update = update;
        this.isUsed = isUsed;
        this.tableLabelId = tableLabelId;
        this.gdBySelf = gdBySelf;
        this.wflDataSourceTypeEnum = wflDataSourceTypeEnum;
    }

    /**
     * Used by the six entries with empty table and alias. sqlFormat is not a parameter here, so it
     * stays false.
     */
    WflTableEnum(String id, String table, Integer tableType, String tableAlias, String tableText, Integer update, Boolean isUsed, long tableLabelId, boolean gdBySelf, RequestListDimensionEnum dimension, WflDataSourceTypeEnum wflDataSourceTypeEnum, String usage, boolean customField) {
        this.id = id;
        this.table = table;
        this.tableType = tableType;
        this.tableAlias = tableAlias;
        this.tableText = tableText;
        this.update = update;
        this.isUsed = isUsed;
        this.tableLabelId = tableLabelId;
        this.gdBySelf = gdBySelf;
        this.dimension = dimension;
        this.wflDataSourceTypeEnum = wflDataSourceTypeEnum;
        this.usage = usage;
        this.customField = customField;
    }

    public String getId() {
        return id;
    }

    /**
     * Changes the single shared constant, so from then on getTableById matches the new id instead
     * of the old one.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public Integer getTableType() {
        return tableType;
    }

    public void setTableType(Integer tableType) {
        this.tableType = tableType;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    public void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
    }

    public String getTableText() {
        return tableText;
    }

    public void setTableText(String tableText) {
        this.tableText = tableText;
    }

    public Integer getUpdate() {
        return update;
    }

    public void setUpdate(Integer update) {
        this.update = update;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public long getTableLabelId() {
        return tableLabelId;
    }

    public boolean isGdBySelf() {
        return gdBySelf;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public WflDataSourceTypeEnum getWflDataSourceTypeEnum() {
        return wflDataSourceTypeEnum;
    }

    public String getUsage() {
        return usage;
    }

    public boolean isCustomField() {
        return customField;
    }

    /**
     * 获取所有数据表
     */
    public static List<WflTableEnum> getAllTable() {
        // Walks values() in declaration order and keeps entries whose flag is set. Since every
        // shown constant passes true, it returns all seventeen in a new list on each call.
        List<WflTableEnum> allTables = new ArrayList<>();
        for (WflTableEnum wflTableEnum : values()) {
            if (wflTableEnum.isUsed)
                allTables.add(wflTableEnum);
        }
        return allTables;
    }

    /**
     * 根据id获取表枚举
     */
    public static WflTableEnum getTableById(String id) {
        // Linear scan that returns the first match. An unknown id returns null, and so does null,
        // because equals on a non-null id is false for null. Example: "4" gives WFL_COMING_DATA,
        // while "5" gives null.
        for (WflTableEnum wflTableEnum : values()) {
            if (wflTableEnum.getId().equals(id)) {
                return wflTableEnum;
            }
        }
        return null;
    }

    public boolean isSqlFormat() {
        return sqlFormat;
    }

    public void setSqlFormat(boolean sqlFormat) {
        this.sqlFormat = sqlFormat;
    }

    /**
     * The three sources that receive the nine base list fields in getSupportedFieldByTableId.
     * Being static, it is built after the constants, so it can refer to them.
     */
    private static final List<WflTableEnum> LISTTYPETABLE = new ArrayList<>(Arrays.asList(WflTableEnum.WFL_ALL_DATA, WflTableEnum.WFL_TODO_DATA, WflTableEnum.WFL_ALL_DATA_PARTICIPANT));

    /**
     * 根据table获取支持的字段
     */
    public static List<WflFieldEnum> getSupportedFieldByTableId(WflTableEnum tableEnum) {
        // Returns null rather than an empty list. The check has to come before the switch, which
        // would throw on a null enum.
        if (tableEnum == null) {
            return null;
        }

        // A new list per call, which the caller may change.
        List<WflFieldEnum> supportedFields = new ArrayList<>();
        //列表类型的基础字段
        if (LISTTYPETABLE.contains(tableEnum)) {
            // Base set for the three LISTTYPETABLE sources. WFL_ALL_DATA has no switch case, so
            // these nine fields are its whole result.
            supportedFields.add(WflFieldEnum.ID);
            supportedFields.add(WflFieldEnum.REQUESTNAME);
            supportedFields.add(WflFieldEnum.CREATER);
            supportedFields.add(WflFieldEnum.REQUESTMARK);
            supportedFields.add(WflFieldEnum.CREATEDATETIME);
            supportedFields.add(WflFieldEnum.FINISHDATETIME);
            supportedFields.add(WflFieldEnum.WORKFLOWID);
            supportedFields.add(WflFieldEnum.WORKFLOWTYPE);
            supportedFields.add(WflFieldEnum.REQUESTID);
        }
        // Per-source fields are appended after any base fields. Entries with no case, such as
        // WFL_DONE_DATA or WFL_MINE_DATA, get an empty list. Nothing removes duplicates, so a case
        // that repeats a base field would list it twice. Example: WFL_TODO_DATA gives the nine
        // base fields, then RECEIVE_TIME and ISREMARK, eleven in all.
        switch (tableEnum) {
            case WFL_MINE_COUNT:
                supportedFields.add(WflFieldEnum.MINE_COUNT_WORKFLOWNAME);
                supportedFields.add(WflFieldEnum.MINE_COUNT_WORKFLOWCOUNT);
                break;
            // Both constants fall through to the same two additions, placed after their nine base
            // fields.
            case WFL_TODO_DATA:
            case WFL_ALL_DATA_PARTICIPANT:
                supportedFields.add(WflFieldEnum.RECEIVE_TIME);
                supportedFields.add(WflFieldEnum.ISREMARK);
                break;
            // WFL_COMING_DATA is not in the base set, so these seven fields are its whole list, in
            // this order.
            case WFL_COMING_DATA:
                supportedFields.add(WflFieldEnum.REQUESTID);
                supportedFields.add(WflFieldEnum.REQUESTNAME);
                supportedFields.add(WflFieldEnum.CREATER);
                supportedFields.add(WflFieldEnum.CREATEDATETIME);
                supportedFields.add(WflFieldEnum.CURRENT_NODE);
                supportedFields.add(WflFieldEnum.REMAIN_NODES);
                supportedFields.add(WflFieldEnum.ARRIVE_TIME);
                break;
            // The path and type tree entries share six fields. Only the path entry adds
            // TREE_WFTYPE, and only the type entry adds TREE_PID.
            case WFL_TREE_WF_PATH_DATA_NO_SQL:
                supportedFields.add(WflFieldEnum.ID_ONLYDISPLAY);
                supportedFields.add(WflFieldEnum.TREE_NAME);
                supportedFields.add(WflFieldEnum.TREE_COUNT_UNREAD);
                supportedFields.add(WflFieldEnum.TREE_COUNT_FEED);
                supportedFields.add(WflFieldEnum.TREE_COUNT_ALL);
                supportedFields.add(WflFieldEnum.TREE_ICON);
                supportedFields.add(WflFieldEnum.TREE_WFTYPE);
                break;
            case WFL_TREE_WF_TYPE_DATA_NO_SQL:
                supportedFields.add(WflFieldEnum.ID_ONLYDISPLAY);
                supportedFields.add(WflFieldEnum.TREE_NAME);
                supportedFields.add(WflFieldEnum.TREE_PID);
                supportedFields.add(WflFieldEnum.TREE_COUNT_UNREAD);
                supportedFields.add(WflFieldEnum.TREE_COUNT_FEED);
                supportedFields.add(WflFieldEnum.TREE_COUNT_ALL);
                supportedFields.add(WflFieldEnum.TREE_ICON);
                break;
            case WFL_TREE_WF_CUSTOMQUERY_TYPE_DATA_NO_SQL:
                supportedFields.add(WflFieldEnum.ID_ONLYDISPLAY);
                supportedFields.add(WflFieldEnum.TREE_NAME);
                supportedFields.add(WflFieldEnum.TREE_PID_CUSTOMQUERY);
                break;
            case WFL_TREE_WF_CUSTOMQUERY_DATA_NO_SQL:
                supportedFields.add(WflFieldEnum.ID_ONLYDISPLAY);
                supportedFields.add(WflFieldEnum.TREE_NAME);
                supportedFields.add(WflFieldEnum.TREE_WFTYPE_CUSTOMQUERY);
                supportedFields.add(WflFieldEnum.TREE_COUNT_UNREAD);
                supportedFields.add(WflFieldEnum.TREE_COUNT_FEED);
                supportedFields.add(WflFieldEnum.TREE_COUNT_ALL);
                break;
            // A single field for the statistics entry, whose usage is "chart".
            case WFL_REQUEST_APPROVAL_STATIS:
                supportedFields.add(WflFieldEnum.REQUEST_APPROVAL_TYPE);
                break;
            // WORKFLOWID appears only once here, since this entry gets no base fields.
            case WFL_NEWFLOW_NO_SQL:
                supportedFields.add(WflFieldEnum.WORKFLOWID);
                supportedFields.add(WflFieldEnum.WORKFLOWTYPE_NEW);
                supportedFields.add(WflFieldEnum.WORKFLOW_DESC);
                break;
        }
        return supportedFields;
    }

    /**
     * Returns a new mutable list of the ten entries built by the eleven-argument constructor, in
     * declaration order. WFL_MINE_COUNT and the six entries without SQL are left out.
     */
    public static List<WflTableEnum> withoutDsParseTables() {
        return new ArrayList<>(
                Arrays.asList(
                        WflTableEnum.WFL_ALL_DATA
                        , WflTableEnum.WFL_ALL_DATA_PARTICIPANT
                        , WflTableEnum.WFL_TODO_DATA
                        , WflTableEnum.WFL_DONE_DATA
                        , WflTableEnum.WFL_MINE_DATA
                        , WflTableEnum.WFL_DRAFT_DATA
                        , WflTableEnum.WFL_ATTENTION_DATA
                        , WflTableEnum.WFL_SHARE_DATA
                        , WflTableEnum.WFL_SUBORDIANTE_DATA
                        , WflTableEnum.WFL_COMING_DATA
                ));
    }

    public static List<WflTableEnum> getMineJoinTypeTables() {
        return new ArrayList<>(Arrays.asList(WFL_DRAFT_DATA, WFL_TODO_DATA, WFL_DONE_DATA, WFL_MINE_DATA, WFL_ALL_DATA_PARTICIPANT));
    }

}
