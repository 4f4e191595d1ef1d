/*
 * Runs an ESB action for an approval trigger on behalf of a user, within a resolved tenant, and
 * records how long it took. executeEsb fills in a missing tenant key and switches the RPC target
 * tenant. It then asks useNewExecute, which reads a global config entry, whether to go through
 * EsbActionFlow or the older EsbApi RPC call. The previous target tenant is set back and the cost
 * entry is appended in a finally block, so both happen on success and on failure.
 */
package com.zalmevel.workflow.core.util.esb;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esb.api.entity.EsbResponseEntity;
import com.zalmevel.esb.api.entity.EventParams;
import com.zalmevel.esb.api.rpc.EsbApi;
import com.zalmevel.esb.api.service.EsbActionFlow;
import com.zalmevel.esb.base.enums.ComponentType;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.util.TraceIdUtil;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.WfEsbExecuteUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfcEsbExecuteUtil extends WfEsbExecuteUtil {

    private static Logger logger = LoggerFactory.getLogger(WfcEsbExecuteUtil.class);

    /**
     * Older execution path, used when useNewExecute returns false.
     */
    @RpcReference
    EsbApi esbApi;

    /**
     * Newer execution path, called with an EventParams object built per call.
     */
    @Autowired
    EsbActionFlow esbActionFlow;

    @Autowired
    WfDeployUtil wfDeployUtil;

    @Autowired
    WfcGlobalConfigUtil wfcGlobalConfigUtil;
    /**
     * 调用esb接口
     *
     * @param actionId
     * @param esbParam
     * @param userId
     * @param tenantKey 租户
     * @param esbCost
     * @return
     */
    public EsbResponseEntity executeEsb(long actionId, String esbParam, long userId, String tenantKey, List<String> esbCost) throws Exception {
        // A missing tenant key falls back first to the user's own tenant. Only when that is also
        // empty does it fall back to the current context tenant.
        if(StringUtils.isEmpty(tenantKey)){
            logger.info("[WfcEsbExecuteUtil][executeEsb]~tenantKey is empty and userId:" + userId);
            tenantKey = OrgUtil.getUser(userId).getTenantKey();
            logger.info("[WfcEsbExecuteUtil][executeEsb]~user~tenantKey:" + tenantKey);
            if(StringUtils.isEmpty(tenantKey)){
                tenantKey = TenantUtil.getCurrentTenantKey();
                logger.info("[WfcEsbExecuteUtil][executeEsb]~currentTenantKey:" + tenantKey);
            }
        }

        // Captured before the switch so the finally block can set it back as the target tenant.
        String preTenantKey = TenantRpcContext.getTenantKey();
        long startTime = System.currentTimeMillis();
        try{
            // 设置租户
            TenantRpcContext.setTargetTenantKey(tenantKey);
            if(useNewExecute(tenantKey)){
                EventParams eventParams = new EventParams("ApproveTrigger", actionId,esbParam, String.valueOf(userId));
                String traceId = TraceIdUtil.getTraceId();
                eventParams.setTraceId(traceId);
                eventParams.setEventType(ComponentType.APPROVETRIGGER.getValue());
                // Both paths pass the same event name, action id, parameter string and user. The
                // new path also carries the current trace id and the ApproveTrigger component
                // type.
                return esbActionFlow.mainTriggerEsbFlow(eventParams, tenantKey, 300);
            }else{
                return esbApi.execute("ApproveTrigger", actionId, esbParam, userId);
            }
        }catch (Throwable e){
            StringBuilder stringBuilder = new StringBuilder("esbExecute~error");
            stringBuilder.append("tenantKey:" + TenantRpcContext.getTenantKey());
            // Only an RPC timeout is turned into a new Exception with a localized message, and the
            // original is logged but not chained as its cause. Every other error, RPC or not, is
            // logged and rethrown unchanged.
            if(e instanceof RpcException){
                stringBuilder.append("~code:").append(((RpcException) e).getCode());
                if(((RpcException) e).getCode() == RpcException.TIMEOUT_EXCEPTION){
                    logger.error(stringBuilder.toString(), e);
                    throw new Exception(SystemEnv.getHtmlLabelName(230187L, "动作流执行超时"));
                }
            }
            logger.error(stringBuilder.toString(), e);
            throw e;
        }finally {
            // 恢复原租户
            TenantRpcContext.setTargetTenantKey(preTenantKey);
            // esbCost must be a non-null, mutable list. Each call appends one entry with the
            // elapsed milliseconds, such as "esbActionId:5=cost:120", even when the call threw.
            esbCost.add("esbActionId:" + actionId + "=cost:"+ (System.currentTimeMillis() - startTime));
        }

    }

    /**
     * True when the configured value is "all" or lists the lower-cased tenant key as one of its
     * comma-separated entries. For example, a value of "t1,t2" selects tenant "T1".
     */
    private boolean useNewExecute(String tenantKey){
        // With no config value the string stays empty. Splitting it gives one empty entry, so only
        // an empty tenant key could match.
        String useNewExecuteTenantKey = "";
        GlobalConfigEntity config = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.USE_NEW_ESBEXECUTE);
        if(config != null && StringUtils.isNotEmpty(config.getConfigValue())){
            useNewExecuteTenantKey = config.getConfigValue();
        }
        // Entries are trimmed but not lower-cased, so a config entry must be written in lower case
        // to match. "all" only counts as the whole value, not as one entry among others.
        if("all".equals(useNewExecuteTenantKey) || Arrays.stream(useNewExecuteTenantKey.split(",")).map(String::trim).anyMatch(tenantKey.toLowerCase()::equals)){
            return true;
        }
        return false;
    }
}
