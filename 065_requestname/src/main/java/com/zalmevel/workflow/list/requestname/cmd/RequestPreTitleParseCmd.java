/*
 * Prefixes a request name's HTML with the node's pre-title text fetched from the node service.
 * When non-empty text comes back, it is wrapped in bold with a trailing space entity before the
 * name. If the call throws, the error is logged and the name is returned without a prefix.
 */
package com.zalmevel.workflow.list.requestname.cmd;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程标题前置文本 cmd
 */
public class RequestPreTitleParseCmd extends AbstractCommand<String> {

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    private Long nodeid;

    private String requestNameHtml;

    private Logger logger = LoggerFactory.getLogger(RequestPreTitleParseCmd.class);


    public RequestPreTitleParseCmd(Long nodeid, String requestNameHtml, WeaUser user) {
        this.requestNameHtml = requestNameHtml;
        this.user = user;
        this.nodeid = nodeid;
    }

    @Override
    public String execute(CommandContext commandContext) {

        // Starting from an empty string means a failed remote call leaves no prefix.
        String singleNodePreTitleContent = "";
        try {
            singleNodePreTitleContent = wfpNodeRest.getSingleNodeShowTitleContent(nodeid, user);
        }catch (Exception e){
            logger.error("err",e);
        }
        StringBuilder requestnameHtmlBuilder = new StringBuilder();
        // Only non-empty text gets the bold prefix, e.g. text "Urgent" and name "Leave" give
        // <b>Urgent &nbsp</b>Leave.
        if(!singleNodePreTitleContent.isEmpty()){
            requestnameHtmlBuilder.append("<b>").append(singleNodePreTitleContent).append(" &nbsp</b>");
        }
        requestnameHtmlBuilder.append(requestNameHtml);

        return requestnameHtmlBuilder.toString();
    }
}
