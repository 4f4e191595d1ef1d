/*
 * Resolves relevance items that point at workflow requests into display data. It loads the request
 * rows for the items' target ids and rewrites external-source rows whose request code holds the
 * id. It then sets a default secret level, loads the creators and parses the request names.
 * Finally it fills each input item in place. Items with no matching row are removed, and the same
 * list is returned, so the list must be non-empty to do any work and must support removal.
 */
package com.zalmevel.workflow.list.cmd.relevance;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.subrequest.SubRequestRest;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.cmd.browser.RequestBrowserServiceAssist;
import com.zalmevel.workflow.list.dao.relevance.RequestBrowserRelevanceDao;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command that turns relevance target ids into names, creators, status and extra fields. The
 * result is the list it was built with, edited in place.
 */
public class RequestBrowserRelevanceCmd extends AbstractCommand<List<SimpleRelevance>> {
	Logger logger = LoggerFactory.getLogger(RequestBrowserRelevanceCmd.class);

	/**
	 * Items to resolve. Execute reads the tenant key and custom settings from the first element
	 * only, so all items are treated as one tenant.
	 */
	private List<SimpleRelevance> simpleRelevanceList;

	@Autowired
	private RequestBrowserRelevanceDao browserRelevanceDao;
	@Autowired
	private RequestBaseInfoDao baseInfoDao;

	@RpcReference(group = "workflow_engine")
	SubRequestRest subRequestRest;
	@RpcReference(group = "workflow_engine")
	SubWfSetRest subWfSetRest;
	@Autowired
	protected RequestBrowserServiceAssist browserServiceAssist;

	/**
	 * @param simpleRelevance 单个事项卡片关联数据
	 * @param user 当前用户
	 */
	public RequestBrowserRelevanceCmd(SimpleRelevance simpleRelevance, WeaUser user) {
		// Wraps the single item in a fresh mutable list so the iterator removal in execute is
		// allowed.
		this.simpleRelevanceList = new ArrayList<>();
		this.simpleRelevanceList.add(simpleRelevance);
		this.user = user;
	}

	/**
	 * @param simpleRelevanceList 事项卡片关联数据集合
	 * @param user 当前用户
	 */
	public RequestBrowserRelevanceCmd(List<SimpleRelevance> simpleRelevanceList, WeaUser user) {
		// Keeps the caller's list itself, so execute edits it and may shrink it; an unmodifiable
		// list would fail on removal.
		this.simpleRelevanceList = simpleRelevanceList;
		this.user = user;
	}

