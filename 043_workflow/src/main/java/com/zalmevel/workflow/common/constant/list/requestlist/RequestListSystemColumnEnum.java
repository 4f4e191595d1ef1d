/*
 * Defines the catalogue of system columns that request lists can show, sort, filter or convert.
 * Each constant carries a numeric key, a width string, a label id, a data index, an optional sort
 * key, a hidden flag, labels, and an optional data-conversion field type and field name. Static
 * builder methods assemble the constants into ordered column lists for different list views, and
 * several of them are run once during class initialization, after every constant exists, to fill
 * the public static lists. Lookup methods scan values() in declaration order and return the first
 * match or null, so where keys, data indexes or order keys repeat, the earlier constant wins.
 * Other helpers map a column to a table column name, to browser parameters, or to the workflow end
 * events after which that column needs refreshing.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * 系统默认列.
 */
public enum RequestListSystemColumnEnum {
    /**
     * The eight-argument form takes key, width, label id, data index, order key, hidden flag,
     * column name and default label, in that order. An optional ninth argument adds the
     * data-conversion field type and an optional tenth adds the field name. Keys are not unique
     * across the enum. Several later groups share one key, and key lookups then return whichever
     * constant is declared first.
     */
    SYSTEMNAME(-5, "10%", 57632, "systemname", "sys_id", true, "系统名称", "系统名称"),
    /**
     * MODULENAME and PERSONAL_TAG both use key -315. getSystemColumnByKey(-315) scans in
     * declaration order and so returns MODULENAME.
     */
    MODULENAME(-315, "10%", 70118, "moduleName", "module", true, "所属模块", "所属模块", "Select"),
    /**
     * REQUESTNAME, REQUEST_TYPE and REQUESTNAME_BATCH all carry key -10, so a lookup by -10 yields
     * REQUESTNAME. REQUESTNAME also shares the order key requestnameorder with REQUESTNAMEORDER,
     * and getSystemColumnByOrderKey returns REQUESTNAME for that string because it is declared
     * earlier.
     */
    REQUESTNAME(-10, "38%", 19591, "requestnameTitle", "requestnameorder", false,"审批名称","审批名称"),
    REQUEST_TYPE(-10, "38%", 13690, "requesttype", "requesttype", false,"审批类型","审批类型"),
    /**
     * This constant, CREATER_BATCH, CREATEDATETIME_BATCH and CURRENTNODE_BATCH reuse the data
     * index of their base column but have no order key and use their own widths.
     * getRequestListBatchSystemColumn puts them into the batch header.
     */
    REQUESTNAME_BATCH(-10, "35%", 19591, "requestnameTitle", "", false,"审批名称","审批名称"),
    /**
     * CREATER, SOURCEUSERID and CREATER_BATCH share key -15. CREATER is one of the five constants
     * built with the ten-argument constructor, so it has a conversion field name and
     * getSystemColumnByDsFieldName("creater") finds it.
     */
    CREATER(-15, "10%", 1914, "creatername", "creater", false,"发起人", "发起人", "Employee", "creater"),
    SOURCEUSERID(-15, "10%", 58934, "sourceUserName", "source_userid", true, "来源", "来源", "Employee", "sourceUserid"),
    CREATER_BATCH(-15, "10%", 1914, "creatername", "", false, "发起人", "发起人"),
    /**
     * The ninth argument, Date, is a non-empty field type, so getDsSupConvertFields includes this
     * constant.
     */
    CREATEDATETIME(-20, "15%", 1915, "createdatetime", "createdatetime", false, "发起时间", "发起时间", "Date"),
    CREATEDATETIME_BATCH(-20, "20%", 1915, "createdatetime", "", false,"发起时间","发起时间"),
    RECEIVEDATETIME(-25, "15%", 61414, "receivedatetime", "receivedatetime", true, "接收时间", "接收时间", "Date"),
    /**
     * STAYTIME reuses receivedatetime as its order key, so
     * getSystemColumnByOrderKey("receivedatetime") returns RECEIVEDATETIME, which is declared
     * first. STAYTIME can still be found by data index through getFieldEnumByDataIndex, which
     * appends it to its candidate list.
     */
    STAYTIME(-375, "15%", 243583, "stayTime", "receivedatetime", true, "停留时间", "停留时间", "Date"),
    OPERATEDATETIME(-30, "15%", 106102, "operatedatetime", "operatedatetime", true, "操作时间", "操作时间", "Date"),
    FINISHDATETIME(-35, "15%", 61433, "finishdatetime", "finishdatetime", true, "结束时间", "结束时间", "Date"),
    /**
     * AGENT_WORKFLOWNAME also uses the data index workflowname. The single-value data-index lookup
     * returns this constant, while the list overload returns both.
     */
    WORKFLOWNAME(-40, "20%", 53771, "workflowname", "workflowid", true, "所属审批流", "所属审批流", "WorkflowPathBrowser", "workflowId"),
    /**
     * CURRENTNODE and CURRENTNODE_BATCH share key -45. CURRENTNODE comes first, so a lookup by
     * that key returns it.
     */
    CURRENTNODE(-45, "12%", 57636, "currentnode", "currentnodeid", false, "当前节点", "当前节点", "WorkflowNodes"),

    CURRENTNODE_BATCH(-45, "20%", 57636, "currentnode", "", false, "当前节点", "当前节点"),
    /**
     * STATUS is removed from the main list for DRAFT and BATCH_PRINT, and it is left out of the
     * sortable columns for DRAFT. getNeedUpdateEventTypes maps it to nineteen end events, the
     * largest set in that method.
     */
    STATUS(-50, "10%", 57637, "status", "status", true, "当前状况", "当前状况"),
    REQUESTLEVEL(-55, "10%", 11610, "requestlevelShow", "requestlevel", true, "紧急程度", "紧急程度", "Select"),
    UNOPERATORS(-60, "20%", 57638, "unOperators", "", false, "未操作者", "未操作者", "Employee"),
    SUBREQSTATUS(-65, "10%", 57640, "subreqstatus", "", true, "子流程状况", "子流程状况"),
    /**
     * SUBREQUEST uses requestid as its order key, the same string that REQUESTID uses as its data
     * index. The order-key and data-index lookups read different fields, so the two never meet.
     */
    SUBREQUEST(-66, "10%", 33776, "subRequest", "requestid", true, "子流程", "子流程"),
    REQUESTMARK(-70, "10%", 58253, "requestmark", "requestmark", true, "审批编号", "审批编号"),

    /**
     * Of the recycle-bin columns from here through DELETE_NODE, only getRecycleSystemColumn uses
     * them, together with CLIENT_IP and, for requests, REQUESTMARK and WORKFLOWNAME.
     */
    DELETE_REQUESTNAME(-80, "30%", 56186, "requestnameTitle", "requestnameTitle", false,"名称","名称"),
    DELETE_CREATOR(-85, "15%", 56187, "creatorName", "creator", false,"创建人","创建人"),
    DELETE_USER(-90, "15%", 56188, "deleteUserName", "lastoperator", false,"删除人","删除人"),
    DELETE_TIME(-100, "20%", 57642, "deleteDatetime", "lastoperatedatetime", false,"删除日期","删除日期"),
    DELETE_NODE(-110, "10%", 57644, "nodeName", "lastnodeid", false,"删除时所在节点","删除时所在节点"),

    CLIENT_IP(-130, "10%", 57645, "ip","",false,"客户端ip","客户端ip"),
    /**
     * The columns from APPROVE_NAME through INTERVE_AFTER_SIGNORDER make up the intervention-log
     * header, in the order getRequestListInterveLogSystemColumn adds them. APPROVE_NAME reuses the
     * requestnameTitle data index.
     */
    APPROVE_NAME(-135, "22%", 19591, "requestnameTitle","",false,"审批名称","审批名称"),
    OPERATOR(-140, "8%", 61412, "operatorName","",false,"操作人","操作人"),

    OPERATOR_DATETIME(-145, "14%", 57646, "operateTime","",false,"操作时间","操作时间"),

    INTERVE_BEFORE_NODE(-150, "10%", 57647, "interveBeforeNode","",false,"干预前节点","干预前节点"),
    INTERVE_AFTER_NODE(-155, "10%", 57648, "interveAfterNode","",false,"干预后节点","干预后节点"),

