/*
 * Extends AgentEntity with further parameter fields and adds no logic: ids to delete or treat as
 * repeats, range and user-range values, request ids to exclude, an auto-replace type, a recover
 * value and a modify-condition flag. The id collections are held as single Strings, so parsing
 * them is left to whoever reads them.
 */
package com.zalmevel.workflow.common.entity.core.agent;

import java.io.Serializable;

public class AgentParamsEntity extends AgentEntity implements Serializable {
    /**
     * The id-list fields are Strings with no separator format fixed here, and they stay null
     * unless set.
     */
    private String deleteAgentDtIds;
    /**
     * autoReplaceType and recoverPendingWf are ints that read 0 when never set, so readers get 0
     * as their default.
     */
    private int autoReplaceType;
    private String repeatAgentIds;
    private String rangeObjs;
    private int recoverPendingWf;
    private boolean ismodifyCondition;
    private String userRange;
    private String noAgentRequestIds;

    public String getDeleteAgentDtIds() {
        return deleteAgentDtIds;
    }

    public void setDeleteAgentDtIds(String deleteAgentDtIds) {
        this.deleteAgentDtIds = deleteAgentDtIds;
    }

    public int getAutoReplaceType() {
        return autoReplaceType;
    }

    public void setAutoReplaceType(int autoReplaceType) {
        this.autoReplaceType = autoReplaceType;
    }

    public String getRepeatAgentIds() {
        return repeatAgentIds;
    }

    public void setRepeatAgentIds(String repeatAgentIds) {
        this.repeatAgentIds = repeatAgentIds;
    }

    public String getRangeObjs() {
        return rangeObjs;
    }

    public void setRangeObjs(String rangeObjs) {
        this.rangeObjs = rangeObjs;
    }

    public int getRecoverPendingWf() {
        return recoverPendingWf;
    }

    public void setRecoverPendingWf(int recoverPendingWf) {
        this.recoverPendingWf = recoverPendingWf;
    }

    /**
     * The getter is named isIsmodifyCondition because JavaBeans adds the is prefix to the boolean
     * property ismodifyCondition. Renaming it changes the property name that bean tools see.
     */
    public boolean isIsmodifyCondition() {
        return ismodifyCondition;
    }

    public void setIsmodifyCondition(boolean ismodifyCondition) {
        this.ismodifyCondition = ismodifyCondition;
    }

    public String getUserRange() {
        return userRange;
    }

    public void setUserRange(String userRange) {
        this.userRange = userRange;
    }

    public String getNoAgentRequestIds() {
        return noAgentRequestIds;
    }

    public void setNoAgentRequestIds(String noAgentRequestIds) {
        this.noAgentRequestIds = noAgentRequestIds;
    }
}
