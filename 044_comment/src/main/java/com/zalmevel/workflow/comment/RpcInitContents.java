/*
 * Declares a Spring component whose fields are remote service references filled in by the RPC
 * framework's @RpcReference injection. They cover node sign settings, nodes, path and node
 * loading, robot settings, field-mapping components and receiver limits. Six references bind to
 * the workflow_engine group and one binds to workflow. After injection, the post-construct hook
 * writes a single info log line.
 */
package com.zalmevel.workflow.comment;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.pathdef.api.rest.fieldmapping.WfpFmComponentRest;
import com.zalmevel.workflow.pathdef.api.rest.limitreceiver.WfpLimitReceiverConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRobotSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component(value = "WfcCommentRpcInitContents")
public class RpcInitContents {
    private static Logger log = LoggerFactory.getLogger(RpcInitContents.class);

    @RpcReference(group = "workflow_engine")
    WfpNodeSignConfigRest wfpNodeSignConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRobotSetRest wfpNodeRobotSetRest;
    /**
     * Unlike the other references, this one binds to the workflow group instead of
     * workflow_engine.
     */
    @RpcReference(group = "workflow")
    WfpFmComponentRest wfpFmComponentRest;
    @RpcReference(group = "workflow_engine")
    WfpLimitReceiverConfigRest wfpLimitReceiverConfigRest;

    /**
     * Runs once after Spring has injected this bean's dependencies; it only logs and calls none of
     * the references.
     */
    @PostConstruct
    public void init() {
        log.info("Workflow-comment-jar RpcInitContents init");
    }
}