    INTERVE_BEFORE_USER(-160, "11%", 57649, "interveBeforeUser","",false,"干预前人员","干预前人员"),
    INTERVE_AFTER_USER(-165, "11%", 57650, "interveAfterUser","",false,"干预后人员","干预后人员"),
    INTERVE_AFTER_SIGNORDER(-167, "14%", 264622, "signOrderSpan", "", false, "干预后会签属性", "干预后会签属性"),
    /**
     * NODE_OVER_DATE and FEEDBACK_DATE use their data index as their order key. FEEDBACK_DATE is
     * also appended to every candidate list in getFieldEnumByDataIndex, and comment-update end
     * events refresh it.
     */
    NODE_OVER_DATE(-170, "10%", 57651, "minovertime","minovertime",false,"节点到期时间","节点到期时间"),
    FEEDBACK_DATE(-175, "10%", 57652, "last_comment_time","last_comment_time",false,"反馈时间","反馈时间"),
    /**
     * FLOW_STATUS displays flowstatusShow but sorts on flowstatus, which is the data index of
     * FLOWSTATUS_DS. The main list includes it only for SUBREQUEST. It is a condition-only field
     * for every dimension except CANCEL.
     */
    FLOW_STATUS(-180, "10%", 27783,"flowstatusShow","flowstatus",false,"审批状态","审批状态","Select"),
    /**
     * DEFAULT is the first entry of the quick-search, base-order and supervise lists.
     */
    DEFAULT(-185, "15%", 57653, "lastfeedbackdatetime","lastfeedbackdatetime",true,"默认","默认"),
    /**
     * REQUESTNAMEORDER and WORKFLOWTYPE share key -190, so a key lookup returns REQUESTNAMEORDER.
     */
    REQUESTNAMEORDER(-190, "10%", 19591, "requestnameorder","requestnameorder",true,"审批名称","审批名称"),

    WORKFLOWTYPE(-190, "10%", 13690, "workflowtype","workflowtype",true,"审批类型","审批类型"),

    ATTENTION_TIME(-200, "10%", 87693, "attentionTime","attentionTime",true,"关注时间","关注时间", "Date"),
    PRINT_FLAG(-210, "14%", 103042, "isPrint","",false,"打印状态","打印状态"),
    AGENT_USER(-220, "10%", 61083, "agentuser","",false,"被委托人", "被委托人"),
    BE_AGENT_USER(-230, "10%", 98879, "beagentuser","",false,"委托人", "委托人"),
    TODOC_FLAG(-240, "10%", 105491, "toDocFlag","",false,"生成状态", "生成状态"),
    TODOC_OPERATE(-241, "10%", 114287, "operDoc","",false,"生成文档", "生成文档"),
    AGENT_WORKFLOWNAME(-250, "20%", 55572, "workflowname","",false,"审批流名称", "审批流名称"),
    AGENT_OPERATEDATETIME(-260,"15%",61616,"operatedatetime","",false,"处理时间","处理时间"),
    /**
     * PORTAL_UPTIME and PORTAL_SUBMITTIME share key -270. PORTAL_UPTIME also shares the data index
     * lastfeedbackdatetime with DEFAULT, so the single-value data-index lookup returns DEFAULT for
     * that string.
     */
    PORTAL_UPTIME(-270, "15%", 58944, "lastfeedbackdatetime","",true,"更新时间","更新时间"),
    /**
     * PORTAL_SUBMITTIME sorts on createdatetime, as CREATEDATETIME does. An order-key lookup for
     * that string returns CREATEDATETIME.
     */
    PORTAL_SUBMITTIME(-270, "15%", 17594, "submitDateTime","createdatetime",true,"审批提交时间","审批提交时间", "Date"),


    /**
     * The smart-process keys are -280, -282 and -281 in declaration order, so key order and
     * declaration order differ here. getSmartProcessRequestListSystemColumn adds them as node,
     * time, result.
     */
    SMARTPROCESS_NODE(-280, "15%", 139843, "smartProcessNodeName","",false,"智能审批节点", "智能审批节点"),
    SMARTPROCESS_OPERATETIME(-282, "15%", 139844,"smartProcessTime","sp_create_time",false,"智能处理日期", "智能处理日期"),
    SMARTPROCESS_RESULT(-281, "25%", 139845, "smartProcessResult","",false,"审批结果", "审批结果"),

    CREATERDEPT(-285, "15%", 1916, "creatorDepName", "creatordept", true, "发起人部门", "发起人部门", "Department", "creatordept"),
    CREATER_SUBCOM(-290, "15%", 1917, "creatorSubName", "creatorsubcom", true, "发起人分部", "发起人分部", "Subcompany", "creatorsubcom"),
    FLOW_STAGE(-300, "15%", 22209, "flowStage", "", true, "流程阶段", "流程阶段"),
    /**
     * REMAIN_NODES and ARRIVE_TIME are the two columns returned by
     * getFlowCenterSupportedOrderField4ComingOnly. They are also the last two columns of every
     * coming-request list.
     */
    REMAIN_NODES(-305, "15%", 159787, "remainingNodeShow", "remaining_node", false, "预计剩余节点", "预计剩余节点"),
    ARRIVE_TIME(-310, "15%", 302803, "arriveTimeShow", "arrive_time", false, "预计到达时间", "预计到达时间"),
    /**
     * LIMIT_TIME is the only entry in both getDisAllOrderFields and getDisStatFields. It is a
     * hidden column with no order key.
     */
    LIMIT_TIME(-370, "15%", 237032, "limitTime", "", true, "到期时间", "到期时间", "Date"),
    /**
     * Constants built with the four- or five-argument constructor, like this one, leave width,
     * order key and column name null and keep hide false. They serve mainly as condition-only
     * fields or as targets of the event mapping.
     */
    PERSONAL_TAG(-315, 57992, "personalTag", "个人标签"),
    PUBLIC_TAG(-320, 57407, "publicTag", "公共标签"),
    /**
     * CREATOR_CODE passes an empty width string rather than a percentage.
     */
    CREATOR_CODE(-325, "", 124146, "creatorCode", "creatorcode", false, "发起人工号", "发起人工号"),
    NODE_TYPE(-335, 57432, "nodeType", "节点类型", "Select"),
    RELATED_PROJECT(-340, 57994, "relatedProject", "项目", "Mainline"),
    SECLEVEL(-345, 95077, "seclevel", "密级", "Select"),
    WORKFLOW_STATUS(-350, 56125, "workflowStatus", "工作流状态", "Select"),
    /**
     * FLOWSTATUS_DS has the data index flowstatus and the field type Select, so
     * getDsSupConvertFields includes it. FLOW_STATUS has the same label id but displays
     * flowstatusShow.
     */
    FLOWSTATUS_DS(-380, 27783, "flowstatus", "流程状态", "Select"),
    FORMFIELD(-355, -1, "formField", "表单字段"),
    DIMENSION_TAB(-360, 58915, "dimensionTab", "待办状态", "Select"),
    @Deprecated
    REQUEST_STATUS(-330, -1, "requestStatus", "废弃"),
    /**
     * getOSColumnName maps REQUESTID to reqbase.request_id. It is also the first field that
     * getDisAllowSumFields excludes from sums.
     */
    REQUESTID(-365, -1, "requestid", "requestId"),
    /**
     * Both last-feedback constants share the comment-update event with FEEDBACK_DATE in
     * getNeedUpdateEventTypes.
     */
    LAST_FEEDBACK_OPERATOR(-385, -1, "lastFeedBackOperator", "lastFeedBackOperator"),
    LAST_FEEDBACK_DATETIME(-390, -1, "lastFeedBackDatetime", "lastFeedBackDatetime"),
    /**
     * getCancelListSystemColumn uses the two cancel columns, and getOnlyConditionColumn returns an
     * empty list for the CANCEL dimension.
     */
    CANCEL_OPERATOR(-395, "10%", 312895, "cancel_operator", "cancel_operator", false, "撤销人", "撤销人", "Employee"),
    CANCEL_TIME(-400, "10%", 316013, "cancel_time", "cancel_time", false, "撤销时间", "撤销时间", "Date");

    /**
     * 标识key值
     */
    private int key;
    /**
     * 宽度百分比
     */
    private String width;
    /**
     * 对应labelid
     */
    private long labelid;
    /**
     * 对应列表中数据的dataIndex
     */
    private String dataIndex;
    /**
     * 流程中心列表中，列对应的排序key，没有则，不支持排序
     */
    private String orderkey;
    /**
     * 流程中心列表展示时，对应字段是否隐藏
     */
    private boolean hide = false;
    /**
     * 列名称
     */
    private String columnName;

    /**
     * The full constructors receive this label alongside columnName, while the four- and
     * five-argument constructors set only this label and leave columnName null. setDefaultLabel
     * can replace it at runtime.
     */
    private String defaultLabel;

