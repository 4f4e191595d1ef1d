/*
 * Saves a column display template for sign groups: one header record plus its ordered column rows.
 * An id of 0 or below in the request means insert, and the header and rows get new ids. Any other
 * id means update: the header is loaded, a copy of it and the stored rows are kept as old values,
 * and the rows are updated by the ids the client sends. After the database write, the group name
 * and each field name are stored through wfpMultiLangUtil, and then an operation log compares old
 * and new. The method returns false if any step inside the try throws, and true otherwise.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signgroup;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupCol;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupColDt;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupColDao;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupColDtDao;
import com.zalmevel.workflow.engine.applyset.entity.signgroup.SignGroupColLog;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @see 保存字段显示设置
 *
 */
public class SaveSignColDetailSettingCmd extends AbstractCommonCommand<Boolean> {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	SignGroupColDao signGroupColDao;

	@Autowired
	SignGroupColDtDao signGroupColDtDao;
	
	@Autowired
	WfpMultiLangUtil wfpMultiLangUtil;

	private Map<String, Object> param;

	public SaveSignColDetailSettingCmd(Map<String, Object> param, WeaUser user) {
		this.param = param;
		this.user = user;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		WfpSigngroupCol wfpSignGroupCol = new WfpSigngroupCol();
		WfpSigngroupCol oldSigngroupCol = null; // 旧值 编辑时有
		List<WfpSigngroupColDt> oldColDtList = null; // 旧值 编辑时有,明细数据
		long id = DataTransUtil.getLongValue(param.get("id"));
		boolean addData = id <= 0;
		LocalDateTime date = DateTimeUtil.getCurrentDate();
		String tenantKey = user.getTenantKey();
		long creator = user.getUserId();
		int deleteType = 0;
		String groupName = DataTransUtil.null2String(param.get("groupName"));
		if (addData) {
			// 新增数据
			id = id < -1 ? Math.abs(id) : IdGenerator.generate();
			wfpSignGroupCol.setCreateTime(date);
			wfpSignGroupCol.setUpdateTime(date);
			wfpSignGroupCol.setCreator(creator);
			wfpSignGroupCol.setTenantKey(tenantKey);
			wfpSignGroupCol.setDeleteType(deleteType);
			wfpSignGroupCol.setId(id);
		} else {
			// 编辑数据
			wfpSignGroupCol = signGroupColDao.selectById(id);
			oldSigngroupCol = new WfpSigngroupCol();
			// Copies the loaded header before its update time and name change, so doWriteLog can
			// compare the stored values with the new ones.
			BeanUtils.copyProperties(wfpSignGroupCol, oldSigngroupCol);
			oldColDtList = signGroupColDtDao.getSignColDetailSettingByGroupId(id, tenantKey);
			wfpSignGroupCol.setUpdateTime(date);
		}

		wfpSignGroupCol.setGroupName(groupName);
		wfpSignGroupCol.setSdkModule(ModuleUtil.getModule());
		List<WfpSigngroupColDt> wfpSigngroupColDtList = new ArrayList<WfpSigngroupColDt>();
		try {
			// If tableDatas is missing, the loop throws inside the try and the method returns
			// false before anything is written.
			List<LinkedHashMap> data = (List) param.get("tableDatas");
			// fieldOrder comes from the row's position in the list, starting at 1, not from any
			// value in the row.
			int index = 1; // 默认下标
			for (LinkedHashMap paramData : data) {
				WfpSigngroupColDt wfpSignGroupColDt = new WfpSigngroupColDt();
				wfpSignGroupColDt.setUpdateTime(date);
				wfpSignGroupColDt.setFieldOrder(index);
				// Only the exact string "true" turns the column on; anything else, including null,
				// stores 0.
				wfpSignGroupColDt.setIsShow(DataTransUtil.null2String(paramData.get("isShow")).equals("true") ? 1 : 0);
				wfpSignGroupColDt.setFieldName(DataTransUtil.null2String(paramData.get("fieldName")));
				wfpSignGroupColDt.setFieldKey(DataTransUtil.null2String(paramData.get("fieldKey")));
				// colWidth, sqlOrderType and orderNum are read through getIntValue, with 15, -1
				// and 0 passed in as defaults.
				wfpSignGroupColDt.setColWidth(DataTransUtil.getIntValue(DataTransUtil.null2String(paramData.get("colWidth")), 15));
				wfpSignGroupColDt.setSqlordertype(DataTransUtil.getIntValue(DataTransUtil.null2String(paramData.get("sqlOrderType")), -1));
				wfpSignGroupColDt.setOrderNum(DataTransUtil.getIntValue(DataTransUtil.null2String(paramData.get("orderNum")), 0));
				wfpSignGroupColDt.setTenantKey(tenantKey);
				long colId = DataTransUtil.getLongValue(paramData.get("id"));
				// New rows get ids by the same rule as the header and are linked to the header id.
				// On edit, only the client id is set, and the batch update below finds each row by
				// that id.
				if (addData) {
					colId = colId < -1 ? Math.abs(colId) : IdGenerator.generate();
					wfpSignGroupColDt.setCreator(creator);
					wfpSignGroupColDt.setDeleteType(deleteType);
					wfpSignGroupColDt.setCreateTime(date);
					wfpSignGroupColDt.setSignGroupid(id);
					wfpSignGroupColDt.setId(colId);
				} else {
					wfpSignGroupColDt.setId(colId);
				}
				index++;
				wfpSigngroupColDtList.add(wfpSignGroupColDt);
			}
			if (addData) {
				signGroupColDao.insert(wfpSignGroupCol);
				signGroupColDtDao.insertBathSignColumnSetting(wfpSigngroupColDtList);
			} else {
				signGroupColDao.updateById(wfpSignGroupCol);
				signGroupColDtDao.updateSignColumnSettingatch(wfpSigngroupColDtList, tenantKey);
			}
			
     //多语言数据保存
    if (null != oldSigngroupCol) {
      WfpMultilangInputValueEntity multilang = wfpMultiLangUtil.getMutiLangInputValue4Set(oldSigngroupCol.getGroupName(),
          WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_groupName, user, oldSigngroupCol.getId());
      oldSigngroupCol.setGroupName(multilang.getInputValue());
    }
    if (null != oldColDtList) {
      // If two stored rows share an id, the first one is kept; a row with no multilingual value
      // keeps its stored field name.
      Map<Long, String> fieldNameMap = oldColDtList.stream()
          .collect(Collectors.toMap(WfpSigngroupColDt::getId, entity -> DataTransUtil.null2String(entity.getFieldName()), (o, n) -> o));
      
      Map<Long, WfpMultilangInputValueEntity> fieldNameMultilangMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(fieldNameMap,
          WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_fieldName, user);
      
      for (WfpSigngroupColDt colDt : oldColDtList) {
        WfpMultilangInputValueEntity multilang = fieldNameMultilangMap.get(colDt.getId());
        colDt.setFieldName(null!=multilang?multilang.getInputValue():colDt.getFieldName());      
      }
    }
    
    WfpMultilangSetDto groupNameDto = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_groupName,
        wfpSignGroupCol.getId() + "", wfpSignGroupCol.getGroupName());
    wfpMultiLangUtil.saveMultiLangInputValue(groupNameDto, user);
    
    // Field names are keyed by each row's final id: the generated or converted id on insert, or
    // the client id on update.
    wfpSigngroupColDtList.forEach(field -> {
      WfpMultilangSetDto fieldNameDto = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_fieldName,
          field.getId() + "", field.getFieldName());
      wfpMultiLangUtil.saveMultiLangInputValue(fieldNameDto, user);
    });

