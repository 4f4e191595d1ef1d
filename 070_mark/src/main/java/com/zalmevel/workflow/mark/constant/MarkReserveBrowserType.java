/*
 * Describes form field component kinds, each with a type code, a display name, a form item type,
 * an optional browser search type and module, and a needFormParam flag. getWeaFormItemByItem and
 * getIsNeedForm both scan values() and compare the given key with each constant's name field by
 * exact equality. getWeaFormItemByItem builds a new required WeaFormItem for the matched item
 * type, with a configured browser bean for BROWSER types. getIsNeedForm returns the matched
 * constant's flag. An unmatched key gives a CUSTOM item or false.
 */
package com.zalmevel.workflow.mark.constant;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.HashMap;
import java.util.Map;

public enum MarkReserveBrowserType {
    /**
     * Each entry lists the type code, the name the lookups match against, the form item type that
     * picks the getWeaFormItemByItem branch, and the needFormParam flag returned by getIsNeedForm.
     */
    TEXT(1, "Text",WeaFormItemType.INPUT,false),
    TEXTAREA(2,"TextArea",WeaFormItemType.TEXTAREA,false),
    NUMBERCOMPONENT(3,"NumberComponent", WeaFormItemType.INPUTNUMBER,false),
    MONEY(4, "Money",WeaFormItemType.INPUTNUMBER,false),
    EMAIL(5, "Email",WeaFormItemType.INPUT,false),
    PHONE(6, "Phone",WeaFormItemType.INPUT,false),
    MOBILE(7, "Mobile",WeaFormItemType.INPUT,false),
    IDCARD(8, "IDCard",WeaFormItemType.INPUT,false),
    FILECOMPONENT(9, "FileComponent",WeaFormItemType.INPUT,false),
    IMAGECOMPONENT(10, "ImageComponent",WeaFormItemType.INPUT,false),
    RADIOBOX(11, "RadioBox",WeaFormItemType.SELECT,false),
    CHECKBOX(12, "CheckBox",WeaFormItemType.SELECT,false),
    SELECT(13, "Select",WeaFormItemType.SELECT,false),
    COMBOSELECT(14, "ComboSelect",WeaFormItemType.SELECT,false),
    IMAGERADIOBOX(15, "ImageRadioBox",WeaFormItemType.SELECT,false),
    IMAGECHECKBOX(16, "ImageCheckBox",WeaFormItemType.SELECT,false),
    /**
     * The six-argument form adds the browser search type and module that the BROWSER branch copies
     * into the browser bean; TreeSelect gets type treeSelect, module form and needFormParam true.
     */
    TREESELECT(17, "TreeSelect",WeaFormItemType.BROWSER,"treeSelect","form",true),
    /**
     * Browser entries built with the four-argument constructor leave browserSearchType and module
     * null, and getWeaFormItemByItem passes those nulls straight to the browser bean. The same
     * holds for DIVIDINGLINE, RELATEBROWSER and COUNTRY through DISTRICT.
     */
    MATRIXCOMPONENT(18, "MatrixComponent",WeaFormItemType.BROWSER,false),
    DATECOMPONENT(19, "DateComponent",WeaFormItemType.DATEPICKER,false),
    DATEINTERVAL(20, "DateInterval",WeaFormItemType.DATEPICKER,false),
    TIMECOMPONENT(21, "TimeComponent",WeaFormItemType.TIMEPICKER,false),
    /**
     * Example: getWeaFormItemByItem("Employee") gives a required BROWSER item whose single-select
     * bean has type resource and module hrm, and getIsNeedForm("Employee") gives false.
     */
    EMPLOYEE(22, "Employee",WeaFormItemType.BROWSER,"resource","hrm",false),
    DEPARTMENT(23, "Department",WeaFormItemType.BROWSER,"department","hrm",false),
    SUBCOMPANY(23, "Subcompany",WeaFormItemType.BROWSER,"subcompany","workflow/pathdef",false),
    MAINLINE(24, "Mainline",WeaFormItemType.BROWSER,"mainlineBrowser","project",true),
    TASK(25, "Task",WeaFormItemType.BROWSER,"taskBrowser","task",true),
    DOCUMENT(26, "Document",WeaFormItemType.BROWSER,"document","doc",true),
    WORKFLOW(27, "Workflow",WeaFormItemType.BROWSER,"wfcRequest","workflow/core",true),
    AGENDACOMPONENT(28, "AgendaComponent",WeaFormItemType.BROWSER,"calendarBrowser","calendar",true),
    FORMCOMPONENT(29, "FormComponent",WeaFormItemType.BROWSER,"frpt_component","formdatareport",true),

