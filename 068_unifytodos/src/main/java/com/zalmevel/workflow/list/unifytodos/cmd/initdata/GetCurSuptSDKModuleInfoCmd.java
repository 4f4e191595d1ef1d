/*
 * Builds the list of SDK modules the given user can initialize. When time-based initialization is
 * on and the local hour falls in the blocked window, it returns a single marker entry instead of
 * real modules. Otherwise it fetches the user's SDK show settings over RPC, and returns an empty
 * list when they are missing, disabled or have no module range. Each module in range except
 * WORKFLOW becomes an entry through ModuleType. EBULDER expands into one entry per server returned
 * by the server RPC service.
 */
package com.zalmevel.workflow.list.unifytodos.cmd.initdata;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.ebuilder.common.remote.ServerRpcService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.publishkit.api.entry.Server;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.ofs.sdk.RequestSDKInitModuleEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSdkShowSetRest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetCurSuptSDKModuleInfoCmd extends AbstractCommand<List<RequestSDKInitModuleEntity>> {

    public GetCurSuptSDKModuleInfoCmd(WeaUser user) {
        // Sets the user field that this class uses without declaring it. execute uses it for the
        // settings lookup, the log lines and the module display names.
        this.user = user;
    }

    private static final Logger logger = LoggerFactory.getLogger(GetCurSuptSDKModuleInfoCmd.class);

    @Autowired
    private ServerRpcService serverRpcService;
    @Autowired
    private WflCommonConfig wflCommonConfig;

    @RpcReference(group = "workflow_engine")
    WfpSdkShowSetRest wfpSdkShowSetRest;

    @Override
    public List<RequestSDKInitModuleEntity> execute(CommandContext commandContext) {
        // Calendar.getInstance uses the JVM's default time zone and locale, so the window follows
        // server local time.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // 开启按时段初始化时，6点至22点之间只返回时间限制标记
        if("1".equals(wflCommonConfig.getInitByTime()) && hour>=6 && hour <22){
            RequestSDKInitModuleEntity timeLimitModuleEntity = new RequestSDKInitModuleEntity();
            // -1 is the marker id; together with inLimitTime true, it tells the caller that
            // initialization is blocked right now.
            timeLimitModuleEntity.setModuleId(-1);
            timeLimitModuleEntity.setInLimitTime(true);
            return Collections.singletonList(timeLimitModuleEntity);
        }
        List<RequestSDKInitModuleEntity> moduleInfos = new ArrayList<>();
        WfpSdkShowSetRpcDTO sdkShowSetInfo = null;
        try {
            sdkShowSetInfo = wfpSdkShowSetRest.getSdkShowSetInfo(user.getUserId());
        } catch (Exception e) {
            // On RPC failure sdkShowSetInfo stays null, so the check below returns an empty list
            // instead of throwing.
            logger.error("聚合初始化异常:user:{},err:{}", JSONObject.toJSONString(user), e);
        }

        // Any enableShow value other than 1 counts as disabled.
        if(sdkShowSetInfo == null || sdkShowSetInfo .getEnableShow()!= 1 || CollectionUtils.isEmpty(sdkShowSetInfo.getRangeSdkModule())){

            logger.info("聚合初始化:::聚合设置未开启:user:{}, sdkShowSetInfo:{}", JSONObject.toJSONString(user), JSONObject.toJSONString(sdkShowSetInfo));
            return new ArrayList<>();
        }

        // WORKFLOW is dropped here, so it never appears in the result even when it is in range.
        List<SdkModuleEnum> sdkModuleEnums = sdkShowSetInfo.getRangeSdkModule().stream().filter(child-> (child != SdkModuleEnum.WORKFLOW )).collect(Collectors.toList());
        sdkModuleEnums.forEach(child->{
            ModuleType moduleType  = ModuleType.getModuleType(DataTransUtil.getIntValue(child.getId()));
            if (moduleType == null) {
                logger.info("当前拿到的枚举异常：tenantKey:{}, module:{}", user.getTenantKey(), child.getId());
                // This return leaves only the current lambda call, so just this module is skipped
                // and the rest are still processed.
                return;
            }

            // 自定义表单
            if(SdkModuleEnum.EBULDER == child ){

                // 1.从微服务中获取
                try {
                    // A null server list becomes empty, which adds no entries and raises no error.
                    List<Server> servers = Optional.ofNullable(serverRpcService.getServers()).orElse(new ArrayList<>());
                    servers.forEach(ebChild->{

                        RequestSDKInitModuleEntity ebInitModuleEntity = new RequestSDKInitModuleEntity();
                        ebInitModuleEntity.setModuleId(DataTransUtil.getIntValue(child.getId()));
                        ebInitModuleEntity.setModule(DataTransUtil.null2String(moduleType.getEntityType()));
                        // Example: module name "Forms" and group "HR" give "Forms(HR)".
                        ebInitModuleEntity.setModuleName(child.getModuleName(user) + "(" + ebChild.getGroupName() +")");
                        ebInitModuleEntity.setEbBusinessId(ebChild.getEbBusinessId());

                        moduleInfos.add(ebInitModuleEntity);
                    });

                } catch (Exception e) {
                    // Entries added before the failure stay in the list, and the other modules are
                    // still processed.
                    logger.error("GetCurSuptSDKModuleInfoCmd:::ebuilder-serverInfo", e);
                }

                return;
            }

            RequestSDKInitModuleEntity sdkInitModuleEntity = new RequestSDKInitModuleEntity();
            sdkInitModuleEntity.setModuleId(DataTransUtil.getIntValue(child.getId()));
            sdkInitModuleEntity.setModule(DataTransUtil.null2String(moduleType.getEntityType()));
            sdkInitModuleEntity.setModuleName(child.getModuleName(user));

            moduleInfos.add(sdkInitModuleEntity);
        });

        // Entries follow the order of the configured module range.
        return moduleInfos;
    }



}
