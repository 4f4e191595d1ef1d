/*
 * Decides whether the detail import/export button is shown, and caches the answer in the view
 * parameter's other-param map under a fixed key so later checks on the same view parameter return
 * at once. On the first check it runs JudgeSubmitBtnRightCmd with the SAVE_DATA menu type to learn
 * whether the user may edit. Then, for non-mobile views with edit right, it asks the form service
 * for the workflow's sub-forms; any sub-form grants the button. Both true and false results are
 * stored.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 明细导入导出
 */
public class JudgeImpExpDetailRightCmd extends AbstractCommand<Boolean> {

    @Autowired
    private WfWeaFormService wfWeaFormService;

    private RequestUserAuthorityDataEntity userAuth;

    private RequestCommonEntity requestCommonEntity;

    private RequestViewParamEntity viewParam;

    public JudgeImpExpDetailRightCmd(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity, RequestViewParamEntity viewParam) {
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.viewParam = viewParam;
        this.user = userAuth.getUser();
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        Map<String, Object> otherParams = viewParam.getOtherParam();
        String impExpRightKey = "imp_exp_detail_right_key";
        // A cached value is turned into text and parsed with Boolean.parseBoolean, which yields
        // true only for "true" ignoring case, so a stored Boolean true round-trips and anything
        // else reads as false.
        if(null != otherParams && otherParams.containsKey(impExpRightKey)) {
            return Boolean.parseBoolean(DataTransUtil.null2String(otherParams.get(impExpRightKey)));
        }
        // 判断是否有可编辑的流程编辑权限
        boolean isEdit = CommandExecutorUtil.execute(
                new JudgeSubmitBtnRightCmd(this.userAuth, WfpMenuType.SAVE_DATA,
                        this.requestCommonEntity, this.viewParam));
        boolean impExpRight = false;
        // Mobile views never get the button, even when the nested edit check above returned true.
        if (!viewParam.isMobile() && isEdit) {
            // 判断是否存在明细，如果有，则返回按钮
            List<SubForm> subForms = wfWeaFormService.getSubFormByWorkflowId(userAuth.getWorkflowId(), 0, this.user);
            // A null or empty sub-form list leaves the right false; one or more sub-forms grant
            // it.
            if (null != subForms && subForms.size() > 0) {
                impExpRight = true;
            }
        }
        // The new map is attached to viewParam so that the value stored below is found by the next
        // call on the same view parameter.
        if(null == otherParams) {
            otherParams = new HashMap<>();
            viewParam.setOtherParam(otherParams);
        }
        otherParams.put(impExpRightKey, impExpRight);
        return impExpRight;
    }
}
