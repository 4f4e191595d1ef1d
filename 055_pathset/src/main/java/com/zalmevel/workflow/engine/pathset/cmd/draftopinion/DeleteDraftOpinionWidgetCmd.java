/*
 * Deletes a workflow's draft-opinion widgets and writes a delete log for each one removed. execute
 * checks the input, removes duplicate ids, and loads the stored widgets for the workflow and
 * tenant. It then asks the remote verifyOpinionWidget call about the found ids and deletes only
 * those it clears. doWriteLog then builds a log entity from each removed row's earlier state. The
 * result map always holds "status", and holds "msg" when the request was rejected or nothing could
 * be deleted.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.api.rest.draftOpinion.WfcDraftOpinionRest;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionWidgetDao;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpWidgetRelateFormDao;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionWidgetLogEntity;
import com.zalmevel.workflow.engine.pathset.util.WfpDraftOpinionUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除微件信息
 * 
 */
public class DeleteDraftOpinionWidgetCmd extends AbstractCommonCommand<Map<String,Object>> {

	private static final Logger logger = LoggerFactory.getLogger(DeleteDraftOpinionWidgetCmd.class);

	@Autowired
	private WfpDraftOpinionWidgetDao wfpDraftOpinionWidgetDao;
	
	@Autowired
	private WfpWidgetRelateFormDao wfpWidgetRelateFormDao;

	@RpcReference(group = "workflow")
	WfcDraftOpinionRest wfcDraftOpinionRest;
	
	@Autowired
	private WfpDraftOpinionUtil wfpDraftOpinionUtil;
			
	@Autowired
	private MultiOrgUtil multiOrgUtil;
	/**
	 * Workflow whose widgets are deleted; it must be greater than 0 or execute rejects the
	 * request.
	 */
	private long workflowId;
	/**
	 * Ids requested for deletion; execute replaces this list with a copy that has no duplicates.
	 */
	private List<Long> widgetIds;

	/**
	 *
	 * @param workflowId 流程ID
	 * @param widgetIds 微件ID列表
	 */
	public DeleteDraftOpinionWidgetCmd(long workflowId,List<Long> widgetIds, WeaUser user) {
		this.workflowId = workflowId;
		this.widgetIds = widgetIds;
		this.user = user;
	}

	@Override
	public Map<String,Object> execute(CommandContext commandContext) {
		// status starts false and becomes true only after the delete call runs.
		Map<String,Object> result = new HashMap<>();
		result.put("status",false);
		List<Long> deleteWidgetIds = new ArrayList<>();
		String msg = "";
		//参数校验
		if (!(workflowId>0 && Objects.nonNull(widgetIds) && !widgetIds.isEmpty())){
			msg = SystemEnv.getHtmlLabelName(266207,"传参有误");
		}else {
			// Removing duplicates here stops the same id from being added twice to deleteWidgetIds
			// in the loop below.
			widgetIds = widgetIds.stream().distinct().collect(Collectors.toList());
			List<WfpDraftOpinionWidgetEntity> list = wfpDraftOpinionWidgetDao.getByWfidAndWidgetIds(workflowId,widgetIds,user.getTenantKey());
			if (Objects.isNull(list) || list.isEmpty()){
				msg = SystemEnv.getHtmlLabelName(256846,"数据不存在");
			}else {
				List<Long> widgetIdList = list.stream().map(entity->{
					return entity.getWidgetId();
				}).collect(Collectors.toList());
				// Only ids that exist in storage are sent for verification, so requested ids with
				// no stored row get no map entry.
				Map<Long,Boolean> widgetMap = wfcDraftOpinionRest.verifyOpinionWidget(widgetIdList,workflowId,user.getUserId());
				for (Long widgetId : widgetIds){
					// An id is deleted only when the map has an entry for it and that entry is
					// false. A missing map, missing entry or true value keeps it. Example:
					// requested [7,7,9] becomes [7,9]; with map {7:false, 9:true} only 7 is
					// deleted.
					boolean allowDelete = Objects.nonNull(widgetMap) && widgetMap.containsKey(widgetId) && !widgetMap.getOrDefault(widgetId, true);
					if (allowDelete){
						deleteWidgetIds.add(widgetId);
					}
				}
				if (!deleteWidgetIds.isEmpty()){
					// The current time is passed with the tenant key so the DAO can stamp the
					// removal.
					wfpDraftOpinionWidgetDao.deleteByWfIdAndWidgetIds(workflowId,deleteWidgetIds,user.getTenantKey(), DateTimeUtil.getCurrentDate());
					result.put("status",true);
					//写日志
					List<WfpDraftOpinionWidgetEntity> oldList = list.stream().filter(entity->deleteWidgetIds.contains(entity.getWidgetId())).collect(Collectors.toList());
					doWriteLog(oldList);
				}else {
					msg = SystemEnv.getHtmlLabelName(267415,"不允许删除");
				}
			}
		}
		if (!msg.isEmpty()){
			result.put("msg",msg);
		}
		// Both lists are logged on every path, including rejected input, so the requested and
		// deleted ids can be compared later.
		logger.info("workflowId:{},widgetIds:{},deleteWidgetIds:{},getTenantKey:{}", workflowId,widgetIds,deleteWidgetIds,user.getTenantKey());
		return result;
	}

