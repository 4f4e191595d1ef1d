/*
 * Serializable holder that pairs a WeaUser with display data: a name string, an avatar info
 * object, a job name and a tips text. It has only the default constructor, so every field starts
 * null and is filled through setters. Nothing here checks that the extra fields belong to the
 * stored user.
 */
package com.zalmevel.workflow.common.entity.list.newflow;

import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;

public class NewFlowUserInfoEntity implements Serializable {

    private WeaUser user;
    /**
     * A single string holds either a department name or a sub-company name, and the field itself
     * does not record which one it is.
     */
    private String depNameOrSubName;
    private HrmAvatarInfos avatarInfo;
    private String jobName;
    private String tips;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public String getDepNameOrSubName() {
        return depNameOrSubName;
    }

    public void setDepNameOrSubName(String depNameOrSubName) {
        this.depNameOrSubName = depNameOrSubName;
    }

    public HrmAvatarInfos getAvatarInfo() {
        return avatarInfo;
    }

    public void setAvatarInfo(HrmAvatarInfos avatarInfo) {
        this.avatarInfo = avatarInfo;
    }
}
