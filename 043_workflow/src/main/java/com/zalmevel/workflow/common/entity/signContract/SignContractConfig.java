/*
 * Bean that adds a long form and an int signSwitch to the fields BaseEntity supplies, with form
 * written to JSON as a string.
 */
package com.zalmevel.workflow.common.entity.signContract;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.BaseEntity;

public class SignContractConfig extends BaseEntity {
    /**
     * ToStringSerializer keeps a long form exact for JavaScript clients, where numbers past 2^53
     * would otherwise round.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long form;
    private int signSwitch;

    public SignContractConfig() {
    }

    public long getForm() {
        return form;
    }

    public void setForm(long form) {
        this.form = form;
    }

    public int getSignSwitch() {
        return signSwitch;
    }

    public void setSignSwitch(int signSwitch) {
        this.signSwitch = signSwitch;
    }
}
