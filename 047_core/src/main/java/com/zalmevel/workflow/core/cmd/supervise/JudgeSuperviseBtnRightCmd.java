package com.zalmevel.workflow.core.cmd.supervise;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.dto.supervise.SupervisePermissionReqDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.api.rest.right.WflRequestSuperviseRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取列表请求流程显示按钮：
 * - 是否有督办权限
 */
public class JudgeSuperviseBtnRightCmd extends AbstractCommand<Boolean> {

    @RpcReference(group = "workflow_engine")
    private WflRequestSuperviseRest wflRequestSuperviseRest;
    WfpNodeMenuEntity nodeMenu;
    RequestUserAuthorityDataEntity userAuth;
    RequestCommonEntity requestCommonEntity;

    public JudgeSuperviseBtnRightCmd(WfpNodeMenuEntity nodeMenu, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity){
        this.nodeMenu = nodeMenu;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
    }

    /**
     * Archived requests return false before the remote permission service is called.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        RequestBaseInfoEntity requestBaseInfo = requestCommonEntity.getRequestBaseInfo();
        if(RequestFlowStatusEnum.isArchive(requestBaseInfo.getFlowStatus())){
            // 归档流程不允许操作
            return false;
        }
        SupervisePermissionReqDto supervisePermissionReqDto = new SupervisePermissionReqDto();
        supervisePermissionReqDto.setUser(userAuth.getUser());

        // The service takes a list of ids, and only this one request is sent.
        List<Long> requestIds = new ArrayList<>();
        requestIds.add(requestCommonEntity.getRequestId());
        supervisePermissionReqDto.setRequestIds(requestIds);
        // 调用外部接口判断是否有权限
        Map<Long, Boolean> supervisePermission = wflRequestSuperviseRest.getSupervisePermission(supervisePermissionReqDto);
        // The result is whatever the service maps for this request id, so an id missing from the
        // map gives null rather than false.
        return supervisePermission.get(requestCommonEntity.getRequestId());
    }
}