	@Override
	public List<SimpleRelevance> execute(CommandContext commandContext) {
		logger.info("事项关联id转name回显----user: {}, simpleRelevanceList: {}", user.getUserName(), JSONObject.toJSONString(simpleRelevanceList));
		//如果匹配结果集为空，则不做下面的操作直接返回
		if (this.simpleRelevanceList == null || this.simpleRelevanceList.size() == 0) {
			return Collections.emptyList();
		}
		SimpleRelevance simpleRelevance = this.simpleRelevanceList.get(0);
		boolean needRichContent = false;
		// Decided once from the first item's custom map and applied to every item.
		boolean onlyNeedName = this.browserServiceAssist.getOnlyNeedName(simpleRelevance.getCustom(),user);

		List<Long> requestIdList = this.simpleRelevanceList.stream().map(SimpleRelevance::getTargetId).collect(Collectors.toList());
		List<String> requestIdStrList = requestIdList.stream().map(DataTransUtil::null2String).collect(Collectors.toList());
		// Loads rows for all ids in one query, scoped by the first item's tenant key.
		List<RequestListDataEntity> relevanceDataList = this.baseInfoDao.getRequestDataBatchIncludeIut(requestIdList,this.simpleRelevanceList.get(0).getTenantKey());
		//处理id在requestCode中的情况
		for (RequestListDataEntity listData : relevanceDataList) {
			// A row is re-keyed only when its code is non-empty, it is from the OFS source, its
			// module is non-zero and its numeric code is one of the requested ids. For example,
			// target 12345 matching a row whose request code is "12345" gets request id 12345, so
			// the map lookup below finds it.
			if (!StringUtils.isEmpty(listData.getRequestCode()) && listData.getDatasrc() == DataSrcEnum.OFS.getValue() &&  requestIdList.contains(DataTransUtil.getLongValue(listData.getRequestCode())) && listData.getModule()!=0){
				listData.setRequestId(DataTransUtil.getLongValue(listData.getRequestCode()));
				listData.setWorkflowId(DataTransUtil.getLongValue(listData.getWorkflowCode()));
				listData.setWorkflowtype(DataTransUtil.getLongValue(listData.getSysCode()));
			}
		}
		int publicSecretLevel = RequestListSecLevelUtil.getPublicSecretLevel();
		relevanceDataList.forEach(entity -> {
			// Levels of zero or below count as unset and take the public level, so later level
			// checks see a real value.
			if (entity.getSeclevel() <= 0) {
				entity.setSeclevel(publicSecretLevel);
			}
		});
		this.buildRelevanceDataByEntity(relevanceDataList);
		// Indexes rows by the possibly re-keyed request id; if two rows share an id, the later one
		// wins.
		Map<Long, RequestListDataEntity> relevanceDataMap = relevanceDataList.stream().collect(Collectors.toMap(RequestListDataEntity::getRequestId, entity -> entity, (oldValue, newValue) -> newValue));
		//获取人员id集合，可以一次性查询得到人员的姓名头像等信息
		//以下操作为了方便获取userId对应操作人员的姓名和头像信息
		List<Long> userIdList = relevanceDataList.stream().distinct().map(RequestListDataEntity::getCreator).collect(Collectors.toList());
		List<WeaUser> userList = OrgUtil.getUserList(userIdList);
		Map<Long, WeaUser> userMap = userList.stream().collect(Collectors.toMap(WeaUser::getUserId, entity -> entity,(oldValue, newValue) -> newValue));
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm:ss");
		StringBuilder strBuilder = new StringBuilder();
		//构建名称字段解析入参
		List<RequestNameHtmlParseDto> nameHtmlParseDtoList = relevanceDataList.stream().map(entity -> new RequestNameHtmlParseDto(entity.getRequestId(),entity.getWorkflowId())).collect(Collectors.toList());
		//名称解析
		Map<Long, RequestTitleParseResultVoEntity> nameHtmlResults = browserServiceAssist
				.getBrowserNameHtmlResults(params, needRichContent, onlyNeedName, nameHtmlParseDtoList, user);
		//最终返回的是传入的集合，所以遍历requestId集看数据库查询出来的集合是否覆盖到
		for (Iterator<SimpleRelevance> iterator = this.simpleRelevanceList.iterator(); iterator.hasNext(); ) {
			SimpleRelevance item = iterator.next();
			RequestListDataEntity dataVoEntity = relevanceDataMap.get(item.getTargetId());
			if (dataVoEntity == null) {
				iterator.remove();
				continue;
			}
			// A missing creator is logged and only the creator fields of this item are left unset.
			if (userMap.get(dataVoEntity.getCreator()) == null){
				logger.info("获取事项卡片关联数据信息失败，当前事项获取user对象为空：dataVoEntity{},入参:{}", JSONObject.toJSONString(dataVoEntity),JSONObject.toJSONString(simpleRelevanceList));
			}
			WeaUser creator = userMap.get(dataVoEntity.getCreator());
			strBuilder.append(dataVoEntity.getRequestname());
			if (dataVoEntity.getCreatedatetime() != null) {
                item.setTargetCreateTime(RequestListTimeUtil.toDate(dataVoEntity.getCreatedatetime()));
			}
			if (creator != null) {
				item.setTargetCreator(DataTransUtil.null2String(creator.getUserId()));
				item.setTargetCreatorName(creator.getUserName());
			}
			//根据是否归档设置状态
			boolean isArchive = RequestFlowStatusEnum.isArchive(dataVoEntity.getFlowstatus());
			if (!needRichContent) {
				// Archived flow status maps to "finished" and anything else to "unfinish".
				item.setStatus(isArchive ? "finished" : "unfinish");
			}
			RequestBrowserServiceAssist browserServiceAssist = new RequestBrowserServiceAssist();
			//构建流程名称
			String requestName = dataVoEntity.getRequestname();
			//名称解析结果为空时，使用数据中的名称
			String requestNameHtml = DataTransUtil.null2String(
					Optional.ofNullable(nameHtmlResults.get(dataVoEntity.getRequestId())).orElse(new RequestTitleParseResultVoEntity()).getRequestNameHtml());
			String requestNameTitle = DataTransUtil.null2String(
					Optional.ofNullable(nameHtmlResults.get(dataVoEntity.getRequestId())).orElse(new RequestTitleParseResultVoEntity()).getRequestNameTitle());
			if (StringUtils.isEmpty(requestNameHtml)) {
				requestNameHtml = StringUtils.isEmpty(dataVoEntity.getRequestnamehtml()) ? dataVoEntity.getRequestname() : dataVoEntity.getRequestnamehtml();
			}
			if (StringUtils.isEmpty(requestNameTitle)) {
				requestNameTitle = StringUtils.isEmpty(dataVoEntity.getRequestnametitle()) ? dataVoEntity.getRequestname() : dataVoEntity.getRequestnametitle();
			}
			// Both display fields get the title first; the onlyNeedName branch below runs later
			// and overwrites them with the raw name, so the order matters.
			item.setTargetName(requestNameTitle);
            item.setPrimaryName(requestNameTitle);
			//如果需要html的名称，则处理html标签复用已有逻辑生成流程名称html
			if (needRichContent) {
				Map<String, Object> browserNameParams = new HashMap<>();
				browserNameParams.put("finished", isArchive);
				// The archive flag is passed under "finished" so the rendered HTML can reflect
				// completion.
				item.setRichContent(browserServiceAssist.handleBrowserRequestNameHtmlShow(requestNameHtml, browserNameParams));
			}
			if (onlyNeedName) {
				item.setTargetName(requestName);
                item.setPrimaryName(requestName);
			}

			// 密级
			if (RequestListSecLevelUtil.secLevelFlag(user)) {
				item.setSecretLevel(dataVoEntity.getSeclevel());
			}

			// 补充`wf`特有属性
			Map<String,Object> custom = item.getCustom() == null? new HashMap<>():item.getCustom();
			custom.put("srcType",dataVoEntity.getModule());
			if (dataVoEntity.getDatasrc() == DataSrcEnum.OFS.getValue()){
				// Only OFS-source rows carry the external request code, which stays available here
				// even after the request id was re-keyed.
				custom.put("requestCode",dataVoEntity.getRequestCode());
			}

			item.setCustom(custom);
			// Any non-zero delete type marks the item as deleted.
			item.setDelete(dataVoEntity.getDeleteType() != 0);
			strBuilder.delete(0, strBuilder.length());
		}
		logger.info("事项关联id转name回显结果----user: {}, simpleRelevanceList: {}, relevanceDataList: {}", user.getUserName(), JSONObject.toJSONString(simpleRelevanceList), JSONObject.toJSONString(relevanceDataList));
		// Same instance as given, now holding only the items that matched a row.
		return this.simpleRelevanceList;
	}


	private void buildRelevanceData(List<RequestBaseInfoEntity> requestList){
	}

	private void buildRelevanceDataByEntity(List<RequestListDataEntity> requestList){
	}


}
