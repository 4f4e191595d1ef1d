/*
 * Collects one screen of the current user's own workflow comments, at most ten, by pulling batches
 * of up to 100 candidates and filtering them in memory. Each batch comes from the remote feedback
 * full-text search when the tenant is enabled for it, and otherwise from the comment table. After
 * each batch a time cursor moves back to the oldest comment seen, so the next batch continues from
 * there. The loop stops at ten kept comments, after 21 batches, or when the source runs dry. Kept
 * comments are then enriched with parent comments, commentor names, log annotations and request
 * data. Results travel through the caller's Page, which is changed in place.
 */
package com.zalmevel.workflow.core.cmd.comment;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.basecommon.comment.service.impl.NewCommonCommentServiceImpl;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.entity.et.ETBaseResultEntity;
import com.zalmevel.esearch.search.api.entity.et.ETResultBase;
import com.zalmevel.esearch.search.api.entity.et.ETResultFeedback;
import com.zalmevel.esearch.search.api.entity.feedback.FeedbackSearchEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.esearch.search.api.rest.ESRemoteSearchRest;
import com.zalmevel.eteams.fullsearch.client.enums.OrderbyOptEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.services.impl.RequestCommentServiceImpl;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.verification.util.WfSmartShowLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.dubbo.rpc.RpcContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 分页查询我的评论的协同集合
 *
 */

public class GetMineCommentCmd extends AbstractCommand<Page<Comment>>
{

	private static Logger logger = LoggerFactory.getLogger(GetMineCommentCmd.class);
	private CommentQueryParam queryParam;
	private Page<Comment> page;
	private boolean isOpenClassified;
	private int defaultResourceSecLevel;
	/**
	 * Size of the latest non-empty full-search batch; it stays 0 when the search never returned
	 * hits, and then the database batch size decides hasNext instead.
	 */
	private int fullSearchCommentSize = 0;
	/**
	 * Time cursor taken from the last full-search hit. It starts as an empty string; null means
	 * the search answered with an empty list, which ends the batch loop in execute.
	 */
	private String fullSearchLastAddTime = "";

	@Autowired
	WfSecLevelUtil wfSecLevelUtil;

	@Autowired
	RequestCommentDao requestCommentDao;

	@Autowired
	NewCommonCommentServiceImpl newCommonCommentService;

	@Autowired
	CommentUtil commentUtil;

	@Autowired
	RequestLogUtil requestLogUtil;

	@Autowired
	RequestBaseDao requestBaseDao;

	@Autowired
	RequestLogDao requestLogDao;

	@Autowired
	private WfSmartShowLogUtil wfSmartShowLogUtil;

	@Autowired
	HrmCommonEmployeeService hrmCommonEmployeeService;

	@RpcReference
	private ESRemoteSearchRest esRemoteSearchRest;

	@RpcReference
	private RemoteTenantService remoteTenantService;

	/**
	 * Comma-separated tenant keys allowed to use the full-text search, or the literal ALL; see
	 * getUseFullSearch.
	 */
	@Value("${weaver.workflow.comment.enableFullSearchTenantKeys}")
	private String enableFullSearchTenantKeys;

	public GetMineCommentCmd(CommentQueryParam queryParam, Page<Comment> page, boolean isOpenClassified,
			int defaultResourceSecLevel, WeaUser user)
	{
		this.queryParam=queryParam;
		this.page=page;
		this.isOpenClassified=isOpenClassified;
		this.defaultResourceSecLevel=defaultResourceSecLevel;
		this.user=user;
	}

	public GetMineCommentCmd(CommentQueryParam queryParam, Page<Comment> page, WeaUser user)
	{
		this.queryParam=queryParam;
		this.page=page;
		this.user=user;
	}