			doWriteLog(oldSigngroupCol, wfpSignGroupCol, oldColDtList, wfpSigngroupColDtList);
		} catch (Exception e) {
			logger.error("Exception", e);
			return false;
		}
		return true;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	/**
	 * Logs ADD when there is no old header and UPDATE otherwise; in both cases the target name
	 * ends up as the new group name. Each column row is copied into a SignGroupColLog before the
	 * comparison.
	 */
	private void doWriteLog(WfpSigngroupCol oldSigngroupCol, WfpSigngroupCol newSigngroupCol, List<WfpSigngroupColDt> oldColDtList, List<WfpSigngroupColDt> newColDtList) {
		long targetId = newSigngroupCol.getId();
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.APPLY_SIGNGROUP_GROUP);
		logEntity.setTargetId(targetId + "");
		logEntity.setTargetName(SystemEnv.getHtmlLabelName(206778, "显示内容模板"));
		if (null == oldSigngroupCol) {
			logEntity.setOperateType(WfLogOperateType.ADD);
			logEntity.setTargetName(newSigngroupCol.getGroupName());
		} else {
			logEntity.setOperateType(WfLogOperateType.UPDATE);
			logEntity.setTargetName(newSigngroupCol.getGroupName());
		}
		logEntity.setOldValues(oldSigngroupCol);
		logEntity.setNewValues(newSigngroupCol);

		List<SignGroupColLog> oldList = new ArrayList<SignGroupColLog>();
		List<SignGroupColLog> newList = new ArrayList<SignGroupColLog>();
		if (null != oldColDtList) {
			for (WfpSigngroupColDt colDt : oldColDtList) {
				SignGroupColLog log = new SignGroupColLog();
				BeanUtils.copyProperties(colDt, log);
				oldList.add(log);
			}
		}

		if (null != newColDtList) {
			for (WfpSigngroupColDt colDt : newColDtList) {
				SignGroupColLog log = new SignGroupColLog();
				BeanUtils.copyProperties(colDt, log);
				newList.add(log);
			}
		}

		// Maps rows by id, keeping the first row when an id repeats.
		Map<Long, SignGroupColLog> oldMap = oldList.stream().collect(
				Collectors.toMap(WfpSigngroupColDt::getId, entity -> entity, (o1, n) -> o1));
		Map<Long, SignGroupColLog> newMap = newList.stream().collect(
				Collectors.toMap(WfpSigngroupColDt::getId, entity -> entity, (o1, n) -> o1));

		// Pairs each old row with the new row that has the same id and removes that id from
		// newMap. The second loop then logs only new rows with no old match, and their old value
		// is null. Example: old ids {1, 2} and new ids {2, 3} log 1 against null, 2 against 2, and
		// then 3 against null.
		for (SignGroupColLog log : oldList) {
			SignGroupColLog newLog = newMap.get(log.getId());
			newMap.remove(log.getId());
			logEntity.setOldValues(log, "wfp_signgroup_col_dt", log.getFieldKey(), targetId + "", true);
			logEntity.setNewValues(newLog, "wfp_signgroup_col_dt", log.getFieldKey(), targetId + "", true);
		}
		for (SignGroupColLog log : newList) {
			if (!newMap.containsKey(log.getId())) {
				continue;
			}
			SignGroupColLog oldLog = oldMap.get(log.getId());
			logEntity.setOldValues(oldLog, "wfp_signgroup_col_dt", log.getFieldKey(), targetId + "", true);
			logEntity.setNewValues(log, "wfp_signgroup_col_dt", log.getFieldKey(), targetId + "", true);
		}
		WfpLogCommonUtil.writeLog(logEntity, user);
	}
}
