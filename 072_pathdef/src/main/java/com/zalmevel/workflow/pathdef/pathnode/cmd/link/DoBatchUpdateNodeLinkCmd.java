/*
 * Updates each listed link in order, routing free links to `freeNodeLinkDao` and the rest to
 * `nodeLinkDao`. Returns a map with status true, or null on the first invalid entry. No
 * transaction is opened.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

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
 * 批量更新节点连线
 */
public class DoBatchUpdateNodeLinkCmd extends AbstractCommonCommand<Map<String,Object>> {
	private List<WfpNodeLinkEntity> wfpNodeLinkEntityList;
	@Autowired
    NodeLinkDao nodeLinkDao;
	@Autowired
	FreeNodeLinkDao freeNodeLinkDao;

	/**
	 * Sets no user, since the updates here read no tenant from it.
	 */
	public DoBatchUpdateNodeLinkCmd(List<WfpNodeLinkEntity> wfpNodeLinkEntityList) {
	    this.wfpNodeLinkEntityList = wfpNodeLinkEntityList;
    }

	public DoBatchUpdateNodeLinkCmd() {
    	super();
	}

	@Override
    public Map<String,Object> execute(CommandContext commandContext) {
		for(WfpNodeLinkEntity wfpNodeLinkEntity : wfpNodeLinkEntityList) {
			// Only zero is rejected, so negative ids pass, such as the workflow id
			// `DoAddNodeLinkCmd` stores for segment links.
			if(wfpNodeLinkEntity.getWorkflowId()!=0 && wfpNodeLinkEntity.getId()!=0){
				boolean isFreeLink = BoolTransUtil.toBool(wfpNodeLinkEntity.getFreeLink());
				if(isFreeLink){
					freeNodeLinkDao.updateNodeLinkInfo(wfpNodeLinkEntity);
				}else {
					nodeLinkDao.updateNodeLinkInfo(wfpNodeLinkEntity);
				}
			}else{
				// Entries before the invalid one stay updated; example: valid, valid, id 0 gives
				// two updates, then null.
				return null;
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
