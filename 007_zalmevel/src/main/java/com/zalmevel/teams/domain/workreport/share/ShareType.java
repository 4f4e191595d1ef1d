/*
 * Enumerates the roles through which someone holds access, such as primary, participants, creater,
 * sharer and carbonCopy, each with a Chinese label from its constructor.
 */
package com.zalmevel.teams.domain.workreport.share;

/**
 * 分享类型枚举
 */
public enum ShareType {
    /**
     * 负责人
     */
    primary("负责人"),
    /**
     * 参与人
     */
    participants("参与人"),
    /**
     * 创建人
     */
    creater("创建人"),
    /**
     * 共享
     */
    sharer("共享"),

    operator("审批操作者"),
    /**
     * 抄送
     */
    carbonCopy("抄送"),

    /**
     * 关注我的
     */
    watchMe("关注我的"),

    /**
     * 自定义
     */
    custom("自定义");
    /**
     * 描述
     */
    private String description;

    ShareType(String description) {
        this.description = description;
    }

    /**
     * 获取类型描述
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the constant's exact name, so creater comes back spelled as declared.
     */
    public String getName() {
        return this.name();
    }
}
