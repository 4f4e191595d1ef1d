package com.zalmevel.workflow.pathdef.constant;

/**
 * Variables that a field mapping can read or write besides form fields: the custom value, system values of the
 * request and of its creator / current operator, and the request's temporary variables (three each of time, date,
 * text, integer and float). Each has a negative id (type), stored as the field id in the mapping.
 */
public enum TempVariableEnum {
    CUSTOM_VALUE("-999", "自定义值", FieldMappingFieldType.SINGLE_TEXT, null),
    REQUEST_ID("-1", "请求ID", FieldMappingFieldType.SINGLE_TEXT, null),
    WORKFLOW_ID("-2", "流程ID", FieldMappingFieldType.SINGLE_TEXT, null),
    CURRENT_TIME("-3", "当前时间", FieldMappingFieldType.TIME, null),
    CURRENT_DATETIME("-4", "当前日期", FieldMappingFieldType.DATE, null),
    CREATOR("-10", "创建人", FieldMappingFieldType.BROWSER, BrowserTypeEnum.EMPLOYEE),
    CREATOR_SUPERIOR("-11", "创建人上级", FieldMappingFieldType.BROWSER, BrowserTypeEnum.EMPLOYEE),
    CREATOR_OTHER_SUPERIOR("-12", "创建人其他上级", FieldMappingFieldType.BROWSER, BrowserTypeEnum.EMPLOYEE),
    CREATOR_ALL_SUPERIOR("-13", "创建人所有上级", FieldMappingFieldType.BROWSER, BrowserTypeEnum.EMPLOYEE),
    CREATOR_SUBORDINATE("-14", "创建人下属", FieldMappingFieldType.BROWSER, BrowserTypeEnum.EMPLOYEE),
    CREATOR_ASSISTANT("-15", "创建人助理", FieldMappingFieldType.BROWSER, BrowserTypeEnum.EMPLOYEE),
    CREATOR_DEPARTMENT("-16", "创建人部门", FieldMappingFieldType.BROWSER, BrowserTypeEnum.DEPARTMENT),
    CREATOR_SUPERIOR_DEPARTMENT("-17", "创建人上级部门", FieldMappingFieldType.BROWSER, BrowserTypeEnum.DEPARTMENT),
    CREATOR_PART_TIME_DEPARTMENT("-18", "创建人兼职部门", FieldMappingFieldType.BROWSER, BrowserTypeEnum.DEPARTMENT),
    CREATOR_SUBCOMPONY("-19", "创建人分部", FieldMappingFieldType.BROWSER, BrowserTypeEnum.SUBCOMPANY),
    CREATOR_SUBCOMPONY_SUPERIOR("-20", "创建人上级分部", FieldMappingFieldType.BROWSER, BrowserTypeEnum.SUBCOMPANY),
    CREATOR_JOB("-21", "创建人岗位", FieldMappingFieldType.SINGLE_TEXT, null),
    CREATOR_RANK("-22", "创建人职级", FieldMappingFieldType.SINGLE_TEXT, null),
    CREATOR_JOB_CALL("-23", "创建人职称", FieldMappingFieldType.SINGLE_TEXT, null),
    CREATOR_JOB_TYPE("-24", "创建人职务类别", FieldMappingFieldType.SINGLE_TEXT, null),
    CREATOR_POSITION("-25", "创建人职位", FieldMappingFieldType.SINGLE_TEXT, null),
    CREATOR_PART_TIME_POSITION("-26", "创建人兼职职位", FieldMappingFieldType.SINGLE_TEXT, null),
    CREATOR_PERSON_STATUS("-27", "创建人人员状态", FieldMappingFieldType.SINGLE_TEXT, null),
    CREATOR_LOCATION("-28", "创建人工作地点", FieldMappingFieldType.SINGLE_TEXT, null),
    CREATOR_LEVEL("-29", "创建人级别", FieldMappingFieldType.SINGLE_TEXT, null),
    CREATOR_MOBILE("-30", "创建人手机", FieldMappingFieldType.SINGLE_TEXT, null),
    CREATOR_NO("-31", "创建人编号", FieldMappingFieldType.SINGLE_TEXT, null),
    CREATOR_EMAIL("-32", "创建人邮箱", FieldMappingFieldType.SINGLE_TEXT, null),
    CREATOR_PHONE("-33", "创建人电话", FieldMappingFieldType.SINGLE_TEXT, null),
    CREATOR_CARD("-34", "创建人身份证号", FieldMappingFieldType.SINGLE_TEXT, null),
    OPERATOR("-35", "当前操作者", FieldMappingFieldType.BROWSER, BrowserTypeEnum.EMPLOYEE),
    OPERATOR_SUPERIOR("-36", "当前操作者上级", FieldMappingFieldType.BROWSER, BrowserTypeEnum.EMPLOYEE),
    OPERATOR_OTHER_SUPERIOR("-37", "当前操作者其他上级", FieldMappingFieldType.BROWSER, BrowserTypeEnum.EMPLOYEE),
    OPERATOR_ALL_SUPERIOR("-38", "当前操作者所有上级", FieldMappingFieldType.BROWSER, BrowserTypeEnum.EMPLOYEE),
    OPERATOR_SUBORDINATE("-39", "当前操作者下属", FieldMappingFieldType.BROWSER, BrowserTypeEnum.EMPLOYEE),
    OPERATOR_ASSISTANT("-40", "当前操作者助理", FieldMappingFieldType.BROWSER, BrowserTypeEnum.EMPLOYEE),
    OPERATOR_DEPARTMENT("-41", "当前操作者部门", FieldMappingFieldType.BROWSER, BrowserTypeEnum.DEPARTMENT),
    OPERATOR_SUPERIOR_DEPARTMENT("-42", "当前操作者上级部门", FieldMappingFieldType.BROWSER, BrowserTypeEnum.DEPARTMENT),
    OPERATOR_PART_TIME_DEPARTMENT("-43", "当前操作者兼职部门", FieldMappingFieldType.BROWSER, BrowserTypeEnum.DEPARTMENT),
    OPERATOR_SUBCOMPONY("-44", "当前操作者分部", FieldMappingFieldType.BROWSER, BrowserTypeEnum.SUBCOMPANY),
    OPERATOR_SUBCOMPONY_SUPERIOR("-45", "当前操作者上级分部", FieldMappingFieldType.BROWSER, BrowserTypeEnum.SUBCOMPANY),
    OPERATOR_JOB("-46", "当前操作者岗位", FieldMappingFieldType.SINGLE_TEXT, null),
    OPERATOR_RANK("-47", "当前操作者职级", FieldMappingFieldType.SINGLE_TEXT, null),
    OPERATOR_JOB_CALL("-48", "当前操作者职称", FieldMappingFieldType.SINGLE_TEXT, null),
    OPERATOR_JOB_TYPE("-49", "当前操作者职务类别", FieldMappingFieldType.SINGLE_TEXT, null),
    OPERATOR_POSITION("-50", "当前操作者职位", FieldMappingFieldType.SINGLE_TEXT, null),
    OPERATOR_PART_TIME_POSITION("-51", "当前操作者兼职职位", FieldMappingFieldType.SINGLE_TEXT, null),
    OPERATOR_PERSON_STATUS("-52", "当前操作者人员状态", FieldMappingFieldType.SINGLE_TEXT, null),
    OPERATOR_LOCATION("-53", "当前操作者工作地点", FieldMappingFieldType.SINGLE_TEXT, null),
    OPERATOR_LEVEL("-54", "当前操作者级别", FieldMappingFieldType.SINGLE_TEXT, null),
    OPERATOR_MOBILE("-55", "当前操作者手机", FieldMappingFieldType.SINGLE_TEXT, null),
    OPERATOR_NO("-56", "当前操作者编号", FieldMappingFieldType.SINGLE_TEXT, null),
    OPERATOR_EMAIL("-57", "当前操作者邮箱", FieldMappingFieldType.SINGLE_TEXT, null),
    OPERATOR_PHONE("-58", "当前操作者电话", FieldMappingFieldType.SINGLE_TEXT, null),
    OPERATOR_CARD("-59", "当前操作者身份证号", FieldMappingFieldType.SINGLE_TEXT, null),
    TEMP_TIME_1("-101", "临时时间1", FieldMappingFieldType.TIME, null),
    TEMP_TIME_2("-102", "临时时间2", FieldMappingFieldType.TIME, null),
    TEMP_TIME_3("-103", "临时时间3", FieldMappingFieldType.TIME, null),
    TEMP_DATE_1("-104", "临时日期1", FieldMappingFieldType.DATE, null),
    TEMP_DATE_2("-105", "临时日期2", FieldMappingFieldType.DATE, null),
    TEMP_DATE_3("-106", "临时日期3", FieldMappingFieldType.DATE, null),
    TEMP_TEXT_1("-107", "临时文本1", FieldMappingFieldType.SINGLE_TEXT, null),
    TEMP_TEXT_2("-108", "临时文本2", FieldMappingFieldType.SINGLE_TEXT, null),
    TEMP_TEXT_3("-109", "临时文本3", FieldMappingFieldType.SINGLE_TEXT, null),
    TEMP_INTEGER_1("-110", "临时整数1", FieldMappingFieldType.INTEGER, null),
    TEMP_INTEGER_2("-111", "临时整数2", FieldMappingFieldType.INTEGER, null),
    TEMP_INTEGER_3("-112", "临时整数3", FieldMappingFieldType.INTEGER, null),
    TEMP_FLOAT_1("-113", "临时小数1", FieldMappingFieldType.DECIMAL, null),
    TEMP_FLOAT_2("-114", "临时小数2", FieldMappingFieldType.DECIMAL, null),
    TEMP_FLOAT_3("-115", "临时小数3", FieldMappingFieldType.DECIMAL, null);

    private final String type;
    private final String showName;
    private final FieldMappingFieldType fieldType;
    private final BrowserTypeEnum browserType;

    TempVariableEnum(String type, String showName, FieldMappingFieldType fieldType, BrowserTypeEnum browserType) {
        this.type = type;
        this.showName = showName;
        this.fieldType = fieldType;
        this.browserType = browserType;
    }

    public String getType() {
        return type;
    }

    public String getShowName() {
        return showName;
    }

    public FieldMappingFieldType getFieldType() {
        return fieldType;
    }

    public BrowserTypeEnum getBrowserType() {
        return browserType;
    }

    /** The component key of the variable's field source; none of these has one. */
    public String getFieldSourceTypeStr() {
        return "";
    }

    /** The variable with the given id, or null. */
    public static TempVariableEnum getTempVariableEnum(long type) {
        return getTempVariableEnum(String.valueOf(type));
    }

    /** The variable with the given id (as text), or null. */
    public static TempVariableEnum getTempVariableEnum(String type) {
        for (TempVariableEnum e : values()) {
            if (e.type.equals(type)) {
                return e;
            }
        }
        return null;
    }
}
