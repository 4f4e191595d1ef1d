/*
 * Decides whether the user may pick the form range for a request. For a request being created it
 * goes straight to the form utility. For an existing request the user must first be on the start
 * node, be an operator and hold submit rights. The final answer comes from
 * WfcRelateFormUtil.isChooseFormRangeByWfId for the view's workflow and this user.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class JudgeFieldPermissionCmd extends AbstractCommand<Boolean> {
    private RequestViewParamEntity viewParam;
    private RequestUserAuthorityDataEntity userAuth;
    /**
     * The class keeps its own user field, which both constructors set and execute passes to the
     * form utility.
     */
    private WeaUser user;
    @Autowired
    private WfcRelateFormUtil wfcRelateFormUtil;

    public JudgeFieldPermissionCmd(RequestViewParamEntity viewParam, RequestUserAuthorityDataEntity userAuth, WeaUser user) {
        this.viewParam = viewParam;
        this.userAuth = userAuth;
        this.user = user;
    }

    /**
     * This constructor sets no authority data, and execute reads userAuth only on the non-create
     * path, so it suits views where isCreate is true.
     */
    public JudgeFieldPermissionCmd(RequestViewParamEntity viewParam, WeaUser user) {
        this.viewParam = viewParam;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Example: on an existing request, an operator with submit rights at a non-start node gets
        // false before the form utility is called.
        if (!viewParam.isCreate()) {
            RequestViewAuthorityTypeEnum authType =  userAuth.getAuthType();
            if (userAuth.getUserCurrentNode().getNodeType() != WfpNodeType.START) {
                return false;
            }
            if (authType != RequestViewAuthorityTypeEnum.OPERATOR) {
                return false;
            }
            if (!OperateRemarkEnum.isSubmitRight(userAuth.getIsRemark())) {
                return false;
            }
        }
            boolean isFreeAndFormRange =  wfcRelateFormUtil.isChooseFormRangeByWfId(viewParam.getWorkflowId(),user);
        return isFreeAndFormRange;
    }
}
