/*
 * Collects extra tabs for the flow page detail view from two remote modules, keyed by module name.
 * For each module, a cache check on workflow and tenant decides whether the remote call is made at
 * all. Every returned tab with a non-empty key has its component props recorded by tab key. The
 * tab itself is returned only if it is enabled for the requesting terminal. The collected props
 * are written into the caller's params map under "extendTabProps" after all modules have run.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flowpage.ExtendFrameTabEntity;
import com.zalmevel.workflow.common.entity.core.flowpage.FlowPageBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flowpage.FrameTabEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.WfStopWatch;
import com.zalmevel.workflow.core.api.rest.flowpage.WfFlowPageRemotingService;
import com.zalmevel.workflow.core.util.flow.FlowPageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class LoadExtendTabCmd extends AbstractCommand<List<ExtendFrameTabEntity>> {

    private Logger log = LoggerFactory.getLogger(this.getClass());

    private RequestViewParamEntity requestViewParam;
    private Map<String, Object> params;

    @Autowired
    FlowPageUtil flowPageUtil;
    /**
     * Sign center endpoint with one retry; no timeout is set on this reference.
     */
    @RpcReference(group = "SIGNCENTER",retries = 1)
    WfFlowPageRemotingService signRemotingService;

    /**
     * inc module endpoint with one retry and a 3000 ms timeout.
     */
    @RpcReference(group = "inc",retries = 1,timeout = 3000)
    WfFlowPageRemotingService incRemotingService;

    public LoadExtendTabCmd(RequestViewParamEntity requestViewParam, Map<String, Object> params, WeaUser user){
        this.requestViewParam = requestViewParam;
        this.params = params;
        this.user = user;
    }

    @Override
    public List<ExtendFrameTabEntity> execute(CommandContext commandContext) {
        /**
         * 当前tab页的模块
         */
        Map<String, WfFlowPageRemotingService> services = new HashMap<>();
        // The map keys double as module names in the cache key and in slow-call logs.
        services.put("SIGNCENTER", signRemotingService);
        services.put("inc", incRemotingService);

        FlowPageBaseInfoEntity baseInfo = flowPageUtil.buildFlowPageBaseInfo(requestViewParam, params, user);
        // Gathers props for every keyed tab, including tabs hidden on the current terminal.
        Map<String, Object> tabProps = new HashMap<>();
        List<ExtendFrameTabEntity> tabs = new ArrayList<>();

        // HashMap iteration order is not defined, so tabs from the two modules may appear in
        // either order; a return inside this lambda skips only the current module.
        services.forEach((moduleName,service)->{
            WfStopWatch sw = WfStopWatch.initAndStart("详情扩展页签");
            try {
                // For example, the inc module uses the key "extend_tab_key|inc".
                String cacheKey = "extend_tab_key|" +moduleName;
                // When this check is false, the module is skipped without any remote call.
                if(!flowPageUtil.judgeModuleOvCache(cacheKey, requestViewParam.getWorkflowId(), user.getTenantKey())){
                    return;
                }
                List<ExtendFrameTabEntity> moduleTabs = service.extendTabs(baseInfo);
                // A null reply means the module contributes no tabs or props.
                if(moduleTabs == null){
                    return;
                }
                moduleTabs.stream().forEach(item->{
                    FrameTabEntity tabEntity = item.getTabItem();
                    // Tabs with a null or empty key are dropped completely, with neither props nor
                    // header; a repeated key overwrites the earlier props, but both tabs can still
                    // be added.
                    String tabKey = tabEntity.getTabKey();
                    if(tabKey == null || "".equals(tabKey)){
                        return;
                    }
                    //tab属性
                    tabProps.put(tabKey, item.getCompProp());
                    //tab页签头
                    if((requestViewParam.isMobile() && tabEntity.isShowInMobile()) ||
                            (!requestViewParam.isMobile() && tabEntity.isShowInPc())){
                        // Reached only when the tab's show flag for the requesting terminal is
                        // set: the mobile flag for mobile requests, the PC flag otherwise.
                        tabs.add(item);
                    }
                });
            }catch (Exception e){
                // Errors are logged without the module name and are not rethrown, so the other
                // module still runs.
                if(WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)){
                    log.error("WfFlowPageRemotingService WeaverDubboSentinel Trigger {}",e.toString());
                } else {
                    log.error("LoadExtendTabCmd execute Error {}", e.toString());
                }
            }finally {
                // The watch starts at the top of the lambda, so the 800 ms threshold also covers
                // the cache check and the tab loop.
                if (sw.getTotalTimeMillis() > 800) {
                    log.info("requestId: {}, module: {}, time:{}, baseInfo:{}", requestViewParam.getRequestId(), moduleName, sw.getTotalTimeMillis(), baseInfo.toString());
                }
            }
        });

        // Mutates the map passed into the constructor; the key is written even when every module
        // fails, holding an empty map in that case.
        params.put("extendTabProps", tabProps);
        return tabs;
    }
}