    /**
     * 数据转换对应的字段类型
     */
    private String dsFieldType;

    /**
     * 数据转换指定的字段名称
     */
    private String dsFieldName;

    /**
     * 流程中心符合的表格头部
     */
    public static List<RequestListSystemColumnEnum> requestListSystemColumn = getRequestListSystemColumn(RequestListDimensionEnum.ALL);
    /**
     * 流监控列表表格列类型
     */
    public static List<RequestListSystemColumnEnum> requestListMonitorSystemColumn = getMonitorRequestListSystemColumn();

    /**
     * 瀑布流表格头部
     */
    public static List<RequestListSystemColumnEnum> waterFallSystemColumn = getWaterFallSystemColumn();

    /**
     * Like the documented lists around it, this list is built once during class initialization
     * from a private builder. The lists are mutable ArrayLists held in public non-final static
     * fields, so a change made through any field is seen by every later reader.
     */
    public static List<RequestListSystemColumnEnum> permissionTransferSystemColumn = getPermissionTransferSystemColumn();

    /**
     * 流程中心列表支持的最近排序类型（含排序后显示的列）
     */
    public static List<RequestListSystemColumnEnum> requestListOrderColumn = getBaseSystemColumn();

    /**
     * 督办对应的基础列，支持最近排序
     */
    public static List<RequestListSystemColumnEnum> superviseOrderColumn = getSuperviseOrderColumn();
    /**
     * 流程干预日志表格列
     */
    public static List<RequestListSystemColumnEnum> interveLogSystemColumn = getRequestListInterveLogSystemColumn();

    /**
     * 流程中心批量操作时，列表显示的数据
     */
    public static List<RequestListSystemColumnEnum> requestListBatchSystemColumn = getRequestListBatchSystemColumn();
    /**
     * 搜索命中，最近排序
     */
    public static List<RequestListSystemColumnEnum> quickSearchColumn = getQuickSearchColumn();
    /**
     * Holds the smart-process header: five common request columns followed by the three
     * smart-process columns.
     */
    public static List<RequestListSystemColumnEnum> requestListSmartProcessColumn = getSmartProcessRequestListSystemColumn();
    /**
     * The mobile and non-mobile coming lists hold the same six columns in the same order. They are
     * built by separate methods into separate list objects.
     */
    public static List<RequestListSystemColumnEnum> requestListComingColumn4Mobile = getComingRequestListSystemColumn4Mobile();

    /**
     * Built by getComingRequestListSystemColumn. Its columns match
     * getFlowCenterSupportedOrderField4Coming.
     */
    public static List<RequestListSystemColumnEnum> requestListComingColumn = getComingRequestListSystemColumn();


    public static List<RequestListSystemColumnEnum> resourceTodoColumn = getResourceTodoSystemColumn();


    /**
     * Holds the mobile header, which ends with SYSTEMNAME, unlike the desktop main list where
     * SYSTEMNAME comes first.
     */
    public static List<RequestListSystemColumnEnum> mobileListSysColumn = getMobileListSysColumn();


    /**
     * This full constructor has no conversion metadata. dsFieldType and dsFieldName stay null, so
     * getDsSupConvertFields and getSystemColumnByDsFieldName skip the constant.
     */
    RequestListSystemColumnEnum(int key, String width, long labelid, String dataIndex, String orderkey, boolean hide, String columnName, String defaultLabel) {
        this.key = key;
        this.width = width;
        this.labelid = labelid;
        this.dataIndex = dataIndex;
        this.orderkey = orderkey;
        this.hide = hide;
        this.columnName = columnName;
        this.defaultLabel = defaultLabel;
    }

    /**
     * Adds a conversion field type. That alone makes getDsSupConvertFields include the constant,
     * while dsFieldName stays null.
     */
    RequestListSystemColumnEnum(int key, String width, long labelid, String dataIndex, String orderkey, boolean hide, String columnName, String defaultLabel, String dsFieldType) {
        this.key = key;
        this.width = width;
        this.labelid = labelid;
        this.dataIndex = dataIndex;
        this.orderkey = orderkey;
        this.hide = hide;
        this.columnName = columnName;
        this.defaultLabel = defaultLabel;
        this.dsFieldType = dsFieldType;
    }

    /**
     * The only constructor that sets dsFieldName, so only its five constants (CREATER,
     * SOURCEUSERID, WORKFLOWNAME, CREATERDEPT, CREATER_SUBCOM) can be found by
     * getSystemColumnByDsFieldName.
     */
    RequestListSystemColumnEnum(int key, String width, long labelid, String dataIndex, String orderkey, boolean hide, String columnName, String defaultLabel, String dsFieldType, String dsFieldName) {
        this.key = key;
        this.width = width;
        this.labelid = labelid;
        this.dataIndex = dataIndex;
        this.orderkey = orderkey;
        this.hide = hide;
        this.columnName = columnName;
        this.defaultLabel = defaultLabel;
        this.dsFieldType = dsFieldType;
        this.dsFieldName = dsFieldName;
    }

    /**
     * Short form for columns that carry only a key, label id, data index and label. width,
     * orderkey, columnName and dsFieldType stay null and hide keeps its false initializer. Because
     * orderkey is null, getSystemColumnByOrderKey never matches these constants.
     */
    RequestListSystemColumnEnum(int key, long labelid, String dataIndex, String defaultLabel) {
        this.key = key;
        this.labelid = labelid;
        this.dataIndex = dataIndex;
        this.defaultLabel = defaultLabel;
    }


    /**
     * Same as the four-argument form plus a conversion field type. This makes constants such as
     * NODE_TYPE, SECLEVEL and DIMENSION_TAB part of getDsSupConvertFields.
     */
    RequestListSystemColumnEnum(int key, long labelid, String dataIndex, String defaultLabel, String dsFieldType) {
        this.key = key;
        this.labelid = labelid;
        this.dataIndex = dataIndex;
        this.defaultLabel = defaultLabel;
        this.dsFieldType = dsFieldType;
    }

    /**
     * 获取对应分组支持的最近排序
     */
    public static List<RequestListSystemColumnEnum> getSupportedOrderColumn(RequestListDimensionEnum dimension) {
        // Public entry that only delegates. The column set depends on the dimension as worked out
        // in getSupportedOrderColumnP.
        return getSupportedOrderColumnP(dimension);
    }

    /**
     * Builds a fresh list on each call. Example: for DONE the result is SYSTEMNAME, then
     * MODULENAME if DONE is an SDK-data dimension, then ten fixed columns, STATUS and
     * OPERATEDATETIME. For ATTENTION, SYSTEMNAME is skipped and ATTENTION_TIME is appended after
     * STATUS.
     */
    private static List<RequestListSystemColumnEnum> getSupportedOrderColumnP(RequestListDimensionEnum dimension) {

        List<RequestListSystemColumnEnum> supportedColumns = new ArrayList<>();
        if (new ArrayList<>(Arrays.asList(RequestListDimensionEnum.DRAFT, RequestListDimensionEnum.TODO, RequestListDimensionEnum.DONE, RequestListDimensionEnum.MINE, RequestListDimensionEnum.ALL)).contains(dimension)) {
            supportedColumns.add(SYSTEMNAME);
        }
        // Membership in the SDK-data dimensions decides whether the module column is added, right
        // after the system name.
        if (RequestListDimensionEnum.getSupportedSdkDataDimension().contains(dimension)) {
            supportedColumns.add(MODULENAME);
        }
        supportedColumns.add(REQUESTNAMEORDER);
        supportedColumns.add(CREATER);
        supportedColumns.add(CREATEDATETIME);
        supportedColumns.add(REQUESTLEVEL);
        supportedColumns.add(RECEIVEDATETIME);
        supportedColumns.add(FEEDBACK_DATE);
        supportedColumns.add(NODE_OVER_DATE);
        supportedColumns.add(REQUESTMARK);
        supportedColumns.add(WORKFLOWNAME);
        supportedColumns.add(CURRENTNODE);
        // Drafts leave out STATUS, so for DRAFT the list ends at CURRENTNODE.
        if (RequestListDimensionEnum.DRAFT != dimension) {
            supportedColumns.add(STATUS);
        }
        // The switch dereferences dimension, so a null dimension throws a NullPointerException
        // here. Dimensions other than DONE and ATTENTION add nothing at this step.
        switch (dimension) {
            case DONE:
                supportedColumns.add(OPERATEDATETIME);
                break;
            case ATTENTION:
                supportedColumns.add(ATTENTION_TIME);
                break;
        }
        return supportedColumns;
    }

