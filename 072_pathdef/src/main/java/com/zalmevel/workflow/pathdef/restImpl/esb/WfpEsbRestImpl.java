/*
 * Tells the ESB whether a workflow counts as a bind-card flow, which is true exactly when its
 * first related form is not a wea form. Both ids must be positive. The form relation service is
 * looked up at call time. Invalid ids or a missing form relation throw instead of returning false.
 */
package com.zalmevel.workflow.pathdef.restImpl.esb;

import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.esb.WfpEsbRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * ESB工作流接口方法类
 */
@Service("workflowPath_WfpEsbRest")
public class WfpEsbRestImpl implements WfpEsbRest {

    private static final Logger LOGGER = LoggerFactory.getLogger(WfpEsbRestImpl.class);

    /**
     * 是否绑卡流程
     *
     * @param workflowId 流程id
     * @param userId     当前用户id
     * @return true是绑卡流程 false不是绑卡流程
     */
    @Override
    public boolean isBindCard(long workflowId, long userId) {
        // 合法性验证
        if (workflowId > 0L && userId > 0L) {
            // 获取初始表单信息
            FormRelateServiceImpl formRelateService = ServiceUtil.getService(FormRelateServiceImpl.class);
            // The user id is turned into a user object first, and only the first related form of
            // the workflow is checked.
            WfpRelateFormEntity relateForm = formRelateService.getFirstRelateForm(workflowId, OrgUtil.getUser(userId));
            if (relateForm == null) {
                // A workflow with no related form is treated as a broken state, not as a
                // non-bind-card flow.
                throw new IllegalStateException("this workflow has no relationship with form,workflowId:" + workflowId + ", userId:" + userId);
            }

            // 返回相反值：是weaform这里返回false，不是weaform返回true
            return !relateForm.isWeaForm();
        }
        // A zero or negative id in either argument ends here, e.g. workflowId 0 with userId 5
        // throws.
        throw new IllegalArgumentException("workflowId or userId was illegal,workflowId:" + workflowId + ", userId:" + userId);
    }
}
