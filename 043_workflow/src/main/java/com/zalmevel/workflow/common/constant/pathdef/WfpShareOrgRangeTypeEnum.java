/*
 * Defines the uses of the shared multi-permission object ranges, each with an int type id and a
 * description. getShareOrgRangeTypeById resolves a stored id to its constant.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * 默认共享人 多权限
 */
public enum WfpShareOrgRangeTypeEnum {
    ALLOW_ALL_PERSON_BLACKLIST(0,"允许使用”所有人“类型 - 黑名单"),
    ALLOW_ALL_PERSON_WHITELIST(1,"允许使用”所有人“类型 - 白名单"),
    DRAFT_OPINION_LOGVIEWER(2,"拟签意见设置 - 日志查看权限"),
    CHART_ALL_ISOPEN_BLACKLIST(3,"流程图智能预测功能 - 可查看完整流程图 - 黑名单"),
    CHART_ALL_ISOPEN_WHITELIST(4,"流程图智能预测功能 - 可查看完整流程图 - 白名单"),
    SIGNGROUP_SET(5,"意见分组模板 - 对象设置"),
    LIMIT_RECEIVER_SET(6,"接收人数量限制设置 - 白名单"),
    EXTERNAL_SYSTEM_AUTH_SET(7,"外部系统-权限设置"),
    APPLY_FLOW_SET_INTERVENE(8,"应用设置-流转设置-干预设置-流程详情支持干预操作的对象范围"),
    WFP_PLAN_CONFIG_LIMIT_CREATOR_RANGE(9,"工作流-高级设置-定时触发流程-限制人员范围"),
    PUBLIC_SEGMENT_AUTH_SET(10,"公用流转片段-维护权限设置"),
    ;

    private int typeid;
    private String desc;

    WfpShareOrgRangeTypeEnum(int typeid, String desc) {
        this.typeid = typeid;
        this.desc = desc;
    }

    /**
     * Unlike the other lookups in this package, a miss throws rather than returning null. For
     * example, 10 gives PUBLIC_SEGMENT_AUTH_SET, while 11 throws IllegalArgumentException with the
     * id in its message. Callers that read stored ids must be prepared for this exception.
     */
    public static WfpShareOrgRangeTypeEnum getShareOrgRangeTypeById(int typeId){
        for (WfpShareOrgRangeTypeEnum typeEnum : WfpShareOrgRangeTypeEnum.values()){
            if (typeEnum.typeid == typeId) {return typeEnum;}
        }
        throw new IllegalArgumentException("UNSupportShareOrgRangeType typeId: " + typeId);
    }

    public int getTypeid() {
        return typeid;
    }

    public String getDesc() {
        return desc;
    }
}
