/*
 * Collects the shared keys, type names and lookup tables that rule-condition code uses to read and
 * write condition settings, plus one helper that strips summary suffixes from context ids. Static
 * blocks run at class load and fill several tables: maps from browser types to component layout
 * JSON for date/time and location-style fields, the list of those location-style browser names,
 * and the value-type-to-browser map. CheckBox resolves its localized names when the enum is
 * initialized.
 */
package com.zalmevel.workflow.rule.common.constant;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Condition {

	/**
	 * Operand positions in a comparison: 0 for the target, 1 for the left side and 2 for the right
	 * side.
	 */
	public static final Integer TARGETPOSITION = 0;
	public static final Integer LEFTPOSITION = 1;
	public static final Integer RIGHTPOSITION = 2;
	
	/**
	 * Setting keys for a single operand; the Left and Right variants below hold the same settings
	 * for each side of a two-sided comparison.
	 */
	public static final String VALUE = "value";
	public static final String TEXTVALUE = "textValue";
	public static final String BROWSERTYPE = "browserType";
	public static final String TOTAL = "total";
	public static final String DETAILOPTION = "detailOption";
	public static final String TYPEHRM = "typeHrm";
	public static final String CONTAINTYPE = "containType";
	
	public static final String VALUELEFT = "valueLeft";
	public static final String TEXTVALUELEFT = "textValueLeft";
	public static final String BROWSERTYPELEFT = "browserTypeLeft";
	public static final String TOTALLEFT = "totalLeft";
	public static final String VALUEOPTIONLEFT = "valueOptionLeft";
	
	public static final String VALUERIGHT = "valueRight";
	public static final String TEXTVALUERIGHT = "textValueRight";
	public static final String BROWSERTYPERIGHT = "browserTypeRight";
	public static final String TOTALRIGHT = "totalRight";
	public static final String VALUEOPTIONRIGHT = "valueOptionRight";
	
	/**
	 * Maps each date or time browser type to the layout JSON for its editor component. The five
	 * date kinds give a format pattern for DateComponent, and the two time kinds set whether
	 * TimeComponent shows seconds.
	 */
	public static final Map<ConditionBrowserType, String> DATETIME_LAYOUTDETAILMAP = new HashMap<>();
 
	public static enum CheckBox{
		/**
		 * CHECK has id "1" and UNCHECK has id "0"; both names are looked up once, when the enum
		 * constants are created, not on each use.
		 */
		CHECK("1",SystemEnv.getHtmlLabelName(58953L,"选中")),
		UNCHECK("0",SystemEnv.getHtmlLabelName(58952L,"未选中"));

        public String id ;
        public String name;

        CheckBox(String id,String name){
		    this.id = id;
		    this.name = name;
        }

    }

	static{
		DATETIME_LAYOUTDETAILMAP.put(ConditionBrowserType.DATETIMESECONDCOMPONENT, "{\"format\":\"yyyy-MM-dd HH:mm:ss\",\"componentKey\":\"DateComponent\"}");
		DATETIME_LAYOUTDETAILMAP.put(ConditionBrowserType.DATETIMECOMPONENT, "{\"format\":\"yyyy-MM-dd HH:mm\",\"componentKey\":\"DateComponent\"}");
		DATETIME_LAYOUTDETAILMAP.put(ConditionBrowserType.DATECOMPONENT, "{\"format\":\"yyyy-MM-dd\",\"componentKey\":\"DateComponent\"}");
		DATETIME_LAYOUTDETAILMAP.put(ConditionBrowserType.YEARMONTHCOMPONENT, "{\"format\":\"yyyy-MM\",\"componentKey\":\"DateComponent\"}");
		DATETIME_LAYOUTDETAILMAP.put(ConditionBrowserType.YEARCOMPONENT, "{\"format\":\"yyyy\",\"componentKey\":\"DateComponent\"}");
		DATETIME_LAYOUTDETAILMAP.put(ConditionBrowserType.TIMECOMPONENT, "{\"showSeconds\":\"true\",\"componentKey\":\"TimeComponent\"}");
		DATETIME_LAYOUTDETAILMAP.put(ConditionBrowserType.HOURMINUTECOMPONENT, "{\"showSeconds\":\"false\",\"componentKey\":\"TimeComponent\"}");
	}
	
    public static final String BOOL = "Bool";
	public static final String BROWSER = "Browser";
	public static final String SYSBROWSER = "SysBrowser";
	public static final String CHECKBOX = "CheckBox";
	public static final String NUMBER = "Number";
	public static final String STRING = "String";
	public static final String TIME = "Time";
	public static final String DATE = "Date";
	public static final String DATETIME = "DateTime";
	public static final String YEAR = "Year";
    public static final String YEARMONTH = "YearMonth";

	public static final String XML = "Xml";
	public static final String JSON = "Json";

    public static final String MOBILEACTION = "Mobileaction";

    public static final String EVERYDAY = "EveryDay";
    public static final String WEEKLY = "Weekly";
    public static final String MONTHLY = "Monthly";
    public static final String ANNUALLY = "Annually";
    
    /**
     * Suffixes that can be appended to context ids; getContextIds removes every occurrence of each
     * one.
     */
    public static final String TOTALREMARK = "_total";
    public static final String LEVELMAXREMARK = "_levelMax";
    public static final String LEVELMINREMARK = "_levelMin";
	

	public static final String GENERALFIELDKEY = "generalFieldKey";
	public static final String FUNCTIONMAPPING = "functionMapping";

	public static final String EXCLUDESYSTEMFIELD = "excludeSystemField";
    /**
     * Filled by the static block further down with one componentKey-only layout JSON for each of
     * the six location-style browser types.
     */
    public static final Map<ConditionBrowserType, String> POSITION_LAYOUTDETAILMAP = new HashMap<>();

    public static final String RELATETYPE = "relateType";

	/**
	 * Returns "" for null or empty input. Otherwise it deletes every _total, _levelMax and
	 * _levelMin occurrence, so "12_total,13_levelMax" becomes "12,13".
	 */
	public static String getContextIds(String contextIds){
	    if("".equals(contextIds)||contextIds==null){
	        return "";
        }
		return contextIds.replace(TOTALREMARK, "").replace(LEVELMAXREMARK, "").replace(LEVELMINREMARK, "");
	}

    /**
     * Names of the same six location-style browser types that have entries in
     * POSITION_LAYOUTDETAILMAP, added in the static block below.
     */
    public static final List<String> NEWFORMDESIGNERFIELD = new ArrayList<>();

	static {
        NEWFORMDESIGNERFIELD.add(ConditionBrowserType.COUNTRY.getName());
        NEWFORMDESIGNERFIELD.add(ConditionBrowserType.PROVINCE.getName());
        NEWFORMDESIGNERFIELD.add(ConditionBrowserType.CITY.getName());
        NEWFORMDESIGNERFIELD.add(ConditionBrowserType.DISTRICT.getName());
        NEWFORMDESIGNERFIELD.add(ConditionBrowserType.RElATETAG.getName());
        NEWFORMDESIGNERFIELD.add(ConditionBrowserType.COLORPICKER.getName());
    }
    public static final int NOTSAMETEAM = 3;

    static{
        POSITION_LAYOUTDETAILMAP.put(ConditionBrowserType.COUNTRY, "{\"componentKey\":\"Country\"}");
        POSITION_LAYOUTDETAILMAP.put(ConditionBrowserType.PROVINCE, "{\"componentKey\":\"Province\"}");
        POSITION_LAYOUTDETAILMAP.put(ConditionBrowserType.CITY, "{\"componentKey\":\"City\"}");
        POSITION_LAYOUTDETAILMAP.put(ConditionBrowserType.DISTRICT, "{\"componentKey\":\"District\"}");
        POSITION_LAYOUTDETAILMAP.put(ConditionBrowserType.RElATETAG, "{\"componentKey\":\"RelateTag\"}");
        POSITION_LAYOUTDETAILMAP.put(ConditionBrowserType.COLORPICKER, "{\"componentKey\":\"ColorPicker\"}");
    }

    /**
     * Holds a single mapping, from the mobile-action value type to the mobile-interaction browser
     * type.
     */
    public static final Map<ConditionValueType, ConditionBrowserType> VALUETYPE2BROWSERMAP = new HashMap<>();

    static{
        VALUETYPE2BROWSERMAP.put(ConditionValueType.MOBILEACTION,ConditionBrowserType.MOBILEINTERACTION);
    }

    public static String SHOWMAPPINGFIELDNAME = "showMappingFieldName";
    /**
     * The key string is "simpleMode", which differs from the field name.
     */
    public static String EASYMODE = "simpleMode";
    public static String FORMFIELD = "formField";
	public static String VARIABLE = "variable";
	public static String SELECTTYPE = "selectType";
	public static String SYSTEMVARIABLE = "systemVariable";
	public static String VALUETYPE = "valueType";

	public static String CHILDRENS = "childrens";
	public static String SOURCE = "source";
	public static String RELATION = "relation";
	/**
	 * These mixed-case keys are distinct strings from the all-lowercase-initial valueOptionRight,
	 * textValueRight, valueOptionLeft and textValueLeft keys above; they differ only in the case
	 * of the first letter, so the two sets do not match as map keys.
	 */
	public static String CompareOptionRight = "CompareOptionRight";
	public static String ValueOptionRight = "ValueOptionRight";
	public static String TextValueRight = "TextValueRight";
	public static String CompareOptionLeft = "CompareOptionLeft";
	public static String ValueOptionLeft = "ValueOptionLeft";
	public static String TextValueLeft = "TextValueLeft";
	
	public static String ONLYSYSTEMVARIABLE = "onlySystemVariable";

	/**
	 * 数字计算方式
	 */
	public static final String VALUECOUNT = "valueCount";
	/**
	 * Left and right forms of the valueCount key, one for each operand of a two-sided comparison.
	 */
	public static final String VALUECOUNTLEFT = "valueCountLeft";
	public static final String VALUECOUNTRIGHT = "valueCountRight";

}
