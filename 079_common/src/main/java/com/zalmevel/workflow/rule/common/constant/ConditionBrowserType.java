/*
 * Maps each kind of value a rule condition can test to a numeric code, a name, a value category, a
 * detail label, a field-type tag string, a form item type and, for browser-picked values, a search
 * type and module. Form field kinds come first, and from REQUEST_NAME on come the system fields
 * with negative codes. The constants are built first, some with comma-joined tags from addAll. The
 * static block then walks values() in declaration order and fills the public lookup maps, which
 * the static getters only read. Keys that were never registered give null.
 */
package com.zalmevel.workflow.rule.common.constant;

import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.HashMap;
import java.util.Map;

/**   
 * 引入浏览框使用场景枚举类,标准明层的数据类型
 * 
 */
public enum ConditionBrowserType {
    //text类型
    TEXT(1, "Text", ConditionValueType.STRING, "String", addAll(WfFieldTypeTag.WF_TEXT, WfFieldTypeTag.WF_TEXTAREA, WfFieldTypeTag.WF_DATE, WfFieldTypeTag.WF_SCORE), WeaFormItemType.INPUT),
    // TextArea类型
    TEXTAREA(2, "TextArea", ConditionValueType.STRING, "String", addAll(WfFieldTypeTag.WF_TEXT, WfFieldTypeTag.WF_TEXTAREA, WfFieldTypeTag.WF_DATE, WfFieldTypeTag.WF_SCORE), WeaFormItemType.TEXTAREA),
    // NumberComponent类型
    NUMBERCOMPONENT(3, "NumberComponent", ConditionValueType.NUMBER, "Number", WfFieldTypeTag.WF_NUMBER.getTag(), WeaFormItemType.INPUTNUMBER),
    // Money类型
    MONEY(4, "Money", ConditionValueType.NUMBER, "Number", WfFieldTypeTag.WF_NUMBER.getTag(), WeaFormItemType.INPUTNUMBER),
    // Email类型
    EMAIL(5, "Email", ConditionValueType.STRING, "String", WfFieldTypeTag.WF_EMAIL.getTag(), WeaFormItemType.INPUT),
    // Phone类型
    PHONE(6, "Phone", ConditionValueType.STRING, "String", WfFieldTypeTag.WF_TELEPHONE.getTag(), WeaFormItemType.INPUT),
    // Mobile类型
    MOBILE(7, "Mobile", ConditionValueType.STRING, "String", WfFieldTypeTag.WF_MOBILE.getTag(), WeaFormItemType.INPUT),
    // IDCard类型
    IDCARD(8, "IDCard", ConditionValueType.STRING, "String", WfFieldTypeTag.WF_IDCARD.getTag(), WeaFormItemType.INPUT),
    // FileComponent类型
    FILECOMPONENT(9, "FileComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_ANNEX.getTag(), WeaFormItemType.UPLOAD),
    // ImageComponent类型
    IMAGECOMPONENT(10, "ImageComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_ANNEX.getTag(), WeaFormItemType.UPLOAD),
    // RadioBox类型
    RADIOBOX(11, "RadioBox", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_SINGLE_BOX.getTag(), WeaFormItemType.BROWSER, "conditionFieldOptionBrowser", "workflow/pathdef"),
    // CheckBox类型
    CHECKBOX(12, "CheckBox", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_MULTIPLE_BOX.getTag(), WeaFormItemType.BROWSER, "conditionFieldOptionBrowser", "workflow/pathdef"),
    // Select类型
    SELECT(13, "Select", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_SELECT_MENU.getTag(), WeaFormItemType.BROWSER, "conditionFieldOptionBrowser", "workflow/pathdef"),
    // ComboSelect类型
    COMBOSELECT(14, "ComboSelect", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_SELECT_MULTISTAGE.getTag(), WeaFormItemType.BROWSER, "conditionFieldOptionBrowser", "workflow/pathdef"),
    // ImageRadioBox 类型
    IMAGERADIOBOX(15, "ImageRadioBox", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_IMAGE_RADIO.getTag(), WeaFormItemType.BROWSER, "conditionFieldOptionBrowser", "workflow/pathdef"),
    // ImageCheckBox类型
    IMAGECHECKBOX(16, "ImageCheckBox", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_IMAGE_CHECKBOX.getTag(), WeaFormItemType.BROWSER, "conditionFieldOptionBrowser", "workflow/pathdef"),
    // TreeSelect类型
    TREESELECT(17, "TreeSelect", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_TREE.getTag(), WeaFormItemType.BROWSER, "treeSelect", "form"),
    // MatrixComponent类型
    MATRIXCOMPONENT(18, "MatrixComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_CHECKBOX.getTag(), WeaFormItemType.BROWSER, "conditionFieldOptionBrowser", "workflow/pathdef"),
    // DateInterval类型
    DATEINTERVAL(20, "DateInterval", ConditionValueType.STRING, "Date", WfFieldTypeTag.WF_DATE.getTag(), WeaFormItemType.DATEPICKER),
    // Employee类型
    EMPLOYEE(22, "Employee", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_HRMRESOURCE.getTag(), WeaFormItemType.BROWSER, "resource", "hrm"),
    // Department类型
    DEPARTMENT(23, "Department", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_DEPARTMENT.getTag(), WeaFormItemType.BROWSER, "department", "hrm"),
    // Mainline类型
    MAINLINE(24, "Mainline", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_PROJECT.getTag(), WeaFormItemType.BROWSER, "mainlineBrowser", "project"),
    // Task类型
    TASK(25, "Task", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_TASK.getTag(), WeaFormItemType.BROWSER, "taskBrowser", "task"),
    // Document类型
    DOCUMENT(26, "Document", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_DOCUMENT.getTag(), WeaFormItemType.BROWSER, "document", "doc"),
    // Workflow类型
    WORKFLOW(27, "Workflow", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_APPROVE.getTag(), WeaFormItemType.BROWSER, "wfcRequest", "workflow/core"),
    // AgendaComponent类型
    AGENDACOMPONENT(28, "AgendaComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_SCHEDULE.getTag(), WeaFormItemType.BROWSER, "calendarBrowser", "calendar"),
    // FormComponent类型
    FORMCOMPONENT(29, "FormComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_FORM.getTag(), WeaFormItemType.BROWSER, "frpt_component", "formdatareport"),
    // CustomerComponent类型
    CUSTOMERCOMPONENT(30, "CustomerComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_CLIENT.getTag(), WeaFormItemType.BROWSER, "customer", "crm"),
    // ClueComponent类型
    CLUECOMPONENT(31, "ClueComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_CLUE.getTag(), WeaFormItemType.BROWSER, "clue", "crm"),
    // OrderComponent类型
    ORDERCOMPONENT(32, "OrderComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_ORDER.getTag(), WeaFormItemType.BROWSER, "orderform", "crm"),
    // ContactComponent类型
    CONTACTCOMPONENT(33, "ContactComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_CUSTOMER_CONTACT.getTag(), WeaFormItemType.BROWSER, "contact", "crm"),
    // ChanceComponent类型
    CHANCECOMPONENT(34, "ChanceComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_BUSINESS.getTag(), WeaFormItemType.BROWSER, "saleChance", "crm"),
    // ProductionComponent类型
    PRODUCTIONCOMPONENT(35, "ProductionComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_PRODUCT.getTag(), WeaFormItemType.BROWSER, "production", "crm"),
    // ContractComponent类型
    CONTRACTCOMPONENT(36, "ContractComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_CONTRACT.getTag(), WeaFormItemType.BROWSER, "contract", "crm"),
    // ActivityComponent类型
    ACTIVITYCOMPONENT(37, "ActivityComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_ACTIVE.getTag(), WeaFormItemType.BROWSER, "marketactivity", "crm"),
    // WorkreportComponent类型
    WORKREPORTCOMPONENT(38, "WorkreportComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_REPORT.getTag(), WeaFormItemType.BROWSER, "planBrowser", "plan"),
    // CompetitorComponent类型
    COMPETITORCOMPONENT(39, "CompetitorComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_OPPONENT.getTag(), WeaFormItemType.BROWSER, "competitor", "crm"),
    // KpiFlowComponent类型
    KPIFLOWCOMPONENT(40, "KpiFlowComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_PERFORMANCE.getTag(), WeaFormItemType.BROWSER, "performanceBrowser", "performance"),
    // QuoteComponent类型
    QUOTECOMPONENT(41, "QuoteComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_QUOTATION.getTag(), WeaFormItemType.BROWSER, "quote", "crm"),
    // AttendComponent类型
    ATTENDCOMPONENT(42, "AttendComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_ATTEND.getTag(), WeaFormItemType.BROWSER, "attendPermissionEmpsBrowser", "attend/web"),
    // DataSource类型
    DATASOURCE(43, "DataSource", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_DATASOURCE.getTag(), WeaFormItemType.BROWSER),
    // Monitor类型
    MONITOR(49, "Monitor", ConditionValueType.NUMBER, "Number", WfFieldTypeTag.WF_NUMBER.getTag(), WeaFormItemType.BROWSER),
    // Raty类型
    RATY(50, "Raty", ConditionValueType.NUMBER, "Number", WfFieldTypeTag.WF_SCORE.getTag(), WeaFormItemType.RATE),
    // SerialNumber类型
    SERIALNUMBER(51, "SerialNumber", ConditionValueType.STRING, "String", WfFieldTypeTag.WF_SERIAL_NUMBER.getTag(), WeaFormItemType.INPUT),
    // PositionComponent类型
    POSITIONCOMPONENT(52, "PositionComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_SPECIAL.getTag(), WeaFormItemType.MAP),
    // ProgressBar类型
    PROGRESSBAR(54, "ProgressBar", ConditionValueType.NUMBER, "Number", WfFieldTypeTag.WF_PROGRESS_BAR.getTag(), WeaFormItemType.SLIDER),
    // EinvoiceComponent类型
    EINVOICECOMPONENT(55, "EinvoiceComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_INVOICE.getTag(), WeaFormItemType.BROWSER, "incInvoiceFolderBrowser", "inc/batGet"),
    // Ebuilder类型
    EBUILDER(56, "Ebuilder", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_EBUILDER.getTag(), WeaFormItemType.BROWSER, "ebuilder", "ebuilder/form"),
    // DateComponent类型
    DATECOMPONENT(19, "DateComponent", ConditionValueType.STRING, "Date", WfFieldTypeTag.WF_DATE.getTag(), WeaFormItemType.DATEPICKER),
    // DateTimeComponent类型
    DATETIMECOMPONENT(57, "DateTimeComponent", ConditionValueType.STRING, "Date", WfFieldTypeTag.WF_DATE.getTag(), WeaFormItemType.DATEPICKER),
    // DateTimeSecondComponent类型
    DATETIMESECONDCOMPONENT(91, "DateTimeSecondComponent", ConditionValueType.STRING, "Date", WfFieldTypeTag.WF_DATE.getTag(), WeaFormItemType.DATEPICKER),
    // YearMonthComponent类型
    YEARMONTHCOMPONENT(58, "YearMonthComponent", ConditionValueType.STRING, "Date", WfFieldTypeTag.WF_DATE.getTag(), WeaFormItemType.DATEPICKER),
    // YearComponent类型
    YEARCOMPONENT(59, "YearComponent", ConditionValueType.STRING, "Date", WfFieldTypeTag.WF_DATE.getTag(), WeaFormItemType.DATEPICKER),
    // TimeComponent类型
    TIMECOMPONENT(21, "TimeComponent", ConditionValueType.STRING, "Time", WfFieldTypeTag.WF_TIME.getTag(), WeaFormItemType.TIMEPICKER),
    // HourMinuteComponent类型
    HOURMINUTECOMPONENT(60, "HourMinuteComponent", ConditionValueType.STRING, "Time", WfFieldTypeTag.WF_TIME.getTag(), WeaFormItemType.TIMEPICKER),
    // Subcompany类型
    SUBCOMPANY(61, "Subcompany", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_SUB_COMPANY.getTag(), WeaFormItemType.BROWSER, "subcompany", "workflow/pathdef"),
    // Role类型
    ROLE(62, "Role", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_ROLE.getTag(), WeaFormItemType.BROWSER, "role", "workflow/pathdef"),
    // Position类型
    POSITION(63, "Position", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_POST.getTag(), WeaFormItemType.BROWSER, "position", "workflow/pathdef"),
    // Channel类型
    CHANNEL(64, "Channel", ConditionValueType.BROWSER, "Browser", "none", WeaFormItemType.BROWSER, "channel", "hrm"),
    // Grade类型
    GRADE(65, "Grade", ConditionValueType.BROWSER, "Browser", "wf_grade", WeaFormItemType.BROWSER, "grade", "workflow/pathdef"),
    // WorkflowPath类型
    WORKFLOWPATH(66, "WorkflowPath", ConditionValueType.BROWSER, "Browser", "wf_workflowPath", WeaFormItemType.BROWSER, "workflowPathBrowser", "workflow/pathdef"),
    // SupSubject类型
    SUPSUBJECT(67, "SupSubject", ConditionValueType.BROWSER, "Browser", "wf_supSubject", WeaFormItemType.BROWSER, "supSubject", "fna"),
    // BudgetTemplate类型
    BUDGETTEMPLATE(68, "BudgetTemplate", ConditionValueType.BROWSER, "Browser", "wf_budgetTemplate", WeaFormItemType.BROWSER, "budgetTemplate", "fna"),
    // RelateBrowser类型
    RELATEBROWSER(69, "RelateBrowser", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_BROWSER_RELATE.getTag(), WeaFormItemType.BROWSER),
    // MeetingRoom 类型
    MEETINGROOM(70, "MeetingRoom", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_MEETING_ROOM.getTag(), WeaFormItemType.BROWSER, "mt_room", "meeting"),
    // MeetingType类型
    MEETINGTYPE(71, "MeetingType", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_MEETING_TYPE.getTag(), WeaFormItemType.BROWSER, "mt_type", "meeting"),
    // ODocReceiveComponent类型
    ODOCRECEIVECOMPONENT(72, "ODocReceiveComponent", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_DOC_RECEIVE_SEND.getTag(), WeaFormItemType.BROWSER, "odocReceiveUnit", "odoc"),
    // Switch类型
    SWITCH(73, "Switch", ConditionValueType.BOOLEAN, "CheckBox", "none", WeaFormItemType.SWITCH),
    // EmployeeDepartment类型
    EMPLOYEE_DEPARTMENT(74, "EmployeeDepartment", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_DEPARTMENT.getTag(), WeaFormItemType.BROWSER, "department", "hrm"),
    // EmployeePosition类型
    EMPLOYEE_POSITION(75, "EmployeePosition", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_POST.getTag(), WeaFormItemType.BROWSER, "position", "workflow/pathdef"),
    // CashBook类型
    CASHBOOK(76, "CashBook", ConditionValueType.BROWSER, "Browser", "wf_cashbook", WeaFormItemType.BROWSER, "cashbook", "inc/book"),
    // EmployeeOrganization类型
    EMPLOYEEORGANIZATION(77, "EmployeeOrganization", ConditionValueType.BROWSER, "Browser", "wf_employeeorganization", WeaFormItemType.BROWSER, "combinationResource", "hrm"),

    //联动类型
    CASCADER(78, "Cascader", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_SELECT_MULTISTAGE.getTag(), WeaFormItemType.BROWSER, "conditionFieldOptionBrowser", "workflow/pathdef"),
    // 国家类型
    COUNTRY(79, "Country", ConditionValueType.BROWSER, "Browser", "wf_country", WeaFormItemType.BROWSER),
    // 省类型
    PROVINCE(80, "Province", ConditionValueType.BROWSER, "Browser", "wf_province", WeaFormItemType.BROWSER),
    // 市类型
    CITY(81, "City", ConditionValueType.BROWSER, "Browser", "wf_city", WeaFormItemType.BROWSER),
    // 区县类型
    DISTRICT(82, "District", ConditionValueType.BROWSER, "Browser", "wf_district", WeaFormItemType.BROWSER),
    // 职位
    HRMJOBCALL(83, "Jobcall", ConditionValueType.BROWSER, "Browser", "wf_jobcall", WeaFormItemType.BROWSER, "hrmJobcall", "hrm"),
    // 组织
    ORGANIZATION(84, "Organization", ConditionValueType.BROWSER, "Browser", "wf_organization", WeaFormItemType.BROWSER, "organization", "hrm"),
    //移动端交互设计
    MOBILEINTERACTION(85, "MobileInteraction", ConditionValueType.MOBILEACTION, "Mobileaction", "wf_mobileinteraction", WeaFormItemType.MAP),

    /**
     * Unlike most string entries, its detail label is its own name rather than a shared label such
     * as "String". It is edited with a time picker under the time tag and uses the six-argument
     * constructor, so it has no search type or module.
     */
    EVERY_DAY(86, "EveryDay", ConditionValueType.STRING, "EveryDay", WfFieldTypeTag.WF_TIME.getTag(), WeaFormItemType.TIMEPICKER),

    /**
     * A string-valued condition shown as a CHECKBOX item under the multiple-box tag. Like
     * EVERY_DAY, MONTHLY and ANNUALLY, its detail label equals its name, and
     * getBrowserDetailByName("Weekly") returns "Weekly" unchanged.
     */
    WEEKLY(87, "Weekly", ConditionValueType.STRING, "Weekly", WfFieldTypeTag.WF_MULTIPLE_BOX.getTag(), WeaFormItemType.CHECKBOX),

    /**
     * Of the four entries whose detail label equals their name, this is the only one with a NUMBER
     * value category, and it is edited through a number input.
     */
    MONTHLY(88, "Monthly", ConditionValueType.NUMBER, "Monthly", WfFieldTypeTag.WF_NUMBER.getTag(), WeaFormItemType.INPUTNUMBER),

    /**
     * It is string-valued and uses the date tag and date picker like DATECOMPONENT. Its detail
     * label is "Annually" rather than "Date", so a lookup by detail label tells it apart from the
     * "Date" entries.
     */
    ANNUALLY(89, "Annually", ConditionValueType.STRING, "Annually", WfFieldTypeTag.WF_DATE.getTag(), WeaFormItemType.DATEPICKER),

    /**
     * It shares the "conditionFieldOptionBrowser" search type with RADIOBOX, CHECKBOX, SELECT and
     * others. RADIOBOX is declared earlier with a positive code, so
     * getBrowserTypeBySearchType("conditionFieldOptionBrowser") returns RADIOBOX and never this
     * constant.
     */
    SELECTMULTIPLE(90, "SelectMultiple", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_MULTIPLE_BOX.getTag(), WeaFormItemType.BROWSER, "conditionFieldOptionBrowser", "workflow/pathdef"),
    //表单引入流程类型
    FORMWORKFLOWTYPE(91, "FormWorkflowType", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_WORKFLOW_TYPE.getTag(),WeaFormItemType.BROWSER, "workflowPathTypeBrowser", "workflow/pathdef" ),

    /**
     * The value category is BROWSER, yet no search type or module is given. getBrowserSearchType
     * and getModule therefore return null, and the entry never enters searchTypeMap. Its form item
     * is a color picker.
     */
    COLORPICKER(92, "ColorPicker", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_ORGANIZATION.getTag(), WeaFormItemType.COLORPICKER ),

    /**
     * A plain string comparison like TEXT, differing only in carrying the single text tag and a
     * rich-text form item.
     */
    RICHTEXT(93,"RichText",ConditionValueType.STRING,"String",WfFieldTypeTag.WF_TEXT.getTag(),WeaFormItemType.RICHTEXT),

    /**
     * Registered under the name "RelateTag", which is the key used by nameMap and the other
     * name-keyed maps; the identifier's letter case plays no part in those lookups. It has no
     * search type, so it stays out of searchTypeMap.
     */
    RElATETAG(94,"RelateTag",ConditionValueType.BROWSER,"Browser",WfFieldTypeTag.WF_ORGANIZATION.getTag(), WeaFormItemType.BROWSER ),
    
	// ==== start 系统字段

    // 请求标题
    REQUEST_NAME(-1, "RequestName", ConditionValueType.STRING, "String", addAll(WfFieldTypeTag.WF_SINGLE_TEXT, WfFieldTypeTag.WF_TEXTAREA), WeaFormItemType.INPUT),
    // 创建人
    CREATOR(-2, "Creator", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_HRMRESOURCE.getTag(), WeaFormItemType.BROWSER, "resource", "hrm"),
    // 创建日期
    REQUEST_TIME(-3, "RequestTime", ConditionValueType.STRING, "Date", WfFieldTypeTag.WF_DATE.getTag(), WeaFormItemType.DATEPICKER),
    // 创建人所属部门
    CREATOR_DEPARTMENT(-4, "CreatorDepartment", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_DEPARTMENT.getTag(), WeaFormItemType.BROWSER, "department", "hrm"),
    // 创建人所属分部
    CREATOR_SUBCOMPANY(-5, "CreatorSubcompany", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_SUB_COMPANY.getTag(), WeaFormItemType.BROWSER, "subcompany", "workflow/pathdef"),
    // 创建人所属岗位
    CREATOR_POSITION(-6, "CreatorPosition", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_POST.getTag(), WeaFormItemType.BROWSER, "position", "hrm"),
    // 创建人职务层次
    CREATOR_GRADE(-7, "CreatorGrade", ConditionValueType.BROWSER, "Browser", "wf_grade", WeaFormItemType.BROWSER, "grade", "hrm"),
    // 当前操作者
    CURRENT_OPERATOR(-8, "CurrentOperator", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_HRMRESOURCE.getTag(), WeaFormItemType.BROWSER, "resource", "hrm"),
    // 在岗超时
    STEP_TIMEOUT(-9, "StepTimeout", ConditionValueType.NUMBER, "Number", WfFieldTypeTag.WF_NUMBER.getTag(), WeaFormItemType.INPUTNUMBER),
    // 在岗累计
    STEP_PASSTIME(-10, "StepPasstime", ConditionValueType.NUMBER, "Number", WfFieldTypeTag.WF_NUMBER.getTag(), WeaFormItemType.INPUTNUMBER),
    // 归档日期
    FINISH_TIME(-11, "FinishTime", ConditionValueType.STRING, "Date", WfFieldTypeTag.WF_DATE.getTag(), WeaFormItemType.DATEPICKER),
    //紧急程度
    REQUEST_LEVEL(-12, "RequestLevel", ConditionValueType.BROWSER, "SysBrowser", "", WeaFormItemType.BROWSER, "conditionFieldOptionBrowser", "workflow/pathdef"),
    //流程保密等级
    REQUEST_SECRET_LEVEL(-30, "RequestSecLevel", ConditionValueType.BROWSER, "SysBrowser", "", WeaFormItemType.BROWSER, "conditionFieldOptionBrowser", "workflow/pathdef"),
    //创建人主管
    CREATOR_MANAGER(-13,"CreatorManager",ConditionValueType.BROWSER,"Browser",WfFieldTypeTag.WF_HRMRESOURCE.getTag(),WeaFormItemType.BROWSER, "resource", "hrm"),
    //当前操作者主管
    CURRENT_OPERATOR_MANAGER(-14,"CurrentOperatorManager",ConditionValueType.BROWSER,"Browser",WfFieldTypeTag.WF_HRMRESOURCE.getTag(),WeaFormItemType.BROWSER, "resource", "hrm"),
    //所有人
    ALL(-15,"All", ConditionValueType.BROWSER,"Browser","none",WeaFormItemType.BROWSER),
    //本周起始日期
    THISWEEKSTARTDATE(-16, "ThisWeekStartDate", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_DATE.getTag(), WeaFormItemType.BROWSER),
    //本周终止日期
    THISWEEKENDDATE(-17, "ThisWeekEndDate", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_DATE.getTag(), WeaFormItemType.BROWSER),
    //本月起始日期
    THISMONTHSTARTDATE(-18, "ThisMonthStartDate", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_DATE.getTag(), WeaFormItemType.BROWSER),
    //本月终止日期
    THISMONTHENDDATE(-19, "ThisMonthEndDate", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_DATE.getTag(), WeaFormItemType.BROWSER),
    //本季度起始日期
    THISQUARTERSTARTDATE(-20, "ThisQuarterStartDate", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_DATE.getTag(), WeaFormItemType.BROWSER),
    //本季度终止日期
    THISQUARTERENDDATE(-21, "ThisQuarterEndDate", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_DATE.getTag(), WeaFormItemType.BROWSER),
    //本年起始日期
    THISYEARSTARTDATE(-22, "ThisYearStartDate", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_DATE.getTag(), WeaFormItemType.BROWSER),
    //本年终止日期
    THISYEARENDDATE(-23, "ThisYearEndDate", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_DATE.getTag(), WeaFormItemType.BROWSER),
    //流程名称
    WORKFLOWNAME(-24, "WorkflowName", ConditionValueType.STRING, "String", addAll(WfFieldTypeTag.WF_SINGLE_TEXT, WfFieldTypeTag.WF_TEXTAREA), WeaFormItemType.INPUT),
    //流程描述
    WORKFLOWDESC(-25, "WorkflowDesc", ConditionValueType.STRING, "String", addAll(WfFieldTypeTag.WF_SINGLE_TEXT, WfFieldTypeTag.WF_TEXTAREA), WeaFormItemType.TEXTAREA),
    //流程所属类型
    WORKFLOWTYPE(-26, "WorkflowType", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_WORKFLOW_TYPE.getTag(), WeaFormItemType.BROWSER, "workflowPathTypeBrowser", "workflow/pathdef"),
    //流程所属流程
    WORKFLOWID(-27, "WorkflowId", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_BROWSER.getTag(), WeaFormItemType.BROWSER, "workflowPathBrowser", "workflow/pathdef"),
    //操作者
    OPERATOR(-28, "Operator", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_HRMRESOURCE.getTag(), WeaFormItemType.BROWSER, "resource", "hrm"),
    //分部
    SUBCOMPANYID(-29, "SubcompanyId", ConditionValueType.BROWSER, "Browser", WfFieldTypeTag.WF_ORGANIZATION.getTag(), WeaFormItemType.BROWSER, "organization", "hrm"),
    //工作流Code
    WORKFLOWCODE(-31, "WorkflowCode", ConditionValueType.STRING, "String", WfFieldTypeTag.WF_STRING.getTag(), WeaFormItemType.INPUT),
    /**
     * The semicolon closes the constant list. Every constant is constructed here, before the
     * static map fields below are initialized, which is why neither constructor touches the maps.
     */
    ;

    /**
     * Numeric code, positive for form field kinds and negative for system fields. It is the key of
     * valuesMap, and its sign decides whether a constant may enter searchTypeMap.
     */
    protected int type;

    /**
     * Lookup name such as "Text" or "CreatorDepartment"; it is the key of nameMap, valueTypesMap,
     * typesMap and browserDetailMap.
     */
    protected String name;

    /**
     * Category of the compared value; the constants above use STRING, NUMBER, BROWSER, BOOLEAN and
     * MOBILEACTION.
     */
    protected ConditionValueType valueType;

    /**
     * Label such as "String", "Date", "Browser" or "SysBrowser". Many constants share a label, so
     * it groups constants but never identifies one.
     */
    protected String browserDetail;

    /**
     * Holds one tag from WfFieldTypeTag, a comma-separated list built by addAll, or a literal such
     * as "none" or "wf_grade". REQUEST_LEVEL and REQUEST_SECRET_LEVEL carry an empty string.
     */
    protected String fieldTypeTag;

    /**
     * Form control through which the condition value is entered, for example INPUT, DATEPICKER or
     * BROWSER.
     */
    protected WeaFormItemType itemType;

    /**
     * Search type of the browser picker. It stays null on constants built with the six-argument
     * constructor, and non-empty values on positive-code constants feed searchTypeMap.
     */
    protected String browserSearchType;

    /**
     * Module stored next to the search type; only the eight-argument constructor sets it, so it is
     * null otherwise.
     */
    protected String module;

    /**
     * Used for constants that have no picker. browserSearchType and module keep their default
     * null, so these constants never reach searchTypeMap.
     */
    ConditionBrowserType(int type, String name, ConditionValueType valueType, String browserDetail, String fieldTypeTag, WeaFormItemType itemType) {
        this.type = type;
        this.name = name;
        this.valueType = valueType;
        this.browserDetail = browserDetail;
        this.itemType = itemType;
        this.fieldTypeTag = fieldTypeTag;
    }

    /**
     * Used for browser-picked values. The same search type may appear on several constants, for
     * example "resource" on EMPLOYEE, CREATOR, CURRENT_OPERATOR and OPERATOR; the module is stored
     * alongside with no check against the search type.
     */
    ConditionBrowserType(int type, String name, ConditionValueType valueType, String browserDetail, String fieldTypeTag, WeaFormItemType itemType, String browserSearchType, String module) {
        this.type = type;
        this.name = name;
        this.valueType = valueType;
        this.browserDetail = browserDetail;
        this.fieldTypeTag = fieldTypeTag;
        this.itemType = itemType;
        this.browserSearchType = browserSearchType;
        this.module = module;
    }

    /**
     * A negative result marks a system field, for example -1 for REQUEST_NAME and -31 for
     * WORKFLOWCODE.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the key used by every name-keyed lookup below.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the category that valueTypesMap stores per name.
     */
    public ConditionValueType getValueType() {
        return valueType;
    }

    /**
     * Returns a shared label, not a unique key: "Browser" is returned by dozens of constants.
     */
    public String getBrowserDetail() {
        return browserDetail;
    }

    /**
     * May hold several tags joined by commas; TEXT carries four. An equality check against a
     * single tag therefore matches only single-tag entries.
     */
    public String getFieldTypeTag() {
        return fieldTypeTag;
    }

    /**
     * Returns the form control type given at construction; it is never null for the constants
     * above.
     */
    public WeaFormItemType getItemType() {
        return itemType;
    }

    /**
     * Returns null for constants created with the six-argument constructor, such as TEXT or
     * DATASOURCE.
     */
    public String getBrowserSearchType() {
        return browserSearchType;
    }

    /**
     * Returns null whenever getBrowserSearchType does, since both come only from the
     * eight-argument constructor.
     */
    public String getModule() {
        return module;
    }

    /**
     * Keyed by numeric code. When two constants share a code, the one declared later replaces the
     * earlier one, because values() is walked in declaration order. Code 91, used by
     * DATETIMESECONDCOMPONENT and FORMWORKFLOWTYPE, ends up mapped to FORMWORKFLOWTYPE.
     */
    public static Map<Integer, ConditionBrowserType> valuesMap = new HashMap<Integer, ConditionBrowserType>();
    /**
     * Keyed by name, and the same holds for the three maps below. A later constant with an equal
     * name would likewise overwrite an earlier entry.
     */
    public static Map<String, ConditionBrowserType> nameMap = new HashMap<String, ConditionBrowserType>();
    /**
     * Name to value category, a direct shortcut for nameMap lookup followed by getValueType.
     */
    public static Map<String, ConditionValueType> valueTypesMap = new HashMap<String, ConditionValueType>();
    /**
     * Name to numeric code, boxed as Integer so that absent names yield null.
     */
    public static Map<String, Integer> typesMap = new HashMap<String, Integer>();
    /**
     * Name to detail label, for example "Employee" to "Browser" and "Monthly" to "Monthly".
     */
    public static Map<String, String> browserDetailMap = new HashMap<String, String>();

    /**
     * Search type to the first positive-code constant declared with it. These map initializers
     * must stay above the static block: static initialization runs in textual order, and moving
     * the block above them would make its put calls hit null.
     */
    public static Map<String, ConditionBrowserType> searchTypeMap = new HashMap<String, ConditionBrowserType>();


    /**
     * The int is boxed for the lookup. An unused code such as 53 returns null, and code 91 returns
     * FORMWORKFLOWTYPE.
     */
    public static ConditionBrowserType getConditionBrowserType(int type) {
        return valuesMap.get(type);
    }

    /**
     * Exact, case-sensitive match on the name: "Text" finds TEXT, while "text" gives null.
     */
    public static ConditionBrowserType getConditionBrowserTypeByName(String name) {
        return nameMap.get(name);
    }

    /**
     * Gives the same result as getConditionBrowserTypeByName(name).getValueType(), but returns
     * null instead of throwing when the name is unknown.
     */
    public static ConditionValueType getConditionBrowserValueType(String name) {
        return valueTypesMap.get(name);
    }

    /**
     * Returns a boxed Integer, so an unknown name yields null, and unboxing that into an int
     * throws NullPointerException.
     */
    public static Integer getTypeByName(String name) {
        return typesMap.get(name);
    }

    /**
     * "Employee" gives "Browser", "RequestLevel" gives "SysBrowser", and an unknown name gives
     * null.
     */
    public static String getBrowserDetailByName(String name) {
        return browserDetailMap.get(name);
    }

    /**
     * "department" gives DEPARTMENT (code 23), not EMPLOYEE_DEPARTMENT (74) or CREATOR_DEPARTMENT
     * (-4). Search types used only by system fields, or never used, give null.
     */
    public static ConditionBrowserType getBrowserTypeBySearchType(String searchType) {
        return searchTypeMap.get(searchType);
    }

    static {
        // values() returns a fresh array in declaration order. That order decides which constant
        // wins a shared code and which constant each search type points to.
        ConditionBrowserType[] vs = values();
        for (ConditionBrowserType item : vs) {
            // Every constant, system fields included, is entered into valuesMap and the four
            // name-keyed maps. Only searchTypeMap filters by sign and search type.
            valuesMap.put(item.getType(), item);
            nameMap.put(item.getName(), item);
            valueTypesMap.put(item.getName(), item.getValueType());
            typesMap.put(item.getName(), item.getType());
            browserDetailMap.put(item.getName(), item.getBrowserDetail());
            // only non-system types (type > 0) are registered; the first one per search type wins
            if (!"".equals(DataTransUtil.null2String(item.getBrowserSearchType())) && item.getType() > 0 && !searchTypeMap.containsKey(DataTransUtil.null2String(item.getBrowserSearchType()))) {
                // The key stored is the search type itself, which the condition above has already
                // required to be non-empty and not yet present.
                searchTypeMap.put(item.getBrowserSearchType(), item);
            }
        }
    }

    /**
     * Called while the constants are being constructed, before any static map exists; it reads no
     * static state and depends only on its arguments.
     */
    private static String addAll(WfFieldTypeTag... tags) {
        // Starts empty and gains one "tag," piece per argument, so tags "a" and "b" build "a,b,".
        String tagStr = "";
        for (WfFieldTypeTag tag : tags) {
            // String concatenation in a loop is used here; with the two or four tags passed above,
            // the cost is negligible.
            tagStr += tag.getTag() + ",";
        }
        // Cuts the trailing comma, turning "a,b," into "a,b". With no tags, tagStr is empty and
        // substring(0, -1) throws StringIndexOutOfBoundsException, which inside constant
        // construction fails class initialization. Every call above passes at least two tags.
        return tagStr.substring(0, tagStr.length() - 1);
    }
}