    /**
     * Builds ten columns that start with DEFAULT. This is the base-order set plus REQUESTNAMEORDER
     * and WORKFLOWNAME, in a slightly different order.
     */
    private static List<RequestListSystemColumnEnum> getQuickSearchColumn() {
        List<RequestListSystemColumnEnum> recycleSystemColumnList = new ArrayList<>();
        recycleSystemColumnList.add(DEFAULT);
        recycleSystemColumnList.add(NODE_OVER_DATE);
        recycleSystemColumnList.add(FEEDBACK_DATE);
        recycleSystemColumnList.add(CREATEDATETIME);
        recycleSystemColumnList.add(RECEIVEDATETIME);
        recycleSystemColumnList.add(CREATER);
        recycleSystemColumnList.add(REQUESTNAMEORDER);
        recycleSystemColumnList.add(WORKFLOWNAME);
        recycleSystemColumnList.add(STATUS);
        recycleSystemColumnList.add(CURRENTNODE);
        return recycleSystemColumnList;
    }

    /**
     * Eight columns starting with DEFAULT. requestListOrderColumn captures this list once during
     * class initialization.
     */
    private static List<RequestListSystemColumnEnum> getBaseSystemColumn() {
        List<RequestListSystemColumnEnum> baseSystemColumn = new ArrayList<>();
        baseSystemColumn.add(DEFAULT);
        baseSystemColumn.add(NODE_OVER_DATE);
        baseSystemColumn.add(FEEDBACK_DATE);
        baseSystemColumn.add(CREATEDATETIME);
        baseSystemColumn.add(RECEIVEDATETIME);
        baseSystemColumn.add(CREATER);
        baseSystemColumn.add(STATUS);
        baseSystemColumn.add(CURRENTNODE);
        return baseSystemColumn;
    }

    /**
     * Five columns for supervise ordering, with DEFAULT first and the display column REQUESTNAME
     * rather than REQUESTNAMEORDER.
     */
    private static List<RequestListSystemColumnEnum> getSuperviseOrderColumn() {
        List<RequestListSystemColumnEnum> baseSystemColumn = new ArrayList<>();
        baseSystemColumn.add(DEFAULT);
        baseSystemColumn.add(REQUESTNAME);
        baseSystemColumn.add(CREATEDATETIME);
        baseSystemColumn.add(CREATER);
        baseSystemColumn.add(CURRENTNODE);
        return baseSystemColumn;
    }

    /**
     * 回收站流程中心表格头部
     */
    public static List<RequestListSystemColumnEnum> getRecycleSystemColumn(boolean isRequest) {
        // Example: with isRequest true the order is DELETE_REQUESTNAME, REQUESTMARK,
        // DELETE_CREATOR, DELETE_USER, DELETE_TIME, WORKFLOWNAME, DELETE_NODE, CLIENT_IP, which is
        // eight columns. With false only the five non-request columns remain, in the same relative
        // order.
        List<RequestListSystemColumnEnum> recycleSystemColumnList = new ArrayList<>();
        recycleSystemColumnList.add(DELETE_REQUESTNAME);
        if (isRequest) {
            recycleSystemColumnList.add(REQUESTMARK);
        }
        recycleSystemColumnList.add(DELETE_CREATOR);
        recycleSystemColumnList.add(DELETE_USER);
        recycleSystemColumnList.add(DELETE_TIME);
        if (isRequest) {
            recycleSystemColumnList.add(WORKFLOWNAME);
            recycleSystemColumnList.add(DELETE_NODE);
        }
        recycleSystemColumnList.add(CLIENT_IP);
        return recycleSystemColumnList;
    }

    /**
     * 根据dataIndex查询enum
     */
    public static RequestListSystemColumnEnum getFieldEnumByDataIndex(String dataindex, RequestListDimensionEnum dimensionEnum) {
        // getRequestListSystemColumn returns a new list on every call, so appending the three
        // extra columns does not change requestListSystemColumn or any other caller's list. For
        // SUBREQUEST, FLOW_STATUS is then present twice, which is harmless because the first match
        // wins.
        List<RequestListSystemColumnEnum> supports = getRequestListSystemColumn(dimensionEnum);
        supports.add(FEEDBACK_DATE);
        supports.add(FLOW_STATUS);
        supports.add(STAYTIME);
        // dataindex is the receiver of equals, so it must not be null. With no match the method
        // returns null.
        for (RequestListSystemColumnEnum systemColumnEnum : supports) {
            if (dataindex.equals(systemColumnEnum.getDataIndex())) {
                return systemColumnEnum;
            }
        }
        return null;
    }

    /**
     * Starts from the thirteen base portal columns and appends OPERATEDATETIME and
     * RECEIVEDATETIME, giving fifteen. The two appended columns are the same ones
     * getUserPortalSupportedField returns.
     */
    public static List<RequestListSystemColumnEnum> getPortalSupportedField() {
        List<RequestListSystemColumnEnum> supports = getBasePortalSupportedField();
        supports.add(OPERATEDATETIME);
        supports.add(RECEIVEDATETIME);
        return supports;
    }

    /**
     * Ten columns the flow center can sort on. It uses REQUESTNAME rather than REQUESTNAMEORDER,
     * so order-key lookups for requestnameorder still land on REQUESTNAME.
     */
    public static List<RequestListSystemColumnEnum> getFlowCenterSupportedOrderField() {
        List<RequestListSystemColumnEnum> baseColumns = new ArrayList<RequestListSystemColumnEnum>();
        baseColumns.add(REQUESTNAME);
        baseColumns.add(CREATER);
        baseColumns.add(CREATEDATETIME);
        baseColumns.add(FEEDBACK_DATE);
        baseColumns.add(FLOW_STATUS);
        baseColumns.add(REQUESTMARK);
        baseColumns.add(REQUESTLEVEL);
        baseColumns.add(WORKFLOWNAME);
        baseColumns.add(OPERATEDATETIME);
        baseColumns.add(RECEIVEDATETIME);
        return baseColumns;
    }

    /**
     * Same six columns in the same order as the coming-request headers, returned as a new list on
     * each call.
     */
    public static List<RequestListSystemColumnEnum> getFlowCenterSupportedOrderField4Coming() {
        List<RequestListSystemColumnEnum> baseColumns = new ArrayList<RequestListSystemColumnEnum>();
        baseColumns.add(REQUESTNAME);
        baseColumns.add(CREATER);
        baseColumns.add(CREATEDATETIME);
        baseColumns.add(CURRENTNODE);
        baseColumns.add(REMAIN_NODES);
        baseColumns.add(ARRIVE_TIME);
        return baseColumns;
    }

    /**
     * Only the two coming-specific columns, for callers that need to tell them apart from the
     * common ones.
     */
    public static List<RequestListSystemColumnEnum> getFlowCenterSupportedOrderField4ComingOnly() {
        List<RequestListSystemColumnEnum> baseColumns = new ArrayList<RequestListSystemColumnEnum>();
        baseColumns.add(REMAIN_NODES);
        baseColumns.add(ARRIVE_TIME);
        return baseColumns;
    }

    /**
     * The two time columns that the user portal adds on top of the base portal set.
     */
    public static List<RequestListSystemColumnEnum> getUserPortalSupportedField() {
        List<RequestListSystemColumnEnum> supports = new ArrayList<RequestListSystemColumnEnum>();
        supports.add(OPERATEDATETIME);
        supports.add(RECEIVEDATETIME);
        return supports;
    }

    /**
     * Thirteen columns, including both PORTAL_SUBMITTIME and PORTAL_UPTIME.
     * getPortalSupportedField extends this list in place, which is only possible because each call
     * returns a new list.
     */
    public static List<RequestListSystemColumnEnum> getBasePortalSupportedField() {
        List<RequestListSystemColumnEnum> baseColumns = new ArrayList<RequestListSystemColumnEnum>();
        baseColumns.add(REQUESTNAME);
        baseColumns.add(CREATER);
        baseColumns.add(CREATEDATETIME);
        baseColumns.add(FEEDBACK_DATE);
        baseColumns.add(PORTAL_SUBMITTIME);
        baseColumns.add(FLOW_STATUS);
        baseColumns.add(REQUESTMARK);
        baseColumns.add(CURRENTNODE);
        baseColumns.add(REQUESTLEVEL);
        baseColumns.add(CREATERDEPT);
        baseColumns.add(WORKFLOWNAME);
        baseColumns.add(PORTAL_UPTIME);
        baseColumns.add(LIMIT_TIME);
        return baseColumns;
    }

