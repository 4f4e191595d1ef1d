/*
 * Lists the kinds of target a share entry can point at; each constant carries a Chinese label, set
 * in its constructor and returned by getDescription.
 */
package com.zalmevel.teams.domain.workreport.share;

/**
 *
 * 入口类型
 *
 */
public enum EntryType {
    /**
     * 用户
     */
    user("用户"),
    /**
     * 部门
     */
    department("部门"),
    /**
     * 群组
     */
    group("群组"),
    /**
     * 角色
     */
    role("角色"),
    /**
     * 所有人
     */
    all("所有人"),
    /**
     * 上级
     */
    sup("上级"),
    /**
     * 事项所有人
     */
    targetMember("事项所有人"),
    /**
     * 外部联系人
     */
    external("外部联系人"),
    /**
     * 关注我的
     */
    watchMe("关注我的"),
    /**
     * 安全级别
     */
    secLevel("安全级别"),
    /**
     * 所有外部人员
     */
    externalAll("所有外部人"),
    /**
     * 岗位
     */
    position("岗位"),
    /**
     * By their labels, these six constants name targets relative to the creator: the creator, the
     * direct superior, all superiors, and the creator's own department, subcompany and position.
     */
    creator("创建人"),
    creatorSuperior("创建人直接上级"),
    creatorAllSuperior("创建人所有上级"),
    creatorDepartment("创建人本部门"),
    creatorSubcompany("创建人本分部"),
    creatorPosition("创建人本岗位"),

    subcompany("分部");
    /**
     * 描述
     */
    private String description;

    /**
     * The label is fixed for each constant and is never reassigned after this constructor.
     */
    EntryType(String description) {
        this.description = description;
    }

    /**
     * 描述
     *
     * @return the string
     */
    public String getDescription() {
        return description;
    }
}
