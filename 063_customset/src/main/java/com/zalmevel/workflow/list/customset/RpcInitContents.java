/*
 * Spring bean that declares two RPC references in the workflow_engine group and writes one info
 * log once the container has built it.
 */
package com.zalmevel.workflow.list.customset;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTransferSetRest;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("WfListCustomSetRpcInitContents")
public class RpcInitContents {
    private static Logger log = LoggerFactory.getLogger(RpcInitContents.class);

    public RpcInitContents() {
    }

    @RpcReference(
            group = "workflow_engine"
    )
    private WfpApplySetRest wfpApplySetRest;

    @RpcReference(group = "workflow_engine")
    WfpTransferSetRest wfpTransferSetRest;

    /**
     * Called once by the container after injection. It only logs, which leaves a startup trace
     * showing the bean was created.
     */
    @PostConstruct
    public void init() {
        log.info("Workflow-List-CustomSet RpcInitContents init");
    }

}
