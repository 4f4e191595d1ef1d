/*
 * Decides whether creating a request should be sent off asynchronously. It returns false for
 * requests already marked async, test requests, creations from open API, overtime remind or RPC,
 * flow-import API triggers and a list of background trigger sources. Otherwise the answer is true
 * only when the user's tenant key is in the configured comma-separated list and the queue setting
 * names the create queue. Any exception is logged and gives false.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public class JudgeCreateAsyncCmd extends AbstractCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(JudgeCreateAsyncCmd.class);

    private RequestParamDataEntity requestParamData;

    /**
     * A comma-separated list of tenant keys; the empty default turns async creation off for every
     * tenant.
     */
    @Value("${weaver.wfc.flow.asyncCreateTenantKeys:}")
    private String asyncCreateTenantKeys;

    /**
     * Checked only by substring search for the create queue name in hasListenQueen.
     */
    @Value("${weaver.async.queue:}")
    private String asyncQueens;


    public JudgeCreateAsyncCmd(RequestParamDataEntity requestParamData, WeaUser user) {
        this.requestParamData = requestParamData;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            // 判断是否异步?
            if (requestParamData.isAsync()){
                return false;
            }

            // 判断是否测试数据?
            if (requestParamData.isTest()){
                return false;
            }

            // 判断是否接口发起?
            FlowOperateSourceEnum flowOperateSource = requestParamData.getFlowOperateSource();
            if (flowOperateSource == FlowOperateSourceEnum.OPEN_API
                    || flowOperateSource == FlowOperateSourceEnum.OVERTIME_REMIND_TRIGGER
                    || flowOperateSource == FlowOperateSourceEnum.RPC){
                return false;
            }

            // 判断registerApi
            ApiTriggerSourceEnum apiTriggerSource = requestParamData.getApiTriggerSource();
            if (apiTriggerSource == ApiTriggerSourceEnum.FLOW_IMPORT){
                return false;
            }

            // 判断是否线程发起?
            TriggerSourceEnum triggerSource = requestParamData.getTriggerSource();
            // Each of these trigger sources always creates the request synchronously, whatever the
            // tenant and queue settings.
            if(triggerSource == TriggerSourceEnum.SUB_REQUEST_TRIGGER
                    || triggerSource == TriggerSourceEnum.PLAN_TRIGGER
                    || triggerSource == TriggerSourceEnum.IMPORT_FROM_EXCEL
                    || triggerSource == TriggerSourceEnum.OVERTIME_REMIND_TRIGGER
                    || triggerSource == TriggerSourceEnum.IMPORT_MANUALLY
                    || triggerSource == TriggerSourceEnum.CUSTOM_MENU_TRIGGER
                    || triggerSource == TriggerSourceEnum.COPY_REQUEST
                    || triggerSource == TriggerSourceEnum.AUTO_TEST
                    || triggerSource == TriggerSourceEnum.IMPORT){
                return false;
            }

            // 按租户和队列配置判断是否异步
            return openAsync();
        }catch (Exception e){
            logger.error("err",e);
        }

        return false;
    }

    /**
     * 判断是否异步发起流程
     */
    private boolean openAsync(){
        // Both settings must match; the tenant check runs first and short-circuits.
        return containCurrentTk() && hasListenQueen();
    }

    private boolean containCurrentTk(){
        try {
            if (StringUtils.isEmpty(asyncCreateTenantKeys)){
                return false;
            }
            // Entries are not trimmed, so the setting "a, b" yields " b" and does not match tenant
            // key "b".
            String[] split = asyncCreateTenantKeys.split(",");
            return Arrays.asList(split).contains(user.getTenantKey());
        }catch (Exception e){
            logger.error("containCurrentTk err",e);
            return false;
        }

    }

    private boolean hasListenQueen(){
        if (StringUtils.isEmpty(asyncQueens)){
            return false;
        }

        // A plain substring test, so any setting that contains the queue name, such as
        // "x,wfc_request_create_queen", counts.
        return asyncQueens.indexOf("wfc_request_create_queen") > -1;
    }


}
