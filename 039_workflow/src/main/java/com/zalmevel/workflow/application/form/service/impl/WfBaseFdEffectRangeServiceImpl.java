/*
 * Overrides the bridge's field-effect-range service with methods that do no work. Layout and form
 * lookups return null, and effect verification returns false for every input. Callers therefore
 * get no form and see every effect check fail.
 */
package com.zalmevel.workflow.application.form.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.form.setting.effect.dto.FdEffectDto;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.workflowfunction.WorkflowBridgeFormFdEffectRangeServiceImpl;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;

import javax.validation.constraints.NotNull;

/**
 * 空实现类
 *
 */
@Deprecated
public class WfBaseFdEffectRangeServiceImpl extends WorkflowBridgeFormFdEffectRangeServiceImpl {

    @Override
    public WeaForm getWeaFormLayout(@NotNull FdEffectDto param, @NotNull SimpleEmployee employee) {
        return null;
    }

    @Deprecated
    public WeaForm getWeaForm(String workflowId, boolean readOnly, FdEffectDto param, WeaUser user) {
        return null;
    }

    /**
     * Returns false whatever the parameters, effect config or verify data, without reading any of
     * them.
     */
    @Override
    public boolean verifyEffect(@NotNull FdEffectDto param, @NotNull FdEffect effectConfig,
        @NotNull Map<String, Object> verifyData, @NotNull SimpleEmployee employee) {
        return false;
    }
}
