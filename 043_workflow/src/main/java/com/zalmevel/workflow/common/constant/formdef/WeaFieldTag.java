/*
 * Maps form-designer component type strings to the WfFieldTypeTag keys that classify each kind of
 * field, so that one component can count as several kinds at once (for example both a browser and
 * a department). Each constant pairs a type string with an array of tags. The type string may hold
 * several aliases joined by '|', such as a designer name plus RelateBrowser paths. getWeaFieldTag
 * resolves a string to its constant, while getFieldTag resolves it straight to a fresh list of
 * tags. For any string containing "RelateBrowser", getFieldTag also ensures the browser and
 * relate-browser tags are present, even when no constant matches. Both methods scan values() in
 * declaration order and stop at the first match.
 */
package com.zalmevel.workflow.common.constant.formdef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MeetingRoom, Position, Role and Meeting use a bare RelateBrowser path as their whole type, so
 * only that exact path finds them. Because that path contains "RelateBrowser", getFieldTag also
 * appends WF_BROWSER_RELATE to their tags. For example, "RelateBrowser.meeting.mt_room" yields
 * WF_BROWSER, WF_MEETING_ROOM and then WF_BROWSER_RELATE.
 */
public enum WeaFieldTag {
    /**
     * 编辑框字段
     */
    Text("Text", new WfFieldTypeTag[]{WfFieldTypeTag.WF_TEXT, WfFieldTypeTag.WF_SINGLE_TEXT}),
    /**
     * 多行编辑框字段
     */
    TextArea("TextArea",new WfFieldTypeTag[]{WfFieldTypeTag.WF_TEXT, WfFieldTypeTag.WF_TEXTAREA}),
    /**
     * 数字编辑框字段
     */
    NumberComponent("NumberComponent", new WfFieldTypeTag[]{WfFieldTypeTag.WF_NUMBER, WfFieldTypeTag.WF_TEXT,WfFieldTypeTag.WF_DECIMAL}),
    /**
     * 金额编辑框字段
     */
    Money("Money", new WfFieldTypeTag[]{WfFieldTypeTag.WF_NUMBER,WfFieldTypeTag.WF_TEXT,WfFieldTypeTag.WF_DECIMAL,WfFieldTypeTag.WF_MONEY}),
    /**
     * 电子邮件字段
     */
    Email("Email",new WfFieldTypeTag[]{WfFieldTypeTag.WF_TEXT, WfFieldTypeTag.WF_EMAIL}),
    /**
     * 移动电话字段
     */
    Mobile("Mobile",new WfFieldTypeTag[]{WfFieldTypeTag.WF_TEXT,WfFieldTypeTag.WF_MOBILE}),
    /**
     * 固定电话字段
     */
    Phone("Phone", new WfFieldTypeTag[]{WfFieldTypeTag.WF_TEXT,WfFieldTypeTag.WF_TELEPHONE}),
    /**
     * 数字评分控件
     */
    Raty("Raty",new WfFieldTypeTag[]{WfFieldTypeTag.WF_NUMBER,WfFieldTypeTag.WF_SCORE}),
    /**
     * 地理位置字段
     */
    PositionComponent("PositionComponent",new WfFieldTypeTag[]{WfFieldTypeTag.WF_SPECIAL,WfFieldTypeTag.WF_TEXT}),
    /**
     * 日期字段
     */
    DateComponent("DateComponent",new WfFieldTypeTag[]{WfFieldTypeTag.WF_DATE}),
    /**
     * 日期区间字段
     */
    DateInterval("DateInterval",new WfFieldTypeTag[]{WfFieldTypeTag.WF_DATE,WfFieldTypeTag.WF_DATE_INTERVAL}),
    /**
     * 时间字段
     */
    TimeComponent("TimeComponent",new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER,WfFieldTypeTag.WF_TIME}),
    /**
     * 身份证字段
     */
    IDCard("IDCard",new WfFieldTypeTag[]{WfFieldTypeTag.WF_TEXT,WfFieldTypeTag.WF_IDCARD}),
    /**
     * 计算公式字段
     */
    Monitor("Monitor",new WfFieldTypeTag[]{WfFieldTypeTag.WF_NUMBER,WfFieldTypeTag.WF_TEXT, WfFieldTypeTag.WF_DECIMAL,WfFieldTypeTag.WF_CALCULATION}),
    /**
     * 自动编号字段
     */
    SerialNumber("SerialNumber",new WfFieldTypeTag[]{WfFieldTypeTag.WF_TEXT, WfFieldTypeTag.WF_SERIAL_NUMBER}),
    /**
     * 进度条字段
     */
    ProgressBar("ProgressBar",new WfFieldTypeTag[]{WfFieldTypeTag.WF_TEXT, WfFieldTypeTag.WF_NUMBER,WfFieldTypeTag.WF_PROGRESS_BAR}),
    /**
     * 附件字段
     */
    FileComponent("FileComponent", new WfFieldTypeTag[]{WfFieldTypeTag.WF_ANNEX, WfFieldTypeTag.WF_FILE_ANNEX}),
    /**
     * 图片字段
     */
    ImageComponent("ImageComponent",new WfFieldTypeTag[]{WfFieldTypeTag.WF_ANNEX}),
    /**
     * 功能控件----单选框
     */
    RadioBox("RadioBox", new WfFieldTypeTag[]{WfFieldTypeTag.WF_RADIO, WfFieldTypeTag.WF_SINGLE_BOX}),
    /**
     * 功能控件----多选框
     */
    CheckBox("CheckBox|SelectMultiple", new WfFieldTypeTag[]{WfFieldTypeTag.WF_CHECKBOX, WfFieldTypeTag.WF_MULTIPLE_BOX}),
    /**
     * 功能控件----下拉框
     */
    Select("Select",new WfFieldTypeTag[]{WfFieldTypeTag.WF_SELECT, WfFieldTypeTag.WF_SELECT_MENU}),
    /**
     * 功能控件----多级下拉框
     */
    ComboSelect("ComboSelect", new WfFieldTypeTag[]{WfFieldTypeTag.WF_SELECT, WfFieldTypeTag.WF_SELECT_MULTISTAGE}),
    /**
     * 功能控件----图片多选框
     */
    ImageCheckBox("ImageCheckBox", new WfFieldTypeTag[]{WfFieldTypeTag.WF_CHECKBOX, WfFieldTypeTag.WF_ANNEX, WfFieldTypeTag.WF_IMAGE_CHECKBOX}),
    /**
     * 功能控件----图片单选框
     */
    ImageRadioBox("ImageRadioBox",new WfFieldTypeTag[]{WfFieldTypeTag.WF_RADIO, WfFieldTypeTag.WF_ANNEX, WfFieldTypeTag.WF_IMAGE_RADIO}),
    /**
     * 功能控件----树形选择字段
     */
    TreeSelect("TreeSelect", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER,WfFieldTypeTag.WF_TREE}),
    /**
     * 选配件字段
     */
    MatrixComponent("MatrixComponent", new WfFieldTypeTag[]{WfFieldTypeTag.WF_SELECT, WfFieldTypeTag.WF_OPTION_MATRIX}),

    /**
     * 部门字段
     */
    Department("Department|RelateBrowser.hrm.department|RelateBrowser.hr.department", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER, WfFieldTypeTag.WF_DEPARTMENT}),
    /**
     * 员工字段
     */
    Employee("Employee|RelateBrowser.hrm.resource|RelateBrowser.hr.resource", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER, WfFieldTypeTag.WF_HRMRESOURCE,WfFieldTypeTag.WF_HRMRESOURCE_NEGATIVE}),
    /**
     * 项目阶段控件
     */
    Mainline("Mainline", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER,WfFieldTypeTag.WF_PROJECT}),
    /**
     * 项目任务控件
     */
    Task("Task|RelateBrowser.task.taskTypeBrowser", new WfFieldTypeTag[]{WfFieldTypeTag.WF_TASK,WfFieldTypeTag.WF_BROWSER}),
    /**
     * 文档字段
     */
    Document("Document",new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER, WfFieldTypeTag.WF_DOCUMENT}),
    /**
     * 已办事宜控件
     */
    Workflow("Workflow", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER,WfFieldTypeTag.WF_APPROVE}),
    /**
     * 日程字段
     */
    AgendaComponent("AgendaComponent",new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER, WfFieldTypeTag.WF_SCHEDULE}),
    /**
     * 表单明细字段
     */
    FormComponent("FormComponent", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER,WfFieldTypeTag.WF_FORM}),
    /**
     * 客户字段
     */
    CustomerComponent("CustomerComponent", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER,WfFieldTypeTag.WF_CLIENT}),
    /**
     * 客户线索字段
     */
    ClueComponent("ClueComponent", new WfFieldTypeTag[]{WfFieldTypeTag.WF_CLUE,WfFieldTypeTag.WF_BROWSER}),
    /**
     * 订单字段
     */
    OrderComponent("OrderComponent", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER,WfFieldTypeTag.WF_ORDER}),
    /**
     * 联系人字段
     */
    ContactComponent("ContactComponent", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER,WfFieldTypeTag.WF_CUSTOMER_CONTACT}),
    /**
     * 项目机会字段
     */
    ChanceComponent("ChanceComponent", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER,WfFieldTypeTag.WF_BUSINESS}),
    /**
     * 产品字段
     */
    ProductionComponent("ProductionComponent", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER,WfFieldTypeTag.WF_PRODUCT}),
    /**
     * 合同字段
     */
    ContractComponent("ContractComponent",new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER, WfFieldTypeTag.WF_CONTRACT}),
    /**
     * 活动字段
     */
    ActivityComponent("ActivityComponent", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER,WfFieldTypeTag.WF_ACTIVE}),
    /**
     * 日报周报字段
     */
    WorkreportComponent("WorkreportComponent", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER,WfFieldTypeTag.WF_REPORT}),
    /**
     * 竞争对手字段
     */
    CompetitorComponent("CompetitorComponent",new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER, WfFieldTypeTag.WF_OPPONENT}),
    /**
     * 绩效考核记录控件
     */
    KpiFlowComponent("KpiFlowComponent", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER,WfFieldTypeTag.WF_PERFORMANCE}),
    /**
     * 数据源字段
     */
    DataSource("DataSource",new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER, WfFieldTypeTag.WF_DATASOURCE}),

    /**
     * eBuilder
     */
    Ebuilder("Ebuilder",new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER, WfFieldTypeTag.WF_EBUILDER}),

    /**
     * 报价单字段
     */
    QuoteComponent("QuoteComponent",new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER, WfFieldTypeTag.WF_QUOTATION}),
    /**
     * 出差与请假控件
     */
    AttendComponent("AttendComponent", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER,WfFieldTypeTag.WF_ATTEND}),
    /**
     * 电子发票控件
     */
    EinvoiceComponent("EinvoiceComponent", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER,WfFieldTypeTag.WF_INVOICE}),
    /**
     * 签章字段
     */
    SignatureComponent("SignatureComponent",new WfFieldTypeTag[]{WfFieldTypeTag.WF_ANNEX, WfFieldTypeTag.WF_SIGN}),
    /**
     * 分隔线字段
     */
    DividingLine("DividingLine", new WfFieldTypeTag[]{WfFieldTypeTag.WF_HTML, WfFieldTypeTag.WF_READY_ONLY}),
    /**
     * 段落字段
     */
    Paragraph("Paragraph", new WfFieldTypeTag[]{WfFieldTypeTag.WF_HTML,WfFieldTypeTag.WF_READY_ONLY}),
    /**
     * 滑块字段
     */
    SliderComponent("SliderComponent", new WfFieldTypeTag[]{WfFieldTypeTag.WF_READY_ONLY, WfFieldTypeTag.WF_HTML}),
    /**
     * 按钮字段
     */
    Button("Button", new WfFieldTypeTag[]{WfFieldTypeTag.WF_HTML, WfFieldTypeTag.WF_READY_ONLY}),

    /**
     * 明细表格字段
     */
    SubTableControl("SubTableControl", new WfFieldTypeTag[]{WfFieldTypeTag.WF_READY_ONLY}),

    /**
     * ODoc公文收发控件
     */
    ODocReceiveComponent("ODocReceiveComponent", new WfFieldTypeTag[]{WfFieldTypeTag.WF_DOC_RECEIVE_SEND}),
    /**
     * 分部字段
     */
    Subcompany("Subcompany|RelateBrowser.hrm.subcompany|RelateBrowser.hr.subcompany", new WfFieldTypeTag[]{WfFieldTypeTag.WF_SUB_COMPANY, WfFieldTypeTag.WF_BROWSER}),

    /**
     * 关联浏览框
     */
    RelateBrowser("RelateBrowser",new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER_RELATE, WfFieldTypeTag.WF_BROWSER}),

    /**
     * 会议室
     */
    MeetingRoom("RelateBrowser.meeting.mt_room",new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER, WfFieldTypeTag.WF_MEETING_ROOM}),
    /**
     * 职务
     */
    Position("RelateBrowser.hrm.position", new WfFieldTypeTag[]{WfFieldTypeTag.WF_POST,WfFieldTypeTag.WF_BROWSER}),
    /**
     * 角色
     */
    Role("RelateBrowser.auth.role",new WfFieldTypeTag[]{WfFieldTypeTag.WF_ROLE,WfFieldTypeTag.WF_BROWSER}),
    /**
     * 开关控件
     */
    Switch("Switch", new WfFieldTypeTag[]{WfFieldTypeTag.WF_SWITCH}),
    /**
     * 移动端交互控件
     */
    MobileInteraction("MobileInteraction",new WfFieldTypeTag[]{WfFieldTypeTag.WF_READY_ONLY}),
    /**
     * 人员范围控件
     */
    EmployeeScope("EmployeeScope", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER, WfFieldTypeTag.WF_HRM_MULTI_RANGE}),
    /**
     * 组织架构控件
     */
    EmployeeOrganization("EmployeeOrganization", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER, WfFieldTypeTag.WF_HRM_MULTI_GROUP}),
    /**
     * 分权控件
     */
    EmployeeShare("EmployeeShare", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER, WfFieldTypeTag.WF_HRM_MULTI_CONDITION}),


    /**
     * 会议
     */
    Meeting("RelateBrowser.meeting.mt", new WfFieldTypeTag[]{WfFieldTypeTag.WF_BROWSER,WfFieldTypeTag.WF_MEETING}),;;

    /**
     * A designer type string in which '|' separates aliases. Both lookups split it on a literal
     * '|', escaped as "\\|" because split takes a regex. For example, Department splits into
     * "Department", "RelateBrowser.hrm.department" and "RelateBrowser.hr.department".
     */
    private String type;
    /**
     * The field-kind tags of this component, in the order that getFieldTag copies them into its
     * result.
     */
    private WfFieldTypeTag[] tags;

    /**
     * Stores the given array reference itself. Each constant builds its own array in its
     * declaration, so no two constants share one.
     */
    private WeaFieldTag(String type, WfFieldTypeTag[] tags) {
        this.type = type;
        this.tags = tags;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the same array the constant holds on every call. A caller that writes into it would
     * change the tags seen by every later lookup, including getFieldTag.
     */
    public WfFieldTypeTag[] getTags() {
        return tags;
    }

    /**
     * Resolves a designer type string to its constant. Trace: "RelateBrowser.hr.resource" reaches
     * Employee, whose type splits into "Employee", "RelateBrowser.hrm.resource" and
     * "RelateBrowser.hr.resource"; the third piece matches, so Employee is returned. A null
     * argument never matches, because Arrays.asList(...).contains(null) and String.equals(null)
     * both give false.
     */
    public static WeaFieldTag getWeaFieldTag(String type) {
        WeaFieldTag[] weaFieldTags = values();
        for (WeaFieldTag weaFieldTag : weaFieldTags) {       //遍历type
            String nativeType = weaFieldTag.getType();
            // Once a type holds '|', only its split pieces are compared here. Passing the whole
            // string "CheckBox|SelectMultiple" therefore finds nothing in this method, though
            // getFieldTag matches it by equality first.
            if (nativeType.contains("|")) {                 //判断当前type中是否含有多字段
                List<String> nativeTypes = Arrays.asList(nativeType.split("\\|"));  //返回type切割后的列表
                if (nativeTypes.contains(type)) {           //判断type列表中是否有入参type
                    return weaFieldTag;
                }
            } else if (nativeType.equals(type)) {           //当前type只有1个字段
                return weaFieldTag;
            }
        }
        // Reached when no alias of any constant matches, so callers must handle a null result.
        return null;
    }

    /**
     * Resolves a designer type string to the list of tags for its field. The string is matched
     * like getWeaFieldTag, except the whole type string is also accepted. The relate-browser tags
     * are then added for any string containing "RelateBrowser". The result is a new ArrayList each
     * call: it may be empty but is never null.
     */
    public static List<WfFieldTypeTag> getFieldTag(String targetType) {
        WeaFieldTag[] weaFieldTags = values();
        List<WfFieldTypeTag> tags = new ArrayList<>();
        for (WeaFieldTag weaFieldTag : weaFieldTags) {
            String sourceType = weaFieldTag.getType();
            // Whole-string equality is tested before splitting, so both "CheckBox" and
            // "CheckBox|SelectMultiple" select CheckBox.
            if (sourceType.equals(targetType)) {                //直接相等于枚举字段
                // Copies the tags into the result list rather than wrapping the constant's array.
                // This keeps the additions made below from reaching the enum's own data.
                tags.addAll(new ArrayList(Arrays.asList(weaFieldTag.getTags())));
                // Stops at the first match, so only one constant ever contributes tags.
                break;
            } else if (sourceType.contains("|")) {               //判断当前枚举字段中是否含有多字段
                List<String> sourceTypes = Arrays.asList(sourceType.split("\\|"));  //返回type切割后的列表
                if (sourceTypes.contains(targetType)) {         //判断type列表中是否有入参type
                    tags.addAll(new ArrayList(Arrays.asList(weaFieldTag.getTags())));
                    break;
                }
            }
        }

        //自定义关联浏览框,当出现这种情况时，枚举字段里跟tags要做的一模一样
        if(targetType.contains("RelateBrowser")){
            // This is a case-sensitive substring test on the raw argument, and it runs even when
            // nothing matched above. Trace: a path such as "RelateBrowser.custom.x" that no
            // constant lists leaves the list empty, so this block yields WF_BROWSER then
            // WF_BROWSER_RELATE.
            if(!tags.contains(WfFieldTypeTag.WF_BROWSER)){
                tags.add(WfFieldTypeTag.WF_BROWSER);
            }
            // The contains checks keep each tag single. "RelateBrowser" itself matches the
            // RelateBrowser constant, which already carries both tags, so nothing is appended.
            // "RelateBrowser.hrm.department" gives Department's WF_BROWSER and WF_DEPARTMENT, plus
            // WF_BROWSER_RELATE.
            if(!tags.contains(WfFieldTypeTag.WF_BROWSER_RELATE)){
                tags.add(WfFieldTypeTag.WF_BROWSER_RELATE);
            }
        }
        // Returns an empty list when no constant matches and the string lacks "RelateBrowser".
        return tags;
    }
}
