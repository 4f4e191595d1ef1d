/*
 * Spring component registered under the name WfListRequestNameRpcInitContents that declares three
 * RPC client fields in the workflow_engine group. Once construction and injection are done, it
 * logs a single info line.
 */
package com.zalmevel.workflow.list.requestname;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Desc 所有Rpc初始化。
 */
@Component
(
    value = "WfListRequestNameRpcInitContents"
)
public class RpcInitContents {

    private static Logger log = LoggerFactory.getLogger(RpcInitContents.class);

    @RpcReference
    (
            group = "workflow_engine"
    )
    private WfpCustomLevelRest wfpCustomLevelRest;

    @RpcReference
    (
        group = "workflow_engine"
    )
    private WfpApplySetRest wfpApplySetRest;

    @RpcReference
    (
            group = "workflow_engine"
    )
    private WfCore4ListRest wfCore4ListRest;

    // Runs once, after Spring has built the bean and filled its annotated fields, so the log line
    // marks that this setup has finished.
    @PostConstruct
    public void init(){
        log.info("Workflow-List-RequestName RpcInitContents init");
    }

}
