/*
 * Declares the criteria a request browser can match selected data by. Each criterion has a key, a
 * description, a label id, a column name and the Java type of its value. The public static
 * supportSuggestType list holds all seven constants in declaration order, and
 * getSupportSuggestType builds it once when the class initializes.
 */
package com.zalmevel.workflow.common.constant.list.browser;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public enum WflReqBrowserSuggestMatchEnum {

    /**
     * 根据requestid进行查询
     */
    REQUEST_ID("requestId","选择数据的requestid",-9999L,"requestid", Long.class),

    /**
     * 根据发起月份
     */
    CREATE_MONTH("createTime","选择数据的发起月份",-9999L,"create_month", LocalDateTime.class),

    /**
     * 根据发起人进行查询
     */
    CREATER("creator","选择数据的发起人",-9999L,"creater", Long.class),


    /**
     * 根据流程状态进行查询
     */
    FLOW_STATUS("flowStatus","选择数据的流程状态",-9999L,"flowstatus", Integer.class),

    /**
     * 根据workflowId进行查询
     */
    WORKFLOW_ID("workflowId","选择数据的workflowId",-9999L,"workflowid", Long.class),



    /**
     * 判断选择时，选择的是否是上个月的数据
     */
    IS_LAST_MONTH("createTime","操作选择时，选择的是否是上个月的数据",-9999L,"is_last_month",Integer.class),


    /**
     * 所选数据的模块，用于判断是否需要处理SDK模块数据
     */
    DATA_MODULE("module","所选数据的模块，用于判断是否需要处理SDK模块数据",-9999L,"data_module",Integer.class),


    ;


    /**
     * Every constant passes -9999 as its label id.
     */
    WflReqBrowserSuggestMatchEnum(String key, String title, Long labelId, String columnName,Class type) {
        this.key = key;
        this.title = title;
        this.labelId = labelId;
        this.columnName = columnName;
        this.type = type;
    }

    /**
     * Keys are not unique. CREATE_MONTH and IS_LAST_MONTH both use "createTime", and only the
     * column name and type tell them apart (LocalDateTime versus Integer).
     */
    private String key;
    private String title;
    private Long labelId;
    private String columnName;
    private Class type;
    /**
     * Enum constants are created before this static field, so the list sees all seven non-null.
     * The field is public and not final, so any code can replace or change it.
     */
    public static List<WflReqBrowserSuggestMatchEnum> supportSuggestType = getSupportSuggestType();

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getColumnName(){
        return columnName;
    }
    public Long getLabelId() {
        return labelId;
    }

    /**
     * Each call returns a new ArrayList. A new constant appears in supportSuggestType only after
     * it is added here.
     */
    public static List<WflReqBrowserSuggestMatchEnum> getSupportSuggestType(){

        List<WflReqBrowserSuggestMatchEnum> supportSuggestType = new ArrayList<>();

        supportSuggestType.add(REQUEST_ID);
        supportSuggestType.add(CREATE_MONTH);
        supportSuggestType.add(CREATER);
        supportSuggestType.add(FLOW_STATUS);
        supportSuggestType.add(WORKFLOW_ID);
        supportSuggestType.add(IS_LAST_MONTH);
        supportSuggestType.add(DATA_MODULE);

        return supportSuggestType;
    }

    /**
     * The raw Class names the value type expected for the criterion, e.g. Long for REQUEST_ID and
     * Integer for FLOW_STATUS.
     */
    public Class getType() {
        return type;
    }

}
