/*
 * Defines a fixed tree of workflow menu entries. Each constant carries a display name, a numeric
 * label id, a parent id, a sort order, its own string id, a path pattern and path, a module group,
 * two flags and an optional icon. A constant's parentId holds another constant's id:
 * ENTRUST_SETTING names "entrust", which is ENTRUST's id, and entries with an empty parentId are
 * top-level. Constants built with the longer constructor also get a leading permission code. Each
 * constant is a single shared instance, so the public setters change its values for every caller
 * in the JVM.
 */
package com.zalmevel.workflow.menu.enums;

/**
 * <p>
 * 流程常规菜单枚举
 *
 */
public enum FlowCommonMenuEnum {

    /** 审批委托*/
    ENTRUST("审批委托",     102869L,  "",         4,"entrust",       "","",     "entrust",     false,true,"Icon-N-entrust"),

    /**委托设置*/
    ENTRUST_SETTING("委托设置",     28980L,  "entrust",0,"entrust_setting","/workflow/agent/agentList/",            "/workflow/agent/agentList",             "entrust",false,true,null),
    /**我代处理的审批 */
    ENTRUST_TO_ME("我代处理的审批",     102364L, "entrust",1,"entrust_tome",  "/workflow/agent/myAgentRequest/",       "/workflow/agent/myAgentRequest",        "entrust",false,true,null),
    /**委托他人的审批 */
    ENTRUST_FOR_ME("委托他人的审批",    102366L, "entrust",2 ,"entrust_for_me","/workflow/agent/agentOutRequest/",    "/workflow/agent/agentOutRequest",      "entrust",false,true,null),
    /**审批督办 */
    SUPERVISE("审批督办",       100937L, "",         5, "supervise",     "/workflow/list/supervise/",         "/workflow/list/supervise",               "", false, true,"Icon-N-supervise"),

    /** 审批监控*/
    MENU_MONITOR( "审批监控",       56905L,  "",         6, "menu_monitor",  "/workflow/list/monitor/",         "/workflow/list/monitor",                 "monitor", false, true, "Icon-N-monitor"),

    /** 审批日志*/
    APPROVAL_LOG("审批日志",         109659L, "",         7, "menu_log",      "",                                "",                                       "log", false, true, "Icon-N-Weeklyschedule"),

    /**自动处理日志 */
    APPROVAL_LOG_AUTO_HANDLE("自动处理日志",     109660L, "menu_log",             0, "menu_log_auto_handle",       "/workflow/log/automaticFlowLog/",          "/workflow/log/automaticFlowLog",         "log", false, true,null),
    /** 流转详细日志*/
    APPROVAL_LOG_INFO("流转详细日志",     116595L, "menu_log",             1, "menu_log_info", "/workflow/log/flowDetailLog/",          "/workflow/log/flowDetailLog",         "log", false, true,null),
    /**读取日志 */
    APPROVAL_LOG_READ("读取日志",     109661L, "menu_log",             2, "menu_log_read",       "/workflow/log/viewDefineLogs/",            "/workflow/log/viewDefineLogs",           "log", false, true,null),
    /**处理日志  */
    APPROVAL_LOG_HANDLE("处理日志",     109662L, "menu_log",             3, "menu_log_handle",       "/workflow/log/operateDefineLogs/",         "/workflow/log/operateDefineLogs",        "log", false, true,null),

    /** 审批存为文档*/
    APPROVAL_TO_DOC( "审批存为文档",   101545L,  "",       8, "approval_to_doc",  "/workflow/list/batchToDoc/",   "/workflow/list/batchToDoc",     "all", false, true, "Icon-Department-move-in"),

    /** 审批意见及评论*/
    COMMENT( "审批意见及评论", 61397L,  "",         10, "comment",      "/workflow/comment/",         "/workflow/comment",              "all", false, true, "Icon-N-Commentfeedback"),

    /** 批量打印*/
    PRINT( "批量打印",    93264L,  "",         11, "print",        "/workflow/list/batchPrint/",         "/workflow/list/batchPrint",      "all", false, true, "Icon-N-Batchprinting"),

    /** 审批流管理*/
    WORKFLOW_PATHDEF_PATHLIST("审批流管理",  55784L,  "",         15, "workflow_pathdef_pathlist",      "",                         "",                                "", false, true,null),

