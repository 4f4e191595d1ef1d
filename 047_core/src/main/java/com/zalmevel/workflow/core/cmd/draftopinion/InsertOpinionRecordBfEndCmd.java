/*
 * Closes out countersigning for every draft opinion attached to one request and copies the
 * countersigned opinion contents into approval logs. execute collects opinion ids from the
 * request's widget data, then loads the opinions, their relations, and the request log ids already
 * recorded in the extension table. For each distinct opinion with countersign enabled and at least
 * one relation, it marks all relations signed, loads their contents and records, and calls
 * insertRequestLog for each content whose log id is not yet in that list. insertRequestLog writes
 * the approval log through InsertRequestLogCmd, stores the new log id on the content, and inserts
 * an extension row built by fillCommonEntity.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionContentDao;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionDao;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionRecordDao;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionRecordExtDao;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionRelationDao;
import com.zalmevel.workflow.core.dao.widgetdata.WfcFormWidgetDataDao;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionBaseParam;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionContentEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRecordEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRecordExtEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRelationEntity;
import com.zalmevel.workflow.core.entity.widgetdata.WfcFormWidgetDataEntity;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class InsertOpinionRecordBfEndCmd extends AbstractCommand<Boolean> {
	/**
	 * These fields are declared in this class itself. The id fields are set only by the id-based
	 * constructor, and execute reads requestId from draftOpinionBaseParam.
	 */
	WeaUser user;
	WfcDraftOpinionBaseParam draftOpinionBaseParam;
	long requestId;
	long workflowId;
	long nodeId;
	@Autowired
	private WfcDraftOpinionDao draftOpinionDao;

	@Autowired
	private WfcDraftOpinionRelationDao draftOpinionRelationDao;

	@Autowired
	WfcDraftOpinionContentDao draftOpinionContentDao;

	@Autowired
	private WfcDraftOpinionRecordDao draftOpinionRecordDao;

	@Autowired
	WfcDraftOpinionRecordExtDao draftOpinionRecordExtDao;

	@Autowired
    private WfcFormWidgetDataDao widgetDataDao;

	public InsertOpinionRecordBfEndCmd(WfcDraftOpinionBaseParam draftOpinionBaseParam,WeaUser user) {
		this.draftOpinionBaseParam = draftOpinionBaseParam;
		this.user = user;
	}

	public InsertOpinionRecordBfEndCmd(long requestId,long workflowId,long nodeId,WeaUser user) {
		this.requestId = requestId;
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.user = user;
		// Builds a param object from the ids, so execute and InsertRequestLogCmd find the same
		// request, workflow and node with either constructor.
		this.draftOpinionBaseParam = new WfcDraftOpinionBaseParam();
		this.draftOpinionBaseParam.setRequestId(requestId);
		this.draftOpinionBaseParam.setWorkflowId(workflowId);
		this.draftOpinionBaseParam.setNodeId(nodeId);
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		requestId = draftOpinionBaseParam !=null ? draftOpinionBaseParam.getRequestId() : requestId;
		// Overwrites the client type on the param object, which is then passed to every
		// InsertRequestLogCmd in this run; when the first constructor is used, this changes the
		// caller's own object.
		draftOpinionBaseParam.setClientType("draft_arch");
		String tenantKey = user.getTenantKey();
		// A single timestamp is taken here and used for every relation sign-status update in this
		// run.
		LocalDateTime dateTime = DateTimeUtil.getCurrentDate();

		//根据requestId查询所有拟稿意见组件值
		List<WfcFormWidgetDataEntity> widgetDataEntities = widgetDataDao.selectList(new QueryWrapper<WfcFormWidgetDataEntity>()
				.eq("tenant_key", user.getTenantKey())
				.eq("requestid", requestId));
		// A widget value may appear in several rows, so this list can hold duplicate opinion ids;
		// they are all passed as they are to the queries below.
		List<Long> opinionIdList = widgetDataEntities.stream().map(v -> DataTransUtil.getLongValue(v.getWidgetValue())).collect(Collectors.toList());

		if(opinionIdList == null || opinionIdList.size()<1){
			return false;
		}
		//查询所有意见主表数据
		List<WfcDraftOpinionEntity> opinionEntities = draftOpinionDao.selectByIds(tenantKey, opinionIdList);
		// If the DAO returns the same id twice, the merge function keeps the first entity.
		Map<Long, WfcDraftOpinionEntity> opinionEntityMap = opinionEntities.stream().collect(Collectors.toMap(WfcDraftOpinionEntity::getId, v -> v, (a, b) -> a));

		//查询所有意见主表和意见维度关联表的数据
		List<WfcDraftOpinionRelationEntity> relationEntities = draftOpinionRelationDao.selectByOpinionIdList(tenantKey, opinionIdList);
		Map<Long, List<WfcDraftOpinionRelationEntity>> relationEntityListMap = relationEntities.stream().collect(Collectors.groupingBy(WfcDraftOpinionRelationEntity::getOpinionId));

		//查询意见日志扩展表
		List<Long> extRequestLogIdList = draftOpinionRecordExtDao.getRequestLogIdList(tenantKey, opinionIdList);

		// Set.add returns false for an id seen before, so an opinion held by several widgets is
		// processed only once.
		Set<Long> handledOpinionIds = new HashSet<>();
		if (!CollectionUtils.isEmpty(widgetDataEntities)) {
			for (WfcFormWidgetDataEntity widgetDataEntity : widgetDataEntities) {
				long opinionId = DataTransUtil.getLongValue(widgetDataEntity.getWidgetValue());
				if (!handledOpinionIds.add(opinionId)) continue;
				// Every widget value must resolve to an opinion row; a missing one throws a
				// NullPointerException. A missing relation list is treated as empty.
				WfcDraftOpinionEntity wfcDraftOpinionEntity = opinionEntityMap.get(opinionId);
				int enableCountersign = wfcDraftOpinionEntity.getEnableCountersign();
				List<WfcDraftOpinionRelationEntity> opinionRelationEntities = relationEntityListMap.getOrDefault(opinionId, Collections.emptyList());
				List<Long> relationIdList = opinionRelationEntities.stream().map(WfcDraftOpinionRelationEntity::getId).collect(Collectors.toList());
				//是否启用会签
				if (enableCountersign == 1 && !CollectionUtils.isEmpty(relationIdList)) {
					//更新所有的会签状态为已完成
					draftOpinionRelationDao.batchUpdateSignStatus(tenantKey, relationIdList, dateTime, 1);

					//查询所有的意见内容语言表
					List<WfcDraftOpinionContentEntity> opinionContentEntityList = draftOpinionContentDao.selectByRelationIdList(tenantKey, relationIdList);
					List<Long> contentIdList = opinionContentEntityList.stream().map(WfcDraftOpinionContentEntity::getId).collect(Collectors.toList());
					// Indexes contents by id; on duplicate ids the first content is kept.
					Map<Long, WfcDraftOpinionContentEntity> idContentMap = opinionContentEntityList.stream().collect(Collectors.toMap(WfcDraftOpinionContentEntity::getId, v -> v, (a, b) -> a));

					//查询所有意见日志数据
					List<WfcDraftOpinionRecordEntity> opinionRecordEntities = draftOpinionRecordDao.selectByContentIdList(tenantKey, contentIdList);
					Map<Long, List<WfcDraftOpinionRecordEntity>> contentRecordListMap = opinionRecordEntities.stream().collect(Collectors.groupingBy(WfcDraftOpinionRecordEntity::getContentId));
					for (Long contentId : contentIdList) {
						WfcDraftOpinionContentEntity contentEntity = idContentMap.get(contentId);
						// Each content id is expected to have at least one record; the first
						// record in query order supplies the operator data for the log.
						WfcDraftOpinionRecordEntity recordEntity = contentRecordListMap.get(contentId).get(0);
						//同时写入拟稿意见到审批意见
						if(!extRequestLogIdList.contains(contentEntity.getRequestLogId())){
							insertRequestLog(opinionId, contentEntity, recordEntity, draftOpinionBaseParam, user);
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Public, and callable on its own with any content, record and param. It throws a
	 * RuntimeException when the returned log id is 0 or negative, and again when the extension
	 * insert reports failure. In either case, updates this command made earlier in the same run
	 * stay as they were unless something outside this code rolls them back.
	 */
	public void insertRequestLog(long opinionId, WfcDraftOpinionContentEntity draftOpinionContentEntity, WfcDraftOpinionRecordEntity
			draftOpinionRecordEntity, WfcDraftOpinionBaseParam draftOpinionBaseParam, WeaUser user){
		long requestLogId=CommandExecutorUtil.execute(new InsertRequestLogCmd(draftOpinionContentEntity, draftOpinionRecordEntity, draftOpinionBaseParam, user));
		if(requestLogId <= 0L)  throw new RuntimeException("拟稿意见写入审批失败!");
		// The content's requestLogId is updated only when the content has an id; the extension row
		// is inserted either way.
		if(draftOpinionContentEntity.getId()!=null){
			draftOpinionContentDao.updateRequestLogIdById(user.getTenantKey(),draftOpinionContentEntity.getId(),requestLogId);
		}

		WfcDraftOpinionRecordExtEntity draftOpinionRecordExtEntity=new WfcDraftOpinionRecordExtEntity();
		fillCommonEntity(draftOpinionRecordExtEntity,user);
		draftOpinionRecordExtEntity.setOpinionId(opinionId);
		draftOpinionRecordExtEntity.setOperatorDept(draftOpinionRecordEntity.getOperatorDept());
		draftOpinionRecordExtEntity.setOperatorId(draftOpinionRecordEntity.getOperatorId());
		// The node comes from the shared param, while operator dept and id come from the record.
		draftOpinionRecordExtEntity.setOperateNode(draftOpinionBaseParam.getNodeId());
		draftOpinionRecordExtEntity.setRequestLogId(requestLogId);
		boolean insertResult= draftOpinionRecordExtDao.insert(draftOpinionRecordExtEntity);
		if(!insertResult) throw new RuntimeException("拟稿意见日志记录失败!");
	}

	/**
	 * Does nothing for a null entity. Otherwise it gives the entity a freshly generated id, sets
	 * create and update time to the same current timestamp, sets delete type 0, and copies tenant
	 * key and creator from the user.
	 */
	public static void fillCommonEntity(BaseEntity baseEntity, WeaUser user){
		if(baseEntity == null ) return;
		LocalDateTime dateTime = DateTimeUtil.getCurrentDate();

		baseEntity.setId(IdGenerator.generate());
		baseEntity.setCreateTime(dateTime);
		baseEntity.setUpdateTime(dateTime);

		baseEntity.setDeleteType(0);
		baseEntity.setTenantKey(user.getTenantKey());
		baseEntity.setCreator(user.getUserId());
	}

}
