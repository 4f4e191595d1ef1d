/*
 * Holds one AbstractContinueConfig chosen by the caller. getContinueSetting forwards the user and
 * alias to that object's getContinueCondition, so the result depends on which subclass was passed
 * in.
 */
package com.zalmevel.workflow.list.cmd.continueapprove.config;

import com.zalmevel.workflow.common.dto.continueapprove.ContinueConditionDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

public final class ContinueConditionSetting {
    AbstractContinueConfig abstractContinueConfig;

    public ContinueConditionSetting(AbstractContinueConfig abstractContinueConfig) {
        this.abstractContinueConfig = abstractContinueConfig;
    }

    public ContinueConditionDto getContinueSetting(WeaUser user, String tableAlias){
        return abstractContinueConfig.getContinueCondition(user, tableAlias);
    }
}
