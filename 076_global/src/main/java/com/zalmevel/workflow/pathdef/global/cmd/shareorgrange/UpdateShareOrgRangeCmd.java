/*
 * Replaces the shared entries of one share record in the wfp_share module, using request
 * parameters. The parameters are turned into share beans. Several beans replace the stored record
 * by a delete followed by an add, while a single bean is updated in place. In that case its id
 * comes from the shareKey parameter when one is given.
 */
package com.zalmevel.workflow.pathdef.global.cmd.shareorgrange;

import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.zalmevel.common.component.permission.service.PermissionDataFrontService;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.tool.ToolPermissionShareBeanTransfer;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 流程路径-更新共享数据
 **/
public class UpdateShareOrgRangeCmd extends AbstractCommonCommand<Boolean> {

	@Autowired
	private PermissionDataFrontService permissionDataFrontService;

	private Map<String, Object> params = null;

	public UpdateShareOrgRangeCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		//获取共享内容
		List<PermissionShareBean> list = new ToolPermissionShareBeanTransfer().transferList(params);
		for (PermissionShareBean bean : list) {
			bean.setModuleId("wfp_share");
		}
		Boolean update;
		// The first bean supplies the permission id and share key for the delete, or is the bean
		// that gets updated, so the parameters must yield at least one bean.
		PermissionShareBean permissionShareBean = list.get(0);
		// 先删除，再新增
		if (list.size() > 1) {
			permissionDataFrontService.delete(permissionShareBean.getPermissionId(), permissionShareBean.getShareKey());
			for (PermissionShareBean shareBean : list) {
				// Ids are cleared before the add so that no bean goes in with an id taken from the
				// parameters.
				shareBean.setId(null);
			}
			update = permissionDataFrontService.add(list);
		} else {
			// A non-empty shareKey is parsed as a long and becomes the id of the bean to update; a
			// non-numeric value makes Long.valueOf throw NumberFormatException.
			if (ObjectUtils.isNotEmpty(params.get("shareKey"))) {
				permissionShareBean.setId(Long.valueOf(params.get("shareKey").toString()));
			}
			update = permissionDataFrontService.update(permissionShareBean);

		}
		return update;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}
}
