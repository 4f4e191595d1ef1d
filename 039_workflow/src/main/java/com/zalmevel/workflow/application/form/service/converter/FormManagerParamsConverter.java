/*
 * Resolves which FormManager handles a condition, using the relate type code held on the
 * condition. When the type is already set, it is looked up at once. Otherwise ParamsConvertUtil
 * derives it from the condition's extra parameters and the workflow–form relation, and the lookup
 * is retried. The result is null when the type is still unknown.
 */
package com.zalmevel.workflow.application.form.service.converter;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.util.ParamsConvertUtil;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.formmanager.FormManagerConfig;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>描述：管理器参数转换器</p>
 */
@Component
public class FormManagerParamsConverter {

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    private ParamsConvertUtil paramsConvertUtil;

    public FormManager paramsPerConvert(FormManagerBaseCondition condition, WeaUser user) {
        if (null == condition || null == user) {
            throw new IllegalArgumentException("condition and user must be not null");
        }

        // A preset relate type wins, and the extra-parameter conversion is skipped entirely.
        if (null != condition.getRelateType()) {
            return FormManagerConfig.getFormManager(condition.getRelateType().getCode());
        }
        //处理条件的额外参数，检查流程表单关联情况
        paramsConvertUtil.convertAdditionFormRelate(condition, user);
        // The conversion may leave the type unset; returning null then avoids dereferencing it.
        if (null == condition.getRelateType()) {
            return null;
        }
        return FormManagerConfig.getFormManager(condition.getRelateType().getCode());
    }

}
