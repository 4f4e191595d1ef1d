/*
 * Checks whether the user may view a request because it is linked to another object, described by
 * entries in the other-param map of the verify parameters. execute reads objectId, objectModule,
 * targetId and targetModule, fills in defaults, and continues only when the target is this very
 * request in the workflow module. hasPermission then asks the document service about documents;
 * for other modules it checks a tenant-wide link switch and then a per-module-pair switch. A grant
 * sets the related-request authority type and stores the four values in the auth param map; any
 * failure leaves the shared data unchanged.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.configuration.ConfigExt;
import com.zalmevel.teams.domain.permission.RemotePermissionService;
import com.zalmevel.teams.service.config.CommonConfigurationService;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 相关资源（事项关联）的流程查看权限校验
 */
public class VerifyRelevancePermissionCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {
    private static Logger logger = LoggerFactory.getLogger(VerifyRelevancePermissionCmd.class);

    private RequestVerifyAuthorityParamEntity verifyAuthParam;
    private RequestUserAuthorityDataEntity userAuthorityData;

    @Autowired
    private CommonConfigurationService commonConfigurationService;

    @RpcReference
    private DocClientService docClientService;

    @RpcReference
    private RemotePermissionService remotePermissionService;

    public VerifyRelevancePermissionCmd(RequestVerifyAuthorityParamEntity verifyAuthParam,
            RequestUserAuthorityDataEntity userAuthorityData) {
        this.verifyAuthParam = verifyAuthParam;
        this.userAuthorityData = userAuthorityData;
        this.user = verifyAuthParam.getCurrentUser();

        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        this.userAuthorityData.getVerifyAuthLog().add(cmdExecuteLog);
    }

    @Override
    public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
        try {
            if (verifyAuthParam.getUserSpecifiedNodeId() > 0) {
                // 如果本次查看请求指定了某个节点ID，则放弃相关资源的权限校验
                return this.userAuthorityData;
            }

            // Without an other-param map nothing is checked, and the method falls through to close
            // the log and return the data unchanged.
            if (verifyAuthParam.getOtherParam() != null && !verifyAuthParam.getOtherParam().isEmpty()) {

                logger.info("VerifyRelevancePermissionCmd: otherParam"
                    + JSON.toJSONString(verifyAuthParam.getOtherParam()));

                long objectId = DataTransUtil.getLongValue(verifyAuthParam.getOtherParam().get("objectId"));
                String objectModuleTemp = DataTransUtil.null2String(verifyAuthParam.getOtherParam().get("objectModule"));
                String targetModuleTemp = DataTransUtil.null2String(verifyAuthParam.getOtherParam().get("targetModule"));
                long targetId = DataTransUtil.getLongValue(verifyAuthParam.getOtherParam().get("targetId"));

                // The builder captures the values as read, before the defaults below are applied,
                // so the log shows an empty target module or a targetId of -1 as it arrived.
                StringBuilder builder = new StringBuilder("相关资源权限校验参数");
                builder.append("objectId:").append(objectId).append(",objectModule:")
                    .append(objectModuleTemp);
                builder.append(",targetId:").append(targetId).append(",targetModule:")
                    .append(targetModuleTemp);

                if (StringUtils.isEmpty(targetModuleTemp)) {
                    targetModuleTemp = "workflow";
                }

                // A targetId of -1 is replaced by the request id. With request 100 and no target
                // module, the pair becomes workflow and 100 and passes the target check below.
                if (-1 == targetId) {
                    targetId = verifyAuthParam.getRequestId();
                }

                logger.info("相关资源权限校验参数:" + builder.toString());
                this.cmdExecuteLog.addExeCmdMsg(builder.toString());
                // By this point the target module can no longer be empty because of the default
                // above, so in practice only an empty object module stops here.
                if (StringUtils.isEmpty(objectModuleTemp) || StringUtils.isEmpty(targetModuleTemp)) {
                    return this.userAuthorityData;
                }
                // Only links whose target is this request in the workflow module count, so a
                // targetId of 200 for request 100 returns without a grant.
                if (targetId != verifyAuthParam.getRequestId() || !"workflow".equals(targetModuleTemp)) {
                    return this.userAuthorityData;
                }

                // 校验相关资源、事项权限
                EntityType objectModule = EntityType.valueOf(objectModuleTemp);
                // Enum.valueOf throws IllegalArgumentException for a module name that matches no
                // EntityType constant. The catch below logs that exception, and the data is
                // returned unchanged.
                EntityType targetModule = EntityType.valueOf(targetModuleTemp);

                boolean hasPermission =
                    this.hasPermission(objectId, objectModule, targetId, targetModule, this.user);

                if (hasPermission) {
                    this.cmdExecuteLog.addExeCmdMsg("验证权限 VerifyRelevancePermissionCmd 有权限");
                    userAuthorityData.setCanView(true);
                    userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.RELATED_REQUEST);
                    userAuthorityData.setUser(this.user);

                    this.cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());

                    Map<String, String> authParamMap = userAuthorityData.getAuthParamMap();
                    authParamMap.put("objectId", String.valueOf(objectId));
                    authParamMap.put("objectModule", objectModuleTemp);
                    authParamMap.put("targetId", String.valueOf(targetId));
                    authParamMap.put("targetModule", targetModuleTemp);
                    return this.userAuthorityData;
                }
            }
        } catch (Exception e) {
            // Any exception above, including one from a remote call, is logged and ends in the
            // unchanged fall-through return.
            logger.error("err", e);
        }

        this.cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());

        return this.userAuthorityData;
    }

    /**
     * @Description 是否有权限
     * @param objectModule 对象模块，文档由文档服务单独校验
     */
    public boolean hasPermission(Long objectId, EntityType objectModule, Long targetId,
            EntityType targetModule, WeaUser user) {

        boolean hasPermission = false;
        try {
            // For documents, only the document service decides, and it also receives the target
            // id; the tenant switch and the module-pair switch are not consulted.
            if (EntityType.document == objectModule) {
                return docClientService.relevancePremission(user.getUserId(), objectId,
                    objectModule.toString(), user.getTenantKey(), targetId);
            }

            /**
             * 租户的事项关联总开关是否开启
             */
            ConfigExt configExt = remotePermissionService
                .queryTenantConfigExt("rel_permission", user.getTenantKey());
            // A missing config, or a config value of "0", turns linking off for the tenant; any
            // other value lets the module-pair check run.
            hasPermission = configExt != null
                && !DataTransUtil.null2String(configExt.getConfigValue()).equals("0");
            logger.info("事项关联总开关  hasPermission" + hasPermission);

            /**
             * 对象模块与目标模块之间的关联开关
             */
            if (hasPermission) {
                // The module-pair result replaces the tenant result, so both must hold for a
                // grant.
                hasPermission = commonConfigurationService.queryConfigExtByModule(objectId,
                    objectModule.toString(), targetId, targetModule.toString(), user.getTenantKey());
                logger.info("事项关联开关  hasPermission" + hasPermission);
            }

        } catch (Exception e) {
            // On an exception the method returns whatever hasPermission held when it was thrown,
            // which is false if the tenant switch had not yet passed.
            logger.error("err", e);
        }

        return hasPermission;
    }
}