    CUSTOMERCOMPONENT(30,"CustomerComponent", WeaFormItemType.BROWSER,"customer","crm",true),
    CLUECOMPONENT(31,"ClueComponent",WeaFormItemType.BROWSER,"clue","crm",true),
    ORDERCOMPONENT(32,"OrderComponent",WeaFormItemType.BROWSER,"orderform","crm",true),
    CONTACTCOMPONENT(33,"ContactComponent", WeaFormItemType.BROWSER,"contact","crm",false),
    CHANCECOMPONENT(34,"ChanceComponent",WeaFormItemType.BROWSER,"saleChance","crm",true),
    PRODUCTIONCOMPONENT(35,"ProductionComponent",WeaFormItemType.BROWSER,"production","crm",true),
    CONTRACTCOMPONENT(36, "ContractComponent",WeaFormItemType.BROWSER,"contract","crm",true),
    ACTIVITYCOMPONENT(37,"ActivityComponent",WeaFormItemType.BROWSER,"marketactivity","crm",true),
    WORKREPORTCOMPONENT(38,"WorkreportComponent",WeaFormItemType.BROWSER,"planBrowser","plan",true),
    COMPETITORCOMPONENT(39,"CompetitorComponent",WeaFormItemType.BROWSER,"competitor","crm",true),
    KPIFLOWCOMPONENT(40,"KpiFlowComponent",WeaFormItemType.BROWSER,"performanceBrowser","performance",true),
    QUOTECOMPONENT(41,"QuoteComponent",WeaFormItemType.BROWSER,"quote","crm",true),
    ATTENDCOMPONENT(42,"AttendComponent",WeaFormItemType.BROWSER,"attendPermissionEmpsBrowser","attend/web",true),
    DATASOURCE(43,"DataSource",WeaFormItemType.BROWSER,"vacationTypeBrowser","attend/web",true),
    DIVIDINGLINE(44, "DividingLine",WeaFormItemType.BROWSER,false),
    MONITOR(49,"Monitor",WeaFormItemType.INPUT,false),
    RATY(50, "Raty",WeaFormItemType.INPUT,false),
    /**
     * Matched by the name SerialNumber, this gives a required INPUT item with the input
     * placeholder and no browser bean.
     */
    SERIALNUMBER(51, "SerialNumber",WeaFormItemType.INPUT,false),
    /**
     * Reaches the CUSTOM branch, which, unlike the no-match fallback, marks the item required.
     */
    POSITIONCOMPONENT(52,"PositionComponent",WeaFormItemType.CUSTOM,false),
    SIGNATURECOMPONENT(53,"SignatureComponent",WeaFormItemType.SIGNATURE,false),
    /**
     * Renders as a required SLIDER item with no further settings.
     */
    PROGRESSBAR(54, "ProgressBar",WeaFormItemType.SLIDER,false),
    EINVOICECOMPONENT(55,"EinvoiceComponent",WeaFormItemType.BROWSER,"incInvoiceFolderBrowser","inc/batGet",false),
    EBUILDER(56,"Ebuilder",WeaFormItemType.BROWSER,"ebuilder","ebuilder/form",true),
    //-1：标题
    REQUEST_NAME(-1, "RequestName",WeaFormItemType.INPUT,false),
    //-2：创建人
    CREATOR(-2,"Creator", WeaFormItemType.BROWSER,"resource","hrm",false),
    //-3：创建日期
    REQUEST_TIME(-3,"RequestTime", WeaFormItemType.DATEPICKER,false),
    //-11：结束时间
    FINISH_TIME(-11,"FinishTime", WeaFormItemType.DATEPICKER,false),
    //-4 部门
    CREATOR_DEPARTMENT(-4,"CreatorDepartment", WeaFormItemType.BROWSER,"department","hrm",false),
    //-5 分部
    CREATOR_SUBCOMPANY(-5,"CreatorSubcompany", WeaFormItemType.BROWSER,"subcompany","workflow/pathdef",false),
    //-6 岗位
    CREATOR_POSITION(-6,"CreatorPosition", WeaFormItemType.BROWSER,"position","hrm",false),
    //-7 职务/角色
    CREATOR_GRADE(-7,"CreatorGrade", WeaFormItemType.BROWSER,"grade","hrm",false),
    //-8 当前操作者
    CURRENT_OPERATOR(-8,"CurrentOperator", WeaFormItemType.BROWSER,"resource","hrm",false),
    //-9 当前节点暂停时间
    STEP_TIMEOUT(-9,"StepTimeout", WeaFormItemType.INPUTNUMBER,false),
    //-10 当前节点等待时间
    STEP_PASSTIME(-10,"StepPasstime", WeaFormItemType.INPUTNUMBER,false),

    //-------------------------------------------oa 会议管理-----------------------------------