	/**
	 * Builds the comment page by mutating the supplied page and returns null, so callers must read
	 * the page they passed in rather than the return value.
	 */
	@Override
	public Page<Comment> execute(CommandContext commandContext)
	{
		WfcStopWatch wfcStopWatch=WfcStopWatch.initAndStart("pageEmployeeComment-start");
		String tenantKey=user.getTenantKey();
		Long userId=queryParam.getUserId();
		boolean isOpenClassified=wfSecLevelUtil.isOpenClassifiedProtection(tenantKey);
		// Resources with no security level of their own are later compared using this default; it
		// stays 0 when classified protection is off for the tenant.
		int defaultResourceSecLevel=isOpenClassified ? wfSecLevelUtil.getDefaultResourceSecLevel(OrgUtil.getUser(userId))
				: 0;

		wfcStopWatch.startWatch("pageEmployeeComment-QuerySql");

		// Paging is switched to fixed 100-row batches starting at page 1; the time cursor, not the
		// page number, moves through the data. The caller's values are saved so they can be
		// restored before returning.
		page.setAutoCount(false);
		int originPageNo=page.getPageNo();
		int originPageSize=page.getPageSize();
		page.setPageNo(1);
		page.setPageSize(100);

		String module=queryParam.getModule() == null ? null : queryParam.getModule().name();
		String commentKeywords=queryParam.getCommentKeywords();
		SimpleEmployee currentUser=queryParam.getCurrentUser();

		// A missing or empty filter yields a null object here, which is replaced by an empty one
		// so the lookups below need no null checks.
		JSONObject jsonObject=JSON.parseObject(DataTransUtil.null2String(queryParam.getCommentFilter()),
				JSONObject.class);
		if(jsonObject == null)
		{
			jsonObject=new JSONObject();
		}
		String lastAddTime=DataTransUtil.null2String(jsonObject.get("lastAddTime"));
		// New matches are appended to this list, which is the page's own current result list; it
		// becomes the page result at the end.
		List<Comment> commentList=page.getResult();
		Map<Long, RequestBaseInfoEntity> baseInfoEntityMap=new HashMap<>();

		// A client-supplied lastAddTime is read as a long, turned into a date-time and reformatted
		// into the string form both query paths compare against.
		if(!"".equals(DataTransUtil.null2String(lastAddTime)))
		{
			lastAddTime=DateTimeUtil.format(DateTimeUtil.parse(DataTransUtil.getLongValue(lastAddTime)));
		}

		String requestName="";
		String operate="";
		List<Long> employeeIds=new ArrayList<>();
		String contentOperate="";
		// Only the request-name and content conditions are read here. The request-name filter is
		// applied in memory against request base info. The content value is resolved to employees
		// whose names match it, so a notLike content filter can also exclude comments that mention
		// those employees.
		if(jsonObject.get("conditions")!=null)
		{
			JSONArray paramsArray=(JSONArray)jsonObject.get("conditions");
			if(paramsArray!=null)
			{
				for(Object obj : paramsArray)
				{
					JSONObject jsonObj=(JSONObject)obj;
					String id=DataTransUtil.null2String(jsonObj.get("id"));
					String value=DataTransUtil.null2String(jsonObj.get("value"));
					if("requestname".equalsIgnoreCase(id) && StrUtil.isNotBlank(value))
					{
						requestName=value;
						operate=DataTransUtil.null2String(jsonObj.get("operate"));
					}
					else if("content".equalsIgnoreCase(id) && StrUtil.isNotBlank(value))
					{
						employeeIds=hrmCommonEmployeeService
								.queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(tenantKey)
										.setNameLikeList(Collections.singletonList(value)), null);
						contentOperate=DataTransUtil.null2String(jsonObj.get("operate"));
					}
				}
			}
		}

