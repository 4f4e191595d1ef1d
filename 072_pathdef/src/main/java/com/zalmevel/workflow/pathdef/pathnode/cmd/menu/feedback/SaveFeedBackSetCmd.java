/*
 * Saves per-menu title overrides sent as a list of rows under "data", each with a "type" and a
 * "customTitle". A row whose type is "feedback" rewrites the title on the node menu record named
 * by "menuId" and then mirrors that title into the menu language table for the caller's language.
 * Every other row is stored through the multi-language input helper under a fixed table-field key.
 * Rows are handled in list order against the same menuId, and the command always returns true.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu.feedback;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

@SuppressWarnings("unchecked")
public class SaveFeedBackSetCmd extends AbstractCommonCommand<Boolean> {

	/**
	 * Raw request map; execute reads "menuId", "nodeId" and "data" from it, and "data" must hold a
	 * list of maps, one per title row.
	 */
	private Map<String, Object> params;

	@Autowired
	WfpMultiLangUtil wfpMultiLangUtil;

	@Autowired
	NodeMenuDao nodeMenuDao;

	@Autowired
	NodeMenuLangDao nodeMenuLangDao;

	public SaveFeedBackSetCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		String menuId = DataTransUtil.null2String(params.get("menuId"));
		DataTransUtil.getLongValue(params.get("nodeId"));
		// Unchecked cast: a value under "data" that is not a list throws here, and a missing entry
		// makes the loop below throw before any row is saved.
		List<Map<String, Object>> datas = (List<Map<String, Object>>) params.get("data");
		for (Map<String, Object> data : datas) {
			String customTitle = DataTransUtil.null2String(data.get("customTitle"));
			// The type check is exact and case-sensitive, so any other value, including a missing
			// type, takes the multi-language branch.
			if (DataTransUtil.null2String(data.get("type")).equals("feedback")) {
				// 反馈
				WfpNodeMenuEntity nodeMenuEntity = new WfpNodeMenuEntity();
				// The menu id arrives as a string in the request and is converted to a long here
				// for the menu record, while the other branch keeps it as a string.
				nodeMenuEntity.setId(DataTransUtil.getLongValue(menuId));
				nodeMenuEntity.setTitle(customTitle);
				nodeMenuEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
				nodeMenuEntity.setTenantKey(user.getTenantKey());
				nodeMenuDao.updateNodeMenuTitle(nodeMenuEntity);
				// Order matters: the menu record is updated first, then the language row for the
				// user's language is created or updated with the same title, so both hold the same
				// text.
				this.syncInputValueToMultiLang(nodeMenuEntity.getId(), customTitle, this.user);
			} else {
				// Non-feedback titles are never written to the menu record itself; they are kept
				// only in multi-language storage keyed by the menuId string.
				WfpMultilangSetDto customNameDto = new WfpMultilangSetDto(
						WfpMultiLangTableFieldConfEnum.wfp_node_menu_no_feedback_title, menuId, customTitle);
				wfpMultiLangUtil.saveMultiLangInputValue(customNameDto, this.user);
			}
		}
		return true;
	}

	/***
	 * 将菜单标题同步到多语言可编辑表
	 */
	private boolean syncInputValueToMultiLang(long menuId, String title, WeaUser user) {
		// Loads every language row of the menu for the tenant, then updates the row for the user's
		// language or inserts a new one. Example: with user language 7 and rows for 7 and 8, row
		// 7's id is reused and written only if its title differs; with no row for 7, a new id,
		// creator and create time are set and the row is added.
		List<WfpNodeMenuLanguageEntity> nodeMenuLanguageEntityList = nodeMenuLangDao.getMenuLangSetByMenuId(menuId,
				user.getTenantKey());
		// Keyed by language id; when two rows share a language the first one read is kept, which
		// stops toMap from throwing on the duplicate key.
		Map<Integer, WfpNodeMenuLanguageEntity> multilangsetBeanMap = nodeMenuLanguageEntityList.stream()
				.collect(Collectors.toMap(WfpNodeMenuLanguageEntity::getLanguageId, entity -> entity, (k1, k2) -> k1));
		int langid = user.getLanguageId();

		WfpNodeMenuLanguageEntity entity = new WfpNodeMenuLanguageEntity();
		entity.setMenuId(menuId);
		entity.setTenantKey(user.getTenantKey());
		entity.setUpdateTime(DateTimeUtil.getCurrentDate());
		entity.setLanguageId(langid);
		entity.setTitle(title);
		if (multilangsetBeanMap.containsKey(langid)) {
			WfpNodeMenuLanguageEntity oldValue = multilangsetBeanMap.get(langid);
			entity.setId(oldValue.getId());
			// Both titles are compared after null2String, so an unchanged title skips the write
			// entirely and the update time set above is not stored.
			if (!DataTransUtil.null2String(title).equals(DataTransUtil.null2String(oldValue.getTitle()))) {
				nodeMenuLangDao.updateMenuLangSet(entity);
			}
		} else { // 新增
			entity.setId(IdGenerator.generate());
			entity.setCreator(user.getUserId());
			entity.setCreateTime(DateTimeUtil.getCurrentDate());
			nodeMenuLangDao.addMenuLangSet(entity);
		}
		return true;
	}
}
