/*
 * Enumerates the kinds of people that can be excluded from a node's operators, each with an
 * exclude type number from 1 to 7, a label id and a description; getOperatorExcludeType looks one
 * up by number.
 */
package com.zalmevel.workflow.common.constant.nodeoperator;

/**
 * 操作者排除的人员类型
 * 枚举
 */
public enum OperatorExcludeType{

    EXCLUDE_HRMRESOURCE(1,58759,"人员"),

    EXCLUDE_DEPARTMENT(2,58719,"部门"),

    EXCLUDE_SUBCOMPANY(3,58720,"分部"),

    EXCLUDE_GROUP(4,68058,"群组"),

    EXCLUDE_ROLE(5,56331,"角色"),

    EXCLUDE_OUTTER(6,65439,"外部联系人"),

    EXCLUDE_NODEOPERATOR(7,184107,"已操作者");

    private int  excludeType;

    private int  labelId;

    private String desc;

    private OperatorExcludeType(){}
    /**
     * 操作者排除的人员类型
     */
    private OperatorExcludeType(int excludeType,int labelId,String desc) {
        this.excludeType = excludeType;
        this.labelId = labelId;
        this.desc = desc;
    }


    public int getExcludeType() {
        return excludeType;
    }

    public int getLabelId() {
        return labelId;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 根据排除的人员类型取得OperatorExcludeType
     * @param excludeType 排除的人员类型
     * @return
     */
    public static OperatorExcludeType getOperatorExcludeType(int excludeType){
        // The linear scan returns the first constant whose excludeType equals the argument, so
        // numbers outside 1 to 7, including 0, give null.
        for(OperatorExcludeType type : OperatorExcludeType.values()){
            if(type.getExcludeType() == excludeType){
                return type;
            }
        }
        return null;
    }
}
