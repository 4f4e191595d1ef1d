/*
 * Deletes free links one at a time by link id and request id under the user's tenant, stamping the
 * current date. No transaction wraps the loop, so links deleted before a failure stay deleted. The
 * first exception is logged and turns the result into false.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据连线id删除连线
 */
public class DoDeleteFreeNodeLinkCmd extends AbstractCommonCommand<Boolean> {
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	private long workflowId;
	private long requestId;
	/**
	 * The links to delete, processed in list order.
	 */
	private List<Long> linkIds;//需要删除的连线id集合
	@Autowired
	NodeLinkDao nodeLinkDao;
	@Autowired
	FreeNodeLinkDao freeNodeLinkDao;

	@Override
    public Boolean execute(CommandContext commandContext) {
		try{
			// A null list throws here and is caught, so the command returns false.
			for (Long linkIdValue : linkIds) {
				// Unboxing a null element throws, which also ends the loop with false.
				long linkId = linkIdValue;
				// The current date is read on each call, so links in one batch can carry slightly
				// different times.
				freeNodeLinkDao.deleteNodeLinkInfoByWorkflowIdAndLinkIdAndRequestId(linkId, requestId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
			}
		} catch (Exception e) {
			logger.error("err",e);
			return false;
		}
		return true;
	}

	public DoDeleteFreeNodeLinkCmd(List<Long> linkIds, long workflowId, long requestId, WeaUser user) {
	    this.workflowId = workflowId;
	    this.linkIds = linkIds;
	    this.requestId = requestId;
	    this.user = user;
    }

	public DoDeleteFreeNodeLinkCmd() {
    	super();
	}


	public BizLogContext getLogContext() {
		return null;
	}
}
