/*
 * Holds one row of a recycle-bin list of deleted items: the item, who created it, who deleted it
 * and when, the client IP, a business id, and two permission flags. It is a plain Serializable
 * bean filled through its constructor or setters and read through getters. For JSON output, every
 * long id is written as a string, for example 9007199254740993 becomes "9007199254740993", so
 * 64-bit values keep their precision in JavaScript clients. The deletion time is written in the
 * pattern yyyy-MM-dd HH:mm:ss.
 */
package com.zalmevel.workflow.common.entity.recycle;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @Description 流程列表基础的返回类：包含删除人、删除时间等信息
 */
public class WfRecycleListDataBaseEntity implements Serializable {
    /**
     * Java serialization checks this fixed id, and the subclass declares its own, so changing it
     * makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -6808796760845949619L;
    /**
     * 流程id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long itemId;
    /**
     * 流程名称
     */
    private String itemName;
    /**
     * 流程的创建人id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    /**
     * 流程的创建人name
     */
    private String creatorName;
    /**
     * 删除人id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long deleteUser;
    /**
     * 删除人姓名
     */
    private String deleteUserName;
    /**
     * 删除时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime deleteDatetime;
    /**
     * ip
     */
    private String ip;
    /**
     * 业务id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long formId;
    /**
     * 是否可彻底删除 true-可以删除 false-不可以删除
     */
    private Boolean delAble;
    /**
     * 是否可编辑流程 true-可以编辑 false-不可以编辑
     */
    private Boolean editAble;

    /**
     * Jackson and other reflective callers use this no-arg constructor, and the subclass's
     * implicit constructor calls it; ids start at 0 and every reference field starts as null.
     */
    public WfRecycleListDataBaseEntity() {
    }

    /**
     * Sets only the eight listing fields; formId stays 0 and delAble and editAble stay null until
     * their setters are called.
     */
    public WfRecycleListDataBaseEntity(long itemId, String itemName, long creator, String creatorName, long deleteUser, String deleteUserName, LocalDateTime deleteDatetime, String ip) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.creator = creator;
        this.creatorName = creatorName;
        this.deleteUser = deleteUser;
        this.deleteUserName = deleteUserName;
        this.deleteDatetime = deleteDatetime;
        this.ip = ip;
    }

    /**
     * Returns 0 when the object came from the eight-argument constructor and setFormId was never
     * called.
     */
    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public long getDeleteUser() {
        return deleteUser;
    }

    public void setDeleteUser(long deleteUser) {
        this.deleteUser = deleteUser;
    }

    public String getDeleteUserName() {
        return deleteUserName;
    }

    public void setDeleteUserName(String deleteUserName) {
        this.deleteUserName = deleteUserName;
    }

    public LocalDateTime getDeleteDatetime() {
        return deleteDatetime;
    }

    public void setDeleteDatetime(LocalDateTime deleteDatetime) {
        this.deleteDatetime = deleteDatetime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Returns a boxed Boolean that is null unless it was set; unboxing a null result to boolean
     * throws NullPointerException.
     */
    public Boolean getDelAble() {
        return delAble;
    }

    public void setDelAble(Boolean delAble) {
        this.delAble = delAble;
    }

    /**
     * Same null rule as getDelAble: the flag stays null when nothing set it.
     */
    public Boolean getEditAble() {
        return editAble;
    }

    public void setEditAble(Boolean editAble) {
        this.editAble = editAble;
    }

    @Override
    public String toString() {
        // Every field is listed, including formId and both flags; a null String field prints as
        // 'null' in quotes, while a null flag or date prints unquoted.
        return "WfRecycleListDataBaseEntity{" +
                "itemId=" + itemId +
                ", itemName='" + itemName + '\'' +
                ", creator=" + creator +
                ", creatorName='" + creatorName + '\'' +
                ", deleteUser=" + deleteUser +
                ", deleteUserName='" + deleteUserName + '\'' +
                ", deleteDatetime=" + deleteDatetime +
                ", ip='" + ip + '\'' +
                ", formId=" + formId +
                ", delAble=" + delAble +
                ", editAble=" + editAble +
                '}';
    }
}
