/*
 * Carries one subordinate's row in a to-do statistics list: who the subordinate is, how to show
 * their avatar, and how many pending items they have. The id is written to JSON as a string.
 * avatarInfo is filled only through its setter and is not part of the constructor or toString.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;

import java.io.Serializable;

/**
 * Has no equals or hashCode; rows are compared by identity.
 */
public class RequestSubordinateTodoEntity implements Serializable {


    private static final long serialVersionUID = 3385413596412350529L;
    /**
     * 下属 用户主账号id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long subordinateId;
    /**
     * 下属 名字
     */
    private String subordinateName;
    /**
     * 下属 头像
     */
    private long avatar;
    /**
     * 下属 头像相对路径
     */
    private String avatarUrl;
    /**
     * 头像信息
     */
    private HrmAvatarInfos avatarInfo;
    /**
     * 下属待办数量
     */
    private long count;

    /**
     * Leaves ids and count at 0 and all reference fields null.
     */
    public RequestSubordinateTodoEntity() {

    }

    /**
     * Does not set avatarInfo; call setAvatarInfo afterwards if the richer avatar data is needed.
     */
    public RequestSubordinateTodoEntity(long subordinateId, String subordinateName, long avatar, String avatarUrl, long count) {
        this.subordinateId = subordinateId;
        this.subordinateName = subordinateName;
        this.avatar = avatar;
        this.avatarUrl = avatarUrl;
        this.count = count;
    }

    public long getSubordinateId() {
        return subordinateId;
    }

    public void setSubordinateId(long subordinateId) {
        this.subordinateId = subordinateId;
    }

    public String getSubordinateName() {
        return subordinateName;
    }

    public void setSubordinateName(String subordinateName) {
        this.subordinateName = subordinateName;
    }

    public long getAvatar() {
        return avatar;
    }

    public void setAvatar(long avatar) {
        this.avatar = avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public HrmAvatarInfos getAvatarInfo() {
        return avatarInfo;
    }

    public void setAvatarInfo(HrmAvatarInfos avatarInfo) {
        this.avatarInfo = avatarInfo;
    }

    /**
     * Omits avatarInfo from the output.
     */
    @Override
    public String toString() {
        return "RequestSubordinateTodoEntity{" +
                "subordinateId=" + subordinateId +
                ", subordinateName='" + subordinateName + '\'' +
                ", avatar=" + avatar +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", count=" + count +
                '}';
    }
}
