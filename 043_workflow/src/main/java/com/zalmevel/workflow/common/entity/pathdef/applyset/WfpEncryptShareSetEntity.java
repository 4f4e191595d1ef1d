/*
 * Carries only an id and the encrypt-share master switch, as a boolean. It names the same table as
 * WfpApplySecondVerifySetEntity, where the switch is an int. The id is written to JSON as a
 * string, and valuesKVPairs maps the boolean's string forms false and true to label ids.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

/**
 * @description 加密分享总开关设置
 */
@ElogTransform(tablename = "wfp_apply_secondverifyset", name = "加密分享总开关", labelId = 253315)
public class WfpEncryptShareSetEntity implements Serializable {

    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    @ElogTransform(name = "加密分享总开关", labelId = 253315, valuesKVPairs = "{\"false\":\"58950\",\"true\":\"58951\"}")
    private boolean encryptShare;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isEncryptShare() {
        return encryptShare;
    }

    public void setEncryptShare(boolean encryptShare) {
        this.encryptShare = encryptShare;
    }
}
