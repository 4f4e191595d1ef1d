/*
 * Gatekeeper for pushing aggregated SDK display data into the temporary store through the
 * WflSendFlowRest remote call. execute checks, in order, that the user and DTO are present, that
 * the workflow module is purchased, that aggregated display is enabled, that a module list is
 * configured, and that the DTO's module is in that list. The first failed check returns false.
 * Only when every check passes is buildOfsInfoToTemp called, and then true is returned.
 */
package com.zalmevel.workflow.list.builddata.cmd.flowsend4sdk;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.ofs.RequestOfsBuildDataToTempDto;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.api.rest.ofs.WflSendFlowRest;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.builddata.util.FlowSendMsgUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * @ClassName RequestSDKBuildToTempCmd
 */
public class RequestSDKBuildToTempCmd extends AbstractCommand<Boolean> {

    private static final Logger logger = LoggerFactory.getLogger(RequestSDKBuildToTempCmd.class);

    @RpcReference(group = "workflow")
    WflSendFlowRest wflSendFlowRest;

    private RequestOfsBuildDataToTempDto toTempDto;

    public RequestSDKBuildToTempCmd(RequestOfsBuildDataToTempDto toTempDto,WeaUser user){
        this.toTempDto = toTempDto;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try{
            if (user==null || toTempDto==null){
                logger.info("sdk聚合，将数据置为无效状态，入参无效");
                return false;
            }
            // A null answer is treated the same as not purchased.
            Boolean wfIsPurchased = RequestListPurchaseModuleUtil.checkPurchaseModule("workflow", user);
            if(wfIsPurchased == null || !wfIsPurchased){
                logger.info("sdk聚合，将数据置为无效状态，不满足数据推送，流程模块未采购:user,{}", JSONObject.toJSONString(user));
                return false;
            }

            WfpSdkShowSetRpcDTO sdkSetting = FlowSendMsgUtil.getSdkSetting(user);

            // Only the value 1 counts as enabled; any other value stops the push.
            int enableShow = sdkSetting.getEnableShow();
            if(enableShow != 1){
                logger.info("聚合展示未开启");
                return false;
            }

            // 获取全局的聚合展示设置和模块设置
            List<SdkModuleEnum> rangeSdkModule = sdkSetting.getRangeSdkModule();
            if(CollectionUtils.isEmpty(rangeSdkModule)){
                logger.info("聚合展示未获取到需要展示的模块数据");
                return false;
            }

            // 判断是否有对应的模块
            int curModule = toTempDto.getModule();
            // The DTO's integer module is mapped to SdkModuleEnum before the membership test
            // against the configured list.
            if(!rangeSdkModule.contains(SdkModuleEnum.getSdkModuleEnum(curModule))){
                logger.info("当前模块未开启聚合展示");
                return false;
            }

            // 符合所有条件后则调用ofs映射的接口，异常在此捕获后直接返回，不再向上抛出
            wflSendFlowRest.buildOfsInfoToTemp(toTempDto);

        }catch (Exception e){
            // Any exception from the checks or the remote call is logged with the DTO and user and
            // turned into false, so callers never see it thrown.
            logger.error("sdk聚合，将数据置为无效状态异常:toTempDto:{}, user:{}", JSONObject.toJSONString(toTempDto),JSONObject.toJSONString(user));
            return false;
        }

        return true;
    }

}
