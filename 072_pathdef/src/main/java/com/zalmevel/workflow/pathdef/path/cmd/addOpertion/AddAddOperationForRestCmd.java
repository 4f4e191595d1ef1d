/*
 * Creates an add-operation either from a ready entity or from plain ids. Either constructor leaves
 * the entity in a field. execute then assigns a fresh id and an order at the end of the list, and
 * fills defaults in two cases: ESB or rule-base sources that have no trigger objects, and an empty
 * name. It turns objList and performList into detail rows, inserts the main and detail rows,
 * writes a creation log and returns the new id.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addOpertion;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.constant.pathdef.path.addOperation.WfpOperationSrcEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperateDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDao;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDetailDao;
import com.zalmevel.workflow.pathdef.path.util.AddOperationUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class AddAddOperationForRestCmd extends AbstractCommonCommand<Long> {

	@Autowired
	AddOperationDao addOperationDao;
	@Autowired
	NodeBaseDao nodeBaseDao;
	@Autowired
	AddOperationUtil addOperationUtil;

	/**
	 * Shared between the constructors and execute. execute changes it in place (id, order,
	 * timestamps, and possibly triggerMode, objList and name), so an entity passed in by the
	 * caller shows the saved values afterwards.
	 */
	private WfpAddOperationEntity wfpAddOperationEntity;
	@Autowired
	AddOperationDetailDao addOperationDetailDao;

	public AddAddOperationForRestCmd(WfpAddOperationEntity wfpAddOperationEntity, WeaUser user) {
		this.wfpAddOperationEntity = wfpAddOperationEntity;
		this.user = user;
	}

	/**
	 * Each object id becomes a map with key id, and a null objIds gives an empty list. ruleId
	 * becomes the single perform entry. conditionKey, endExecute and orderId are left unset here.
	 */
	public AddAddOperationForRestCmd(long workflowId, String addOperationName, long ruleId, List<Long> objIds,
			int triggerMode, int addOperationSrc, WeaUser user) {
		wfpAddOperationEntity = new WfpAddOperationEntity();
		wfpAddOperationEntity.setWorkflowId(workflowId);
		List<Map<String, Object>> objIdMapList;
		if (objIds == null) {
			objIdMapList = new ArrayList<>();
		} else {
			objIdMapList = new ArrayList<>();
			for (Long objId : objIds) {
				Map<String, Object> map = new HashMap<>();
				map.put("id", objId);
				objIdMapList.add(map);
			}
		}

		List<Map<String, Object>> performListMapList = new ArrayList<>();
		Map<String, Object> performListMap = new HashMap<>();
		performListMap.put("id", ruleId);
		performListMapList.add(performListMap);

		wfpAddOperationEntity.setWorkflowId(workflowId);
		wfpAddOperationEntity.setPerformList(performListMapList);
		wfpAddOperationEntity.setAddOperationName(addOperationName);
		wfpAddOperationEntity.setObjList(objIdMapList);
		wfpAddOperationEntity.setTriggerMode(triggerMode);
		wfpAddOperationEntity.setAddOperationSrc(addOperationSrc);

		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Long execute(CommandContext commandContext) {

		List<Long> objIds = new ArrayList<>();
		List<Long> performIds = new ArrayList<>();

		// A null list on the entity is replaced by a local empty list. Such a replacement is
		// written back to the entity only by the default-object branch below.
		List<Map<String, Object>> objList = wfpAddOperationEntity.getObjList() == null ? new ArrayList<>()
				: wfpAddOperationEntity.getObjList();
		List<Map<String, Object>> performList = wfpAddOperationEntity.getPerformList() == null ? new ArrayList<>()
				: wfpAddOperationEntity.getPerformList();

		// Each id is parsed through its string form, so Integer, Long or numeric String values all
		// work. A missing id becomes "null", and Long.valueOf then throws NumberFormatException
		// before anything is saved.
		objList.forEach(map -> {
			objIds.add(Long.valueOf(String.valueOf(map.get("id"))));
		});

		performList.forEach(map -> {
			performIds.add(Long.valueOf(String.valueOf(map.get("id"))));
		});
		/* 保存主表信息 */
		List<WfpAddOperationEntity> addOperation = addOperationDao
				.getAddOperation(wfpAddOperationEntity.getWorkflowId(), null, null, user.getTenantKey());
		// The new operation goes after the existing ones: with three operations already in the
		// workflow it gets orderId 3.
		int orderId = addOperation.size();
		// Any id already on the entity is overwritten, so the value returned at the end is always
		// this generated one.
		wfpAddOperationEntity.setId(IdGenerator.generate());
		wfpAddOperationEntity.setIsOpen(1);
		wfpAddOperationEntity.setOrderId(orderId);
		wfpAddOperationEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
		wfpAddOperationEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
		wfpAddOperationEntity.setCreator(user.getUserId());
		wfpAddOperationEntity.setDeleteType(0);
		wfpAddOperationEntity.setTenantKey(user.getTenantKey());

		// 来源为ESB或规则库且没有触发对象时，使用默认的触发方式和触发对象
		if (objIds.size() == 0
				&& (WfpOperationSrcEnum.getWfpOperationTypeEnum(wfpAddOperationEntity.getAddOperationSrc())
						== WfpOperationSrcEnum.ESB
						|| WfpOperationSrcEnum.getWfpOperationTypeEnum(wfpAddOperationEntity.getAddOperationSrc())
								== WfpOperationSrcEnum.RULEBASE)) {
			wfpAddOperationEntity.setTriggerMode(3);
			objIds.add(2L);
			Map<String, Object> map = new HashMap<>();
			map.put("id", 2);
			objList.add(map);
			wfpAddOperationEntity.setObjList(objList);
		}
		// Only an exactly empty name is replaced. The generated name joins the source's name, the
		// user id and the current timestamp with hyphens.
		if ("".equals(wfpAddOperationEntity.getAddOperationName())) {
			wfpAddOperationEntity.setAddOperationName(
					WfpOperationSrcEnum.getWfpOperationTypeEnum(wfpAddOperationEntity.getAddOperationSrc()).getName()
							+ "-" + user.getUserId() + "-" + TimeUtil.getCurrentTimeStamp());
		}

		/* 保存副表信息 */
		List<WfpAddOperateDetailEntity> addOperateDetailEntityList = new ArrayList<>();
		// Detail rows use the same layout as the map-based create command. Object rows get objType
		// 0 and performId -1, perform rows get objType and objId -1, and each list is numbered
		// from 0.
		int objType = 0;
		for (int i = 0; i < objIds.size(); i++) {
			WfpAddOperateDetailEntity wfpAddOperateDetailEntity = new WfpAddOperateDetailEntity();
			wfpAddOperateDetailEntity.setId(IdGenerator.generate());
			wfpAddOperateDetailEntity.setWorkflowId(wfpAddOperationEntity.getWorkflowId());
			wfpAddOperateDetailEntity.setAddOperationId(wfpAddOperationEntity.getId());
			wfpAddOperateDetailEntity.setObjType(objType);
			wfpAddOperateDetailEntity.setObjId(objIds.get(i));
			wfpAddOperateDetailEntity.setPerformId(-1l);
			wfpAddOperateDetailEntity.setOrderId(i);
			wfpAddOperateDetailEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
			wfpAddOperateDetailEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
			wfpAddOperateDetailEntity.setCreator(user.getUserId());
			wfpAddOperateDetailEntity.setDeleteType(0);
			wfpAddOperateDetailEntity.setTenantKey(user.getTenantKey());
			addOperateDetailEntityList.add(wfpAddOperateDetailEntity);
		}
		for (int i = 0; i < performIds.size(); i++) {
			WfpAddOperateDetailEntity wfpAddOperateDetailEntity = new WfpAddOperateDetailEntity();
			wfpAddOperateDetailEntity.setId(IdGenerator.generate());
			wfpAddOperateDetailEntity.setWorkflowId(wfpAddOperationEntity.getWorkflowId());
			wfpAddOperateDetailEntity.setAddOperationId(wfpAddOperationEntity.getId());
			wfpAddOperateDetailEntity.setObjType(-1);
			wfpAddOperateDetailEntity.setObjId(-1l);
			wfpAddOperateDetailEntity.setPerformId(performIds.get(i));
			wfpAddOperateDetailEntity.setOrderId(i);
			wfpAddOperateDetailEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
			wfpAddOperateDetailEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
			wfpAddOperateDetailEntity.setCreator(user.getUserId());
			wfpAddOperateDetailEntity.setDeleteType(0);
			wfpAddOperateDetailEntity.setTenantKey(user.getTenantKey());
			addOperateDetailEntityList.add(wfpAddOperateDetailEntity);
		}
		// 主副表数据库操作
		addOperationDao.insertAddOperation(wfpAddOperationEntity);
		addOperationDetailDao.insertAddOperateDetail(addOperateDetailEntityList);
		// 保存日志信息
		addOperationUtil.writeAddOperationLog(null, wfpAddOperationEntity, user);
		return wfpAddOperationEntity.getId();
	}

}
