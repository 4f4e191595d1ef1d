package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeMenuRest;

import java.util.Collections;
import java.util.List;

/**
 * Loads the extended setting (with its configured actions) of the custom button the request was
 * operated with (requestParamData.customBtnId). Gives null when the button has no extended setting.
 */
public class GetCustomBtnActionCmd extends AbstractCommand<WfpCustomMenuExtendEntity> {

    private final RequestParamDataEntity requestParamData;

    @RpcReference(group = "workflow_engine")
    WfpNodeMenuRest wfpNodeMenuRest;

    public GetCustomBtnActionCmd(RequestParamDataEntity requestParamData, WeaUser user) {
        this.requestParamData = requestParamData;
        this.user = user;
    }

    @Override
    public WfpCustomMenuExtendEntity execute(CommandContext commandContext) {
        List<WfpCustomMenuExtendEntity> extendData = wfpNodeMenuRest.getCustomMenuExtendData(
                Collections.singletonList(requestParamData.getCustomBtnId()), user.getUserId());
        if (extendData == null || extendData.isEmpty()) {
            return null;
        }
        return extendData.get(0);
    }
}
