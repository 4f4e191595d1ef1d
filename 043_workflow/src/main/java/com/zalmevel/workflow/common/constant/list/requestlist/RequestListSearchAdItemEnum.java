/*
 * Defines the advanced-search conditions offered on the request list pages. Each constant binds a
 * layout key and item ids to the database columns its SQL condition is built from, and carries the
 * value widget, the operator widget, hide and quick-search flags, a label id and a default label.
 * Static builder methods assemble fixed, ordered lists of constants for each page. Most of these
 * lists are computed once into public static fields when the enum initializes, while the
 * to-do/done and draft builders take a list dimension and add some items only for certain
 * dimensions. getSearchAdByLayoutid maps a layout key sent back by the front end to its constant.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * Declaration order matters for lookup: getSearchAdByLayoutid scans values() in this order and
 * returns the first constant whose layoutid matches, so when two constants share a layout key the
 * earlier one always wins.
 */
public enum RequestListSearchAdItemEnum {
    //sql条件中，需要用数据库的字段名来做，将前端传递的多个条件值拆分出来存进searchColumns
    WORKFLOW("workflowid", "workflowid","workflowidOpt",new String[]{"workflowid"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,53771,true,false,"所属审批流"),
    /**
     * The title condition runs against the column requestnametitle, not a column named after the
     * layout key; this and REQUESTMARK are the only non-recycle items with supportQuickSearch set.
     */
    REQUESTNAME("requestname", "requestname","requestnameOpt",new String[]{"requestnametitle"}, WeaSearchConditionItemType.INPUT,RequestListSearchAdOptItemTypeEnum.INPUT_TEXT,false,true,57986,false,false,"标题"),
    REQUESTMARK("requestmark", "requestmark","requestmarkOpt",new String[]{"requestmark"}, WeaSearchConditionItemType.INPUT,RequestListSearchAdOptItemTypeEnum.INPUT_TEXT,false,true,57987,false,false,"编号"),
    /**
     * The layout key is creator but the column is spelled creater; the request-base and monitor
     * lists use CREATOR_BASE below, which targets userid with the same label id, while every other
     * list with a creator filter uses this constant.
     */
    CREATOR("creator", "creator","creatorOpt",new String[]{"creater"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,1914,false,true,"发起人"),
    SOURCEUSERID("sourceUserid", "sourceUserid","sourceUseridOpt",new String[]{"source_userid"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,true,false,58934,false,true,"来源"),
    CREATOR_BASE("creatorBase", "creatorBase","creatorBaseOpt",new String[]{"userid"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,1914,false,true,"发起人"),
    CREATE_DATETIME("createdatetime", "createdatetime","",new String[]{"createdatetime"}, WeaSearchConditionItemType.DATEPICKER,RequestListSearchAdOptItemTypeEnum.DATE,false,false,91350,false,false,"发起时间"),
    RECEIVE_DATETIME("receivedatetime", "receivedatetime","",new String[]{"receivedatetime"}, WeaSearchConditionItemType.DATEPICKER,RequestListSearchAdOptItemTypeEnum.DATE,true,false,61414,false,false,"接收时间"),
    FINISH_DATETIME("finishdatetime", "finishdatetime","",new String[]{"finishdatetime"}, WeaSearchConditionItemType.DATEPICKER,RequestListSearchAdOptItemTypeEnum.DATE,true,false,61433,false,false,"结束时间"),
    /**
     * The only constant whose layoutid differs from its itemid and column: lookup uses
     * case-sensitive equals, so operateDateTime finds it and operatedatetime throws.
     */
    OPERATOR_TIME("operateDateTime", "operatedatetime","",new String[]{"operatedatetime"}, WeaSearchConditionItemType.DATEPICKER,RequestListSearchAdOptItemTypeEnum.DATE,true,false,106102,false,false,"操作时间"),
    PERSONAL_TAG("personaltag", "personaltag","personaltagOpt",new String[]{"personaltag"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,57992,false,false,"个人标签"),
    PUBLIC_TAG("publictag", "publictag","publictagOpt",new String[]{"publictag"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,true,false,57407,false,false,"公共标签"),
    CREATOR_CODE("creatorcode", "creatorcode","",new String[]{"creatorcode"}, WeaSearchConditionItemType.INPUT,RequestListSearchAdOptItemTypeEnum.INPUT_TEXT,true,false,124146,false,false,"发起人工号"),
    /**
     * The value widget is a SELECT while the operator type is SINGLE_BROWSER_SELECT; the two
     * fields are independent, and every SELECT item here uses the same pairing.
     */
    TODO_STATUS("todostatus", "todostatus","",new String[]{"todostatus"}, WeaSearchConditionItemType.SELECT,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,true,false,58915,false,false,"待办状态"),
    CREATOR_DEPT("creatordept", "creatordept","creatordeptOpt",new String[]{"creatordept"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,true,false,1916,false,false,"发起人部门"),
    CREATOR_SUBCOM("creatorsubcom", "creatorsubcom","creatorsubcomOpt",new String[]{"creatorsubcom"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,true,false,1917,false,false,"发起人分部"),
    WORKFLOWTYPE("workflowtype", "workflowtype","workflowtypeOpt",new String[]{"workflowtype"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,true,false,57993,false,false,"所属类型"),
    REQUESTLEVEL("requestlevel", "requestlevel","",new String[]{"requestlevel"}, WeaSearchConditionItemType.SELECT,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,11610,false,false,"紧急程度"),
    FLOW_STATUS("flowstatus", "flowstatus","flowstatusOpt",new String[]{"flowstatus"}, WeaSearchConditionItemType.SELECT,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,true,false,27783,false,false,"审批状态"),
    FLOW_SECLEVEL("flowSecLevel", "flowSecLevel","",new String[]{"flowSecLevel"}, WeaSearchConditionItemType.SELECT,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,95077,false,false,"密级"),
    NODETYPE("nodetype", "nodetype","",new String[]{"nodetype"}, WeaSearchConditionItemType.SELECT,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,true,false,57432,false,false,"节点类型"),
    REQUEST_ID("requestId", "requestId","",new String[]{"requestid"}, WeaSearchConditionItemType.INPUT,RequestListSearchAdOptItemTypeEnum.INPUT_TEXT,false,false,65630,false,false,"审批id"),
    UNOPERATOR("unoperator", "unoperator","unoperatorOpt",new String[]{"unoperator"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,true,false,57638,false,false,"未操作者"),
    RELATE_DOC("relatedoc", "relatedoc","relatedocOpt",new String[]{"relatedoc"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,true,false,57411,false,false,"关联文档"),
    RELATE_HRM("relatehrm", "relatehrm","relatehrmOpt",new String[]{"relatehrm"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,true,false,228890,false,false,"关联人员"),
    RELATE_CRM("relatecrm", "relatecrm","relatecrmOpt",new String[]{"relatecrm"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,true,false,57412,false,false,"关联客户"),
    RELATE_PRJ("relateprj", "relateprj","relateprjOpt",new String[]{"relateprj"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,true,false,57994,false,false,"项目"),
    /**
     * The layout key is workflowStatus but the SQL condition uses the column status.
     */
    WORKFLOW_STATUS("workflowStatus", "workflowStatus","",new String[]{"status"}, WeaSearchConditionItemType.SELECT,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,56125,false,false,"审批流状态"),
    RECYCLE_REQUEST_CREATOR("recycleItemCreator", "recycleItemCreator","recycleItemCreatorOpt",new String[]{"userid"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,1914,false,false,"发起人"),
    /**
     * The title is matched against two columns, requestname and requestnametitle, the only
     * multi-column entries in the enum.
     */
    RECYCLE_REQUEST_NAME("recycleItemName", "recycleItemName","recycleItemNameOpt",new String[]{"requestname","requestnametitle"}, WeaSearchConditionItemType.INPUT,RequestListSearchAdOptItemTypeEnum.INPUT_TEXT,false,true,57986,false,false,"标题"),
    /**
     * Shares layoutid, itemid, optItemid and columns with RECYCLE_REQUEST_NAME and differs only in
     * label id and default label, so getSearchAdByLayoutid("recycleItemName") returns
     * RECYCLE_REQUEST_NAME, never this constant.
     */
    RECYCLE_WORKFLOW_NAME("recycleItemName", "recycleItemName","recycleItemNameOpt",new String[]{"requestname","requestnametitle"}, WeaSearchConditionItemType.INPUT,RequestListSearchAdOptItemTypeEnum.INPUT_TEXT,false,true,55572,false,false,"审批流名称"),
    RECYCLE_REQUEST_ID("recycleItemId", "recycleItemId","",new String[]{"requestid"}, WeaSearchConditionItemType.INPUT,RequestListSearchAdOptItemTypeEnum.INPUT_TEXT,false,false,65630,false,false,"审批id"),
    /**
     * The delete time is read from lastoperatedatetime, the delete user from lastoperator and the
     * delete node from lastnodeid.
     */
    RECYCLE_DEL_TIME("deleteDateTime", "deleteDateTime","",new String[]{"lastoperatedatetime"}, WeaSearchConditionItemType.DATEPICKER,RequestListSearchAdOptItemTypeEnum.DATE,false,false,57642,false,false,"删除日期"),
    ATTENYION_TIME("attentionTime", "attentionTime","",new String[]{"add_time"}, WeaSearchConditionItemType.DATEPICKER,RequestListSearchAdOptItemTypeEnum.DATE,false,false,87693,false,false,"关注时间"),
    RECYCLE_DEL_USER("deleteUser", "deleteUser","deleteUserOpt",new String[]{"lastoperator"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,56188,false,false,"删除人"),
    RECYCLE_DEL_NODEID("deleteNodeid", "deleteNodeid","deleteNodeidOpt",new String[]{"lastnodeid"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,57644,false,false,"删除时所在节点"),
    /**
     * CUR_NODE and the three constants after it all target the column nodeid; their layout keys
     * differ, so lookup tells them apart even though the SQL column is the same.
     */
    CUR_NODE("nodeid", "nodeid","nodeidOpt",new String[]{"nodeid"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,57636,false,false,"当前节点"),
    PRINT_JOIN_NODE("printJoinNode", "printJoinNode","printJoinNodeOpt",new String[]{"nodeid"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,124653,false,false,"参与节点"),
    JOIN_OPERATOR("joinOperator", "joinOperator","joinOperatorOpt",new String[]{"nodeid"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,32488,false,false,"节点处理人"),
    SMART_PROCESS_NODE("smartProcessNode", "smartProcessNode","smartProcessNodeOpt",new String[]{"nodeid"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,139843,false,false,"智能审批节点"),
    SMART_PROCESS_TIME("smartProcessTime", "smartProcessTime","",new String[]{"create_time"}, WeaSearchConditionItemType.DATEPICKER,RequestListSearchAdOptItemTypeEnum.DATE,false,false,139844,false,false,"智能处理日期"),
    SMART_PROCESS_RESULT("smartProcessResult", "smartProcessResult","",new String[]{"processtype"}, WeaSearchConditionItemType.SELECT,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,139845,false,false,"审批结果"),
    /**
     * BE_AGENT_USER and AGENT_USER appear only in the agent list and are both flagged as personnel
     * browsers.
     */
    BE_AGENT_USER("beagentuser", "beagentuser","beagentuserOpt",new String[]{"beagentuserid"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,98879,false,true,"委托人"),
    AGENT_USER("agentuser", "agentuser","agentuserOpt",new String[]{"agentuserid"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,61083,false,true,"被委托人"),
    AGENT_TYPE("agenttype", "agenttype","",new String[]{"agenttype"}, WeaSearchConditionItemType.SELECT,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,28894,false,false,"委托类型"),
    /**
     * One of only two constants, with WORKFLOW, that set disableCustomConditions; builders append
     * it last, and only when the dimension is in getSupportedSdkDataDimension.
     */
    SDK_MODULE("sdkModule", "sdkModule","",new String[]{"sdkModule"}, WeaSearchConditionItemType.SELECT,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,false,false,153063,true,false,"选择模块"),
    UNVIEWER("unviewer", "unviewer","unviewer",new String[]{"unviewer"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.SINGLE_BROWSER_SELECT,true,false,61419,false,false,"未查看"),
    /**
     * The only constant with MULTI_BROWSER_SELECT; no builder in this enum adds it, so it is
     * reached only through lookup or values().
     */
    SYSTEM_NAME("sysCode", "sysCode","sysCodeOpt",new String[]{"sysCode"}, WeaSearchConditionItemType.BROWSER,RequestListSearchAdOptItemTypeEnum.MULTI_BROWSER_SELECT,false,false,57632,false,false,"系统名称"),
    ;
    /**
     * Arguments are positional, including five booleans: for WORKFLOW, hide=false,
     * supportQuickSearch=false, layutLabelid=53771, disableCustomConditions=true,
     * isHrmBrowser=false. Swapping two booleans still compiles but changes behavior.
     */
    RequestListSearchAdItemEnum(String layoutid, String itemid,String optItemid,String[] searchColumns, WeaSearchConditionItemType inputType, RequestListSearchAdOptItemTypeEnum searchAdOptItemType,boolean hide,boolean supportQuickSearch,long layutLabelid,boolean disableCustomConditions,boolean isHrmBrowser,String defaultLabel) {
        this.layoutid = layoutid;
        this.itemid = itemid;
        this.optItemid=optItemid;
        this.searchColumns = searchColumns;
        this.inputType = inputType;
        this.searchAdOptItemType = searchAdOptItemType;
        this.hide = hide;
        this.supportQuickSearch=supportQuickSearch;
        this.layutLabelid=layutLabelid;
        this.disableCustomConditions=disableCustomConditions;
        this.isHrmBrowser=isHrmBrowser;
        this.defaultLabel=defaultLabel;
    }

    /**
     * Key matched by getSearchAdByLayoutid; equal to itemid for every constant except
     * OPERATOR_TIME.
     */
    private String layoutid;
    private String itemid;
    /**
     * Empty string, not null, for items without an operator item.
     */
    private String optItemid;
    /**
     * One or more database column names the condition is built on; only the two recycle name items
     * list more than one.
     */
    private String[] searchColumns;
    /**
     * Set for items such as SOURCEUSERID and the date items after CREATE_DATETIME; read through
     * isHide.
     */
    private boolean hide;
    private boolean supportQuickSearch;

    /**
     * Widget type for the condition value, separate from the operator type held in
     * searchAdOptItemType.
     */
    private WeaSearchConditionItemType inputType;
    /**
     * Package access rather than private, so classes in this package can read it without the
     * getter.
     */
    RequestListSearchAdOptItemTypeEnum searchAdOptItemType;
    /**
     * Label id spelled as it stands; ids repeat across constants, e.g. CREATOR, CREATOR_BASE and
     * RECYCLE_REQUEST_CREATOR all use 1914, and REQUEST_ID and RECYCLE_REQUEST_ID both use 65630.
     */
    private long layutLabelid;

    /**
     * Label text stored with each constant next to its numeric label id.
     */
    private String defaultLabel;

    /**
     * True only for WORKFLOW and SDK_MODULE.
     */
    private boolean disableCustomConditions;
    /**
     * True for CREATOR, SOURCEUSERID, CREATOR_BASE, BE_AGENT_USER and AGENT_USER.
     */
    private boolean isHrmBrowser;

    /**
     * Java initializes all enum constants before these static fields, so the builders called here
     * can read every constant. Both dimension-based lists are precomputed for ALL only; other
     * dimensions need a fresh call to the builder.
     */
    public static List<RequestListSearchAdItemEnum> todoDoneSearchItemList = getTodoDoneSearchItemList(RequestListDimensionEnum.ALL);
    public static List<RequestListSearchAdItemEnum> draftSearchItemList = getDraftSearchItemList(RequestListDimensionEnum.ALL);

    /**
     * Lists for pages without a dimension are built once here, in this textual order, and shared
     * by every reader of the field.
     */
    public static List<RequestListSearchAdItemEnum> requestbaseSearchItemList = getRequestbaseSearchItemList();
    public static List<RequestListSearchAdItemEnum> monitorSearchItemList = getMonitorSearchItemList();
    public static List<RequestListSearchAdItemEnum> attentionSearchItemList = getRequestAttentionSearchItemList();

    public static List<RequestListSearchAdItemEnum> requestRecycleSearchItemList = getRequestRecycleSearchItemList();
    public static List<RequestListSearchAdItemEnum> workflowRecycleSearchItemList = getWorkflowRecycleSearchItemList();

    public static List<RequestListSearchAdItemEnum> dataRuleSearchItemList = getDataRuleSearchItemList();
    public static List<RequestListSearchAdItemEnum> subordinatesSearchItemList = getRequestsubordinatesSearchItemList();
    public static List<RequestListSearchAdItemEnum> formRequestFilterSearchItemList = getFormRequestFilterSearchItemList();
    public static List<RequestListSearchAdItemEnum>  agentRequestSearchItemList = getAgentRequestSearchItemList();

    public static List<RequestListSearchAdItemEnum> getTodoDoneSearchItemList(RequestListDimensionEnum dimension) {
        List<RequestListSearchAdItemEnum> todoDoneSearchItemList = new ArrayList<>();
        todoDoneSearchItemList.add(WORKFLOW);
        todoDoneSearchItemList.add(REQUESTNAME);
        todoDoneSearchItemList.add(REQUESTMARK);
        todoDoneSearchItemList.add(CREATOR);
        todoDoneSearchItemList.add(CREATE_DATETIME);
        // Receive time applies to three dimensions; the following checks are separate ifs, so one
        // dimension can collect several extra items.
        if(dimension==RequestListDimensionEnum.TODO || dimension==RequestListDimensionEnum.DONE
                || dimension==RequestListDimensionEnum.MINE){
            todoDoneSearchItemList.add(RECEIVE_DATETIME);
        }
        if(dimension==RequestListDimensionEnum.TODO){//待办箱带来源
            todoDoneSearchItemList.add(SOURCEUSERID);
        }
        // DONE and MINE also passed the receive-time check, so both get RECEIVE_DATETIME followed
        // by OPERATOR_TIME, giving 25 items before the SDK check.
        if(dimension==RequestListDimensionEnum.DONE || dimension==RequestListDimensionEnum.MINE){
            todoDoneSearchItemList.add(OPERATOR_TIME);
        }
        if (dimension==RequestListDimensionEnum.BATCH_PRINT){//批量打印带参与节点人
            todoDoneSearchItemList.add(JOIN_OPERATOR);
        }
        // SMART_PROCESS adds two items in this order, while SMART_PROCESS_RESULT is left out of
        // this list.
        if (dimension==RequestListDimensionEnum.SMART_PROCESS){//智能处理带智能审批节点和处理日期
            todoDoneSearchItemList.add(SMART_PROCESS_NODE);
            todoDoneSearchItemList.add(SMART_PROCESS_TIME);
        }
        // Everything from here to FLOW_STATUS is added for every dimension, so dimension-specific
        // items always sit between CREATE_DATETIME and FINISH_DATETIME.
        todoDoneSearchItemList.add(FINISH_DATETIME);
        todoDoneSearchItemList.add(PERSONAL_TAG);
        todoDoneSearchItemList.add(PUBLIC_TAG);
        todoDoneSearchItemList.add(CREATOR_CODE);
        todoDoneSearchItemList.add(TODO_STATUS);
        todoDoneSearchItemList.add(CREATOR_DEPT);
        todoDoneSearchItemList.add(CREATOR_SUBCOM);
        todoDoneSearchItemList.add(WORKFLOWTYPE);
        todoDoneSearchItemList.add(REQUESTLEVEL);
        todoDoneSearchItemList.add(NODETYPE);
        todoDoneSearchItemList.add(CUR_NODE);
        todoDoneSearchItemList.add(UNOPERATOR);
        todoDoneSearchItemList.add(RELATE_DOC);
        todoDoneSearchItemList.add(RELATE_HRM);
        todoDoneSearchItemList.add(RELATE_CRM);
        todoDoneSearchItemList.add(RELATE_PRJ);
        todoDoneSearchItemList.add(WORKFLOW_STATUS);
        todoDoneSearchItemList.add(FLOW_STATUS);
        // SDK_MODULE is always the last item when present, after FLOW_STATUS.
        if(RequestListDimensionEnum.getSupportedSdkDataDimension().contains(dimension)){
            todoDoneSearchItemList.add(SDK_MODULE);
        }
        return todoDoneSearchItemList;
    }

    /**
     * Nine fixed items; the dimension only decides whether SDK_MODULE is appended at the end.
     */
    public static List<RequestListSearchAdItemEnum> getDraftSearchItemList(RequestListDimensionEnum dimension) {
        List<RequestListSearchAdItemEnum> todoDoneSearchItemList = new ArrayList<>();
        todoDoneSearchItemList.add(WORKFLOW);
        todoDoneSearchItemList.add(REQUESTNAME);
        todoDoneSearchItemList.add(REQUESTMARK);
        todoDoneSearchItemList.add(CREATOR);
        todoDoneSearchItemList.add(CREATE_DATETIME);
        todoDoneSearchItemList.add(PERSONAL_TAG);
        todoDoneSearchItemList.add(REQUESTLEVEL);
        todoDoneSearchItemList.add(WORKFLOW_STATUS);
        todoDoneSearchItemList.add(CUR_NODE);
        if(RequestListDimensionEnum.getSupportedSdkDataDimension().contains(dimension)){
            todoDoneSearchItemList.add(SDK_MODULE);
        }
        return todoDoneSearchItemList;
    }

    /**
     * Always returns the same 15 items in the same order, built fresh on each call; no static
     * field caches this list.
     */
    public static List<RequestListSearchAdItemEnum> getComingSearchItemList(RequestListDimensionEnum dimension) {
        List<RequestListSearchAdItemEnum> comingSearchItemList = new ArrayList<>();
        comingSearchItemList.add(WORKFLOW);
        comingSearchItemList.add(REQUESTNAME);
        comingSearchItemList.add(REQUESTMARK);
        comingSearchItemList.add(CREATOR);
        comingSearchItemList.add(CREATE_DATETIME);
        comingSearchItemList.add(PERSONAL_TAG);
        comingSearchItemList.add(CREATOR_CODE);
        comingSearchItemList.add(CREATOR_DEPT);
        comingSearchItemList.add(CREATOR_SUBCOM);
        comingSearchItemList.add(WORKFLOWTYPE);
        comingSearchItemList.add(REQUESTLEVEL);
        comingSearchItemList.add(CUR_NODE);
        comingSearchItemList.add(NODETYPE);
        comingSearchItemList.add(WORKFLOW_STATUS);
        comingSearchItemList.add(FLOW_STATUS);
        return comingSearchItemList;
    }

    /**
     * 23 items, using CREATOR_BASE (column userid) instead of CREATOR, with no receive time and no
     * SDK item.
     */
    private static List<RequestListSearchAdItemEnum> getRequestbaseSearchItemList() {
        List<RequestListSearchAdItemEnum> requestbaseSearchItemList = new ArrayList<>();
        requestbaseSearchItemList.add(WORKFLOW);
        requestbaseSearchItemList.add(REQUESTNAME);
        requestbaseSearchItemList.add(REQUESTMARK);
        requestbaseSearchItemList.add(CREATOR_BASE);
        requestbaseSearchItemList.add(CREATE_DATETIME);
        requestbaseSearchItemList.add(FINISH_DATETIME);
        requestbaseSearchItemList.add(PERSONAL_TAG);
        requestbaseSearchItemList.add(PUBLIC_TAG);
        requestbaseSearchItemList.add(CREATOR_CODE);
        requestbaseSearchItemList.add(TODO_STATUS);
        requestbaseSearchItemList.add(CREATOR_DEPT);
        requestbaseSearchItemList.add(CREATOR_SUBCOM);
        requestbaseSearchItemList.add(WORKFLOWTYPE);
        requestbaseSearchItemList.add(REQUESTLEVEL);
        requestbaseSearchItemList.add(NODETYPE);
        requestbaseSearchItemList.add(CUR_NODE);
        requestbaseSearchItemList.add(WORKFLOW_STATUS);
        requestbaseSearchItemList.add(FLOW_STATUS);
        requestbaseSearchItemList.add(UNOPERATOR);
        requestbaseSearchItemList.add(RELATE_DOC);
        requestbaseSearchItemList.add(RELATE_HRM);
        requestbaseSearchItemList.add(RELATE_CRM);
        requestbaseSearchItemList.add(RELATE_PRJ);
        return requestbaseSearchItemList;
    }

    /**
     * The request-base set plus REQUEST_ID after FINISH_DATETIME, 24 items, with UNOPERATOR and
     * the relation items moved ahead of WORKFLOW_STATUS and FLOW_STATUS.
     */
    private static List<RequestListSearchAdItemEnum> getMonitorSearchItemList() {
        List<RequestListSearchAdItemEnum> monitorSearchItemList = new ArrayList<>();
        monitorSearchItemList.add(WORKFLOW);
        monitorSearchItemList.add(REQUESTNAME);
        monitorSearchItemList.add(REQUESTMARK);
        monitorSearchItemList.add(CREATOR_BASE);
        monitorSearchItemList.add(CREATE_DATETIME);
        monitorSearchItemList.add(FINISH_DATETIME);
        monitorSearchItemList.add(REQUEST_ID);
        monitorSearchItemList.add(PERSONAL_TAG);
        monitorSearchItemList.add(PUBLIC_TAG);
        monitorSearchItemList.add(CREATOR_CODE);
        monitorSearchItemList.add(TODO_STATUS);
        monitorSearchItemList.add(CREATOR_DEPT);
        monitorSearchItemList.add(CREATOR_SUBCOM);
        monitorSearchItemList.add(WORKFLOWTYPE);
        monitorSearchItemList.add(REQUESTLEVEL);
        monitorSearchItemList.add(NODETYPE);
        monitorSearchItemList.add(CUR_NODE);
        monitorSearchItemList.add(UNOPERATOR);
        monitorSearchItemList.add(RELATE_DOC);
        monitorSearchItemList.add(RELATE_HRM);
        monitorSearchItemList.add(RELATE_CRM);
        monitorSearchItemList.add(RELATE_PRJ);
        monitorSearchItemList.add(WORKFLOW_STATUS);
        monitorSearchItemList.add(FLOW_STATUS);
        return monitorSearchItemList;
    }

    /**
     * 23 items matching the to-do/done tail, using CREATOR (column creater) rather than
     * CREATOR_BASE.
     */
    private static List<RequestListSearchAdItemEnum> getRequestAttentionSearchItemList() {
        List<RequestListSearchAdItemEnum> attentionSearchItemList = new ArrayList<>();
        attentionSearchItemList.add(WORKFLOW);
        attentionSearchItemList.add(REQUESTNAME);
        attentionSearchItemList.add(REQUESTMARK);
        attentionSearchItemList.add(CREATOR);
        attentionSearchItemList.add(CREATE_DATETIME);
        attentionSearchItemList.add(FINISH_DATETIME);
        attentionSearchItemList.add(PERSONAL_TAG);
        attentionSearchItemList.add(PUBLIC_TAG);
        attentionSearchItemList.add(CREATOR_CODE);
        attentionSearchItemList.add(TODO_STATUS);
        attentionSearchItemList.add(CREATOR_DEPT);
        attentionSearchItemList.add(CREATOR_SUBCOM);
        attentionSearchItemList.add(WORKFLOWTYPE);
        attentionSearchItemList.add(REQUESTLEVEL);
        attentionSearchItemList.add(NODETYPE);
        attentionSearchItemList.add(CUR_NODE);
        attentionSearchItemList.add(UNOPERATOR);
        attentionSearchItemList.add(RELATE_DOC);
        attentionSearchItemList.add(RELATE_HRM);
        attentionSearchItemList.add(RELATE_CRM);
        attentionSearchItemList.add(RELATE_PRJ);
        attentionSearchItemList.add(WORKFLOW_STATUS);
        attentionSearchItemList.add(FLOW_STATUS);
        return attentionSearchItemList;
    }

    /**
     * 15 items mixing recycle-specific constants with shared ones; the title filter is
     * RECYCLE_REQUEST_NAME, so titles match on two columns, and the creator filter is
     * RECYCLE_REQUEST_CREATOR on userid.
     */
    private static List<RequestListSearchAdItemEnum> getRequestRecycleSearchItemList() {
        List<RequestListSearchAdItemEnum> recycleSearchItemList = new ArrayList<>();
        recycleSearchItemList.add(RECYCLE_REQUEST_NAME);
        recycleSearchItemList.add(REQUESTMARK);
        recycleSearchItemList.add(RECYCLE_REQUEST_ID);
        recycleSearchItemList.add(WORKFLOW);
        recycleSearchItemList.add(RECYCLE_DEL_USER);
        recycleSearchItemList.add(RECYCLE_DEL_TIME);
        recycleSearchItemList.add(RECYCLE_REQUEST_CREATOR);
        recycleSearchItemList.add(CREATE_DATETIME);
        recycleSearchItemList.add(CREATOR_CODE);
        recycleSearchItemList.add(WORKFLOWTYPE);
        recycleSearchItemList.add(REQUESTLEVEL);
        recycleSearchItemList.add(RECYCLE_DEL_NODEID);
        recycleSearchItemList.add(CREATOR_DEPT);
        recycleSearchItemList.add(CREATOR_SUBCOM);
        recycleSearchItemList.add(RELATE_PRJ);
        return recycleSearchItemList;
    }

    /**
     * Three items: workflow name, delete time and delete user, in that order.
     */
    private static List<RequestListSearchAdItemEnum> getWorkflowRecycleSearchItemList() {
        List<RequestListSearchAdItemEnum> recycleSearchItemList = new ArrayList<>();
        recycleSearchItemList.add(RECYCLE_WORKFLOW_NAME);
        recycleSearchItemList.add(RECYCLE_DEL_TIME);
        recycleSearchItemList.add(RECYCLE_DEL_USER);
        return recycleSearchItemList;
    }

    /**
     * Eight items, with PUBLIC_TAG placed before PERSONAL_TAG.
     */
    private static List<RequestListSearchAdItemEnum> getDataRuleSearchItemList() {
        List<RequestListSearchAdItemEnum> dataRuleSearchItemList = new ArrayList<>();
        dataRuleSearchItemList.add(REQUESTNAME);
        dataRuleSearchItemList.add(CREATOR);
        dataRuleSearchItemList.add(CREATE_DATETIME);
        dataRuleSearchItemList.add(CREATOR_DEPT);
        dataRuleSearchItemList.add(FINISH_DATETIME);
        dataRuleSearchItemList.add(PUBLIC_TAG);
        dataRuleSearchItemList.add(PERSONAL_TAG);
        dataRuleSearchItemList.add(FLOW_STATUS);
        return dataRuleSearchItemList;
    }

    /**
     * 23 items: the attention set plus RECEIVE_DATETIME after CREATE_DATETIME, ending at
     * WORKFLOW_STATUS without FLOW_STATUS.
     */
    private static List<RequestListSearchAdItemEnum> getRequestsubordinatesSearchItemList() {
        List<RequestListSearchAdItemEnum> attentionSearchItemList = new ArrayList<>();
        attentionSearchItemList.add(WORKFLOW);
        attentionSearchItemList.add(REQUESTNAME);
        attentionSearchItemList.add(REQUESTMARK);
        attentionSearchItemList.add(CREATOR);
        attentionSearchItemList.add(CREATE_DATETIME);
        attentionSearchItemList.add(RECEIVE_DATETIME);
        attentionSearchItemList.add(FINISH_DATETIME);
        attentionSearchItemList.add(PERSONAL_TAG);
        attentionSearchItemList.add(PUBLIC_TAG);
        attentionSearchItemList.add(CREATOR_CODE);
        attentionSearchItemList.add(TODO_STATUS);
        attentionSearchItemList.add(CREATOR_DEPT);
        attentionSearchItemList.add(CREATOR_SUBCOM);
        attentionSearchItemList.add(WORKFLOWTYPE);
        attentionSearchItemList.add(REQUESTLEVEL);
        attentionSearchItemList.add(NODETYPE);
        attentionSearchItemList.add(CUR_NODE);
        attentionSearchItemList.add(UNOPERATOR);
        attentionSearchItemList.add(RELATE_DOC);
        attentionSearchItemList.add(RELATE_HRM);
        attentionSearchItemList.add(RELATE_CRM);
        attentionSearchItemList.add(RELATE_PRJ);
        attentionSearchItemList.add(WORKFLOW_STATUS);
        return attentionSearchItemList;
    }

    /**
     * Five items, with CREATOR after the two date items.
     */
    private static List<RequestListSearchAdItemEnum> getFormRequestFilterSearchItemList() {
        List<RequestListSearchAdItemEnum> dataRuleSearchItemList = new ArrayList<>();
        dataRuleSearchItemList.add(REQUESTNAME);
        dataRuleSearchItemList.add(CREATE_DATETIME);
        dataRuleSearchItemList.add(FINISH_DATETIME);
        dataRuleSearchItemList.add(CREATOR);
        dataRuleSearchItemList.add(FLOW_STATUS);
        return dataRuleSearchItemList;
    }

    /**
     * 20 items: the two agent user items and AGENT_TYPE come right after CREATOR, and
     * RECEIVE_DATETIME is the only date item.
     */
    private static List<RequestListSearchAdItemEnum> getAgentRequestSearchItemList() {
        List<RequestListSearchAdItemEnum> agentRequestSearchItemList = new ArrayList<>();
        agentRequestSearchItemList.add(WORKFLOW);
        agentRequestSearchItemList.add(REQUESTNAME);
        agentRequestSearchItemList.add(REQUESTMARK);
        agentRequestSearchItemList.add(CREATOR);
        agentRequestSearchItemList.add(BE_AGENT_USER);
        agentRequestSearchItemList.add(AGENT_USER);
        agentRequestSearchItemList.add(REQUESTLEVEL);
        agentRequestSearchItemList.add(AGENT_TYPE);
        agentRequestSearchItemList.add(WORKFLOW_STATUS);
        agentRequestSearchItemList.add(FLOW_STATUS);
        agentRequestSearchItemList.add(RECEIVE_DATETIME);
        agentRequestSearchItemList.add(CREATOR_DEPT);
        agentRequestSearchItemList.add(CREATOR_SUBCOM);
        agentRequestSearchItemList.add(WORKFLOWTYPE);
        agentRequestSearchItemList.add(NODETYPE);
        agentRequestSearchItemList.add(UNOPERATOR);
        agentRequestSearchItemList.add(RELATE_DOC);
        agentRequestSearchItemList.add(RELATE_HRM);
        agentRequestSearchItemList.add(RELATE_CRM);
        agentRequestSearchItemList.add(RELATE_PRJ);
        return agentRequestSearchItemList;
    }

    public String getLayoutid() {
        return layoutid;
    }

    public String getItemid() {
        return itemid;
    }

    public String getOptItemid() {
        return optItemid;
    }

    /**
     * Returns the constant's own array reference, the same one passed to the constructor.
     */
    public String[] getSearchColumns() { return searchColumns; }

    public WeaSearchConditionItemType getInputType() {
        return inputType;
    }

    public RequestListSearchAdOptItemTypeEnum getSearchAdOptItemType() {
        return searchAdOptItemType;
    }

    public boolean isHide() {
        return hide;
    }

    public boolean isSupportQuickSearch() {
        return supportQuickSearch;
    }

    /**
     * Numeric label id of the item; see layutLabelid for the ids shared across constants.
     */
    public long getLayutLabelid() {
        return layutLabelid;
    }

    public boolean isDisableCustomConditions() {
        return disableCustomConditions;
    }

    public boolean isHrmBrowser() {
        return isHrmBrowser;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    /**
     * Linear scan over all constants using case-sensitive equals on layoutid; it returns on the
     * first match, so for the duplicated key recycleItemName it yields RECYCLE_REQUEST_NAME. A
     * null argument matches nothing, since layoutid.equals(null) is false.
     */
    public static RequestListSearchAdItemEnum getSearchAdByLayoutid(String layoutidStr) {
        for (RequestListSearchAdItemEnum searchAdItemEnum : RequestListSearchAdItemEnum.values()) {
            if (searchAdItemEnum.layoutid.equals(layoutidStr)) {
                return searchAdItemEnum;
            }
        }
        // Unknown, differently cased or null keys end here; null produces the message "Invalid
        // layoutid: null" rather than a NullPointerException.
        throw new IllegalArgumentException("Invalid layoutid: " + layoutidStr);
    }
}