    /**
     * 撤销列表表头
     */

    public static List<RequestListSystemColumnEnum> getCancelListSystemColumn() {
        // Eight columns with the two cancel columns placed after the creation columns and before
        // WORKFLOWNAME.
        List<RequestListSystemColumnEnum> cancelColumns = new ArrayList<RequestListSystemColumnEnum>();
        cancelColumns.add(REQUESTNAME);
        cancelColumns.add(REQUESTMARK);
        cancelColumns.add(CURRENTNODE);
        cancelColumns.add(CREATER);
        cancelColumns.add(CREATEDATETIME);
        cancelColumns.add(CANCEL_OPERATOR);
        cancelColumns.add(CANCEL_TIME);
        cancelColumns.add(WORKFLOWNAME);
        return cancelColumns;
    }

    /**
     * 流程中心表格头部
     */
    public static List<RequestListSystemColumnEnum> getRequestListSystemColumn(RequestListDimensionEnum dimension) {
        List<RequestListSystemColumnEnum> requestListSystemColumnEnumList = new ArrayList<>();
        if (new ArrayList<>(Arrays.asList(RequestListDimensionEnum.DRAFT, RequestListDimensionEnum.TODO, RequestListDimensionEnum.DONE, RequestListDimensionEnum.MINE, RequestListDimensionEnum.ALL)).contains(dimension)) {
            requestListSystemColumnEnumList.add(SYSTEMNAME);
        }
        if (RequestListDimensionEnum.getSupportedSdkDataDimension().contains(dimension)) {
            requestListSystemColumnEnumList.add(MODULENAME);
        }
        requestListSystemColumnEnumList.add(REQUESTNAME);
        requestListSystemColumnEnumList.add(CURRENTNODE);
        requestListSystemColumnEnumList.add(CREATER);
        requestListSystemColumnEnumList.add(CREATEDATETIME);
        requestListSystemColumnEnumList.add(UNOPERATORS);
        requestListSystemColumnEnumList.add(REQUESTLEVEL);
        requestListSystemColumnEnumList.add(WORKFLOWNAME);
        requestListSystemColumnEnumList.add(REQUESTMARK);
        requestListSystemColumnEnumList.add(STATUS);
        requestListSystemColumnEnumList.add(SUBREQSTATUS);
        requestListSystemColumnEnumList.add(CREATERDEPT);
        requestListSystemColumnEnumList.add(CREATER_SUBCOM);
        requestListSystemColumnEnumList.add(FINISHDATETIME);

        requestListSystemColumnEnumList.add(FLOW_STAGE);
        requestListSystemColumnEnumList.add(LIMIT_TIME);

        if (dimension == RequestListDimensionEnum.TODO || dimension == RequestListDimensionEnum.BATCH_PRINT) {
            requestListSystemColumnEnumList.add(RECEIVEDATETIME);
        }
        if (dimension == RequestListDimensionEnum.DONE) {
            requestListSystemColumnEnumList.add(OPERATEDATETIME);
        }
        if (dimension == RequestListDimensionEnum.ATTENTION) {
            requestListSystemColumnEnumList.add(ATTENTION_TIME);
        }
        if (dimension == RequestListDimensionEnum.SUBREQUEST) {
            requestListSystemColumnEnumList.add(FLOW_STATUS);
        }

        // For BATCH_PRINT no system-name column is added, because BATCH_PRINT is not among the
        // five dimensions checked at the top.
        if (dimension == RequestListDimensionEnum.BATCH_PRINT) {
            requestListSystemColumnEnumList.add(PRINT_FLAG);
            // The argument is an enum, so List.remove(Object) is called and the first equal
            // element is removed. Removing a column that is absent leaves the list unchanged.
            requestListSystemColumnEnumList.remove(STATUS);
            requestListSystemColumnEnumList.remove(SUBREQSTATUS);
        }
        if (dimension == RequestListDimensionEnum.BATCH_TODOC) {
            requestListSystemColumnEnumList.add(TODOC_FLAG);
            requestListSystemColumnEnumList.add(TODOC_OPERATE);
        }
        // The removals come after every addition, so for DRAFT nothing re-adds STATUS,
        // SUBREQSTATUS or FINISHDATETIME.
        if (dimension == RequestListDimensionEnum.DRAFT) {
            requestListSystemColumnEnumList.remove(STATUS);
            requestListSystemColumnEnumList.remove(SUBREQSTATUS);
            requestListSystemColumnEnumList.remove(FINISHDATETIME);
        }
        if (dimension == RequestListDimensionEnum.TODO) {
            requestListSystemColumnEnumList.add(SOURCEUSERID);
        }
        return requestListSystemColumnEnumList;
    }

    /**
     * 自建查询列表字段
     */
    public static List<RequestListSystemColumnEnum> getCustomQueryRqListSystemColumn() {
        // Eleven columns with no dimension logic. It is the main base list without the creator
        // organisation, finish, stage and limit columns, plus RECEIVEDATETIME.
        List<RequestListSystemColumnEnum> requestListSystemColumnEnumList = new ArrayList<>();
        requestListSystemColumnEnumList.add(REQUESTNAME);
        requestListSystemColumnEnumList.add(CURRENTNODE);
        requestListSystemColumnEnumList.add(CREATER);
        requestListSystemColumnEnumList.add(CREATEDATETIME);
        requestListSystemColumnEnumList.add(UNOPERATORS);
        requestListSystemColumnEnumList.add(REQUESTLEVEL);
        requestListSystemColumnEnumList.add(WORKFLOWNAME);
        requestListSystemColumnEnumList.add(REQUESTMARK);
        requestListSystemColumnEnumList.add(STATUS);
        requestListSystemColumnEnumList.add(SUBREQSTATUS);
        requestListSystemColumnEnumList.add(RECEIVEDATETIME);
        return requestListSystemColumnEnumList;
    }

    /**
     * Holds the same fifteen columns as the main list's base part, but orders them differently
     * after STATUS: FLOW_STAGE, CREATER_SUBCOM, CREATERDEPT, SUBREQSTATUS, FINISHDATETIME,
     * LIMIT_TIME.
     */
    private static List<RequestListSystemColumnEnum> getMonitorRequestListSystemColumn() {
        List<RequestListSystemColumnEnum> requestListSystemColumnEnumList = new ArrayList<>();
        requestListSystemColumnEnumList.add(REQUESTNAME);
        requestListSystemColumnEnumList.add(CURRENTNODE);
        requestListSystemColumnEnumList.add(CREATER);
        requestListSystemColumnEnumList.add(CREATEDATETIME);
        requestListSystemColumnEnumList.add(UNOPERATORS);
        requestListSystemColumnEnumList.add(REQUESTLEVEL);
        requestListSystemColumnEnumList.add(WORKFLOWNAME);
        requestListSystemColumnEnumList.add(REQUESTMARK);
        requestListSystemColumnEnumList.add(STATUS);
        requestListSystemColumnEnumList.add(FLOW_STAGE);
        requestListSystemColumnEnumList.add(CREATER_SUBCOM);
        requestListSystemColumnEnumList.add(CREATERDEPT);
        requestListSystemColumnEnumList.add(SUBREQSTATUS);
        requestListSystemColumnEnumList.add(FINISHDATETIME);
        requestListSystemColumnEnumList.add(LIMIT_TIME);
        return requestListSystemColumnEnumList;
    }

    /**
     * Five common request columns followed by the three smart-process columns, in node, time,
     * result order.
     */
    private static List<RequestListSystemColumnEnum> getSmartProcessRequestListSystemColumn() {
        List<RequestListSystemColumnEnum> requestListSystemColumnEnumList = new ArrayList<>();
        requestListSystemColumnEnumList.add(REQUESTNAME);
        requestListSystemColumnEnumList.add(CREATER);
        requestListSystemColumnEnumList.add(WORKFLOWNAME);
        requestListSystemColumnEnumList.add(CREATEDATETIME);
        requestListSystemColumnEnumList.add(CURRENTNODE);
        requestListSystemColumnEnumList.add(SMARTPROCESS_NODE);
        requestListSystemColumnEnumList.add(SMARTPROCESS_OPERATETIME);
        requestListSystemColumnEnumList.add(SMARTPROCESS_RESULT);
        return requestListSystemColumnEnumList;
    }

