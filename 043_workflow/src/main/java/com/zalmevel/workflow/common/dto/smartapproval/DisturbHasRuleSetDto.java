/*
 * Records whether a rule is set and whether it is disabled, and nests further instances of itself
 * in a map with Long keys, forming a tree with no depth limit or cycle check.
 */
package com.zalmevel.workflow.common.dto.smartapproval;

import java.io.Serializable;
import java.util.Map;

public class DisturbHasRuleSetDto implements Serializable {

    private boolean isSetRule;

    private boolean isDisabled;

    private Map<Long, DisturbHasRuleSetDto> mDisturbHasRuleSet;

    public boolean isSetRule() {
        return isSetRule;
    }

    /**
     * The boolean field isSetRule gets accessors isSetRule/setSetRule, so bean tools and Jackson
     * see property setRule, and the same holds for disabled.
     */
    public void setSetRule(boolean setRule) {
        isSetRule = setRule;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public Map<Long, DisturbHasRuleSetDto> getmDisturbHasRuleSet() {
        return mDisturbHasRuleSet;
    }

    public void setmDisturbHasRuleSet(Map<Long, DisturbHasRuleSetDto> mDisturbHasRuleSet) {
        this.mDisturbHasRuleSet = mDisturbHasRuleSet;
    }
}