    MEETINGROOM(70,"MeetingRoom",WeaFormItemType.BROWSER,"mt_room","meeting",false),

    /**
     * Type codes do not follow declaration order, but both lookups go by name, so the code plays
     * no part in getWeaFormItemByItem or getIsNeedForm.
     */
    ROLE(62,"Role", WeaFormItemType.BROWSER,"role","workflow/pathdef",false),

    POSITION(63,"Position",WeaFormItemType.BROWSER,"position","workflow/pathdef",false),

    RELATEBROWSER(69,"RelateBrowser",WeaFormItemType.BROWSER,false),

    ODOCRECEIVECOMPONENT(72,"ODocReceiveComponent",WeaFormItemType.BROWSER,"odocReceiveUnit","odoc",false),

    /**
     * The name Switch reaches the SWITCH branch and gives a required SWITCH item.
     */
    SWITCH(73,"Switch",WeaFormItemType.SWITCH,false),

    //-------两个协同的字段
    EMPLOYEEORGANIZATION(77,"EmployeeOrganization", WeaFormItemType.BROWSER,"combinationResource","hrm",false),

    /**
     * A BROWSER entry with needFormParam true: getIsNeedForm("Cascader") returns true, and its
     * bean gets type conditionFieldOptionBrowser and module workflow/pathdef.
     */
    CASCADER(78,"Cascader", WeaFormItemType.BROWSER,"conditionFieldOptionBrowser","workflow/pathdef",true),

    //-------地址：新增的字段
    COUNTRY(79,"Country", WeaFormItemType.BROWSER,true),
    PROVINCE(80,"Province", WeaFormItemType.BROWSER,true),
    CITY(81,"City", WeaFormItemType.BROWSER,true),
    DISTRICT(82,"District", WeaFormItemType.BROWSER,true),

    ;

    /**
     * Read only through getType; neither static lookup consults it.
     */
    protected int type;

    /**
     * Lookup key for both static methods, compared with equals, so case and spelling must match:
     * "Employee" matches EMPLOYEE, while "EMPLOYEE" matches nothing.
     */
    protected String name;

    /**
     * Chooses the switch branch in getWeaFormItemByItem, so changing it for an entry changes the
     * kind of item that name produces.
     */
    protected WeaFormItemType itemType;

    /**
     * Passed to WeaBrowserBean.setType by the BROWSER branch; it stays null for entries built with
     * the four-argument constructor.
     */
    protected String browserSearchType;

    /**
     * Passed to WeaBrowserBean.setModule by the BROWSER branch; it stays null in the same cases as
     * browserSearchType.
     */
    protected String module;



