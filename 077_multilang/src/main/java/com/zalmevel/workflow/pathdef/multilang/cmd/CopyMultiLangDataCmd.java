/*
 * Makes one field of a target id hold the same language rows as a source: either rows loaded from
 * another target id and field, or a list passed in. execute reads the destination's current rows
 * and then, for each source row, updates the destination row of that language when the value
 * differs or inserts a new one. It deletes destination languages missing from the source and
 * evicts the cache entry of every touched language. An empty or absent source instead deletes the
 * field's destination rows except input text, and clears that field's whole cache.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class CopyMultiLangDataCmd extends AbstractCommonCommand<Boolean> {

	private final static Logger logger = LoggerFactory.getLogger(CopyMultiLangDataCmd.class);
	/**
	 * 要复制内容的targetId
	 */
	private long targetId;
	/**
	 * Used only with targetId, which the first constructor sets, to load the source rows.
	 */
	private WfpMultiLangTableFieldConfEnum tabelField;
	/**
	 * 要复制到的targetId
	 */
	private long toTargetId;
	/**
	 * Its tablefield string is written onto every copied row, so rows can be copied from one field
	 * to another.
	 */
	private WfpMultiLangTableFieldConfEnum toTabelField;
	/**
	 * 多语言对象集合
	 */
	private List<? extends MultilangsetBean> multiLangSetList;

	@Autowired
	WfpMultilangSetDao multilangSetDao;

	@Autowired
	WfpMultilangSetCache wfpMultilangSetCache;

	/**
	 * 从targuetId复制到toTargetId
	 * @param targetId
	 * @param tabelField
	 * @param toTargetId
	 * @param toTabelField
	 * @param user
	 */
	public CopyMultiLangDataCmd(long targetId, WfpMultiLangTableFieldConfEnum tabelField, long toTargetId, WfpMultiLangTableFieldConfEnum toTabelField, WeaUser user) {
		this.targetId = targetId;
		this.tabelField = tabelField;
		this.toTargetId = toTargetId;
		this.toTabelField = toTabelField;
		this.user = user;
	}

	/**
	 * 直接传入的集合到到toTargetId
	 * @param multiLangSetList
	 * @param toTargetId
	 * @param toTabelField
	 * @param user
	 */
	public CopyMultiLangDataCmd(List<? extends MultilangsetBean> multiLangSetList, long toTargetId, WfpMultiLangTableFieldConfEnum toTabelField, WeaUser user) {
		this.multiLangSetList = multiLangSetList;
		this.toTargetId = toTargetId;
		this.toTabelField = toTabelField;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		// With the list constructor targetId stays 0, so the passed list is used as is and no load
		// happens.
		if (targetId > 0 && multiLangSetList == null) {
			multiLangSetList = multilangSetDao.querySetEntityList(WfpMultiLangTableUtil.getMultiLangTable(tabelField), WfpMultiLangTableFieldConfEnum.getTableFieldStr(tabelField), targetId + "", user.getTenantKey());
		}
		// Destination rows are read before any write so the loop compares against the old values.
		List<WfpMultiLangSetEntity> toLangSet = multilangSetDao.querySetEntityList(WfpMultiLangTableUtil.getMultiLangTable(toTabelField), WfpMultiLangTableFieldConfEnum.getTableFieldStr(toTabelField), toTargetId + "", user.getTenantKey());
		if (multiLangSetList != null && !multiLangSetList.isEmpty()) {
			List<Integer> existLangId = new ArrayList<>();
			// Keyed by langid; the first row wins when a language appears twice.
			Map<Integer,MultilangsetBean> toLangSetMap = toLangSet.stream().collect(Collectors.toMap(MultilangsetBean::getLangid, entity -> entity, (k1, k2) -> k1));
			int module = ModuleUtil.getModule();
			String toTableFieldStr = WfpMultiLangTableFieldConfEnum.getTableFieldStr(toTabelField);
			for (MultilangsetBean multilangsetBean : multiLangSetList) {
				WfpMultiLangSetEntity data = new WfpMultiLangSetEntity();
				// Copies matching bean properties such as langid and fieldvalue, then overwrites
				// the ones that identify the destination.
				BeanUtils.copyProperties(multilangsetBean, data);
				data.setTablefield(toTableFieldStr);
				data.setTargetId(toTargetId);
				data.setTenantKey(user.getTenantKey());
				data.setUpdateTime(DateTimeUtil.getCurrentDate());
				WfpMultiLangTableUtil.setEntityMultiLangTable(data);
				int langid = data.getLangid();
				existLangId.add(langid);
				String fieldvalue = DataTransUtil.null2String(data.getFieldvalue());
				// Example: the destination has langid 7 "A" and 8 "B", and the source has 7 "A"
				// and 9 "C". Then 7 is left alone because its value is equal, 9 is inserted, and 8
				// is deleted after the loop.
				if (toLangSetMap.containsKey(langid)) {
					MultilangsetBean oldValue = toLangSetMap.get(langid);
					// Both values go through null2String before comparing, and an equal value
					// causes no write.
					if (!fieldvalue.equals(DataTransUtil.null2String(oldValue.getFieldvalue()))) {
						multilangSetDao.updateMultilangset(data);
					}
				} else {
					// Only inserted rows receive a generated id, creator, creation time and
					// module.
					data.setId(IdGenerator.generate());
					data.setCreateTime(DateTimeUtil.getCurrentDate());
					data.setCreator(user.getUserId());
					data.setSdkModule(module);
					multilangSetDao.insertMultilangset(data);
				}
				// Eviction runs for every source language, whether or not a write happened.
				wfpMultilangSetCache.delMultilangsetCache(toTableFieldStr, langid + "", user.getTenantKey(), toTargetId + "");
			}

			//如果toLangSetMap中有不在multiLangSetList中language，则删除这些language
			if (existLangId.size() > 0) {
				// Extra language ids are read before the delete, so the list reflects rows present
				// before it and their cache entries can be evicted below.
				List<Integer> deleteLangIds = multilangSetDao.selectLangIdsNotInLangIds(WfpMultiLangTableUtil.getMultiLangTable(toTableFieldStr),
						existLangId, toTableFieldStr, toTargetId + "", user.getTenantKey());
				multilangSetDao.deleteMultiLangSetNotInLangIds(WfpMultiLangTableUtil.getMultiLangTable(toTableFieldStr),
						existLangId, toTableFieldStr,
						toTargetId + "", user.getTenantKey(), DateTimeUtil.getCurrentDate());
				for (Integer deleteLangId : deleteLangIds) {
					//清理被删除的语言缓存
					wfpMultilangSetCache.delMultilangsetCache(toTableFieldStr, DataTransUtil.null2String(deleteLangId), user.getTenantKey(), toTargetId + "");
				}
			}
		} else {//如果被复制的多语言集合为空，则删除原多语言数据
			// For an empty source the entity carries only the destination keys, tenant, modifier
			// and time used by the delete.
			WfpMultiLangSetEntity deleteEntity = new WfpMultiLangSetEntity();
			deleteEntity.setTargetId(toTargetId);
			deleteEntity.setTablefield(WfpMultiLangTableFieldConfEnum.getTableFieldStr(toTabelField));
			deleteEntity.setTenantKey(user.getTenantKey());
			deleteEntity.setModifier(user.getUserId());
			deleteEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
			WfpMultiLangTableUtil.setEntityMultiLangTable(deleteEntity);
			//不删除输入文本
			multilangSetDao.deleteMultilangsetByTargetIdAndTableFieldExculdInputValue(deleteEntity);
			// The field's whole cache is cleared because the deleted languages are not looked up
			// on this path.
			wfpMultilangSetCache.delAllMultilangsetCache(WfpMultiLangTableFieldConfEnum.getTableFieldStr(toTabelField));
		}
		// Returns true on every path that does not throw.
		return true;
	}
}
