/*
 * Runnable task that clears the stored parsed title format for a set of workflows, using a
 * title-parse handler obtained for the task's user. Both setters must be called before run: the
 * log line dereferences workflowIdList and user.
 */
package com.zalmevel.workflow.list.requestname.job;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.requestname.services.RequestTitleParseHandler;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 应用设置更新触发流程重置
 */
public class RequestTitleResetTask extends WeaService implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(RequestTitleResetTask.class);

	public List<Long> workflowIdList;

	private WeaUser user;

	@Override
	public void run() {
		logger.info("=====>应用设置基础标题重设触发标题重置-workflowIdList.size: {}, userId: {}", workflowIdList.size(), user.getUserId());
        // A single id goes to the per-workflow clear. Zero or several ids go to the batch clear,
        // so an empty list still reaches clearAllRequestNameHtml.
        if (workflowIdList.size() == 1) {
			getRequestTitleParseHandleService(user).clearRequestNameHtml(workflowIdList.get(0));
		} else {
			getRequestTitleParseHandleService(user).clearAllRequestNameHtml(workflowIdList);
		}
	}

    private RequestTitleParseHandler getRequestTitleParseHandleService(WeaUser user) {
		// The handler is obtained on every call and bound to the user passed in, not taken from
		// any inherited context.
		return ServiceUtil.getService(RequestTitleParseHandlerImpl.class,user);
	}

    public List<Long> getWorkflowIdList() {
        return workflowIdList;
    }

    public void setWorkflowIdList(List<Long> workflowIdList) {
        this.workflowIdList = workflowIdList;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }
}
