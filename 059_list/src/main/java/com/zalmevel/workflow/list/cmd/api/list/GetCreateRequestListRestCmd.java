/*
 * Fetches, through a remote call to the workflow engine's operator service, the workflows that the
 * command's user may create for the given wfpCode, and returns them as the command result. Any
 * Throwable raised by the call is logged, and the empty list made before the call is returned
 * instead, so callers of execute get an empty list rather than an exception.
 */
package com.zalmevel.workflow.list.cmd.api.list;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询新建流程列表Cmd
 *
 */
public class GetCreateRequestListRestCmd extends AbstractCommand<List<WfpBaseInfoEntity>> {

    /**
     * Passed unchanged to the remote lookup alongside the user id to narrow which creatable
     * workflows are returned.
     */
    private int wfpCode;

    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;

    private final Logger logger = LoggerFactory.getLogger(GetCreateRequestListRestCmd.class);

    public GetCreateRequestListRestCmd(RequestListParamApiEntity newFlowRestParam, WeaUser user,int wfpCode) {
        this.user = user;
        this.wfpCode = wfpCode;
    }

    @Override
    public List<WfpBaseInfoEntity> execute(CommandContext commandContext) {
        //根据用户获取流程
        List<WfpBaseInfoEntity> createWorkflowListByUserId = new ArrayList<>();
        try{
            // If this throws, the variable keeps the empty ArrayList assigned above, and that
            // empty list is what execute returns.
            createWorkflowListByUserId = this.operatorInfoRest.getCreateWorkflowListByUserId(user.getUserId(),wfpCode);
        }catch (Throwable e){
            logger.error("列表数据接口:{},获取数据发生异常:{}", "GetCreateRequestListRestCmd", e.getMessage());
            logger.error("err",e);
        }
        return createWorkflowListByUserId;
    }
}
