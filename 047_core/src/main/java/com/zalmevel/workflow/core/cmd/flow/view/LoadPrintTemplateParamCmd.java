/*
 * Builds the print template settings for one workflow and user: whether the system field area is
 * hidden and whether related matters may be shown. Both values come from pathdef RPC services
 * called with the user's id.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.relatematter.WfpRelateMatterSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRelateMatterSetRest;

import java.util.HashMap;
import java.util.Map;

public class LoadPrintTemplateParamCmd extends AbstractCommand<Map<String, Object>> {

    private long workflowId;

    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;
    @RpcReference(group = "workflow_engine")
    private WfpRelateMatterSetRest wfpRelateMatterSetRest;


    public LoadPrintTemplateParamCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // hideSysFieldArea is the negation of isEnableShowSysField for this workflow and user.
        Map<String, Object> commonParam = new HashMap<>();
        //系统字段设置
        commonParam.put("hideSysFieldArea", !wfpApplySetRest.isEnableShowSysField(2, workflowId, user.getUserId()));
        //相关事项
        WfpRelateMatterSetEntity wfpRelateMatterSetEntity = wfpRelateMatterSetRest.getRelateMatterSetInfo(DataTransUtil.getLongValue(workflowId), user.getUserId());
        // Copies the web print show value of the relate matter settings; the workflow id is passed
        // through DataTransUtil.getLongValue.
        commonParam.put("allowRelatedMatter", wfpRelateMatterSetEntity.getWebPrintShow());
        return commonParam;
    }
}
