/*
 * Holds one request's new title html and text and, when executed, hands them with the user's
 * tenant key to the title parse handler's updateTitle.
 */
package com.zalmevel.workflow.list.requestname.job;

import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.requestname.services.RequestTitleParseHandler;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;

import org.apache.commons.lang3.StringUtils;

/**
 * 异步修改流程标题和html
 */
public class DoUpdateRequestNameHtmlThread extends LocalRunnable {

    private Long requestId;

    private Long workflowId;

    private String requestnamehtml;

    private String requestnameTitle;

    private WeaUser user;


    /**
     * This constructor leaves workflowId null, and updateTitle receives that null.
     */
    public DoUpdateRequestNameHtmlThread (Long requestId, String requestnamehtml, String requestnameTitle, WeaUser user) {
        this.requestId = requestId;
        this.requestnamehtml = requestnamehtml;
        this.requestnameTitle = requestnameTitle;
        this.user = user;
    }

    public DoUpdateRequestNameHtmlThread (Long requestId, Long workflowId, String requestnamehtml, String requestnameTitle, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.requestnamehtml = requestnamehtml;
        this.requestnameTitle = requestnameTitle;
        this.user = user;
    }

    @Override
    public void execute() throws Exception {

        // Null or empty html means nothing is written, even if requestnameTitle is set.
        if (StringUtils.isEmpty(requestnamehtml)) {
            return;
        }

        // user must be non-null here; the handler is fetched per call through ServiceUtil.
        getRequestTitleParseHandler(user).updateTitle(requestnamehtml, requestnameTitle, requestId, workflowId, user.getTenantKey());

    }

    private RequestTitleParseHandler getRequestTitleParseHandler(WeaUser user) {
        return (RequestTitleParseHandler) ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user);
    }
}
