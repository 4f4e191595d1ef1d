/*
 * Writes a batch of changed free links with one `updateLinkBatch` call and always reports true.
 * Nothing is caught, so any DAO exception propagates to the caller.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更新当前节点后 所有变化的连线
 */
public class DoBatchUpdateFreeLinkCmd extends AbstractCommonCommand<Boolean> {
	/**
	 * The links passed unchanged to the batch update.
	 */
	private List<WfpNodeLinkEntity> wfpNodeLinkEntityList;
	@Autowired
	private FreeNodeLinkDao freeNodeLinkDao;

	public DoBatchUpdateFreeLinkCmd(List<WfpNodeLinkEntity> wfpNodeLinkEntityList, WeaUser user) {
		this.wfpNodeLinkEntityList = wfpNodeLinkEntityList;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		// A null or empty list is handed to the DAO as is; this command does no checking of its
		// own.
		freeNodeLinkDao.updateLinkBatch(wfpNodeLinkEntityList);
		return true;
	}
}