    /**我的审批流 */
    WORKFLOW_PATHDEF_PATHLIST_PERSON("我的审批流",     56898L, "workflow_pathdef_pathlist",        5, "workflow_pathdef_pathlist_person",        "/workflow/pathdef/list/person/",        "/workflow/pathdef/list/person",          "", false, true,null),
    /**团队审批流*/
    WORKFLOW_PATHDEF_PATHLIST_COMPANY("团队审批流",  56897L, "workflow_pathdef_pathlist",        5, "workflow_pathdef_pathlist_company",        "/workflow/pathdef/list/company/",        "/workflow/pathdef/list/company",         "", false, true,null),
    /**成员审批流  */
    WORKFLOW_PATHDEF_PATHLIST_MEMBERS("成员审批流",  58757L, "workflow_pathdef_pathlist",        5, "workflow_pathdef_pathlist_members",        "/workflow/pathdef/list/members/",        "/workflow/pathdef/list/members",         "", false, true,null),

    /** 审批统计*/
    WORKFLOW_REPORT( "审批统计",         58765L, "",         20, "workflow_report",      "",                               "",                                       "", false, true, "Icon-N-Attendancereport"),

    /**审批流统计*/
    WORKFLOW_APPROVEFORMSTATISTICS("1","审批流统计",  66472L,  "workflow_report",        5, "workflow_approveformstatistics",        
    		"/workflow/report/appformstat|/workflow/report/approveWfStatData/\\d+/\\d+/.+/(?:tab1|tab2|tab3)",        "/workflow/report/appformstat",                "", false, true,null),

    /**审批量分析*/
    WORKFLOW_ANALYSIS_BATCH("2", "审批量分析", 86134L, "workflow_report",       10, "workflow_analysis_batch",        "/workflow/report/approvalQuantityAnalyse/",         "/workflow/report/approvalQuantityAnalyse",       "", false, true, null),
    /**审批申请统计 */
    WORKFLOW_EFFREPORT_CREATECOUNT("3","审批申请统计",  28832L, "workflow_analysis_batch",        3, "workflow_effreport_createcount",   "/workflow/report/effreport/createcount/",        "/workflow/report/effreport/createcount",                     "", false, true,null),
    /**审批使用情况统计*/
    WORKFLOW_EFFREPORT_USAGESTAT("4","审批使用情况统计",  65583L,    "workflow_analysis_batch",        4, "workflow_effreport_usagestat",          "/workflow/report/effreport/usagestat/",          "/workflow/report/effreport/usagestat",                       "", false, true,null),
    /**审批类型统计*/
    WORKFLOW_TYPE_STATISTICS("5","审批类型统计",  98834L,    "workflow_analysis_batch",        5, "workflow_type_statistics",       "/workflow/report/flowtypestat/",          "/workflow/report/flowtypestat",                  "", false, true,null),
    /**审批量统计*/
    WORKFLOW_COUNT_STATISTICS("审批量统计",  98377L,    "workflow_analysis_batch",        10, "workflow_count_statistics",       "/workflow/report/approvalQuantityAnalyse/",          "/workflow/report/approvalQuantityAnalyse",                     "", false, true,null),

    /** 审批综合统计*/
    WORKFLOW_REPORT_MORE( "审批综合统计",  30786L,         "workflow_report",         15, "workflow_report_more",      "",                               "",                                       "", false, true, null),
    /**审批流程效率分析 */
    WORKFLOW_EFFREPORT_FLOWANALYSE("审批流程效率分析",  11557L,    "workflow_report_more",        10, "workflow_effreport_flowanalyse",          "/workflow/report/effreport/flowanalyse/",         "/workflow/report/effreport/flowanalyse",                     "", false, true,null),
    /**审批人员效率分析 */
    WORKFLOW_EFFREPORT_HANDLEANALYSE("审批人员效率分析",  20202L,    "workflow_report_more",        15, "workflow_effreport_handleanalyse",         "/workflow/report/effreport/handleanalyse/",        "/workflow/report/effreport/handleanalyse",                   "", false, true,null),

    /** 审批效率分析*/
    WORKFLOW_EFF_REPORT( "6","审批效率分析",  65645L,         "workflow_report",         20, "workflow_eff_report",      "/workflow/report/effanalyse/wfEffAnalyse/",                               "/workflow/report/effanalyse/wfEffAnalyse",                                       "", false, true, null),
    /**流转时间分析表*/
    WORKFLOW_FLOW_COST_ANALYSE( "7","流转时间分析表", 96707L, "workflow_eff_report",      0, "flow_cost_analyse", "/workflow/report/effanalyse/wfFlowTime/",         "/workflow/report/effanalyse/wfFlowTime",                     "", false, true, null),
    /**耗时情况统计表*/
    WORKFLOW_FLOW_COST_STATISTICS( "8","耗时情况统计表", 96708L, "workflow_eff_report",      0, "flow_cost_statistics", "/workflow/report/effanalyse/wfConsumeTime/",          "/workflow/report/effanalyse/wfConsumeTime",                  "", false, true, null),
    /**耗时最长审批排名表*/
    WORKFLOW_EFF_COST( "9","耗时最长审批排名表", 98311L, "workflow_eff_report",      20, "workflow_eff_cost", "/workflow/report/longestHandle/",          "/workflow/report/longestHandle",                  "", false, true, null),

