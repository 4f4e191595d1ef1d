/*
 * Holds the input for supervising a single request. It adds to the fields of
 * RequestOperateBaseParamEntity the same three reminder-channel flags used by the batch form, a
 * button name, a sign-input configuration, and an identity given as a type and an id.
 */
package com.zalmevel.workflow.core.entity.flow.supervise;

import com.zalmevel.workflow.common.dto.sign.WfpSignInputConfigDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;

import java.io.Serializable;

public class SuperviseParamEntity extends RequestOperateBaseParamEntity implements Serializable {

    /**
     * Like the batch form, each flag is a primitive that defaults to false until set.
     */
    private boolean imRemind;

    private boolean emailRemind;

    private boolean messageRemind;

    private String buttonName;

    private WfpSignInputConfigDto signInputCfg;

    /**
     * identityType and identityId are wrapper types, so either is null when the caller never sets
     * it; unboxing such a value into int or long throws NullPointerException.
     */
    private Integer identityType;

    private Long identityId;

    public WfpSignInputConfigDto getSignInputCfg() {
        return signInputCfg;
    }

    public void setSignInputCfg(WfpSignInputConfigDto signInputCfg) {
        this.signInputCfg = signInputCfg;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public boolean isImRemind() {
        return imRemind;
    }

    public void setImRemind(boolean imRemind) {
        this.imRemind = imRemind;
    }

    public boolean isEmailRemind() {
        return emailRemind;
    }

    public void setEmailRemind(boolean emailRemind) {
        this.emailRemind = emailRemind;
    }

    public boolean isMessageRemind() {
        return messageRemind;
    }

    public void setMessageRemind(boolean messageRemind) {
        this.messageRemind = messageRemind;
    }

    public Integer getIdentityType() {
        return identityType;
    }

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    public Long getIdentityId() {
        return identityId;
    }

    public void setIdentityId(Long identityId) {
        this.identityId = identityId;
    }
}
