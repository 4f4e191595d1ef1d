/*
 * Builds the default menu style list, one entity per WfpDraftOpinionMenuStyleEnum constant in
 * declaration order. Each entity copies the enum's colours, key and order number and gets a
 * localized menu name. It has no user, DAO or input.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.draftopinion.WfpDraftOpinionMenuStyleEnum;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionMenuStyleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询默认的菜单样式数据
 * 
 */
public class GetDefaultDraftOpinionMenuStyleListCmd extends AbstractCommonCommand<List<DraftOpinionMenuStyleEntity>> {


	public GetDefaultDraftOpinionMenuStyleListCmd() {
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<DraftOpinionMenuStyleEntity> execute(CommandContext commandContext) {
		List<DraftOpinionMenuStyleEntity> draftOpinionMenuStyleEntityList = new ArrayList<>();
		for (WfpDraftOpinionMenuStyleEnum menuStyleEnum: WfpDraftOpinionMenuStyleEnum.values()) {
			DraftOpinionMenuStyleEntity entity = new DraftOpinionMenuStyleEntity();

			// A new id is generated for each entity on every call, so two calls return different
			// ids for the same style. The enum's own id is kept separately in menuInfoId.
			entity.setId(IdGenerator.generate());
			entity.setMenuInfoId(menuStyleEnum.getId());
			// The name is looked up in the current language, and the enum's menu name is used as
			// the fallback text.
			entity.setMenuName(SystemEnv.getHtmlLabelName(menuStyleEnum.getLabelId(), menuStyleEnum.getMenuName()));
			entity.setMenuColor(menuStyleEnum.getMenuColor());
			entity.setMenuFontColor(menuStyleEnum.getMenuFontColor());
			entity.setMenuBorderColor(menuStyleEnum.getMenuBorderColor());
			entity.setMenuKey(menuStyleEnum.getMenuKey());
			entity.setMenuOrderNum(menuStyleEnum.getMenuOrderNum());

			draftOpinionMenuStyleEntityList.add(entity);
		}
		return draftOpinionMenuStyleEntityList;
	}

}
