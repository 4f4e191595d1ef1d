/*
 * Creates one add-operation from a request parameter map. A duplicate name within the workflow is
 * rejected. Otherwise it fills a main entity from the params and the current user, builds one
 * detail row for each entry of objList and of performList, inserts the main row and then the
 * detail rows, and writes a creation log. The caller supplies the operation id in params. The
 * returned map always carries isRepeat and, on success, that id as a string under data.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addOpertion;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperateDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDao;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDetailDao;
import com.zalmevel.workflow.pathdef.path.util.AddOperationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class AddAddOperationCmd extends AbstractCommonCommand<Map<String, Object>> {

	@Autowired
	AddOperationDao addOperationDao;
	@Autowired
	AddOperationDetailDao addOperationDetailDao;
	@Autowired
	AddOperationUtil addOperationUtil;
	
	public AddAddOperationCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		Map<String, Object> map = new HashMap<>();
		// The id comes from the caller and is not generated here, so the main row and every detail
		// row below share it, and it is echoed back under data.
		long WfpAddOperationId = DataTransUtil
				.getLongValue(DataTransUtil.null2String(params.get("id")));
		long workflowId = DataTransUtil.getLongValue(
				DataTransUtil.null2String(params.get("workflowId")));
		String addOperationName = DataTransUtil
				.null2String(params.get("addOperationName"));
		int triggerMode = DataTransUtil.getIntValue(
				DataTransUtil.null2String(params.get("triggerMode")));
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> objList = (List<Map<String, Object>>) params
				.get("objList");
		// conditionKey passes 0 and orderId passes 999 as the second argument of the DataTransUtil
		// getters, their default when the parameter gives no usable number.
		long conditionKey = DataTransUtil.getLongValue(
				DataTransUtil.null2String(params.get("conditionKey")), 0L);
		int orderId = DataTransUtil.getIntValue(
				DataTransUtil.null2String(params.get("orderId")), 999);
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> performList = (List<Map<String, Object>>) params
				.get("performList");
		// endExecute arrives as a list and only its first element counts. An absent or empty list
		// gives false. Boolean.valueOf yields true only for the text "true" in any case, so
		// ["TRUE"] gives true while ["1"] or ["yes"] give false.
		List endExecuteList = params.get("endExecute") == null ? new ArrayList<>() : (List) params.get("endExecute");
		boolean endExecute = endExecuteList.isEmpty() ? false : Boolean.valueOf(String.valueOf(endExecuteList.get(0)));
		/* 检查是否存在同名 */
		int sameNameCount = addOperationDao.getSameNameCount(
				addOperationName.trim(), null, workflowId,
				user.getTenantKey());
		// A duplicate name stops the command before any write, and the map then holds only
		// isRepeat=true with no data key. The name is trimmed for this check but stored untrimmed
		// below.
		if (sameNameCount > 0) {
			map.put("isRepeat", true);
			return map;
		}
		map.put("isRepeat", false);

		/* 保存主表信息 */
		WfpAddOperationEntity wfpAddOperationEntity = new WfpAddOperationEntity();
		wfpAddOperationEntity.setId(WfpAddOperationId);
		wfpAddOperationEntity.setWorkflowId(workflowId);
		wfpAddOperationEntity.setAddOperationName(addOperationName);
		wfpAddOperationEntity.setConditionKey(conditionKey);
		wfpAddOperationEntity.setTriggerMode(triggerMode);
		// Operations created through this command always get source 0, isOpen 1 and deleteType 0.
		// Creation and update time are read separately, one call each.
		wfpAddOperationEntity.setAddOperationSrc(0);
		wfpAddOperationEntity.setObjList(objList);
		wfpAddOperationEntity.setPerformList(performList);
		wfpAddOperationEntity.setEndExecute(endExecute);
		wfpAddOperationEntity.setIsOpen(1);
		wfpAddOperationEntity.setOrderId(orderId);
		wfpAddOperationEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
		wfpAddOperationEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
		wfpAddOperationEntity.setCreator(user.getUserId());
		wfpAddOperationEntity.setDeleteType(0);
		wfpAddOperationEntity.setTenantKey(user.getTenantKey());
		
		/* 保存副表信息 */
		List<WfpAddOperateDetailEntity> addOperateDetailEntityList = new ArrayList<>();
		// objType stays 0 for every object row; perform rows use -1 instead.
		int objType = 0;
		// Both lists are read without a null check, so params must carry objList and performList
		// even when they are empty. Object rows carry the object id from each map's id entry and
		// performId -1.
		for (int i = 0; i < objList.size(); i++) {
			WfpAddOperateDetailEntity wfpAddOperateDetailEntity = new WfpAddOperateDetailEntity();
			wfpAddOperateDetailEntity.setId(IdGenerator.generate());
			wfpAddOperateDetailEntity.setWorkflowId(workflowId);
			wfpAddOperateDetailEntity.setAddOperationId(WfpAddOperationId);
			wfpAddOperateDetailEntity.setObjType(objType);
			wfpAddOperateDetailEntity.setObjId(DataTransUtil.getLongValue(objList.get(i).get("id")));
			wfpAddOperateDetailEntity.setPerformId(-1l);
			// orderId restarts at 0 for each list, so two objects and one perform give orders 0, 1
			// and 0.
			wfpAddOperateDetailEntity.setOrderId(i);
			wfpAddOperateDetailEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
			wfpAddOperateDetailEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
			wfpAddOperateDetailEntity.setCreator(user.getUserId());
			wfpAddOperateDetailEntity.setDeleteType(0);
			wfpAddOperateDetailEntity.setTenantKey(user.getTenantKey());
			addOperateDetailEntityList.add(wfpAddOperateDetailEntity);
		}
		// Perform rows mirror the object rows, with objType and objId set to -1 and the perform id
		// taken from each map's id entry.
		for (int i = 0; i < performList.size(); i++) {
			WfpAddOperateDetailEntity wfpAddOperateDetailEntity = new WfpAddOperateDetailEntity();
			wfpAddOperateDetailEntity.setId(IdGenerator.generate());
			wfpAddOperateDetailEntity.setWorkflowId(workflowId);
			wfpAddOperateDetailEntity.setAddOperationId(WfpAddOperationId);
			wfpAddOperateDetailEntity.setObjType(-1);
			wfpAddOperateDetailEntity.setObjId(-1l);
			wfpAddOperateDetailEntity.setPerformId(DataTransUtil.getLongValue(performList.get(i).get("id")));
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
		addOperationUtil.writeAddOperationLog(null,wfpAddOperationEntity,user);
		map.put("data", WfpAddOperationId + "");
		return map;
	}

}
