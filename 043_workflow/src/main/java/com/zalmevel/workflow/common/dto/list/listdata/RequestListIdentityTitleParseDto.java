/*
 * Carries the inputs for turning a set of handler user ids into display text: three flags that
 * choose user names, department names or job names, a prefix, the id list and the requesting user.
 * All members are plain fields with unchecked getters and setters. The flags start false and the
 * references start null.
 */
package com.zalmevel.workflow.common.dto.list.listdata;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 获取流程身份下处理人，部门，岗位
 *
 */
public class RequestListIdentityTitleParseDto implements Serializable {

    /**
     * 需要把原数据的处理人转为名字
     */
    private boolean needUserName;
    /**
     * 需要把身份下的用户转为对应的用户所在部门
     */
    private boolean needDepartMentName;
    /**
     * 需要把身份下的用户转为用户的岗位
     */
    private boolean needJobName;
    /**
     * 前缀
     */
    private String prefix;
    /**
     * 处理人ids
     */
    private List<Long> userIds;
    /**
     * user
     */
    private WeaUser user;

    public boolean isNeedUserName() {
        return needUserName;
    }

    public void setNeedUserName(boolean needUserName) {
        this.needUserName = needUserName;
    }

    public boolean isNeedDepartMentName() {
        return needDepartMentName;
    }

    public void setNeedDepartMentName(boolean needDepartMentName) {
        this.needDepartMentName = needDepartMentName;
    }

    public boolean isNeedJobName() {
        return needJobName;
    }

    public void setNeedJobName(boolean needJobName) {
        this.needJobName = needJobName;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * The list reference is stored and returned as is, so a null or empty list reaches the
     * consumer unchanged.
     */
    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }
}