    /**审批超期分析*/
    WORKFLOW_OVERTIME_ANALYSE( "10","审批超期分析", 98312L, "workflow_report",      21, "overtime_analyse", "/workflow/report/approvalOverdueAnalyse/",      "/workflow/report/approvalOverdueAnalyse",                  "", false, true, null),
    /**超期最多审批排名表*/
    WORKFLOW_OVERTIME_MAX_ANALYSE( "11","超期最多审批排名表", 108599L, "overtime_analyse",      0, "overtime_max_analyse", "/workflow/report/overdueMostRequest/",      "/workflow/report/overdueMostRequest",                  "", false, true, null),

    /**待办审批分析*/
    DOING_EFF_ANALYSIS("12","待办审批分析", 101369L, "workflow_report",      25, "doing_eff_analysis", "/workflow/report/wfrDoingAnalyse/",      "/workflow/report/wfrDoingAnalyse",                  "", false, true, null),
    /**待办审批统计表*/
    DOING_EFF_STATISTICS( "13","待办审批统计表", 98315L, "doing_eff_analysis",      0, "doing_eff_statistics", "/workflow/report/wfrDoingStatistics/",      "/workflow/report/wfrDoingStatistics",                  "", false, true, null),
    /**待办审批最多人员排名表*/
    DOING_MAX_RANK( "14","待办审批最多人员排名表", 98316L, "doing_eff_analysis",      1, "doing_max_rank", "/workflow/report/wfrPersonRankApprovals/",      "/workflow/report/wfrPersonRankApprovals",                  "", false, true, null),

    /**办理效率分析 */
    DEAL_EFF_ANALYSIS( "15","办理效率分析", 65680L, "workflow_report",      30, "deal_eff_analysis", "/workflow/report/efficiencyAnalyse/",          "/workflow/report/efficiencyAnalyse",                  "", false, true, null),
    /**人员办理时间分析表*/
    DEAL_EFF_ANALYSIS_PERSON( "16","人员办理时间分析表", 98317L, "deal_eff_analysis",      0, "deal_eff_analysis_person", "/workflow/report/personHandleAnalyse/",      "/workflow/report/personHandleAnalyse",                  "", false, true, null),
    /**节点操作效率人员排名表*/
    DEAL_EFF_ANALYSIS_NODE( "17","节点操作效率人员排名表", 98318L, "deal_eff_analysis",      1, "deal_eff_analysis_node", "/workflow/report/nodeRankApprovals/",      "/workflow/report/nodeRankApprovals",                  "", false, true, null),

    /**办理超期分析*/
    WORKFLOW_OVERDUE_ANALYSE( "18","办理超期分析", 98319L, "workflow_report",      35, "workflow_overdue_analyse", "/workflow/report/handleOverdueAnalyse/",      "/workflow/report/handleOverdueAnalyse",                  "", false, true, null),
    /**超期最多人员排名表*/
    WORKFLOW_OVERDUE_PERSON_RANK( "19","超期最多人员排名表", 98320L, "workflow_overdue_analyse",      0, "workflow_overdue_person_rank", "/workflow/report/overdueMostEmployee/",      "/workflow/report/overdueMostEmployee",                  "", false, true, null),

    /**审批超时统计*/
    WORKFLOW_EFFREPORT_OVERTIME(             "审批超时统计",  65419L,            "workflow_report",     40, "workflow_effreport_overtime",         "/workflow/report/effreport/overtime/",            "/workflow/report/effreport/overtime", "", false, true,null),
    /**自定义报表*/
    DIY_REPORT(              "自定义报表",  -99999L,   "workflow_report",       41,  "diy_report",                          "/workflow/report/customReport/",                  "/workflow/report/customReport", "", false, true,null),
    /**报表分析*/
    REPORT_ANANLYSIS(              "报表分析",       116056L,   "workflow_report",       42,  "report_ananlysis", "/workflow/report/reportAnalyse/",                  "/workflow/report/reportAnalyse", "", false, true,null),

