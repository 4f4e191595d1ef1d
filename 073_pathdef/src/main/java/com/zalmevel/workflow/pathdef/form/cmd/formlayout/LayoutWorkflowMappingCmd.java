/*
 * Maps each requested layout id to the set of workflow ids that use it. A single DAO query scoped
 * to the user's tenant returns relation rows, each able to carry a PC layout id and a mobile
 * layout id. A null or empty request returns an empty map without querying.
 */
package com.zalmevel.workflow.pathdef.form.cmd.formlayout;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.form.entity.NodeLayoutEntity;
import com.zalmevel.workflow.pathdef.formdef.dao.WfpNodeLayoutRelateDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class LayoutWorkflowMappingCmd extends AbstractCommonCommand<Map<Long, Set<Long>>> {

	private List<Long> layoutIds;
	@Autowired
	private WfpNodeLayoutRelateDao wfpNodeLayoutRelateDao;

	public LayoutWorkflowMappingCmd(List<Long> layoutIds, WeaUser user) {
		this.layoutIds = layoutIds;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<Long, Set<Long>> execute(CommandContext commandContext) {
		Map<Long, Set<Long>> res = new HashMap<>();

		if (layoutIds == null || layoutIds.size() == 0) {
			return res;
		}

		List<NodeLayoutEntity> formLayoutList = wfpNodeLayoutRelateDao.getLayoutWorkflowMappring(layoutIds, user.getTenantKey());
		if (formLayoutList != null && formLayoutList.size() > 0) {
			for (NodeLayoutEntity formLayout : formLayoutList) {
				List<Long> layoutIdList = new ArrayList<>();
				if (formLayout.getLayoutId() != null && formLayout.getLayoutId() > 0) {
					layoutIdList.add(formLayout.getLayoutId());
				}
				if (formLayout.getmLayoutId() != null && formLayout.getmLayoutId() > 0) {
					layoutIdList.add(formLayout.getmLayoutId());
				}
				//一个PC端布局，一个移动端布局
				for (Long layoutId : layoutIdList) {
					if (layoutIds.contains(layoutId)) {
						if (layoutId != null && res.containsKey(layoutId)) {
							res.get(layoutId).add(formLayout.getWorkflowId());
						} else {
							Set<Long> workflowIds = new HashSet<>();
							workflowIds.add(formLayout.getWorkflowId());
							res.put(layoutId, workflowIds);
						}
					}
				}
			}
		}

		return res;
	}
}