    /**
     * Returns a form item for the component kind whose name equals key, built fresh on each call.
     * A matched kind yields an item of its own form item type marked required. A key that matches
     * nothing yields the plain CUSTOM item created before the loop.
     */
    public static WeaFormItem getWeaFormItemByItem(String key){
        // Fallback result when no name matches, including a null key; setRequired is never called
        // on it.
        WeaFormItemType weaFormItemType = WeaFormItemType.CUSTOM;
        WeaFormItem valueWeaFormItem = new WeaFormItem(weaFormItemType);
        // The loop has no break, but every name listed in this enum is distinct, so at most one
        // constant replaces the fallback.
        for(MarkReserveBrowserType markReserveBrowserType : values()){
            // The call is on the constant's own name, so a null key compares false instead of
            // throwing and falls through to the CUSTOM fallback.
            if(markReserveBrowserType.name.equals(key)){
                weaFormItemType = markReserveBrowserType.itemType;
                // Each branch discards the fallback, builds a new item of the matched type and
                // marks it required; only the INPUT, INPUTNUMBER, TEXTAREA, UPLOAD and BROWSER
                // branches add more settings.
                switch (weaFormItemType){
                    case INPUT :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.INPUT);
                        valueWeaFormItem.setRequired(true);
                        // The placeholder comes from SystemEnv.getHtmlLabelName with this label id
                        // and the given default text; INPUTNUMBER and TEXTAREA use the same pair.
                        valueWeaFormItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
                        break;
                    case INPUTNUMBER :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
                        valueWeaFormItem.setRequired(true);
                        // Number inputs such as Money, StepTimeout and StepPasstime also start
                        // with an empty string value.
                        valueWeaFormItem.setValue("");
                        valueWeaFormItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
                        break;
                    case TEXTAREA :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.TEXTAREA);
                        valueWeaFormItem.setRequired(true);
                        valueWeaFormItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
                        break;
                    // RadioBox, CheckBox, ComboSelect and the image choice kinds all carry SELECT
                    // and land here; no options are set on the item.
                    case SELECT :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.SELECT);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case RADIO:
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.RADIO);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case CHECKBOX:
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case TIMEPICKER :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.TIMEPICKER);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case DATEPICKER :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case DATETIMEPICKER :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.DATETIMEPICKER);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case DATEQUICKFILTER :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.DATEQUICKFILTER);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case MONTHDAYPICKER :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.MONTHDAYPICKER);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case RATE :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.RATE);
                        valueWeaFormItem.setRequired(true);
                        break;
                    // Adds a map holding module workflow to the item's other params under the key
                    // uploadParams.
                    case UPLOAD :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.UPLOAD);
                        valueWeaFormItem.setRequired(true);
                        Map<String, Object> uploadParams = new HashMap<String, Object>();
                        uploadParams.put("module","workflow");
                        valueWeaFormItem.getOtherParams().put("uploadParams",uploadParams);
                        break;
                    case SWITCH :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.SWITCH);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case COLORPICKER :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.COLORPICKER);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case SCOPE :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.SCOPE);
                        valueWeaFormItem.setRequired(true);
                        break;
                    // Shared by every BROWSER entry; the bean's search type and module are the
                    // only per-entry settings.
                    case BROWSER :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.BROWSER);
                        valueWeaFormItem.setRequired(true);
                        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
                        // Every browser built here allows a single selection only, whatever the
                        // entry.
                        weaBrowserBean.setMultiple(false);
                        weaBrowserBean.setType(markReserveBrowserType.browserSearchType);
                        weaBrowserBean.setModule(markReserveBrowserType.module);
                        // Associative props set a localized select placeholder and displayInput as
                        // the string true, not a boolean.
                        Map<String, String> associativeProps = new HashMap<String, String>();
                        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
                        associativeProps.put("displayInput", "true");
                        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
                        valueWeaFormItem.setBrowserBean(weaBrowserBean);
                        break;
                    case CUSTOM :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.CUSTOM);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case DESCRIPTION :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.DESCRIPTION);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case LOCALE :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.LOCALE);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case PASSWORD :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.PASSWORD);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case MAP :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.MAP);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case SIGNATURE :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.SIGNATURE);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case RICHTEXT :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.RICHTEXT);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case ICONSELECTION :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.ICONSELECTION);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case RANGE :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.RANGE);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case FILTERBUTTONS :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.FILTERBUTTONS);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case HELP :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.HELP);
                        valueWeaFormItem.setRequired(true);
                        break;
                    case SLIDER :
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.SLIDER);
                        valueWeaFormItem.setRequired(true);
                        break;
                    // Item types with no case here keep the CUSTOM fallback that was built before
                    // the loop.
                    default:break;
                }
            }
        }
        return valueWeaFormItem;
    }

    /**
     * Value returned by getIsNeedForm; because setNeedFormParam writes it on the shared constant,
     * a change affects every later lookup of that name.
     */
    protected boolean needFormParam;
    /**
     * Used by entries that give no browser settings, so browserSearchType and module stay null.
     */
    MarkReserveBrowserType(int type, String name, WeaFormItemType tableItemType, boolean needFormParam) {
        this.type = type;
        this.name = name;
        this.itemType = tableItemType;
        this.needFormParam = needFormParam;
    }

    /**
     * Full form used by browser entries; the six arguments go straight into the fields with no
     * checks, so a null module or type is stored as given.
     */
    MarkReserveBrowserType(int type, String name, WeaFormItemType tableItemType, String browserSearchType, String module, boolean needFormParam) {
        this.type = type;
        this.name = name;
        this.itemType = tableItemType;
        this.browserSearchType = browserSearchType;
        this.module = module;
        this.needFormParam = needFormParam;
    }

    /**
     * Returns the needFormParam flag of the constant whose name equals name. For example, "Task"
     * gives true, "Contact" gives false, and "TASK" or null gives false because no name matches.
     */
    public static Boolean getIsNeedForm(String name) {
        // Default for an unmatched name, so the result is never null even though the return type
        // is the boxed Boolean.
        Boolean flag = false;
        for(MarkReserveBrowserType markReserveBrowserType : values()){
            if(markReserveBrowserType.name.equals(name)) {
                flag = markReserveBrowserType.needFormParam;
            }
        }
        return flag;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public WeaFormItemType getItemType() {
        return itemType;
    }

    public String getBrowserSearchType() {
        return browserSearchType;
    }

    public String getModule() {
        return module;
    }

    public boolean isNeedFormParam() {
        return needFormParam;
    }

    /**
     * Changes the flag on the shared enum constant, so getIsNeedForm returns the new value for
     * that name for every caller from then on.
     */
    public void setNeedFormParam(boolean needFormParam) {
        this.needFormParam = needFormParam;
    }
}
