/*
 * Decides whether the request import button is shown, based only on the workflow's import approval
 * setting. It builds the path entity with the IMPORT_SET config through the path service, then
 * reads the can-import-approval flag from it. No request state or authority data is consulted.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.importset.WfpImportApprovalSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 请求导入权限判断
 */
public class JudgeRequestImportBtnRightCmd extends AbstractCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(JudgeRequestImportBtnRightCmd.class);
    private WfpMenuType menuType;
    private RequestViewParamEntity viewParam;
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    /**
     * The user given here becomes the inherited user that is passed to the path build in execute.
     */
    public JudgeRequestImportBtnRightCmd(RequestViewParamEntity viewParam, WfpMenuType menuType, WeaUser user) {
        this.viewParam = viewParam;
        this.menuType = menuType;
        this.user = user;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {
        // The path entity is built remotely on every call, for the workflow id carried by the view
        // parameter.
        WfpPathEntity wfpPathEntity = wfpPathRest.buildPathEntity(viewParam.getWorkflowId(), WfpPathConfig.IMPORT_SET, user);
        WfpImportApprovalSetEntity wfpImportApprovalSetEntity = wfpPathEntity.getWfpImportApprovalSetEntity();
        // A workflow without an import approval setting gets false; otherwise the stored flag is
        // converted with BoolTransUtil.
        if (wfpImportApprovalSetEntity != null) {
            return BoolTransUtil.toBool(wfpImportApprovalSetEntity.getCanImportApproval());
        }
        return false;
    }
}