	public BizLogContext getLogContext() {
		return null;
	}


	/**
	 * Writes one DELETE log per entity, with old values only and no new values. Any exception is
	 * caught and logged, so a logging failure never changes the status already set in execute.
	 */
	private void doWriteLog(List<WfpDraftOpinionWidgetEntity> oldEntitys) {
		try{
			if (Objects.nonNull(oldEntitys)){
				for (WfpDraftOpinionWidgetEntity oldEntity : oldEntitys) {
					DraftOpinionWidgetLogEntity oldLog = new DraftOpinionWidgetLogEntity();
					BeanUtils.copyProperties(oldEntity, oldLog);
					// Adds readable text beside the raw codes and multi-keys so the log shows
					// names, not ids.
					oldLog.setTypeBfSignLog(wfpDraftOpinionUtil.getTypeBfSignLabel(oldLog.getConterSignType(), oldLog.getTypeBfSign()));
					oldLog.setFinishNodeLog(wfpDraftOpinionUtil.getNodeName(oldLog.getFinishNodeMultikey(), MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_FINISH_NODE, user));
					oldLog.setCopyClearNodeLog(wfpDraftOpinionUtil.getNodeName(oldLog.getFinishNodeMultikey(), MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_COPYCLEAR_NODE, user));
					oldLog.setAgentRecordNodeLog(wfpDraftOpinionUtil.getNodeName(oldLog.getFinishNodeMultikey(), MultiDataSceneEnum.WFP_ADVANCED_DRAFTOPINION_AGENTRECORD_NODE, user));
					oldLog.setFinishOperatorLog(getMultiOrg(oldLog.getFinishOperatorMultikey()));
					WfpLogEntity logEntity = new WfpLogEntity();
					logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_DRAFT_OPINION_WIDGET);
					logEntity.setTargetId(workflowId + "");
					logEntity.setTargetName(oldLog.getTitle());
					logEntity.setOperatedesc(oldLog.getTitle());
					logEntity.setOperateType(WfLogOperateType.DELETE);
					logEntity.setOldValues(oldLog);
					logEntity.setNewValues(null);
					WfpLogCommonUtil.writeLog(logEntity, user);
				}
			}
		}catch (Exception e){
			logger.error(e.getMessage(),e);
		}
	}

	/**
	 * Turns an org multi-key into a comma-joined list of names. A key of 0 or less skips the
	 * lookup and gives "". A null result from getData also gives "".
	 */
	private String getMultiOrg(long key){
		List<BrowserDataDto> finishOperatorBrowser = new ArrayList<>();
		if (key>0){
			finishOperatorBrowser = multiOrgUtil.getData(key,user);
		}
		return null == finishOperatorBrowser ? "" : finishOperatorBrowser.stream().map(data->{
			return data.getName();
		}).collect(Collectors.joining(","));
	}
	
}