    /**
     * Mobile variant of the coming-request header, built by its own method with the same columns
     * as getComingRequestListSystemColumn.
     */
    private static List<RequestListSystemColumnEnum> getComingRequestListSystemColumn4Mobile() {
        List<RequestListSystemColumnEnum> requestListSystemColumnEnumList = new ArrayList<>();
        requestListSystemColumnEnumList.add(REQUESTNAME);
        requestListSystemColumnEnumList.add(CREATER);
        requestListSystemColumnEnumList.add(CREATEDATETIME);
        requestListSystemColumnEnumList.add(CURRENTNODE);
        requestListSystemColumnEnumList.add(REMAIN_NODES);
        requestListSystemColumnEnumList.add(ARRIVE_TIME);
        return requestListSystemColumnEnumList;
    }

    /**
     * Six columns that end with REMAIN_NODES and ARRIVE_TIME.
     */
    private static List<RequestListSystemColumnEnum> getComingRequestListSystemColumn() {
        List<RequestListSystemColumnEnum> requestListSystemColumnEnumList = new ArrayList<>();
        requestListSystemColumnEnumList.add(REQUESTNAME);
        requestListSystemColumnEnumList.add(CREATER);
        requestListSystemColumnEnumList.add(CREATEDATETIME);
        requestListSystemColumnEnumList.add(CURRENTNODE);
        requestListSystemColumnEnumList.add(REMAIN_NODES);
        requestListSystemColumnEnumList.add(ARRIVE_TIME);
        return requestListSystemColumnEnumList;
    }


    /**
     * Five columns for the waterfall layout, with no date columns other than the creation time.
     */
    private static List<RequestListSystemColumnEnum> getWaterFallSystemColumn() {
        List<RequestListSystemColumnEnum> requestListSystemColumnEnumList = new ArrayList<>();
        requestListSystemColumnEnumList.add(REQUESTNAME);
        requestListSystemColumnEnumList.add(CURRENTNODE);
        requestListSystemColumnEnumList.add(CREATER);
        requestListSystemColumnEnumList.add(CREATEDATETIME);
        requestListSystemColumnEnumList.add(REQUESTLEVEL);
        return requestListSystemColumnEnumList;
    }

    /**
     * Six columns, with WORKFLOWNAME placed after CURRENTNODE and before the creator columns.
     */
    private static List<RequestListSystemColumnEnum> getPermissionTransferSystemColumn() {
        List<RequestListSystemColumnEnum> requestListSystemColumnEnumList = new ArrayList<>();
        requestListSystemColumnEnumList.add(REQUESTNAME);
        requestListSystemColumnEnumList.add(CURRENTNODE);
        requestListSystemColumnEnumList.add(WORKFLOWNAME);
        requestListSystemColumnEnumList.add(CREATER);
        requestListSystemColumnEnumList.add(CREATEDATETIME);
        requestListSystemColumnEnumList.add(REQUESTLEVEL);
        return requestListSystemColumnEnumList;
    }

    /**
     * 流程中心批量操作时，列表头
     */
    public static List<RequestListSystemColumnEnum> getRequestListBatchSystemColumn() {
        // Public builder with a matching static field. Each call returns a new six-column list led
        // by REQUESTNAME_BATCH, and it uses the batch variants for name, node, creator and
        // creation time.
        List<RequestListSystemColumnEnum> requestListSystemColumnEnumList = new ArrayList<>();
        requestListSystemColumnEnumList.add(REQUESTNAME_BATCH);
        requestListSystemColumnEnumList.add(SYSTEMNAME);
        requestListSystemColumnEnumList.add(MODULENAME);
        requestListSystemColumnEnumList.add(CURRENTNODE_BATCH);
        requestListSystemColumnEnumList.add(CREATER_BATCH);
        requestListSystemColumnEnumList.add(CREATEDATETIME_BATCH);
        return requestListSystemColumnEnumList;
    }

    /**
     * 流程干预日志
     */
    private static List<RequestListSystemColumnEnum> getRequestListInterveLogSystemColumn() {
        // Eight columns in the fixed order that the intervention-log table shows them.
        List<RequestListSystemColumnEnum> requestListSystemColumnEnumList = new ArrayList<>();
        requestListSystemColumnEnumList.add(APPROVE_NAME);
        requestListSystemColumnEnumList.add(OPERATOR);
        requestListSystemColumnEnumList.add(OPERATOR_DATETIME);
        requestListSystemColumnEnumList.add(INTERVE_BEFORE_NODE);
        requestListSystemColumnEnumList.add(INTERVE_AFTER_NODE);
        requestListSystemColumnEnumList.add(INTERVE_BEFORE_USER);
        requestListSystemColumnEnumList.add(INTERVE_AFTER_USER);
        requestListSystemColumnEnumList.add(INTERVE_AFTER_SIGNORDER);
        return requestListSystemColumnEnumList;
    }


    /**
     * Wrapping Arrays.asList in a new ArrayList gives callers a resizable list, where the
     * fixed-size view returned by asList would reject add and remove.
     */
    public static List<RequestListSystemColumnEnum> getFlowCenterAppSupOrderColumns() {
        return new ArrayList<RequestListSystemColumnEnum>(Arrays.asList(REQUESTLEVEL, REQUESTMARK, CREATEDATETIME, RECEIVEDATETIME));

    }

    /**
     * 获取委托流程表头
     */
    public static List<RequestListSystemColumnEnum> getAgentRequestListColumn() {
        // Seven columns that mix the agent-specific name, user and time columns with the common
        // REQUESTNAME, CREATER and CURRENTNODE.
        List<RequestListSystemColumnEnum> requestListSystemColumnEnumList = new ArrayList<>();
        requestListSystemColumnEnumList.add(REQUESTNAME);
        requestListSystemColumnEnumList.add(AGENT_WORKFLOWNAME);
        requestListSystemColumnEnumList.add(AGENT_USER);
        requestListSystemColumnEnumList.add(BE_AGENT_USER);
        requestListSystemColumnEnumList.add(CREATER);
        requestListSystemColumnEnumList.add(CURRENTNODE);
        requestListSystemColumnEnumList.add(AGENT_OPERATEDATETIME);
        return requestListSystemColumnEnumList;
    }

    private static List<RequestListSystemColumnEnum> getResourceTodoSystemColumn() {
        List<RequestListSystemColumnEnum> requestListSystemColumnEnumList = new ArrayList<>();
        requestListSystemColumnEnumList.add(SYSTEMNAME);
        requestListSystemColumnEnumList.add(REQUESTNAME);
        requestListSystemColumnEnumList.add(WORKFLOWNAME);
        requestListSystemColumnEnumList.add(CURRENTNODE);
        requestListSystemColumnEnumList.add(CREATER);
        requestListSystemColumnEnumList.add(CREATEDATETIME);
        requestListSystemColumnEnumList.add(UNOPERATORS);
        return requestListSystemColumnEnumList;
    }

    /**
     * Six columns, with FLOW_STAGE ahead of WORKFLOWNAME and SYSTEMNAME at the end.
     */
    private static List<RequestListSystemColumnEnum> getMobileListSysColumn() {
        List<RequestListSystemColumnEnum> requestListSystemColumnEnumList = new ArrayList<>();
        requestListSystemColumnEnumList.add(REQUESTNAME);
        requestListSystemColumnEnumList.add(CREATER);
        requestListSystemColumnEnumList.add(CREATEDATETIME);
        requestListSystemColumnEnumList.add(FLOW_STAGE);
        requestListSystemColumnEnumList.add(WORKFLOWNAME);
        requestListSystemColumnEnumList.add(SYSTEMNAME);
        return requestListSystemColumnEnumList;
    }

