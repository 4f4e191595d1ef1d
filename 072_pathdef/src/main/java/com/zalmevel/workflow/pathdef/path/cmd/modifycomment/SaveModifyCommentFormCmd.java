/*
 * Saves one comment-modification setting of a workflow, inserting it or updating the matching row,
 * and writes a change log. execute looks up the existing row by id, workflow, tenant and
 * delete_type 0. A hit is copied into a fresh entity so the id is kept for updateById; a miss
 * starts from an initialised entity bound to the workflow. Node, department and sub-company lists
 * are stored through MultiDataUtilNew, and handleMultiDatas puts only their keys on the entity.
 * Log display names are computed for the old and new rows, and writeLog aligns them before
 * logging.
 */
package com.zalmevel.workflow.pathdef.path.cmd.modifycomment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpModifyCommentRangeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.modifycomment.WfpModifyCommentDao;
import com.zalmevel.workflow.pathdef.path.dto.WfpModifyCommentSetDTO;
import com.zalmevel.workflow.pathdef.path.entity.modifycomment.WfpModifyCommentSetEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpModifyCommentUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpReceiverRangeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveModifyCommentFormCmd extends AbstractCommonCommand<Boolean> {

	/**
	 * Incoming form data. writeLog also reads its scene and node id.
	 */
	private WfpModifyCommentSetDTO entityDto;
	@Autowired
	private WfpModifyCommentDao modifyCommentDao;
	@Autowired
	NodeBaseDao nodeBaseDao;
	@Autowired
	WfpModifyCommentUtil modifyCommentUtil;
	@Autowired
	WfpComInfoUtil comInfoUtil;

	/**
	 * Copied from the DTO in the constructor, so every query, multi-data write and log target uses
	 * the DTO's workflow.
	 */
	private long workflowId;
	boolean subCompanySupport;

	@Autowired
	private WfpReceiverRangeUtil wfpReceiverRangeUtil;


	public SaveModifyCommentFormCmd(WfpModifyCommentSetDTO entityDto,WeaUser user) {
		this.entityDto = entityDto;
		this.user= user;
		this.workflowId = entityDto.workflowId;
	}

	/**
	 * No framework log context is given; the change log is written explicitly by writeLog.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		subCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey());
		// An id that matches nothing here, including one belonging to another workflow or tenant,
		// leads to an insert rather than an update.
		WfpModifyCommentSetEntity oldEntity = modifyCommentDao.selectOne(new QueryWrapper<WfpModifyCommentSetEntity>()
						.eq("id", DataTransUtil.getLongValue(entityDto.getId()))
						.eq("workflowId", DataTransUtil.getLongValue(workflowId))
						.eq("tenant_key", user.getTenantKey())
						.eq("delete_type", 0));
		WfpModifyCommentSetEntity newEntity;
		if (oldEntity == null) {
			newEntity = WfpModifyCommentSetEntity.init(user);
			newEntity.setWorkflowId(workflowId);
		} else {
			// 已经存在的旧数据，根据ID更新
			newEntity = new WfpModifyCommentSetEntity();
			// Copying first keeps the id and any field the form does not overwrite, e.g. the
			// sub-company key when sub-companies are off.
			BeanUtils.copyProperties(oldEntity, newEntity);
			// 记录老数据的日志name字段
			oldEntity.setCanModifyNodeMultiLogName(
					modifyCommentUtil.getPathNodeShow(1,oldEntity.getCanModifyNodeMulti(),workflowId,MultiDataSceneEnum.WFP_CAN_MODIFY_COMMENT_NODES,user)
			);
			oldEntity.setBeModifyNodeMultiLogName(
					modifyCommentUtil.getPathNodeShow(1,oldEntity.getBeModifyNodeMulti(),workflowId,MultiDataSceneEnum.WFP_BE_MODIFY_COMMENT_NODES,user)
			);
			oldEntity.setRangeOptionsLogName(
					modifyCommentUtil.getRangeOptionsShow(oldEntity,subCompanySupport,user)
			);
		}
		newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		//保存其他字段数据
		newEntity.setCanModifyNodeSelect(DataTransUtil.getIntValue(entityDto.getCanModifyNodeSelect()));
		newEntity.setBeModifyNodeSelect(DataTransUtil.getIntValue(entityDto.getBeModifyNodeSelect()));
		newEntity.setRangeAll(DataTransUtil.getIntValue(entityDto.getRangeAll()));
		//保存按节点选的节点操作者数据
		newEntity.setCanModifyNodeMulti(handleMultiDatas(
				entityDto.getCanModifyNodeMultiKey(),
				entityDto.getCanModifyNodeMulti(),
				MultiDataSceneEnum.WFP_CAN_MODIFY_COMMENT_NODES
				));
		//保存按节点选的被修改节点数据
		newEntity.setBeModifyNodeMulti(handleMultiDatas(
				entityDto.getBeModifyNodeMultiKey(),
				entityDto.getBeModifyNodeMulti(),
				MultiDataSceneEnum.WFP_BE_MODIFY_COMMENT_NODES
				));
		//保存部门节点选的节点数据
			newEntity.setAssignDepartment(handleMultiDatas(
					entityDto.getAssignDepartmentMultiKey(),
					entityDto.getAssignDepartmentMulti(),//这里是保存的部门id
					MultiDataSceneEnum.WFP_RECEIVER_RANGE
			));
		//保存分部节点选的节点数据
		if(subCompanySupport){
			// Written only when the tenant supports sub-companies. Otherwise the entity keeps the
			// copied key, or the initial one on insert.
			newEntity.setAssignSubCompany(handleMultiDatas(
					entityDto.getAssignSubCompanyMultiKey(),
					entityDto.getAssignSubCompanyMulti(),//这里是保存的分部id
					MultiDataSceneEnum.WFP_RECEIVER_RANGE
			));
		}
		//保存操作者可修改的意见范围
		String rangeOptions = Arrays.stream(entityDto.getRangeOptions().split(",")).filter(StringUtils::isNotEmpty).map(name -> WfpModifyCommentRangeEnum.getCommentRangeByName(name).getCode()+"").collect(Collectors.joining(","));
		// The form sends option names separated by commas. Each name is mapped to its enum code
		// and the codes are rejoined, so the column stores codes such as "1,3"; empty pieces are
		// skipped.
		newEntity.setRangeOptions(rangeOptions);

		//将日志展示文本赋值
		newEntity.setCanModifyNodeMultiLogName(
				modifyCommentUtil.getPathNodeShow(1,newEntity.getCanModifyNodeMulti(),workflowId,MultiDataSceneEnum.WFP_CAN_MODIFY_COMMENT_NODES,user)
		);
		// Uses the same forced selector 1 as the old row, so both sides render comparable text
		// from the keys just saved.
		newEntity.setBeModifyNodeMultiLogName(
				modifyCommentUtil.getPathNodeShow(1,newEntity.getBeModifyNodeMulti(),workflowId,MultiDataSceneEnum.WFP_BE_MODIFY_COMMENT_NODES,user)
		);
		newEntity.setRangeOptionsLogName(
				modifyCommentUtil.getRangeOptionsShow(newEntity,subCompanySupport,user)
		);

		// The old-row lookup decides the write: with no row the initialised entity is inserted,
		// otherwise updateById runs on the copy carrying the old id.
		if(oldEntity == null){
			modifyCommentDao.insert(newEntity);
		}else{
			modifyCommentDao.updateById(newEntity);
		}
		writeLog(oldEntity, newEntity);
		return true;
	}
	/**
	 * Returns the multi-data key to store on the entity. A positive key means a list already
	 * exists; it is replaced in place and the key is kept. A key of zero or less creates a new
	 * list and returns the key from addData. An empty list is saved as the single placeholder -1,
	 * e.g. key 0 with [] stores [-1] under a new key.
	 */
	private long handleMultiDatas(long multiKey, List<Long> multiData,MultiDataSceneEnum sceneEnum){
		if (DataTransUtil.getLongValue(multiKey) > 0) {
			//节点操作者可能会出现传空数组 这里代表客户选择的人是空的
			if(CollectionUtils.isEmpty(multiData)) {
				List<Long> canModifyNodeDatas = new ArrayList<>();
				canModifyNodeDatas.add(-1L);
				MultiDataUtilNew.updateData(workflowId,multiKey,canModifyNodeDatas,sceneEnum,user);
			}else{
				MultiDataUtilNew.updateData(workflowId,multiKey,multiData,sceneEnum,user);
			}
			return multiKey;
		}else{
			//使用MultiDataUtilNew初始化数据
			List<Long> canModifyNodeDatas = new ArrayList<>();
			canModifyNodeDatas.add(-1L);
			canModifyNodeDatas = !CollectionUtils.isEmpty(multiData) ? multiData : canModifyNodeDatas;
			return MultiDataUtilNew.addData(workflowId,canModifyNodeDatas,sceneEnum,user);
		}
	}
	/**
	 * Aligns log names before writing. When the new selector or rangeAll is 0, the new text is
	 * copied from the old one, so that part shows no difference. When the old value was 0 and the
	 * new one is 1, the old text is blanked so the list appears as newly set.
	 */
	private void writeLog(WfpModifyCommentSetEntity oldValue, WfpModifyCommentSetEntity newValue) {

		if(oldValue!=null && newValue.getCanModifyNodeSelect()==0){
			newValue.setCanModifyNodeMultiLogName(DataTransUtil.null2String(oldValue.getCanModifyNodeMultiLogName()));
		}
		if(oldValue!=null && newValue.getBeModifyNodeSelect()==0){
			newValue.setBeModifyNodeMultiLogName(DataTransUtil.null2String(oldValue.getBeModifyNodeMultiLogName()));
		}
		if(oldValue!=null && newValue.getRangeAll()==0){
			newValue.setRangeOptionsLogName(DataTransUtil.null2String(oldValue.getRangeOptionsLogName()));
		}
		if(oldValue != null && oldValue.getCanModifyNodeSelect() == 0 && newValue.getCanModifyNodeSelect() == 1){
			oldValue.setCanModifyNodeMultiLogName("");
		}
		if(oldValue != null && oldValue.getBeModifyNodeSelect() == 0 && newValue.getBeModifyNodeSelect() == 1){
			oldValue.setBeModifyNodeMultiLogName("");
		}
		if(oldValue != null && oldValue.getRangeAll() == 0 && newValue.getRangeAll() == 1){
			oldValue.setRangeOptionsLogName("");
		}
		// Scene 1 logs against the DTO's node, using its node name; any other scene logs against
		// the workflow and its name.
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(entityDto.getScence()==1?WfpLogSmallType.NODE_WORKFLOW_MODIFY_COMMENT:WfpLogSmallType.WORKFLOW_MODIFY_COMMENT);
		logEntity.setTargetId(entityDto.getScence()==1?(entityDto.getNodeId()+""):(workflowId+""));
		logEntity.setTargetName(entityDto.getScence()==1?comInfoUtil.getWfpNodeBaseComInfo(entityDto.getNodeId(),user).getNodeName():comInfoUtil.getWfpBaseComInfo(workflowId,user).getWorkflowName());
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		// ADD when no old row existed, in which case oldValues is null; UPDATE otherwise.
		logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		WfpLogCommonUtil.writeLog(logEntity, user);
	}


}