		// The filter is turned into a SQL condition for the database path only; the full-search
		// path builds its own conditions from the same filter.
		QueryWrapper<Map<String, Object>> commentQueryWrapper=commentUtil
				.getCommentQueryWrapper(queryParam.getCommentFilter(), "mine", tenantKey);
		logger.info("=====pageEmployeeComment userId:{},tenantKey:{},customSql:{}", userId, tenantKey,
				commentQueryWrapper.getCustomSqlSegment());
		int userClassification=getUserClassification(currentUser,isOpenClassified);
		List<Comment> originResult=new ArrayList<>();
		int count=0;
		// Runs at most 21 batches (count 0 through 20), stopping early once ten comments are kept.
		while(commentList.size()<10 && count<=20)
		{
			// A full-search attempt that returns false, whether disabled, refused with code 4032
			// or failing with an exception, falls back to the database query within the same
			// batch.
			boolean fullSearchSuccess=dbCommentToFullSearch(lastAddTime);
			if(!fullSearchSuccess)
			{
				requestCommentDao.pageMineComment(userId, commentKeywords, lastAddTime, tenantKey, page,
						userClassification, isOpenClassified, defaultResourceSecLevel, commentQueryWrapper);
			}
			List<Comment> result=page.getResult();
			// The raw, unfiltered batch is kept because its size later decides whether more pages
			// exist.
			originResult=result;

			Comment comment=new Comment();
			// Stops when the database returned nothing, or when the full search reported an empty
			// hit list by nulling the cursor.
			if((result.size()<=0 && !fullSearchSuccess) || fullSearchLastAddTime == null)
			{
				break;
			}

			if(result.size()>0)
			{
				comment=result.get(result.size()-1);
				// The last comment in the batch sets the new cursor, so the next batch only
				// fetches older comments. This happens before any filtering, so a batch that is
				// filtered away entirely still advances.
				lastAddTime=DateTimeUtil.format(DateTimeUtil.dateToLocalDateTime(comment.getAddTime()));
				List<Long> allCommentIdList=result.stream().map(BaseEntity::getId).distinct().collect(Collectors.toList());
				// 根据评论id获取日志数据
				List<RequestLogEntity> requestLogEntities=requestLogDao.findRequestLogByCommentIds(allCommentIdList,
						tenantKey);
				// Comments with an empty comment type are kept without needing a log row. Others
				// are kept only if a request log links to them with a known log type other than
				// SAVE. This drops comments that exist only as saved drafts.
				List<Long> requestLogCommentIds=result.stream()
						.filter(item -> "".equals(DataTransUtil.null2String(item.getCommentType())))
						.map(BaseEntity::getId).distinct().collect(Collectors.toList());
				List<Long> commentIds=requestLogEntities.stream().filter(
						item -> item.getLogType() != null && item.getLogType() != RequestLogTypeEnum.SAVE)
						.map(RequestLogEntity::getCommentId).distinct().collect(Collectors.toList());
				commentIds.addAll(requestLogCommentIds);
				result=result.stream().filter(item -> commentIds.contains(DataTransUtil.getLongValue(item.getId())))
						.collect(Collectors.toList());
				// When nothing survives, the loop counts the batch and tries again from the
				// already advanced cursor.
				if(result.size() == 0)
				{
					count++;
					continue;
				}

				List<Long> requestIds=result.stream().map(Comment::getTargetId).distinct().collect(Collectors.toList());
				//根据请求id获取相关请求基本信息
				List<RequestBaseInfoEntity> requestBaseInfoEntities=requestBaseDao.findByRequestIds(requestIds,
						tenantKey);
				// Base info is stored for every request in the batch before the security and test
				// filters run, so the enrichment step below can find the request of each comment
				// that is kept.
				baseInfoEntityMap.putAll(requestBaseInfoEntities.stream()
						.collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId, Function.identity())));

				//判断是否开启密级
				if(isOpenClassified)
				{
					// A request is visible when its level is at least the user's classification.
					// Example: a request with level 0 and default 2, checked against user
					// classification 3, gives 2 >= 3, so the request is dropped.
					requestBaseInfoEntities=requestBaseInfoEntities.stream().filter(item -> {
						int secLevel=item.getSecLevel();
						if(secLevel<=0)
						{
							secLevel=defaultResourceSecLevel;
						}
						return secLevel>=userClassification;
					}).collect(Collectors.toList());
				}

				String finalRequestName=requestName;
				String finalOperate=operate;
				List<Long> collect=requestBaseInfoEntities.stream().filter(item -> {
					// Only requests that are not test requests and have deleteType 0 are kept.
					boolean isTest=!item.isTest() && item.getDeleteType().intValue()==0;
					boolean isContains=true;
					if(!"".equals(finalRequestName))
					{
						// With operate like or empty, the request name must contain the filter
						// text. With any other operate the result is inverted, so the name must
						// not contain it. Example: filter "trip" with notLike keeps "Leave" and
						// drops "Business trip".
						isContains=("like".equals(finalOperate) || "".equals(finalOperate)) == DataTransUtil
								.null2String(item.getRequestName()).contains(finalRequestName);
					}
					return isTest && isContains;
				}).map(RequestBaseInfoEntity::getRequestId).distinct().collect(Collectors.toList());