    /**
     * Eleven columns offered as advanced-search fields. It includes all three date columns
     * FINISHDATETIME, OPERATEDATETIME and RECEIVEDATETIME.
     */
    public static List<RequestListSystemColumnEnum> getSupDsAdSearchColumns() {
        List<RequestListSystemColumnEnum> requestListSystemColumnEnumList = new ArrayList<>();
        requestListSystemColumnEnumList.add(REQUESTNAME);
        requestListSystemColumnEnumList.add(WORKFLOWNAME);
        requestListSystemColumnEnumList.add(CREATER);
        requestListSystemColumnEnumList.add(CREATEDATETIME);
        requestListSystemColumnEnumList.add(REQUESTLEVEL);
        requestListSystemColumnEnumList.add(REQUESTMARK);
        requestListSystemColumnEnumList.add(CREATERDEPT);
        requestListSystemColumnEnumList.add(CREATER_SUBCOM);
        requestListSystemColumnEnumList.add(FINISHDATETIME);
        requestListSystemColumnEnumList.add(OPERATEDATETIME);
        requestListSystemColumnEnumList.add(RECEIVEDATETIME);
        return requestListSystemColumnEnumList;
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

    public String getColumnName() {
        return columnName;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    /**
     * Enum constants are single JVM-wide instances, so changing the label here changes it for
     * every user of this constant until it is set again.
     */
    public void setDefaultLabel(String defaultLabel) {
        this.defaultLabel = defaultLabel;
    }

    public String getDsFieldType() {
        return dsFieldType;
    }

    public String getDsFieldName() {
        return dsFieldName;
    }

    /**
     * Every constructor sets dataIndex, so calling equals on it is not a null dereference.
     * Example: "requestnameTitle" is used by REQUESTNAME, REQUESTNAME_BATCH, DELETE_REQUESTNAME
     * and APPROVE_NAME, and this method returns REQUESTNAME. It returns null when nothing matches.
     */
    public static RequestListSystemColumnEnum getSystemColumnByDataindex(String dataIndex) {
        for (RequestListSystemColumnEnum requestListSystemColumnEnum : values()) {
            if (requestListSystemColumnEnum.getDataIndex().equals(dataIndex)) {
                return requestListSystemColumnEnum;
            }
        }
        return null;
    }


    /**
     * Collects every constant whose data index is in the given list, in declaration order rather
     * than input order. For ["requestnameTitle"] it returns all four constants that share that
     * index. An empty input list gives an empty result.
     */
    public static List<RequestListSystemColumnEnum> getSystemColumnByDataindex(List<String> dataIndexs) {
        List<RequestListSystemColumnEnum> results = new ArrayList<>();
        for (RequestListSystemColumnEnum requestListSystemColumnEnum : values()) {
            if (dataIndexs.contains(requestListSystemColumnEnum.getDataIndex())) {
                results.add(requestListSystemColumnEnum);
            }
        }
        return results;
    }

    /**
     * The null check skips the constants that have no conversion field name, which is all except
     * the five from the ten-argument constructor. Example: "workflowId" yields WORKFLOWNAME.
     */
    public static RequestListSystemColumnEnum getSystemColumnByDsFieldName(String dsFieldName) {
        for (RequestListSystemColumnEnum requestListSystemColumnEnum : values()) {
            if (requestListSystemColumnEnum.getDsFieldName() != null && requestListSystemColumnEnum.getDsFieldName().equals(dsFieldName)) {
                return requestListSystemColumnEnum;
            }
        }
        return null;
    }

    /**
     * orderKey is the receiver of equals, so it must not be null. Constants with a null order key
     * never match. Among duplicates the first declared wins, so "createdatetime" yields
     * CREATEDATETIME and not PORTAL_SUBMITTIME.
     */
    public static RequestListSystemColumnEnum getSystemColumnByOrderKey(String orderKey) {
        for (RequestListSystemColumnEnum requestListSystemColumnEnum : values()) {
            if (orderKey.equals(requestListSystemColumnEnum.getOrderkey())) {
                return requestListSystemColumnEnum;
            }
        }
        return null;
    }

    /**
     * The long argument is compared with the widened int key. Duplicate keys resolve to the first
     * declared constant, so -270 yields PORTAL_UPTIME and -190 yields REQUESTNAMEORDER.
     */
    public static RequestListSystemColumnEnum getSystemColumnByKey(long key) {
        for (RequestListSystemColumnEnum requestListSystemColumnEnum : values()) {
            if (key == requestListSystemColumnEnum.getKey()) {
                return requestListSystemColumnEnum;
            }
        }
        return null;
    }

    /**
     * Uses the same first-match key scan as getSystemColumnByKey and returns the constant itself,
     * from which getOrderkey can be read.
     */
    public static RequestListSystemColumnEnum getOrderKeyByKey(long key) {
        for (RequestListSystemColumnEnum requestListSystemColumnEnum : values()) {
            if (key == requestListSystemColumnEnum.getKey()) {
                return requestListSystemColumnEnum;
            }
        }
        return null;
    }

    /**
     * 获取支持路径的对应系统字段
     */
    public static List<RequestListSystemColumnEnum> getDsSupConvertFields() {
        // StringUtils.isEmpty treats both null and empty field types as missing. The result
        // therefore holds exactly the constants built with a conversion type, in declaration
        // order.
        List<RequestListSystemColumnEnum> results = new ArrayList<>();
        Stream.of(values()).forEach(child -> {
            if (!StringUtils.isEmpty(child.getDsFieldType())) {
                results.add(child);
            }
        });
        return results;
    }


    /**
     * 获取流程中心对应分组仅作为查询条件的字段
     */
    public static List<RequestListSystemColumnEnum> getOnlyConditionColumn(RequestListDimensionEnum dimension) {
        // CANCEL gets no condition-only fields. Every other dimension, including null, gets the
        // same ten columns. WORKFLOWTYPE and FLOW_STATUS are the only ones among them that come
        // from the full constructors without being displayed by default.
        if (RequestListDimensionEnum.CANCEL == dimension) {
            return new ArrayList<>();
        }
        List<RequestListSystemColumnEnum> results = new ArrayList<>();
        results.add(PERSONAL_TAG);
        results.add(PUBLIC_TAG);
        results.add(CREATOR_CODE);
        results.add(FLOW_STATUS);
        results.add(NODE_TYPE);
        results.add(RELATED_PROJECT);
        results.add(SECLEVEL);
        results.add(WORKFLOW_STATUS);
        results.add(WORKFLOWTYPE);
        results.add(DIMENSION_TAB);
        return results;
    }

    /**
     * 仅展示字段
     */
    public static List<RequestListSystemColumnEnum> getOnlyDisplayColumn(RequestListDimensionEnum dimension){
        // Six columns that lists show but do not filter on. The same six are returned whatever
        // dimension is passed.
        List<RequestListSystemColumnEnum> results = new ArrayList<>();
        results.add(SYSTEMNAME);
        results.add(CURRENTNODE);
        results.add(STATUS);
        results.add(SUBREQSTATUS);
        results.add(FLOW_STAGE);
        results.add(LIMIT_TIME);
        return results;
    }


    /**
     * Four columns, returned as a new list on each call.
     */
    public static List<RequestListSystemColumnEnum> getComplexColumns(){
        List<RequestListSystemColumnEnum> results = new ArrayList<>();
        results.add(REQUESTNAME);
        results.add(OPERATEDATETIME);
        results.add(CURRENTNODE);
        results.add(LIMIT_TIME);
        return results;
    }

    /**
     * 获取列对应的库表字段名称
     */
    public static String getOSColumnName(RequestListSystemColumnEnum systemColumnEnum){
        // Only five columns map to a table column. Both null and every other constant yield an
        // empty string, so callers cannot tell "null" from "unmapped" by the result.
        if(systemColumnEnum == null){
            return "";
        }
        switch (systemColumnEnum){
            case REQUESTNAME: return "reqbase.request_name";
            case WORKFLOWNAME: return "reqbase.workflow_id";
            case REQUESTLEVEL: return "reqbase.request_level";
            case REQUESTMARK: return "reqbase.request_mark";
            case REQUESTID: return "reqbase.request_id";
            default: return "";
        }
    }


    /**
     * 获取不支持求和的字段
     */
    public static List<RequestListSystemColumnEnum> getDisAllowSumFields(){
        // Eight columns that name people, organisations, workflows, systems or nodes, or hold the
        // request id.
        List<RequestListSystemColumnEnum> results = new ArrayList<>();
        results.add(REQUESTID);
        results.add(CREATER);
        results.add(CREATERDEPT);
        results.add(CREATER_SUBCOM);
        results.add(WORKFLOWTYPE);
        results.add(WORKFLOWNAME);
        results.add(SYSTEMNAME);
        results.add(CURRENTNODE);
        return results;
    }


    /**
     * 获取不支持排序的字段
     */
    public static List<RequestListSystemColumnEnum> getDisAllOrderFields(){
        // Only LIMIT_TIME, which also has no order key and so cannot be resolved by
        // getSystemColumnByOrderKey.
        List<RequestListSystemColumnEnum> results = new ArrayList<>();
        results.add(LIMIT_TIME);
        return results;
    }


    /**
     * 获取不支持统计的字段
     */
    public static List<RequestListSystemColumnEnum> getDisStatFields(){
        // Only LIMIT_TIME, the same single column as in getDisAllOrderFields.
        List<RequestListSystemColumnEnum> results = new ArrayList<>();
        results.add(LIMIT_TIME);
        return results;
    }


    /**
     * 目前DS浏览框字段类型字段，获取对应浏览框类型
     */
    public static List<RequestListSystemColumnEnum> getDsRelatedBrowserTypeFields(){
        // Three browser-backed columns. getDsBrowserFieldModuleAndTypeByListColumn has a case for
        // each of them.
        List<RequestListSystemColumnEnum> results = new ArrayList<>();
        results.add(WORKFLOWNAME);
        results.add(RELATED_PROJECT);
        results.add(CURRENTNODE);
        return results;
    }

    /**
     * Adds WORKFLOWTYPE and SYSTEMNAME to the three general browser columns. Those two also have
     * cases in getDsBrowserFieldModuleAndTypeByListColumn.
     */
    public static List<RequestListSystemColumnEnum> getDsRelatedBrowserTypeFields4Portal(){
        List<RequestListSystemColumnEnum> results = new ArrayList<>();
        results.add(WORKFLOWNAME);
        results.add(WORKFLOWTYPE);
        results.add(RELATED_PROJECT);
        results.add(CURRENTNODE);
        results.add(SYSTEMNAME);
        return results;
    }


    /**
     * Both null and unmapped columns yield an empty mutable map. The five cases each set module
     * and type, and CURRENTNODE also sets onlyNodeName to the string true.
     */
    public static Map<String,String> getDsBrowserFieldModuleAndTypeByListColumn(RequestListSystemColumnEnum column){
        if(column == null){
            return new HashMap<>();
        }
        Map<String,String> browserParams = new HashMap<>();
        switch (column){
            case WORKFLOWNAME:
                browserParams.put("module","workflow/pathdef");
                browserParams.put("type","workflowPathBrowser");
                break;
            case WORKFLOWTYPE:
                browserParams.put("module","workflow/pathdef");
                browserParams.put("type","workflowPathTypeBrowser");
                break;
            case CURRENTNODE:
                browserParams.put("module","workflow/pathdef");
                browserParams.put("type","nodeTreeBrowser");
                browserParams.put("onlyNodeName","true");
                break;
            case RELATED_PROJECT:
                browserParams.put("module","project");
                browserParams.put("type","mainlineBrowser");
                break;
            case SYSTEMNAME:
                browserParams.put("module","intunifytodo");
                browserParams.put("type","IutSysInfoBrowser");
                break;
        }
        return browserParams;
    }

    /**
     * Only SYSTEMNAME gets parameters; every other column, and null, yields an empty map.
     */
    public static Map<String, Object> getPortalListBrowserParams(RequestListSystemColumnEnum column) {
        if(column == null){
            return new HashMap<>();
        }
        Map<String,Object> browserParams = new HashMap<>();
        switch (column) {
            case SYSTEMNAME:
                browserParams.put("module","intunifytodo");
                browserParams.put("type","IutSysInfoBrowser");
                // The same map instance is stored under seven keys, so a change to it through any
                // one key is visible through all the others.
                Map<String, Object> sysParams = generateSysNameBrowserParams4Portal();
                browserParams.put("completeParams", sysParams);
                browserParams.put("propParams", sysParams);
                browserParams.put("dataParams", sysParams);
                browserParams.put("commonParams", sysParams);
                browserParams.put("destDataParams", sysParams);
                browserParams.put("historyParams",sysParams);
                browserParams.put("conditionDataParams",sysParams);
                break;
        }
        return browserParams;
    }

    /**
     * Returns a new map on each call. The two flags appear both at the top level and again in a
     * nested map under the params key.
     */
    public static Map<String, Object> generateSysNameBrowserParams4Portal(){
        Map<String ,Object> params = new HashMap<>();
        Map<String,Object> customParams = new HashMap<>();
        customParams.put("showLocal",true);
        customParams.put("contentShowName",true);
        params.put("showLocal",true);
        params.put("contentShowName",true);
        params.put("params",customParams);
        return params;
    }


    /**
     * Eleven advanced-search columns for the portal list, returned in a resizable list.
     */
    public static List<RequestListSystemColumnEnum> getPortalListSearchAdSupFields() {
        return new ArrayList<>(Arrays.asList(REQUESTNAME, FINISHDATETIME, CREATER, CREATERDEPT, CREATEDATETIME,
                PORTAL_SUBMITTIME, FLOW_STATUS, REQUESTLEVEL, CREATER_SUBCOM, SYSTEMNAME, WORKFLOWNAME));
    }

    /**
     * The five columns from the advanced-search set that allow multiple values. Each of them is
     * also in getPortalListSearchAdSupFields.
     */
    public static List<RequestListSystemColumnEnum> getPortalListSearchAdSupMuliFields() {
        return new ArrayList<>(Arrays.asList(CREATER, CREATERDEPT, CREATER_SUBCOM, SYSTEMNAME, WORKFLOWNAME));
    }


    /**
     * 获取列对应字段需要更新时的流程操作事件类型
     */
    public static List<WorkflowOperateEventType> getNeedUpdateEventTypes(RequestListSystemColumnEnum column){
        // Null yields an empty list, as does any column without a case below, so callers never
        // receive null.
        if(column == null){
            return new ArrayList<>();
        }
        List<WorkflowOperateEventType> res = new ArrayList<>();
        switch (column){
            // REQUESTLEVEL and SECLEVEL change only on save, so SAVE_END is their only trigger.
            case REQUESTLEVEL:
                res.add(WorkflowOperateEventType.SAVE_END);
                break;
            // STATUS collects nineteen end events that can move a request between states.
            case STATUS:
                res.add(WorkflowOperateEventType.SUBMIT_END);
                res.add(WorkflowOperateEventType.ASYN_SUBMIT_END);
                res.add(WorkflowOperateEventType.APPROVAL_END);
                res.add(WorkflowOperateEventType.CANCEL_END);
                res.add(WorkflowOperateEventType.FORCE_OVER_END);
                res.add(WorkflowOperateEventType.FORCED_RAWBACK_END);
                res.add(WorkflowOperateEventType.REJECT_END);
                res.add(WorkflowOperateEventType.RESTART_END);
                res.add(WorkflowOperateEventType.RESTORED_END);
                res.add(WorkflowOperateEventType.STOP_END);
                res.add(WorkflowOperateEventType.WITHDRAW_END);
                res.add(WorkflowOperateEventType.DELETE_END);
                res.add(WorkflowOperateEventType.AUTO_APPROVAL_END);
                res.add(WorkflowOperateEventType.CIRCULATE_ANNOTATION_END);
                res.add(WorkflowOperateEventType.RECOVERY_TODO_END);
                res.add(WorkflowOperateEventType.INTERVENTION_END);
                res.add(WorkflowOperateEventType.OVER_AUTO_APPROVAL_END);
                res.add(WorkflowOperateEventType.MINUS_APPROVAL_END);
                res.add(WorkflowOperateEventType.REGAIN_END);
                break;
            case SECLEVEL:
                res.add(WorkflowOperateEventType.SAVE_END);
                break;
            // The three feedback columns fall through to one shared branch, so each maps to
            // UPDATECOMMENT_END alone.
            case LAST_FEEDBACK_OPERATOR:
            case LAST_FEEDBACK_DATETIME:
            case FEEDBACK_DATE:
                res.add(WorkflowOperateEventType.UPDATECOMMENT_END);
                break;
            // FINISHDATETIME uses twelve events: the STATUS set without REJECT_END, RESTART_END,
            // RESTORED_END, STOP_END, DELETE_END, AUTO_APPROVAL_END and CIRCULATE_ANNOTATION_END.
            case FINISHDATETIME:
                res.add(WorkflowOperateEventType.SUBMIT_END);
                res.add(WorkflowOperateEventType.ASYN_SUBMIT_END);
                res.add(WorkflowOperateEventType.APPROVAL_END);
                res.add(WorkflowOperateEventType.CANCEL_END);
                res.add(WorkflowOperateEventType.FORCE_OVER_END);
                res.add(WorkflowOperateEventType.FORCED_RAWBACK_END);
                res.add(WorkflowOperateEventType.WITHDRAW_END);
                res.add(WorkflowOperateEventType.RECOVERY_TODO_END);
                res.add(WorkflowOperateEventType.INTERVENTION_END);
                res.add(WorkflowOperateEventType.OVER_AUTO_APPROVAL_END);
                res.add(WorkflowOperateEventType.MINUS_APPROVAL_END);
                res.add(WorkflowOperateEventType.REGAIN_END);
                break;
        }
        return res;
    }
}
