/*
 * Builds, per tenant and user language, a map from menu type to a GlobalMenuConfigEntity that
 * joins each configured menu's order and top flag with its custom name and sign. The finished map
 * is cached under the tenant plus a language index, and a hit returns it at once. On a miss, the
 * tenant's raw config rows are read from a second, tenant-only cache entry or from the DAO. Custom
 * texts are read for the user's language and for INPUT_TEXT_LANGID, and the latter is used when
 * the user's language has no value.
 */
package com.zalmevel.workflow.engine.applyset.cmd.globalmenu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpGlobalMenuInputEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuMultiLangEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.globalmenu.GlobalMenuConfigDao;
import com.zalmevel.workflow.engine.applyset.dao.globalmenu.GlobalMenuMultiLangDao;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取具体从菜单自定义表数据，从菜单配置表获取菜单显示顺序、是否置顶
 */
public class GetMenuCustomDataCmd extends AbstractCommonCommand<Map<String, GlobalMenuConfigEntity>> {
	private static Logger log = LoggerFactory.getLogger(GetMenuCustomDataCmd.class);

	@Autowired
	private GlobalMenuMultiLangDao globalMenuMultiLangDao;
	@Autowired
	private GlobalMenuConfigDao globalMenuConfigDao;
	@Autowired
	BaseCache baseCache;

	/**
	 * The user supplies the tenant key and language id behind every cache key and query in
	 * execute.
	 */
	public GetMenuCustomDataCmd(WeaUser user) {
		this.user = user;
	}

	@Override
	public Map<String, GlobalMenuConfigEntity> execute(CommandContext commandContext) {
		Map<String, GlobalMenuConfigEntity> resultMap = null;
		// For tenant "abc" and language 7 this gives key "APPLYSET_GLOBALMENU_QUERY_abc" and index
		// "lang_7", so each language of a tenant gets its own result map.
		String cachKey = "APPLYSET_GLOBALMENU_QUERY_" + user.getTenantKeyLower();
		String cachIndex = "lang_" + user.getLanguageId();

		// On a hit the cached map is returned as it is, so changed multi-language texts are not
		// re-read until that entry is replaced.
		if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), cachKey, cachIndex)) {
			// 缓存中有数据，直接返回
			resultMap = (Map<String, GlobalMenuConfigEntity>) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),
					cachKey, cachIndex);
			log.info("查缓存cachKey:{} cachIndex:{}", cachKey, cachIndex);
			return resultMap;
		}

		// 否则查询
		resultMap = new HashMap<>();
		// 查询租户的全局设置页面的配置信息（配置表）
		List<WfpGlobalMenuConfigEntity> menuConfigEntities = null;
		// The raw config rows are cached apart from the result map, per tenant only, so all
		// languages of a tenant can share one database read.
		if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_QUERY",
				user.getTenantKeyLower())) {
			// 缓存中有数据，直接使用
			menuConfigEntities = (List<WfpGlobalMenuConfigEntity>) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),
					"APPLYSET_GLOBALMENU_QUERY", user.getTenantKeyLower());
			log.info("查缓存cachKey:{} cachIndex:{}", "APPLYSET_GLOBALMENU_QUERY", user.getTenantKeyLower());
		} else {
			// The rows are loaded for the current module and cached even when the list is empty.
			menuConfigEntities = globalMenuConfigDao.getGlobalMenuConfig(user.getTenantKeyLower(), ModuleUtil.getModule());
			baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_QUERY",
					user.getTenantKeyLower(), menuConfigEntities);
		}

		// 查询租户的全局设置自定义的名称、标识（自定义表）
		List<Integer> langids = new ArrayList<>();
		// 找到自定义的值，退回默认用
		langids.add(user.getLanguageId());
		// Both language ids are fetched in one query, so the per-menu fallback below needs no
		// second database call.
		langids.add(WfpMultiLangConstant.INPUT_TEXT_LANGID);
		List<WfpGlobalMenuMultiLangEntity> multiLangList = globalMenuMultiLangDao.getGlobalMenuMultiLangs(user.getTenantKey(), langids);
		// 收集菜单自定义的名称、标识
		/*
		 * key是id_type_langid，value是自定义值
		 */
		Map<String,String> fieldValMap = new HashMap<>();
		for(WfpGlobalMenuMultiLangEntity entity: multiLangList){
			String fieldValue = DataTransUtil.null2String(entity.getFieldValue());
			// Null and blank values are never stored, so a blank text in the user's language falls
			// through to the default-language lookup.
			if("".equals(fieldValue)){
				continue;
			}
			String key = entity.getId()+"_"+entity.getType()+"_"+entity.getLangid();
			// Rows with the same id, type and language id overwrite each other, and the last one
			// read is kept.
			fieldValMap.put(key,entity.getFieldValue());
		}
		String customName = "";
		String customSign = "";

		for (WfpGlobalMenuConfigEntity entity : menuConfigEntities) {
			String menutype = entity.getMenuType();
			long targetid= entity.getId();
			// For a menu with id 5 and language 7, the key is 5, the CUSTOM_NAME code and 7 joined
			// by underscores, which matches the format of the keys built above.
			String key = targetid+"_"+WfpGlobalMenuInputEnum.CUSTOM_NAME.getCode()+"_"+user.getLanguageId();
			customName = DataTransUtil.null2String(fieldValMap.get(key));
			// 如果没取到当前语言的值，用默认的
			if("".equals(customName)){
				// If neither language has a value, customName ends as "" because null2String turns
				// the missing entry into a blank string.
				key = targetid+"_"+WfpGlobalMenuInputEnum.CUSTOM_NAME.getCode()+"_"+WfpMultiLangConstant.INPUT_TEXT_LANGID;
				customName = DataTransUtil.null2String(fieldValMap.get(key));
			}

			key = targetid+"_"+WfpGlobalMenuInputEnum.CUSTOM_SIGN.getCode()+"_"+user.getLanguageId();
			customSign = DataTransUtil.null2String(fieldValMap.get(key));
			// 如果没取到当前语言的值，用默认的
			if("".equals(customSign)){
				key = targetid+"_"+WfpGlobalMenuInputEnum.CUSTOM_SIGN.getCode()+"_"+WfpMultiLangConstant.INPUT_TEXT_LANGID;
				customSign = DataTransUtil.null2String(fieldValMap.get(key));
			}

			GlobalMenuConfigEntity gEntity = new GlobalMenuConfigEntity();//pathdef和applyset的菜单实体类不一样
			gEntity.setMenuType(menutype);
			gEntity.setCustomName(customName);
			gEntity.setCustomSign(customSign);
			gEntity.setIsTop(entity.getIsTop());
			gEntity.setOrderid(entity.getOrderid());
			
			// Entries are keyed by menu type, so a later row with the same type replaces an
			// earlier one.
			resultMap.put(menutype, gEntity);
		}

		// Only the assembled per-language map is cached here; the raw rows were cached above.
		baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), cachKey, cachIndex, resultMap);

		return resultMap;
	}

	public BizLogContext getLogContext() {
		return null;
	}
}