				// Comments whose content and original content are both blank are discarded.
				result=result.stream().filter(
						item -> StrUtil.isNotBlank(item.getContent()) || StrUtil.isNotBlank(item.getOriginContent()))
						.collect(Collectors.toList());

				// Full-search hits are only excluded by text, so for notLike this also drops
				// comments whose original content contains the id of any employee whose name
				// matched the filter.
				if(fullSearchSuccess && "notLike".equals(contentOperate))
				{
					for(Long employeeId : employeeIds)
					{
						result=result.stream()
								.filter(item -> !DataTransUtil.null2String(item.getOriginContent())
										.contains(employeeId + ""))
								.collect(Collectors.toList());
					}
				}

				// Only comments whose request passed the request filters are appended to the
				// running list.
				commentList.addAll(result.stream().filter(item -> collect.contains(item.getTargetId()))
						.collect(Collectors.toList()));
			}
			else
			{
				// Reached when the full search succeeded but the batch is empty; the search's own
				// cursor is used for the next batch.
				lastAddTime=fullSearchLastAddTime;
			}
			count++;
		}
		if(commentList.size()>10)
		{
			// A batch can push the total past ten, so the list is cut to the first ten.
			commentList=commentList.stream().limit(10).collect(Collectors.toList());
		}

		List<Long> allCommentIdList=new ArrayList<>();
		List<Long> parentCommentIds=new ArrayList<>();
		// Commentor ids from comments and parents are gathered in one set so users are loaded in a
		// single call.
		HashSet<Long> userIdSet=new HashSet<>();
		// 收集评论id、父评论id和评论人id
		for(Comment comment : commentList)
		{
			Long id=comment.getId();
			Comment parent=comment.getParent();
			if(parent != null)
			{
				allCommentIdList.add(parent.getId());
				parentCommentIds.add(parent.getId());
			}
			SimpleEmployee commentor=comment.getCommentor();
			if(commentor != null)
			{
				userIdSet.add(commentor.getId());
			}
			allCommentIdList.add(id);
		}

		List<Comment> parentCommentList=new ArrayList<>();
		if(parentCommentIds.size()>0)
		{
			// 根据父id获取对应评论
			parentCommentList=requestCommentDao.findCommentByIdList(parentCommentIds, tenantKey);
		}

		Map<Long, Comment> commentMap=new HashMap<>();
		if(parentCommentList.size()>0)
		{
			commentMap=parentCommentList.stream().collect(Collectors.toMap(BaseEntity::getId, Function.identity()));
		}
		// Parent comments come fresh from the database, so their commentors are added to the user
		// lookup as well.
		userIdSet.addAll(parentCommentList.stream().filter(item -> item.getCommentor() != null)
				.map(e -> e.getCommentor().getId()).collect(Collectors.toList()));

		List<RequestLogEntity> requestLogEntities=new ArrayList<>();
		if(allCommentIdList.size()>0)
		{
			requestLogEntities=requestLogDao.findRequestLogByCommentIds(allCommentIdList, tenantKey);
		}

		Map<Long, RequestLogEntity> logEntityMap=new HashMap<>();
		if(requestLogEntities.size()>0)
		{
			// Logs are keyed by comment id for both the kept comments and their parents, so
			// full-text annotations can be copied onto either.
			logEntityMap=requestLogEntities.stream()
					.collect(Collectors.toMap(RequestLogEntity::getCommentId, Function.identity()));
		}
		Map<String, WeaUser> userMap=new HashMap<>(16);
		if(userIdSet.size()>0)
		{
			List<WeaUser> userList=OrgConfig.getUserService().getUserListByIds(new ArrayList<>(userIdSet));
			for(WeaUser weaUser : userList)
			{
				if(weaUser != null && weaUser.getUserId() != null)
				{
					// Users are keyed by the string form of their id, and lookups below use the
					// same conversion.
					userMap.put(DataTransUtil.null2String(weaUser.getUserId()), weaUser);
				}
			}
		}

		for(Comment comment : commentList)
		{
			// The cast assumes every comment loaded by the DAO is a WfcCommentEntity.
			WfcCommentEntity wfcComment=(WfcCommentEntity)comment;
			Long targetId=comment.getTargetId();
			WfcCommentEntity parent=(WfcCommentEntity)wfcComment.getParent();
			if(parent != null)
			{
				RequestLogEntity logEntity=logEntityMap.get(parent.getId());
				if(logEntity != null)
				{
					parent.setFullTextAnnotation(logEntity.getFullTextAnnotation());
				}

				// The parent is replaced by its freshly loaded row, with the commentor's display
				// name filled in. If the user was not in the batch lookup, it is resolved one at a
				// time through OrgUtil.
				Comment parentComment=commentMap.get(parent.getId());
				if(parentComment != null)
				{
					SimpleEmployee commentor=parentComment.getCommentor();
					if(commentor != null)
					{
						WeaUser weaUser=userMap.get(DataTransUtil.null2String(commentor.getId()));
						if(weaUser == null)
						{
							weaUser=OrgUtil.transI18SingleUser(OrgUtil.getUser(commentor.getId()), tenantKey);
						}
						commentor.setUsername(weaUser.getUserName());
					}
					comment.setParent(parentComment);
				}
			}
			RequestLogEntity logEntity=logEntityMap.get(comment.getId());
			if(logEntity != null)
			{
				wfcComment.setFullTextAnnotation(logEntity.getFullTextAnnotation());
			}

			SimpleEmployee commentor=wfcComment.getCommentor();
			if(commentor != null)
			{
				WeaUser weaUser=userMap.get(DataTransUtil.null2String(commentor.getId()));
				if(weaUser == null)
				{
					weaUser=OrgUtil.transI18SingleUser(OrgUtil.getUser(commentor.getId()), tenantKey);
				}
				commentor.setUsername(weaUser.getUserName());
			}
			// Every kept comment passed the request filter, so its request's base info was stored
			// earlier in the loop. The target name joins the request name and request mark.
			RequestBaseInfoEntity requestBaseInfo=baseInfoEntityMap.get(targetId);
			wfcComment.setWorkflowId(requestBaseInfo.getWorkflowId());
			wfcComment.setTargetStatus(DataTransUtil.null2String(requestBaseInfo.getFlowStatus().getCode()));
			wfcComment.setTargetName(DataTransUtil.null2String(requestBaseInfo.getRequestName())+DataTransUtil.null2String(requestBaseInfo.getRequestMark()));
		}

		List<Comment> result=page.getResult();
		page.setResult(commentList);
		// The variable is true when the source looks exhausted: the last raw batch was under 100
		// rows and fewer than ten comments were kept. The page's hasNext is its negation. Example:
		// a last batch of 37 rows and 4 kept comments gives hasNext false. When the full search
		// produced hits, its batch size takes the place of the database batch size.
		boolean hasNext=originResult.size()<100 && commentList.size()<10;
		if(fullSearchCommentSize>0)
		{
			hasNext=fullSearchCommentSize<100 && commentList.size()<10;
		}
		page.setHasNext(!hasNext);
		// 还原page
		page.setPageNo(originPageNo);
		// Page number and size go back to the caller's values after the internal 1 and 100.
		page.setPageSize(originPageSize);
		// 处理机器人数据
		commentUtil.handleRobotCommentor(currentUser, page);

		wfcStopWatch.startWatch("pageEmployeeComment-hideSignText");
		// The remaining steps all work on page.getResult(), which now holds the final list, so
		// they must run after setResult above.
		RequestCommentServiceImpl service=ServiceUtil.getService(RequestCommentServiceImpl.class, user);
		service.hideSignText(page);

		wfcStopWatch.startWatch("pageEmployeeComment-getSmartShowLog");
		// 批注附件展示智能应用内容
		wfSmartShowLogUtil.getSmartShowLog(page.getResult(), user);

		wfcStopWatch.startWatch("pageEmployeeComment-transIn18");
		// 批注内容国际化
		requestLogUtil.transIn18ForUser(page.getResult(), tenantKey);

		//处理历史版本评论
		wfcStopWatch.startWatch("historyVersionCommentFilterCmd");
		// The history-version filter runs last as its own command on the same page.
		CommandExecutorUtil.execute(new HistoryVersionCommentFilterCmd(page));

		wfcStopWatch.stopWatch();
		logger.info("=====pageEmployeeComment userId:{},tenantKey:{},taskDetail:{}", userId, tenantKey,
				JSON.toJSONString(wfcStopWatch.getTaskDetailInfo()));
		return null;
	}

	/**
	 * Returns the user's classification when protection is on, defaulting to 3 when none is set,
	 * and 0 otherwise. When protection is on, currentUser must not be null.
	 */
	private int getUserClassification(SimpleEmployee currentUser,boolean isOpenClassified)
	{
		if(isOpenClassified)
		{
			Integer classification=currentUser.getClassification();
			if (classification==null)
				return 3;
			else
				return classification;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Blank configuration disables the search, and the exact value ALL enables it for everyone.
	 * Otherwise the tenant key is lowercased and compared with the comma-split entries as written,
	 * so entries must be lowercase with no spaces. Example: "t1,t2" matches tenant "T1".
	 */
	private boolean getUseFullSearch()
	{
		if(StrUtil.isBlank(enableFullSearchTenantKeys))
		{
			return false;
		}
		List<String> tenantKeyList=Arrays.asList(enableFullSearchTenantKeys.split(","));
		return ("ALL".equals(enableFullSearchTenantKeys) || tenantKeyList.contains(user.getTenantKey().toLowerCase()));
	}

	/**
	 * Runs one full-text batch and, on hits, loads the matching comments from the database into
	 * the page. It returns true whenever the remote call completes with any code other than 4032.
	 * A non-200 code leaves the page and the cursor untouched. Exceptions are logged and return
	 * false.
	 */
	private boolean dbCommentToFullSearch(String lastAddTime)
	{
		try
		{
			if(!this.getUseFullSearch())
			{
				return false;
			}
			WfcStopWatch wfcStopWatch=WfcStopWatch.initAndStart("pageEmployeeComment-dbCommentToFullSearch-start");
			logger.info("~~~~~~~~pageMineComment dbCommentToFullSearch START~~~~~~tenantKey:{}", user.getTenantKey());
			JSONObject jsonObject=JSON.parseObject(DataTransUtil.null2String(queryParam.getCommentFilter()), JSONObject.class);
			Map<QueryConditionRelationEnum, List<BaseConditionEntity>> filterCondition=new HashMap();
			List<BaseConditionEntity> baseConditionEntities=new ArrayList();
			// All top-level conditions go into one MUST list, so every condition must hold.
			filterCondition.put(QueryConditionRelationEnum.MUST, baseConditionEntities);
			// The cursor becomes a strict less-than on createTime, so comments already seen are
			// not returned again.
			if(StrUtil.isNotBlank(lastAddTime))
			{
				List paramList=new ArrayList();
				paramList.add(lastAddTime);
				BaseConditionEntity baseConditionEntity=new BaseConditionEntity();
				baseConditionEntity.setOpertor(QueryOpertorEnum.LT);
				baseConditionEntity.setSearchFieldName("createTime");
				baseConditionEntity.setSearchFieldValue(paramList);
				baseConditionEntities.add(baseConditionEntity);
			}
			if(jsonObject!=null && jsonObject.get("conditions")!=null)
			{
				JSONArray paramsArray=(JSONArray)jsonObject.get("conditions");
				for(Object obj : paramsArray)
				{
					JSONObject jsonObj=(JSONObject)obj;
					String id=DataTransUtil.null2String(jsonObj.get("id"));
					String operate=DataTransUtil.null2String(jsonObj.get("operate"));
					String value=DataTransUtil.null2String(jsonObj.get("value"));
					if("content".equalsIgnoreCase(id))
					{
						List paramList=new ArrayList();
						paramList.add(value);
						if(StrUtil.isNotBlank(value))
						{
							BaseConditionEntity baseConditionEntity=new BaseConditionEntity();
							// notLike becomes a NOT_MATCH on the contents field. Otherwise a
							// nested SHOULD group matches the text itself or the id of any
							// employee whose name matches it, since mentions appear in contents as
							// ids.
							if("notLike".equals(operate))
							{
								baseConditionEntity.setOpertor(QueryOpertorEnum.NOT_MATCH);
								baseConditionEntity.setSearchFieldName("contents");
								baseConditionEntity.setSearchFieldValue(paramList);
							}
							else
							{
								Map<QueryConditionRelationEnum, List<BaseConditionEntity>> nestingCondition=new HashMap();
								baseConditionEntity.setNestingCondition(nestingCondition);
								List<BaseConditionEntity> nestingConditionEntities=new ArrayList();
								BaseConditionEntity nestingConditionEntity=new BaseConditionEntity();
								nestingConditionEntity.setOpertor(QueryOpertorEnum.LIKE);
								nestingConditionEntity.setSearchFieldName("contents");
								nestingConditionEntity.setSearchFieldValue(paramList);
								nestingConditionEntities.add(nestingConditionEntity);

								List<Long> employeeIds=hrmCommonEmployeeService
										.queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(user.getTenantKey())
												.setNameLikeList(Collections.singletonList(value)), null);
								for(Long employeeId : employeeIds)
								{
									nestingConditionEntity=new BaseConditionEntity();
									paramList=new ArrayList();
									paramList.add(employeeId);
									nestingConditionEntity.setOpertor(QueryOpertorEnum.LIKE);
									nestingConditionEntity.setSearchFieldName("contents");
									nestingConditionEntity.setSearchFieldValue(paramList);
									nestingConditionEntities.add(nestingConditionEntity);
								}
								nestingCondition.put(QueryConditionRelationEnum.SHOULD, nestingConditionEntities);
							}
							baseConditionEntities.add(baseConditionEntity);
						}
					}
					else if("add_time".equalsIgnoreCase(id))
					{
						if(StrUtil.isNotBlank(value))
						{
							// The value is "start~end", and either side may be empty. Both sides
							// give an inclusive RANGE from the start of the first day to the end
							// of the last. Only a start gives GTE, and only an end gives LTE.
							String[] operateDateTime=value.split("~");
							List paramList=new ArrayList();
							String startDate=DataTransUtil.null2String(operateDateTime[0]);
							String endDate=operateDateTime.length==2 ? DataTransUtil.null2String(operateDateTime[1]) : "";
							String startDateTime=startDate+" 00:00:00";
							String endDateTime=endDate+" 23:59:59";
							BaseConditionEntity baseConditionEntity=new BaseConditionEntity();
							if(!"".equals(startDate) && !"".equals(endDate))
							{
								paramList.add(startDateTime);
								paramList.add(endDateTime);
								baseConditionEntity.setOpertor(QueryOpertorEnum.RANGE);
							}
							else if(!"".equals(startDate))
							{
								paramList.add(startDateTime);
								baseConditionEntity.setOpertor(QueryOpertorEnum.GTE);
							}
							else if(!"".equals(endDate))
							{
								paramList.add(endDateTime);
								baseConditionEntity.setOpertor(QueryOpertorEnum.LTE);
							}
							baseConditionEntity.setSearchFieldName("createTime");
							baseConditionEntity.setSearchFieldValue(paramList);
							baseConditionEntities.add(baseConditionEntity);
						}
					}
					else if("commentor".equalsIgnoreCase(id) && StrUtil.isNotBlank(value))
					{
						// Comma-separated commentor ids. Operate eq or empty gives IN, and any
						// other value gives NOTIN.
						List<Long> userList=Arrays.stream(value.split(",")).map(DataTransUtil::getLongValue)
								.collect(Collectors.toList());
						BaseConditionEntity baseConditionEntity=new BaseConditionEntity();
						baseConditionEntity.setOpertor(("eq".equals(operate) || "".equals(operate)) ?
								QueryOpertorEnum.IN : QueryOpertorEnum.NOTIN);
						baseConditionEntity.setSearchFieldName("commentor");
						baseConditionEntity.setSearchFieldValue(userList);
						baseConditionEntities.add(baseConditionEntity);
					}
				}
			}
			FeedbackSearchEntity param=new FeedbackSearchEntity();
			param.setModule("workflow");
			// The search is limited to feedback created by the queried user in the workflow
			// module. The page is always page 1 of 100 because execute sets it before calling, and
			// older batches are reached through the createTime cursor.
			param.setCreators(String.valueOf(queryParam.getUserId()));
			param.setPageNo(page.getPageNo()); // 页码
			param.setPageSize(page.getPageSize()); // 每页条数
			param.setFilterCondition(filterCondition);
			Map<String, OrderbyOptEnum> orderByFileds=new HashMap();
			orderByFileds.put("create_time", OrderbyOptEnum.DESC);
			param.setOrderByFileds(orderByFileds);//排序的字段集合orderByFileds

			// Tenant and employee identity are passed as Dubbo RPC attachments, set right before
			// the remote call on the current thread's context.
			RpcContext.getContext().setAttachment("tenantKey", user.getTenantKey());
			RpcContext.getContext().setAttachment("employeeId",String.valueOf(user.getUserId()));
			wfcStopWatch.startWatch("dbCommentToFullSearch-searchFeedback");
			WeaResult<ETBaseResultEntity> result=esRemoteSearchRest.searchFeedback(param);
			logger.info("~~~~pageMineComment params:{}", JSON.toJSONString(param));

			// Code 4032 is treated as a refusal, and execute falls back to the database query.
			if(result.getCode()==4032) return false;
			List<Long> commentIdList=new ArrayList();
			Map<Long, ETResultFeedback> etResultFeedbackMap=new HashMap<>(16);
			if(result.getCode()==200 && result.getData() != null
					&& result.getData().getPage() != null && result.getData().getPage().getResult() != null)
			{
				List<ETResultBase> etResultBaseList=result.getData().getPage().getResult();
				for(int i=0;i<etResultBaseList.size();i++)
				{
					ETResultFeedback etResultFeedback=(ETResultFeedback)etResultBaseList.get(i);
					Long commentId=DataTransUtil.getLongValue(etResultFeedback.getId());
					etResultFeedbackMap.put(commentId, etResultFeedback);
					commentIdList.add(commentId);
					// Hits are ordered by create_time descending, so the last hit's add time is
					// the oldest. It becomes the next cursor.
					if(i==etResultBaseList.size()-1)
					{
						fullSearchLastAddTime=etResultFeedback.getAddTime();
					}
				}
				// A successful empty answer nulls the cursor, which execute reads as "no more
				// data".
				if(etResultBaseList.size() == 0)
					fullSearchLastAddTime=null;
			}
			page.setTotalCount(0);
			wfcStopWatch.startWatch("dbCommentToFullSearch-findCommentByIdList");
			if(commentIdList.size()>0)
			{
				fullSearchCommentSize=commentIdList.size();
				// Comments are reloaded from the database by id. Their target id and name are
				// overwritten from the search hit, and their commentor is replaced by a stub that
				// carries only the id; execute later fills in its name.
				List<Comment> comments=requestCommentDao.findCommentByIdList(commentIdList, user.getTenantKey());
				for(Comment comment : comments)
				{
					WfcCommentEntity wfcComment=(WfcCommentEntity)comment;
					ETResultFeedback etResultFeedback=etResultFeedbackMap.get(wfcComment.getId());
					if(etResultFeedback != null)
					{
						wfcComment.setTargetId(DataTransUtil.getLongValue(etResultFeedback.getTargetId()));
						wfcComment.setTargetName(etResultFeedback.getTargetName());
						Map<String, Object> commentorMap=etResultFeedback.getCommentor();
						SimpleEmployee simpleEmployee=new SimpleEmployee();
						simpleEmployee.setId(DataTransUtil.getLongValue(commentorMap.get("id")));
						wfcComment.setCommentor(simpleEmployee);
					}
				}
				// This replaces the page result, so the batch that execute reads next is exactly
				// these comments.
				page.setResult(comments);
			}
			logger.info("~~~~~~~~pageMineComment dbCommentToFullSearch~~~timeDetailInfo:{}",JSON.toJSONString(wfcStopWatch.getTaskDetailInfo()));
			return true;
		}
		catch(Exception e)
		{
			logger.error("~~~~~~~~pageMineComment dbCommentToFullSearch has error ~~~~", e);
		}
		return false;
	}
}
