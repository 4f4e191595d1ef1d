/*
 * Defines the comparison operators for search conditions and resolves them from text.
 */
package com.zalmevel.workflow.common.constant.list.requestlist;

import com.zalmevel.workflow.common.util.DataTransUtil;

/**
 * 比较符的枚举值
 */
public enum RequestListSearchAdTermTypeEnum {



    GT,  //大于
    GE,  //大于等于
    LT,
    LE,
    EQ,
    NE,
    ISNULL,//空
    ISNOTNULL,
    LIKE,
    NOTLIKE,
    IN,
    NOTIN,
    EXISTS, //非数据库
    NOTEXISTS, //非数据库 不包含

    LIKELEFT,   //like '%?'
    LIKERIGHT,  //like '?%'

    ;

    /**
     * 获取比较符，匹配不到时返回默认值，默认值为空则抛异常
     * @param optStr
     * @param defaultEmun
     * @return
     */
    public static RequestListSearchAdTermTypeEnum getTermType(String optStr, RequestListSearchAdTermTypeEnum defaultEmun) {
        // Matches case-insensitively by upper-casing both the constant name and the input, so
        // "likeLeft" resolves to LIKELEFT.
        for (RequestListSearchAdTermTypeEnum optEnum: RequestListSearchAdTermTypeEnum.values()) {
            if(optEnum.toString().toUpperCase().equals(DataTransUtil.null2String(optStr).toUpperCase())) {
                return optEnum;
            }
        }
        // When nothing matches, a non-null default is returned. A null default makes unknown text
        // fail instead, so getTermType("between", null) throws IllegalArgumentException.
        if(defaultEmun == null) {
            throw new IllegalArgumentException("Invalid optStr: " + optStr);
        }
        return defaultEmun;
    }



}
