/*
 * Declares a Spring component, registered under the bean name WfListListenerRpcInitContents, that
 * holds eight @RpcReference fields, each bound to the group "workflow_engine". Its only method
 * writes one log line once the container has finished building the bean.
 */
package com.zalmevel.workflow.list.listener;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.list.api.rest.list4core.WflRequestListCommonRest;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @description rpc接口注册
 */
@Component("WfListListenerRpcInitContents")
public class RpcInitContents {

    /**
     * The logger is static, so every instance of this component shares it.
     */
    private static Logger log = LoggerFactory.getLogger(RpcInitContents.class);

    /**
     * Every reference in this class uses the same group value, "workflow_engine". A new field
     * added here should keep that group unless it targets another provider.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @RpcReference(group = "workflow_engine")
    private WflRequestShareRest wflRequestShareRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WflRequestListCommonRest wflRequestListCommonRest;

    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;
    @RpcReference(group = "workflow_engine")
    private WfpCustomLevelRest wfpCustomLevelRest;

    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    @PostConstruct
    public void init() {
        log.info("Workflow-List-Listener RpcInitContents init");
    }

}