    /** 审批办理情况统计表*/
    WORKFLOW_DEAL_MENU(  "20","审批办理情况统计表",    95099L,           "workflow_report",     45, "workflow_deal_menu",  "/workflow/report/effreport/processstat/", "/workflow/report/effreport/processstat", "", false, true,null),


    /** 云商店*/
    CLOUD_STORE(               "云商店",     69041L,  "",          21,  "cloudstore",  "",                         "",                                                 "", false, true, "Icon-Cloud-store"),
    /**云表单*/
    CLOUD_FORM (               "云表单",      64583L,  "cloudstore",               5,  "cloudstore_form", "/workflow/cloudformuse/",                  "/workflow/cloudformuse",                                     "", false, true,null),
    /**云应用*/
    CLOUD_APP(                 "云应用",      73315L,  "cloudstore",               6,  "cloudstore_app",  "/workflow/cloudformapp/",                  "/workflow/cloudformapp",                                     "", false, true,null),

    /** 规则库*/
    RULE_BASE(                "规则库",         62870L,  "",         25,  "rule_base",  "",                              "",                                                 "", false, true, null),
    /**规则库-公式列表*/
    RULE_BASE_FORMULA(               "公式列表",      96829L,  "rule_base",               4,  "rule_base_formula", "/workflow/approverule/formula/",                  "/workflow/approverule/formula",                                     "", false, true,null),
    /**规则库-数据规则*/
    RULE_BASE_DATARULE(               "数据规则",      22001L,  "rule_base",               5,  "rule_base_datarule",               "/workflow/approverule/datarule/",                  "/workflow/approverule/datarule",                                     "", false, true,null),
    /**规则库-公共操作者规则*/
    RULE_BASE_OPERATORRULE(           "公共操作者规则",    62871L,  "rule_base",               10,  "rule_base_operatorrule",               "/workflow/approverule/operatorrule/",                "/workflow/approverule/operatorrule",                                     "", false, true,null),
    /**规则库-公共条件规则*/
    PUB_CONDITION_RULE(            "公共条件规则",    90635L,  "rule_base",               10,  "pub_condition_rule",               "/workflow/approverule/pubConditionRule/",                "/workflow/approverule/pubConditionRule",                                     "", false, true,null),
    /**设置*/
    WFC_SETTING(      "设置",       58111L,        "",     30, "wfc_setting",            "/workflow/setting/list/functionsetup/",                                             "/workflow/setting/list/functionsetup",                                                             "setting",   false, true,"Icon-N-setup"),
    /**
     * Like DIY_REPORT, this entry passes -99999 as labelId, so labelId values repeat across
     * constants and cannot identify an entry by themselves; the string id "flow_setting" does
     * differ from every other constant's id.
     */
    FLOW_TEMPLATE(    "流转模板",   -99999L,        "",     31, "flow_setting",            "/workflow/freeflow/templateList/",                                             "/workflow/freeflow/templateList",               "flow",   false, true,"Icon-N-Template"),
    /** 回收站*/
    MENU_RECYCLE(  "回收站",           56908L,  "",          35, "menu_recycle", "/workflow/list/recycle/",            "/workflow/list/recycle", "recycle", false, true, "Icon-N-recyclebin");

