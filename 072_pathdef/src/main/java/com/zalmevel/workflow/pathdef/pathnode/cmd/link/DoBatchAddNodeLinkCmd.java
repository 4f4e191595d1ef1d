package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量保存节点连线
 */
public class DoBatchAddNodeLinkCmd extends AbstractCommonCommand<Map<String,Object>> {
	private List<WfpNodeLinkEntity> wfpNodeLinkEntityList;
	@Autowired
    NodeLinkDao nodeLinkDao;
	@Autowired
	FreeNodeLinkDao freeNodeLinkDao;

	public DoBatchAddNodeLinkCmd(List<WfpNodeLinkEntity> wfpNodeLinkEntityList, WeaUser user) {
	    this.wfpNodeLinkEntityList = wfpNodeLinkEntityList;
	    this.user = user;
    }

	public DoBatchAddNodeLinkCmd() {
    	super();
	}

	/**
	 * Unlike the single add, this method sets no public attribute and opens no transaction. Each
	 * entity is written as given, with the user's tenant and creator, except that a non-positive id
	 * is replaced in the caller's object. A failure midway leaves the earlier rows written, and a null list
	 * throws. The status is always true when the method returns.
	 */
	@Override
    public Map<String,Object> execute(CommandContext commandContext) {
		for(WfpNodeLinkEntity wfpNodeLinkEntity : wfpNodeLinkEntityList) {
			if(wfpNodeLinkEntity.getId()<=0){
				wfpNodeLinkEntity.setId(IdGenerator.generate());
			}
			wfpNodeLinkEntity.setTenantKey(user.getTenantKey());
			wfpNodeLinkEntity.setCreator(user.getUserId());
			boolean isFreeLink = BoolTransUtil.toBool(wfpNodeLinkEntity.getFreeLink());
			if(isFreeLink){
				freeNodeLinkDao.addNodeLinkInfo(wfpNodeLinkEntity);
			}else {
				nodeLinkDao.addNodeLinkInfo(wfpNodeLinkEntity);
			}
		}
		Map<String,Object> result = new HashMap<>();
		result.put("status",true);
		return result;
	}

	public BizLogContext getLogContext() {
		return null;
	}
}
