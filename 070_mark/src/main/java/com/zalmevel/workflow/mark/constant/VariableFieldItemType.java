/*
 * Maps variable value types to the form widgets the front end renders for them. Each constant
 * pairs a numeric type and name with a widget kind. Picker constants also carry a search type and
 * module. Each constant holds a relate-object value taken from VariableTypeEnum, and that value is
 * the lookup key. getWeaFormItemByItem scans the constants for that key and builds a fresh
 * WeaFormItem for the match: a required text input, a required single-select browser set up from
 * the constant, or a required date picker prefilled from the current date.
 */
package com.zalmevel.workflow.mark.constant;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public enum VariableFieldItemType {
    /**
     * Type numbers do not follow declaration order: the browser group jumps to 30, 35 and 36, and
     * the dates come after at 6 to 8. Code must not treat type as the ordinal.
     */
    TEXT(1, "Text", WeaFormItemType.INPUT, VariableTypeEnum.INPUT_VARIABLE_INPUT.getRelateObjValue()),
    EMPLOYEE(2, "Employee", WeaFormItemType.BROWSER, "resource", "hrm", VariableTypeEnum.BROWSER_VARIABLE_HRM.getRelateObjValue()),
    DEPARTMENT(3, "Department", WeaFormItemType.BROWSER, "department", "hrm", VariableTypeEnum.BROWSER_VARIABLE_DEPT.getRelateObjValue()),
    SUBCOMPANY(4, "Subcompany", WeaFormItemType.BROWSER, "subcompany", "workflow/pathdef", VariableTypeEnum.BROWSER_VARIABLE_SUBCOM.getRelateObjValue()),
    ORDERCOMPONENT(5, "OrderComponent", WeaFormItemType.BROWSER, "orderform", "crm", VariableTypeEnum.BROWSER_VARIABLE_OTDER.getRelateObjValue()),

    CUSTOMERCOMPONENT(30, "CustomerComponent", WeaFormItemType.BROWSER, "customer", "crm", VariableTypeEnum.BROWSER_VARIABLE_CUSTOMER.getRelateObjValue()),
    PRODUCTIONCOMPONENT(35, "ProductionComponent", WeaFormItemType.BROWSER, "production", "crm", VariableTypeEnum.BROWSER_VARIABLE_PRODUCT.getRelateObjValue()),
    CONTRACTCOMPONENT(36, "ContractComponent", WeaFormItemType.BROWSER, "contract", "crm", VariableTypeEnum.BROWSER_VARIABLE_CONCAT.getRelateObjValue()),

    /**
     * The three date constants share the name "DateComponent" and differ only in type and
     * relate-object value, which selects the picker granularity.
     */
    DATECOMPONENT_YEAR(6, "DateComponent", WeaFormItemType.DATEPICKER, VariableTypeEnum.DATE_VARIABLE_DATE_YAER.getRelateObjValue()),
    DATECOMPONENT_MONTH(7, "DateComponent", WeaFormItemType.DATEPICKER, VariableTypeEnum.DATE_VARIABLE_DATE_MONTH.getRelateObjValue()),
    DATECOMPONENT_DAY(8, "DateComponent", WeaFormItemType.DATEPICKER, VariableTypeEnum.DATE_VARIABLE_DATE_DAY.getRelateObjValue());


    /**
     * Used by TEXT and the date constants; browserSearchType and module are left null for them.
     */
    VariableFieldItemType(int type, String name, WeaFormItemType itemType, String relateObjValue) {
        this.type = type;
        this.name = name;
        this.itemType = itemType;
        this.relateObjValue = relateObjValue;
    }

    /**
     * Used by the browser constants; getWeaFormItemByItem copies browserSearchType and module into
     * the WeaBrowserBean.
     */
    VariableFieldItemType(int type, String name, WeaFormItemType itemType, String browserSearchType, String module, String relateObjValue) {
        this.type = type;
        this.name = name;
        this.itemType = itemType;
        this.browserSearchType = browserSearchType;
        this.module = module;
        this.relateObjValue = relateObjValue;
    }

    /**
     * 返回给前端Item项
     */
    public static WeaFormItem getWeaFormItemByItem(String relateObjValue) {
        // The CUSTOM item is the fallback. It is returned unchanged when no constant's
        // relate-object value equals the argument, including a null argument, since equals(null)
        // is false.
        WeaFormItemType weaFormItemType = WeaFormItemType.CUSTOM;
        WeaFormItem valueWeaFormItem = new WeaFormItem(weaFormItemType);
        // The loop does not stop at the first match. If two constants shared a relate-object
        // value, the later one in declaration order would replace the item built for the earlier
        // one.
        for (VariableFieldItemType variableFieldItemType : VariableFieldItemType.values()) {
            if (variableFieldItemType.getRelateObjValue().equals(relateObjValue)) {
                switch (variableFieldItemType) {
                    case TEXT:
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.INPUT);
                        valueWeaFormItem.setRequired(true);//默认必选
                        valueWeaFormItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
                        break;
                    case EMPLOYEE:
                    case DEPARTMENT:
                    case SUBCOMPANY:
                    case ORDERCOMPONENT:
                    case CUSTOMERCOMPONENT:
                    case PRODUCTIONCOMPONENT:
                    case CONTRACTCOMPONENT:
                        // All browser constants get the same single-select setup, and only the
                        // search type and module vary. For example, DEPARTMENT yields type
                        // "department" in module "hrm".
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.BROWSER);
                        valueWeaFormItem.setRequired(true);//默认必选
                        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
                        weaBrowserBean.setMultiple(false);
                        weaBrowserBean.setType(variableFieldItemType.browserSearchType);//type
                        weaBrowserBean.setModule(variableFieldItemType.module);
                        Map<String, String> associativeProps = new HashMap<>();
                        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));//配置提示语
                        // The props map holds strings, so this flag is the text "true" rather than
                        // a boolean.
                        associativeProps.put("displayInput", "true");
                        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
                        valueWeaFormItem.setBrowserBean(weaBrowserBean);
                        break;
                    // The date cases differ only in the picker "type" entry ("year", "month" or
                    // "day") passed through setOtherParams and in the format of the prefilled
                    // default.
                    case DATECOMPONENT_YEAR:
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
                        Map<String, Object> dateYearType = new HashMap<>();
                        dateYearType.put("type", "year");
                        valueWeaFormItem.setOtherParams(dateYearType);
                        valueWeaFormItem.setRequired(true);
                        // Concatenating with an empty string turns the current year into its
                        // four-digit text, the form a year picker holds.
                        valueWeaFormItem.setValue(LocalDate.now().getYear() + "");
                        break;
                    case DATECOMPONENT_MONTH:
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
                        Map<String, Object> dateMonthType = new HashMap<>();
                        dateMonthType.put("type", "month");
                        valueWeaFormItem.setRequired(true);
                        valueWeaFormItem.setOtherParams(dateMonthType);

                        // The pattern gives the year and a zero-padded month joined by a hyphen,
                        // so month three is written as "03" after the year.
                        valueWeaFormItem.setValue(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM")));
                        break;
                    case DATECOMPONENT_DAY:
                        valueWeaFormItem = new WeaFormItem(WeaFormItemType.DATEPICKER);
                        Map<String, Object> dateDayType = new HashMap<>();
                        dateDayType.put("type", "day");
                        valueWeaFormItem.setOtherParams(dateDayType);
                        valueWeaFormItem.setRequired(true);
                        // Same at day precision: year, two-digit month and two-digit day joined by
                        // hyphens. The default is read from the server clock on each call.
                        valueWeaFormItem.setValue(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
                        break;
                    // Every current constant has its own case above, so this branch is taken only
                    // by a constant without one.
                    default:
                        break;
                }
            }
        }
        // A new item is built on each call, so a caller can modify the result without affecting
        // other calls.
        return valueWeaFormItem;
    }

    /**
     * Item 项
     */
    protected int type;
    /**
     * Item项名称
     */
    protected String name;
    /**
     * 注册的标签值
     */
    protected String relateObjValue;
    /**
     * 需要前端处理
     */
    protected WeaFormItemType itemType;
    /**
     * 查询类型
     */
    protected String browserSearchType;
    /**
     * 模块
     */
    protected String module;

    /**
     * Setters on an enum change the one shared constant, so any change made through them is seen
     * by every later caller in the process.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WeaFormItemType getItemType() {
        return itemType;
    }

    public void setItemType(WeaFormItemType itemType) {
        this.itemType = itemType;
    }

    public String getBrowserSearchType() {
        return browserSearchType;
    }

    public void setBrowserSearchType(String browserSearchType) {
        this.browserSearchType = browserSearchType;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getRelateObjValue() {
        return relateObjValue;
    }

    /**
     * Changing this alters which argument getWeaFormItemByItem matches for this constant, for all
     * callers at once.
     */
    public void setRelateObjValue(String relateObjValue) {
        this.relateObjValue = relateObjValue;
    }
}
