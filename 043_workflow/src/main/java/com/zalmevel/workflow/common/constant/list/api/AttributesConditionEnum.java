/*
 * Converts attribute-condition names from a list query into enum constants, where each constant
 * pairs a numeric code with a column name and a description. handleAttributesCondition accepts
 * three spellings of each name: the constant name, camelCase and snake_case. It returns the
 * matches in input order and drops every other string.
 */
package com.zalmevel.workflow.common.constant.list.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description: attributesCondition条件参数（前端查询条件，后端字段）
 */
public enum AttributesConditionEnum {

    TRIGGER_SOURCE(0,"trigger_source","流程触发方式"),
    MODULE_DATA_ID(1,"module_data_id","模块关联数据ID"),
    BUSINESS_DATA(2,"business_data","业务数据，长度限制200"),
    ;

    AttributesConditionEnum(int code, String columnName, String columnDesc) {
        this.code = code;
        this.columnDesc = columnDesc;
        this.columnName =  columnName;
    }
    private int code;
    private String columnName;
    private String columnDesc;




    /**
     * A null list throws NullPointerException when the loop starts. Duplicates are kept, so
     * ["triggerSource","TRIGGER_SOURCE"] yields [TRIGGER_SOURCE, TRIGGER_SOURCE]. Spellings
     * outside the list, such as "Trigger_Source", are silently dropped.
     */
    public static List<AttributesConditionEnum> handleAttributesCondition(List<String> attributeStrList){

        // 目前支持attributesCondition的参数
        List<String> supportAttributesCondition = new ArrayList<>(Arrays.asList(
                "TRIGGER_SOURCE","MODULE_DATA_ID","BUSINESS_DATA",
                "triggerSource","moduleDataId","businessData",
                "trigger_source","module_data_id","business_data"
        ));

        List<AttributesConditionEnum> attributesConditionEnumList = new ArrayList<>();
        for (String attribute : attributeStrList) {
            // The membership test keeps null elements away from the switch, because contains(null)
            // is false and a switch on a null String would throw NullPointerException.
            if(supportAttributesCondition.contains(attribute)){
                switch (attribute){
                    case "triggerSource":
                    case "trigger_source":
                    case "TRIGGER_SOURCE":
                        attributesConditionEnumList.add(TRIGGER_SOURCE);
                        break;
                    case "moduleDataId":
                    case "module_data_id":
                    case "MODULE_DATA_ID":
                        attributesConditionEnumList.add(MODULE_DATA_ID);
                        break;
                    case "businessData":
                    case "business_data":
                    case "BUSINESS_DATA":
                        attributesConditionEnumList.add(BUSINESS_DATA);
                        break;
                }
            }
        }


        return attributesConditionEnumList;
    }
}
