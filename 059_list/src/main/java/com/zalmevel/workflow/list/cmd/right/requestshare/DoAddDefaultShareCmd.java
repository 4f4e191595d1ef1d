/*
 * Adds default share permissions to a newly created request when the create-flow share switch is
 * on for the user. Share targets come from the workflow's share path config. Each target gets the
 * same permission list and the tenant's configured security-level range. If any targets exist,
 * DoAddRequestSharePermissionCmd runs with the request and the workflow's create node as the
 * single source. The method returns true whether the switch was on or not and whether any targets
 * were found.
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.shareconfig.WfpShareConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.list.util.right.SharePermissionUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 添加流程默认共享
 */
public class DoAddDefaultShareCmd extends AbstractCommand<Boolean> {
    /**
     * The request being shared and its workflow are fixed at construction and used for every
     * lookup in execute.
     */
    private Long requestId;
    private Long workflowId;
    /**
     * The four RPC references to the workflow_engine group provide the switch, the path entity,
     * the share config and the create node.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;
    private Logger logger = LoggerFactory.getLogger(DoAddDefaultShareCmd.class);

    public DoAddDefaultShareCmd(Long requestId, Long workflowId, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // When the switch is off, nothing is loaded, nothing is logged and no share is added.
        if(wfpApplySetRest.createFlowShare(user)){//开启下创建流程时添加默认共享的开关
            // 获取默认共享数据
            WfpPathEntity wfpPathEntity = wfpPathRest.buildPathEntity(workflowId, WfpPathConfig.SHARE, user);
            // The targets come from the share config inside the path entity built for
            // WfpPathConfig.SHARE.
            List<BrowserDataDto> shareMultiOrgData = wfpPathEntity.getShareConfig().getShareMultiOrgData();
            List<RequestShareTargetEntity> shareTargetList = SharePermissionUtil.buildShareTarget(shareMultiOrgData);
            //同时也获取同时共享是否可查看签字意见的值
            WfpShareConfigEntity shareConfig = wfpLoadPathConfigRest.getShareConfig(workflowId, user.getUserId());
            // Viewing the request and sharing it on are always granted. Viewing sign comments is
            // added only when the separately loaded config exists and its flag converts to true.
            List<Integer> permissionTypeList = new ArrayList<>();
            permissionTypeList.add(RequestSharePermissionTypeEnum.VIEW_REQUEST.getTypeid());
            permissionTypeList.add(RequestSharePermissionTypeEnum.ALLOW_SHARE.getTypeid());
            if(shareConfig != null && BoolTransUtil.toBool(shareConfig.getDefSharerCanViewComment())){
                permissionTypeList.add(RequestSharePermissionTypeEnum.VIEW_SIGN.getTypeid());
            }
            // The minimum and maximum security levels are tenant settings applied to every target.
            Integer configMinLevel = OrgConfig.getUserService().getConfigMinLevel(user.getTenantKey());
            Integer configMaxLevel = OrgConfig.getUserService().getConfigMaxLevel(user.getTenantKey());
            for (RequestShareTargetEntity requestShareTargetEntity : shareTargetList) {
                // Every target receives the same list instance, so changing the list for one
                // target changes it for all of them.
                requestShareTargetEntity.setPermissionTypeList(permissionTypeList);
                requestShareTargetEntity.setMinSeclevel(configMinLevel);
                requestShareTargetEntity.setMaxSeclevel(configMaxLevel);
            }

            // The create node is looked up only when there is at least one target.
            if(shareTargetList.size() > 0){
                WfpNodeBaseEntity createNodeBaseInfo = wfpNodeRest.getCreateNodeBaseInfo(workflowId,user.getUserId());
                // The source pairs this request with the id of the workflow's create node and the
                // workflow id.
                RequestAddShareDto addShareDto = new RequestAddShareDto(shareTargetList,
                        Collections.singletonList(new RequestShareSourceEntity(requestId,createNodeBaseInfo.getId(),workflowId)));
                CommandExecutorUtil.execute(new DoAddRequestSharePermissionCmd(addShareDto,this.user));
            }
            // The log line is written whenever the switch is on, including when the target list is
            // empty and nothing was added.
            logger.info("======>添加默认共享:shareTargetList:{},requestId:{}", JSONObject.toJSONString(shareTargetList),requestId);
        }

        // The result does not show whether any share was added.
        return true;
    }
}