    /**
     * Display text. The Chinese names in the constants are shown as they are and are not looked up
     * through labelId by anything in this enum.
     */
    private String name;
    /**
     * Numeric label key for each entry. Two constants share -99999, so it is not unique.
     */
    private Long labelId;
    /**
     * Holds the id of the parent constant, or an empty string (never null in the constants here)
     * for a top-level entry. Nesting reaches three levels, for example WORKFLOW_REPORT to
     * WORKFLOW_ANALYSIS_BATCH to WORKFLOW_EFFREPORT_CREATECOUNT.
     */
    private String parentId;
    /**
     * Sort position among siblings. Values can tie: the three children of
     * workflow_pathdef_pathlist all use 5. Order alone therefore does not give a strict ranking.
     */
    private Integer order;
    /**
     * String key that child entries copy into their parentId. It does not always equal the
     * lower-cased constant name: WORKFLOW_FLOW_COST_ANALYSE uses "flow_cost_analyse".
     */
    private String id;
    /**
     * Usually the path with a trailing slash. WORKFLOW_APPROVEFORMSTATISTICS holds regex syntax
     * instead: after Java unescaping, \d+ matches digit runs. The alternation accepts either the
     * appformstat prefix or approveWfStatData followed by two numeric segments, one more segment
     * and then tab1, tab2 or tab3. The value is empty for entries that only group children.
     */
    private String pathReg;
    /**
     * Route without the trailing slash. It is an empty string for pure group nodes such as
     * ENTRUST, APPROVAL_LOG, WORKFLOW_REPORT, WORKFLOW_REPORT_MORE, CLOUD_STORE and RULE_BASE.
     */
    private String path;
    /**
     * Group label shared by related entries: "entrust" for the delegation branch and "log" for the
     * log branch. APPROVAL_TO_DOC, COMMENT and PRINT use "all", and many entries leave it empty.
     */
    private String moduleId;
    /**
     * Every constant here passes false.
     */
    private Boolean needOpenNewPage;
    /**
     * Every constant here passes true.
     */
    private Boolean status;
    /**
     * Only top-level entries are given an icon name, and some of them are still null
     * (WORKFLOW_PATHDEF_PATHLIST, RULE_BASE). Every child entry passes null.
     */
    private String icon;
    /**
     * Set only by the 12-argument constructor, which the constants with codes "1" through "20"
     * use. Every other constant keeps null here.
     */
    private String permissionCode;

    /**
     * Returns the current name, which may differ from the declared one if setName has been called
     * anywhere in the process.
     */
    public String getName() {
        return name;
    }

    /**
     * Replaces the name on the shared enum instance, so all later readers of this constant see the
     * new value.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Boxed value; the constants always supply a non-null number.
     */
    public Long getLabelId() {
        return labelId;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }

    /**
     * Returns an empty string rather than null for top-level entries, so callers that walk up the
     * tree must test for emptiness.
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * Changing this moves the entry under a different parent for everything that reads the tree
     * afterwards. A value that matches no constant's id leaves the entry with no matching parent.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Boxed Integer; every constant supplies one, so it is non-null unless setOrder(null) is
     * called.
     */
    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    /**
     * This is the key children match against.
     */
    public String getId() {
        return id;
    }

    /**
     * Renaming an id does not update children. Their parentId still holds the old string and stops
     * matching this entry.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * May return a regex rather than a plain prefix (see WORKFLOW_APPROVEFORMSTATISTICS), or an
     * empty string for group entries.
     */
    public String getPathReg() {
        return pathReg;
    }

    public void setPathReg(String pathReg) {
        this.pathReg = pathReg;
    }

    /**
     * Empty for entries that exist only to hold children.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Empty string for entries that belong to no named group.
     */
    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Boxed Boolean; false for all constants unless changed through the setter.
     */
    public Boolean getNeedOpenNewPage() {
        return needOpenNewPage;
    }

    public void setNeedOpenNewPage(Boolean needOpenNewPage) {
        this.needOpenNewPage = needOpenNewPage;
    }

    /**
     * Boxed Boolean; true for all constants unless changed through the setter.
     */
    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * Null for every child entry and for some top-level ones.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Null for every constant built with the 11-argument constructor.
     */
    public String getPermissionCode() {
        return permissionCode;
    }

    /**
     * Assigns a code after construction. Constants without one start at null.
     */
    public void setPermissionCode(String permissionCode) {
        this.permissionCode = permissionCode;
    }

    /**
     * Used by constants declared without a leading permission code. It copies each argument into
     * its field in declaration order and leaves permissionCode at its default null.
     */
    FlowCommonMenuEnum(String name, Long labelId, String parentId, Integer order, String id, String pathReg, String path, String moduleId, Boolean needOpenNewPage, Boolean status, String icon) {
        this.name = name;
        this.labelId = labelId;
        this.parentId = parentId;
        this.order = order;
        this.id = id;
        this.pathReg = pathReg;
        this.path = path;
        this.moduleId = moduleId;
        this.needOpenNewPage = needOpenNewPage;
        this.status = status;
        this.icon = icon;
    }

    /**
     * Chosen for constants whose first argument is the permission code string. Overloads are told
     * apart by argument count, 12 here versus 11.
     */
    FlowCommonMenuEnum(String permissionCode, String name, Long labelId, String parentId, Integer order, String id, String pathReg, String path, String moduleId, Boolean needOpenNewPage, Boolean status, String icon) {
        // The this(...) call must be the first statement, so the shared fields are filled first
        // and permissionCode is set only afterwards.
        this(name, labelId, parentId, order, id, pathReg, path, moduleId, needOpenNewPage, status, icon);
        this.permissionCode = permissionCode;
    }
}
