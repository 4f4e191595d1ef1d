/*
 * Loads one link by id and falls back to the free-link table when no regular link has that id.
 * Only a link found in the regular table gets its name replaced with the current user's
 * translation. A link from the free table is returned as the DAO gives it.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取link信息 如果没有linkid对应的link 就是自由流转 从自由流转路径表中查询
 */
public class GetLinkByIdCmd extends AbstractCommonCommand<WfpNodeLinkEntity>{
	private long linkId;
	@Autowired
	NodeLinkDao nodeLinkDao;
	@Autowired
	FreeNodeLinkDao freeNodeLinkDao;
	@Autowired
	WfpMultiLangUtil multiLangUtil;
	public GetLinkByIdCmd(long linkId,WeaUser user){
		this.linkId = linkId;
		this.user = user;
	}
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpNodeLinkEntity execute(CommandContext commandContext) {
		// The regular table is checked first, so an id present in both tables resolves to the
		// regular link.
		WfpNodeLinkEntity wfpNodeLinkEntity  = nodeLinkDao.getLinkById(linkId, user.getTenantKey());
		if(wfpNodeLinkEntity == null){
			wfpNodeLinkEntity = freeNodeLinkDao.getLinkById(linkId, user.getTenantKey());
		}else{
			// The translation is looked up under the link-name field config, keyed by the link id
			// as a string.
			String multiLang = multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_link_linkname,wfpNodeLinkEntity.getId()+"",user);
			// An empty translation keeps the stored name, so a link with no translation still
			// shows its original name.
			if(!"".equals(multiLang)){
				wfpNodeLinkEntity.setLinkName(multiLang);
			}
		}
		return wfpNodeLinkEntity;
	}

}
