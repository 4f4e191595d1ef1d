/*
 * Catalogs the browser field kinds, each with a numeric type code, a description, a search type
 * key, a module name and a flag for whether form parameters are needed; the enum only stores these
 * values behind getters and offers no lookup by code.
 */
package com.zalmevel.workflow.pathdef.constant;

public enum BrowserTypeEnum {
    /**
     * Type codes are unique but not contiguous: 18 to 21 and 44 have no constant.
     */
    TREESELECT(17, "树形控件", "treeSelect", "form", true),
    EMPLOYEE(22, "人员浏览框", "resource", "hrm", false),
    DEPARTMENT(23, "部门浏览框", "department", "hrm", false),
    MAINLINE(24, "关联项目", "mainlineBrowser", "project", true),
    TASK(25, "关联任务", "taskBrowser", "task", true),
    DOCUMENT(26, "关联文档", "document", "doc", true),
    /**
     * WORKFLOW and ODOC_REQUEST share the same description, so desc alone cannot tell them apart;
     * their type code, search type and module differ.
     */
    WORKFLOW(27, "关联审批", "wfcRequest", "workflow/core", true),
    AGENDACOMPONENT(28, "关联日程", "calendarBrowser", "calendar", true),
    FORMCOMPONENT(29, "关联表单数据", "frpt_component", "formdatareport", true),
    CUSTOMERCOMPONENT(30, "关联客户", "customer", "crm", true),
    CLUECOMPONENT(31, "关联线索", "clue", "crm", true),
    ORDERCOMPONENT(32, "关联订单", "orderform", "crm", true),
    CONTACTCOMPONENT(33, "客户联系人", "contact", "crm", false),
    CHANCECOMPONENT(34, "关联商机", "saleChance", "crm", true),
    PRODUCTIONCOMPONENT(35, "关联产品", "production", "crm", true),
    CONTRACTCOMPONENT(36, "关联合同", "contract", "crm", true),
    ACTIVITYCOMPONENT(37, "关联活动", "marketactivity", "crm", true),
    WORKREPORTCOMPONENT(38, "关联报告", "planBrowser", "plan", true),
    COMPETITORCOMPONENT(39, "关联对手", "competitor", "crm", true),
    KPIFLOWCOMPONENT(40, "关联绩效", "performanceBrowser", "performance", true),
    QUOTECOMPONENT(41, "关联报价", "quote", "crm", true),
    ATTENDCOMPONENT(42, "关联考勤", "attendPermissionEmpsBrowser", "attend/web", true),
    DATASOURCE(43, "数据源", "vacationTypeBrowser", "attend/web", false),
    EBUILDER(45, "ebuilder", "ebuilder", "ebuilder/form", true),
    ODOC_RECIEVE_COMPONENT(46, "公文收发文单位", "odocReceiveUnit", "odoc", true),
    SUBCOMPANY(47, "分部选择", "subcompany", "hrm", true),
    MEETINGROOM(48, "会议室", "mt_room", "meeting", false),
    MEETINGTYPE(49, "会议类型", "mt_type", "meeting", false),
    /**
     * OTHERTYPE carries empty strings for search type and module, so those getters return an empty
     * value rather than null for it.
     */
    OTHERTYPE(50, "其他类型", "", "", false),
    ODOC_REQUEST(51, "关联审批", "odocRequest", "odoc", true);

    private int type;
    private String desc;
    private String browserSearchType;
    private String module;
    private boolean needFormParams;

    BrowserTypeEnum(int type, String desc, String browserSearchType, String module, boolean needFormParams) {
        this.type = type;
        this.desc = desc;
        this.browserSearchType = browserSearchType;
        this.module = module;
        this.needFormParams = needFormParams;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getBrowserSearchType() {
        return browserSearchType;
    }

    public String getModule() {
        return module;
    }

    /**
     * Set per constant in the constructor; for example CONTACTCOMPONENT is false while
     * CUSTOMERCOMPONENT, in the same crm module, is true.
     */
    public boolean isNeedFormParams() {
        return needFormParams;
    }
}
