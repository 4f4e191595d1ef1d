/*
 * Spring component, registered under a fixed bean name, that declares two RPC reference fields and
 * writes one info log line once the container has finished building it.
 */
package com.zalmevel.workflow.unoperator;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.intunifytodo.server.config.api.remote.IntunifytodoServerConfig;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRobotSetRest;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * rpc初始化内容
 *
 */
@Component("WfListUnoperatorRpcInitContents")
public class RpcInitContents {

    private static Logger log = LoggerFactory.getLogger(RpcInitContents.class);


    /**
     * Bound to the workflow_engine group, while the reference below uses the annotation's default
     * group.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRobotSetRest wfpNodeRobotSetRest ;

    @RpcReference
    private IntunifytodoServerConfig intunifytodoServerConfig;

    @PostConstruct
    public void init() {
        log.info("Workflow-List-Unoperator RpcInitContents init");
    }
}
