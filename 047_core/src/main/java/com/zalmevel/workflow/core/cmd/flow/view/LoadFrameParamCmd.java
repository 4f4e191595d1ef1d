/*
 * Builds a parameter map for the flow page frame with a single entry, "submitPermission", which
 * decides whether the submit button is shown. Its value comes from the user's remark status in the
 * authority data and defaults to true when no authority data is given.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flowpage.ExtendFrameTabEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadFrameParamCmd extends AbstractCommand<Map<String, Object>> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());
    private RequestViewParamEntity requestViewParam;
    /**
     * May be null; in that case the submit permission keeps its default value.
     */
    private RequestUserAuthorityDataEntity userAuth;
    private List<ExtendFrameTabEntity> extendTabs;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    public LoadFrameParamCmd(RequestViewParamEntity requestViewParam, WeaUser user,
                             RequestUserAuthorityDataEntity userAuth,
                             List<ExtendFrameTabEntity> extendTabs) {
        this.requestViewParam = requestViewParam;
        this.user = user;
        this.userAuth = userAuth;
        this.extendTabs = extendTabs;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> params = new HashMap<>();
        //提交权限 true 显示提交按钮， false 不显示提交按钮
        boolean submitPermission = true;
        // Without authority data, the method falls back to showing the submit button.
        if(userAuth != null){
            OperateRemarkEnum isRemark = userAuth.getIsRemark();
            // With authority data, the flag is whatever OperateRemarkEnum.isNodeOperatorRemark
            // returns for the user's remark value, which replaces the default.
            submitPermission = OperateRemarkEnum.isNodeOperatorRemark(isRemark);
        }
        params.put("submitPermission", submitPermission);

        return params;
    }
}
