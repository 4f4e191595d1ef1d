/*
 * Builds flow page base info once, then asks two remote modules for one extension component each,
 * first attend and then sign center. A returned component is kept only when it names an app or an
 * ecode app. Each call is isolated: an exception is logged and the loop continues with the next
 * module. Calls slower than 500 ms are logged together with the base info.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flowpage.ExtendComponentEntity;
import com.zalmevel.workflow.common.entity.core.flowpage.FlowPageBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.api.rest.flowpage.WffpExtendComponentRemotingService;
import com.zalmevel.workflow.core.util.flow.FlowPageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StopWatch;

/**
 * 加载扩展组件
 */
public class LoadExtendComponentCmd extends AbstractCommand<List<ExtendComponentEntity>> {
    private Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Source of the base info and of the request id written into every log line.
     */
    private RequestViewParamEntity requestViewParam;
    private Map<String, Object> params;

    @Autowired
    FlowPageUtil flowPageUtil;
    /**
     * Attend module endpoint, called with one retry and a 3000 ms timeout.
     */
    @RpcReference(group = "ATTEND",retries = 1,timeout = 3000)
    WffpExtendComponentRemotingService attendRemotingService;

    /**
     * Sign center endpoint, with the same retry and timeout settings as attend.
     */
    @RpcReference(group = "SIGNCENTER",retries = 1,timeout = 3000)
    WffpExtendComponentRemotingService signCenterRemotingService;


    public LoadExtendComponentCmd(RequestViewParamEntity requestViewParam, Map<String, Object> params, WeaUser user){
        this.requestViewParam = requestViewParam;
        this.params = params;
        this.user = user;
    }


    @Override
    public List<ExtendComponentEntity> execute(CommandContext commandContext) {
        List<ExtendComponentEntity> result = new ArrayList<ExtendComponentEntity>();
        // Built once and shared by both remote calls.
        FlowPageBaseInfoEntity baseInfo = flowPageUtil.buildFlowPageBaseInfo(requestViewParam, params, user);

        // The order of this list fixes the order of the result: an attend component, when kept,
        // always precedes a sign center one.
        List<WffpExtendComponentRemotingService> allServices = new ArrayList<WffpExtendComponentRemotingService>();
        allServices.add(attendRemotingService);
        allServices.add(signCenterRemotingService);

        for(WffpExtendComponentRemotingService service : allServices){
            StopWatch sw = new StopWatch();
            try {
                sw.start("Rpc执行耗时");
                ExtendComponentEntity comp = service.loadExtend(baseInfo);
                // A component with both app name and ecode app id null is dropped, the same as a
                // null reply.
                if(comp != null && (comp.getAppName() != null || comp.getEcodeAppId() != null)){
                    result.add(comp);
                }
            }catch (Exception e){
                // No-provider and network RPC failures get a distinct log message, while all other
                // errors get a generic one; neither kind is rethrown.
                if(WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)){
                    log.error("WffpExtendComponentRemotingService WeaverDubboSentinel Trigger requestId:{}, ex:{}",requestViewParam.getRequestId(), e.toString());
                } else {
                    log.error("LoadExtendComponentCmd execute Error, requestId:{}, ex:{}", requestViewParam.getRequestId(), e.toString());
                }
            }finally {
                // The finally block stops the watch on success and on failure alike, so slow
                // failing calls are reported too.
                sw.stop();
                if(sw.getTotalTimeMillis() > 500){
                    log.info("requestId: {}, time:{}, baseInfo:{}", requestViewParam.getRequestId(), sw.getTotalTimeMillis(), baseInfo.toString());
                }
            }
        }
        return result;
    }
}
