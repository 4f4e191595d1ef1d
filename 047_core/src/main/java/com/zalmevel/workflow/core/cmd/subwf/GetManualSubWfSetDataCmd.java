/*
 * Returns the manual sub-workflow settings for one setting ID, which it fetches over RPC from the
 * path-definition service. When the command is built from request parameters and the call is not a
 * monitor call, it first checks whether the request is archived. An archived request gets an empty
 * list unless the current node's sub-workflow menu enables archive triggering. Fetched settings
 * are kept only on a success code, and each one has its trigger operation cleared before it is
 * returned.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取手动创建子流程设定
 */
public class GetManualSubWfSetDataCmd extends AbstractCommonCommand<List<SubWfSetEntity>> {

    @RpcReference(group = "workflow_engine")
    private SubWfSetRest subWfSetRest;
    @Autowired
    RequestBaseDao requestBaseDao;

    /**
     * Both constructors set this; the second copies it from the request parameters.
     */
    private String subWfSetId;
    private WeaUser user;
    /**
     * The first constructor leaves this null, so execute skips the archive check and goes straight
     * to the RPC.
     */
    private RequestParamDataEntity requestParamData;

    public GetManualSubWfSetDataCmd(String subWfSetId, WeaUser user){
        this.subWfSetId = subWfSetId;
        this.user = user;
    }

    public GetManualSubWfSetDataCmd(RequestParamDataEntity requestParamData, WeaUser user){
        this.requestParamData = requestParamData;
        this.user = user;
        this.subWfSetId = requestParamData.getSubWfSetId();
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<SubWfSetEntity> execute(CommandContext commandContext) {
        List<SubWfSetEntity> allSubWfSet = new ArrayList<>();

        //若当前请求为归档流程，只传递归档子流程设定数据，不处理归档触发流程
        if(requestParamData != null && !requestParamData.isMonitor()){
            boolean isArchive = isArchive(requestParamData.getRequestId(), user.getTenantKey());
            if(isArchive && !isArchiveTriSubWf()){
                return allSubWfSet;
            }
        }

        WeaResult<List<SubWfSetEntity>> weaResult = subWfSetRest.getManualSubWfSetData(subWfSetId, user);
        // On a non-success code the list stays empty and no failure is raised.
        if(weaResult.getCode() == WeaResultCodeEnum.SUCCESS.getCode()) {
            allSubWfSet.addAll(weaResult.getData());
        }

        //后端不传加签信息
        allSubWfSet.forEach(set -> set.setTriOperation(null));

        return allSubWfSet;
    }

    /**
     * 判断当前节点的子流程菜单是否配置了归档触发子流程
     */
    private boolean isArchiveTriSubWf(){
        // The query pairs the user's current node with the setting ID converted to a long.
        WfpNodeMenuEntity nodeMenu = new WfpNodeMenuEntity();
        nodeMenu.setNodeId(requestParamData.getUserCurrentNodeId());
        nodeMenu.setSubwfsetid(DataTransUtil.getLongValue(subWfSetId));
        WfpTriSubMenuEntity setData = subWfSetRest.getTriSubWfMenuSetData(nodeMenu, user).getData();
        // Only a value of exactly 1 counts as enabled. A null menu record gives false.
        if(setData != null && setData.getArchiveTriSubWf() == 1){
            return true;
        }
        return false;
    }
    /**
     * 判断requestId是否为归档流程
     */
    private boolean isArchive(long requestId, String tenantKey){
        // Reads the request's base record for the tenant and tests its flow status code, so the
        // lookup has to find a record with a status.
        RequestBaseInfoEntity currentRequestInfo = requestBaseDao.findByRequestId(requestId, tenantKey);
        RequestFlowStatusEnum flowStatu = currentRequestInfo.getFlowStatus();
        return RequestFlowStatusEnum.isArchive(flowStatu.getCode());
    }
}
