/*
 * Records workflow request comments and the data that goes with them, and prepares loaded comments
 * for display. The public createComment overloads each fill in a RequestLogEntity and a
 * RequestCommonEntity, then meet in the four-argument createComment. That method creates the
 * comment through the common comment service, writes the operate log, inserts per-user log-view
 * rows and the request log, and, for non-test requests, shares the request with @-mentioned
 * targets. The receiver helpers turn operator lists into comma-separated id strings, writing agent
 * pairs joined by "->" and capping the short list with getMaxReceiverNumConfig. The read-side
 * helpers enrich, filter or delete comments that were loaded elsewhere, and the restore helpers
 * keep comment and log delete types in step.
 */
package com.zalmevel.workflow.core.util.flow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.base.Strings;
import com.zalmevel.basecommon.comment.entity.CommentBaseDomainEntity;
import com.zalmevel.basecommon.comment.service.UpvoteService;
import com.zalmevel.basecommon.comment.service.impl.NewCommonCommentServiceImpl;
import com.zalmevel.blog.mq.BlogMqBaseMessage;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.at.AtLink;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.upvote.UpvoteStatus;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.service.at.CommonAtLinkService;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.flow.ClientTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOpinionOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.WfcFlowType;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogModifyLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogViewEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.comment.RequestFlowOpinionLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogViewDao;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.job.flow.share.AddCommentAtDocShareThread;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.comment.RequestCommentGroupUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpCommentSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.io.Serializable;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Component
public class CommentUtil implements Serializable {
	private Logger logger = LoggerFactory.getLogger(CommentUtil.class);
	private static final long serialVersionUID = 8201973228710975689L;
	/**
	 * Shared comment service. It creates, relates, deletes and enriches comments and sends their
	 * MQ messages; requestCommentDao is used directly only for the creator fix on test requests
	 * and for delete-type queries and updates.
	 */
	@Autowired                
	NewCommonCommentServiceImpl commonCommentService;
	@Autowired                
	RequestOperateLogUtil operateLogUtil;
	@Autowired
	RequestLogDao logDao;
	@Autowired
	RequestBaseDao requestBaseDao;
	@Autowired
	OperateDao operateDao;

	@Resource
	private OperateSelectDao operateSelectDao;
	
	@Autowired
	RequestLogViewDao requestLogViewDao;

	@Autowired
	OperateAgentDao operateAgentDao;
	
	@Autowired
	private CommonAtLinkService commonAtLinkService;
	/**
	 * RPC client in the "workflow_engine" group; the map-based createComment uses it to build the
	 * node entity that becomes the user's current node.
	 */
	@RpcReference(group = "workflow_engine")
	WfpNodeRest wfpNodeRest;
	
	@Autowired
	private WorkflowExeEventDispatch flowExeEventDispatch;
	@Autowired
    private RequestFeedBackUtil requestFeedBackUtil;

	/**
	 * RPC client that both checks whether an @-mentioned user already holds view-sign share
	 * permission and grants the new shares in addShare.
	 */
	@RpcReference(group = "workflow_engine")
	WflRequestShareRest wflRequestShareRest;
	@Autowired
	private RequestSendMsgService requestSendMsgService;

	@Autowired
	private AsyncClient asyncClient;

	/**
	 * Queue name read from configuration; insertBlog sends the blog "create" message to this
	 * queue.
	 */
	@Value("${weaver.wfc.flow.blogMQQueueName}")
	private String blogMQQueueName;


	@Autowired
	private RequestCommentDao requestCommentDao;

	@RpcReference(group = "workflow_engine")
	WfpCommentSetRest wfpCommentSetRest;
	
	@Autowired
	private UpvoteService upvoteService;

	@Autowired
	private RequestFlowOpinionLogDao requestFlowOpinionLogDao;

	@Autowired
    WfcGlobalConfigUtil wfcGlobalConfigUtil;
	@Autowired
	HrmCommonEmployeeService hrmCommonEmployeeService;

	private static Pattern atPattern = Pattern.compile(":@\\d+;");

	
	/**
	 * Entry point for a comment that arrives with a raw parameter map. It rebuilds the request
	 * context from the DAO and the node service, then resolves the Comment: the one already on the
	 * log, else one parsed from params "comment", else an empty one. It copies the extra parameter
	 * data onto the comment and the log, and delegates with isFromFlow false so the feedback-time
	 * update can run.
	 */
	public boolean createComment(RequestLogEntity logEntity, WeaUser user, Map<String, Object> params){
		long requestId = logEntity.getRequestId();
		long workflowId = logEntity.getWorkflowId();
		long currentNodeId = logEntity.getNodeId();
		RequestCommonEntity requestCommon = new RequestCommonEntity();
		requestCommon.setRequestId(requestId);
		requestCommon.setUser(user);
		requestCommon.setWorkflowId(workflowId);
		requestCommon.setRequestBaseInfo(requestBaseDao.findByRequestId(requestId, user.getTenantKey()));
		requestCommon.setUserCurrentNode(wfpNodeRest.generateNodeBaseEntity(workflowId, currentNodeId, workflowId, user));
		// The comment is put on the log before setCommentInfo mutates it, because the delegate
		// reads the comment back through logEntity.getComment() and must see the attachments,
		// location and quote that are set next.
		Comment comment = loadCommentInfo(params,logEntity);
		logEntity.setComment(comment);
		setCommentInfo(comment, params,logEntity);
		return createComment(logEntity, requestCommon,user,false);
	}
	
	/**
	 * Core creation path, which runs in a fixed order. It fills the Comment from the log and node,
	 * stores it, writes the operate log and may queue the feedback-time update. It then inserts
	 * the log-view rows, inserts the log itself, and finally handles test-request creator fixing
	 * or @-mention sharing. The caller must supply a current node and request base info, since
	 * both are read without checks. Every path that completes returns true; exceptions from the
	 * DAOs or services propagate to the caller.
	 */
	public boolean createComment(RequestLogEntity logEntity,RequestCommonEntity requestCommon,WeaUser user,boolean isFromFlow) {
		long startTime = System.currentTimeMillis();
		SimpleEmployee currentUser = OrgUtil.getSimpleEmployeeById(user.getUserId());
		// User id 0 gets a bare employee with id 0 and the tenant key; getRobotCommentor later
		// shows any commentor with id 0 under the robot user's name.
		if (user.getUserId() == 0) {
			currentUser = new SimpleEmployee();
			currentUser.setId(0L);
			currentUser.setTenantKey(user.getTenantKey());
		}
		WfpNodeEntity currentNode = requestCommon.getUserCurrentNode();
		Comment comment = logEntity.getComment();
		if(comment == null){
			comment = new Comment();
		}
		
		long commentId = 0;
		// A positive comment id already on the log is reused, otherwise a new one is generated.
		// The id is written back to the log below, so the log row and the comment share it;
		// handleRequestLogInfo and deleteComment join the two on this value.
		if(logEntity.getCommentId()>0){
			commentId = logEntity.getCommentId();
		}else {
			commentId = IdGenerator.generate();
		}
		comment.setTargetId(logEntity.getRequestId());
		comment.setModule(ModuleUtil.getModuleType().getEntityType());
		comment.setStepName(currentNode.getNodeName());
		if(logEntity.getOperateDatetime()!=null){
			comment.setAddTime(DateTimeUtil.localDateTimeToDate(logEntity.getOperateDatetime()));
		}
		
		comment.setCommentor(currentUser);
		comment.setId(commentId);
		// The remark is captured before the marker check, so originContent keeps the raw text even
		// when the log's remark is cleared to "". The content set here is overwritten with ""
		// further down, and imAtContent takes the log remark as it stands after the check.
		String remark = DataTransUtil.null2String(logEntity.getRemark());
		if("_weaverMte_".equals(remark)){
			logEntity.setRemark("");
		}
		comment.setOriginContent(remark);
		comment.setContent(DataTransUtil.null2String(logEntity.getRemark()));
		
		comment.setImAtContent(logEntity.getRemark());
		// The comment type is the flow type's enum name. For example, SUBMIT on an APPROVE node
		// gives "approve", and SUBMIT on any other node gives "submit". Log types OTHER and
		// GENERATERECORD replace that with "other" or "generateRecord" whatever the operate type,
		// and an operate type with no mapping leaves "".
		WfcFlowType flowType = getFlowType(logEntity.getOperateType(), currentNode);
		String flowTypeName = "";
		if(flowType != null){
			flowTypeName = flowType.name();
		}
		if(logEntity.getLogType() == RequestLogTypeEnum.OTHER){
			flowTypeName = "other";
		}
		if(logEntity.getLogType() == RequestLogTypeEnum.GENERATERECORD){
			flowTypeName = "generateRecord";
		}
		comment.setCommentType(flowTypeName);
		// The numeric log type code is refreshed from the enum for every log type except
		// CUSTOM_OPERATE_FLOW, whose code is left as the caller set it.
		if(logEntity.getLogType() != null && logEntity.getLogType()!= RequestLogTypeEnum.CUSTOM_OPERATE_FLOW){
			logEntity.setLogTypeCode(logEntity.getLogType().getCode());
		}
		comment.setTenantKey(user.getTenantKey());
		comment.setContent("");
		comment.setFlowType(1);

		// The client type string comes from ClientTypeEnum; a client type that maps to no enum
		// value falls back to "pc".
		comment.setClient(ClientTypeEnum.getClientType(logEntity.getClientType())!=null?ClientTypeEnum.getClientType(logEntity.getClientType()).getClientType():"pc");
		logEntity.setCommentId(commentId);
		
		CommentBaseDomainEntity baseDomain = new CommentBaseDomainEntity();
		baseDomain.setTenantKey(user.getTenantKey());
		baseDomain.setName(requestCommon.getRequestBaseInfo().getRequestName());
		
		// Test requests push no blog message. The same flag also skips insertBlog, triggers the
		// creator update after the insert and skips @-mention sharing.
		boolean isTest = requestCommon.getRequestBaseInfo().isTest();
		comment.setPushBlogMessage(!isTest);
		



		// The blog "create" message is sent only for a comment written on the START node of a
		// non-test request.
		if (currentNode.getNodeType() == WfpNodeType.START && !requestCommon.getRequestBaseInfo().isTest()) {
			insertBlog(requestCommon,user);
		}

		// The root id equals the comment's own id, so the comment is stored as its own thread root
		// before the service creates it and links its relevance data for the acting employee.
		comment.setRootId(commentId);
		commonCommentService.create(comment,baseDomain,false);
		commonCommentService.processCommentRelevance(comment, OrgUtil.transWeaUser2Employee(user));
		String origin_attachment = comment.getOrigin_attachment();

		// origin_attachment holds the bracket-stripped id list from setCommentInfo; attachments
		// are associated only when that string is non-empty.
		if(!StringUtils.isEmpty(origin_attachment)) {
			commonCommentService.updateAssociate(comment, origin_attachment);
		}
		// SAVE operations write no operate log. For the others, the request name comes from the
		// cached base info, and the base info is reloaded from the DAO when it is absent.
		if(logEntity.getOperateType()!=RequestOperateTypeEnum.SAVE) {
			String requestName ="";
			RequestBaseInfoEntity requestBaseInfoEntity = requestCommon.getRequestBaseInfo();
			if(requestBaseInfoEntity==null) {
				requestBaseInfoEntity = requestBaseDao.findByRequestId(logEntity.getRequestId(),user.getTenantKey());
			}
			if(requestBaseInfoEntity!=null) {
				requestName = requestBaseInfoEntity.getRequestName();
			}
			OperateLogTypeEnum operateLogTypeEnum = getOperateLogType(logEntity.getLogType());

			// An opinion update (updateRemark true) is logged as "update" whatever the log type
			// mapped to.
			if (logEntity.getUpdateRemark() != null && logEntity.getUpdateRemark()) {
				operateLogTypeEnum = OperateLogTypeEnum.update;
			}
			LoggerContext commentLog = operateLogUtil.getLoggerContext(logEntity.getRequestId(),requestName,operateLogTypeEnum,user, logEntity.getRemark(), LinkType.blank,null);
			operateLogUtil.writeLog(commentLog);
		}

		// The feedback and comment timestamps are updated on the feedback thread pool. This
		// happens only for comments not created from the flow path and only when
		// requestFeedBackUtil decides the remark needs feedback. Errors in that task are logged
		// there and cannot change this method's result.
		if (!isFromFlow && requestFeedBackUtil.needRemarkFeedBack(logEntity.getWorkflowId(), logEntity.getNodeId(), logEntity.getRemark(), user)) {
			WfcThreadPoolUtil.getWfcFeedBackThreadPool().submit(new Runnable() {
				@Override
				public void run() {
					updateLastFeedAndCommentTime(logEntity, requestCommon);
				}
			});
		}
		
		// The organization and the log-view rows are handled before the insert. insertLogView may
		// set operateRound, the agent flag and beAgentUserId on logEntity, and the insert below
		// persists those values, so moving the insert earlier would lose them.
		RequestLogUtil.setOperatorOrganization(logEntity);
		insertLogView(logEntity,user);

		// insertLogView has already used the full receiver list. Here allReceivedPersonIds is
		// replaced with the capped receivedPersonIds, so the inserted row carries the capped
		// string in both fields.
		logEntity.setAllReceivedPersonIds(logEntity.getReceivedPersonIds());

		// The receive time is taken from the first of the user's operates, as ordered by the DAO;
		// calculateUserOperate narrows the list to the current node only when it holds more than
		// one entry.
		List<OperateEntity> operateEntities = calculateUserOperate(logEntity.getRequestId(),requestCommon.getUserCurrentNode(),user);
		if(operateEntities!=null&&operateEntities.size()>0) {
			OperateEntity operate = operateEntities.get(0);
			if(operate!=null) {
				logEntity.setReceiveDatetime(operate.getReceiveDatetime());
			}
		}
		logEntity.setCreator(currentUser.getId());
		LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
		logEntity.setCreateTime(currentDate);

		logEntity.setUpdateTime(currentDate);
		logDao.insert(logEntity);

		// For test requests the stored comment's creator is rewritten to the acting user id, with
		// the current timestamp.
		if(isTest) {
			requestCommentDao.updateCommentCreator(user.getUserId(), logEntity.getCommentId(),  user.getTenantKey(), TimeUtil.getCurrentTimeStamp());
		}
		// @-mention sharing uses comment.getId(), which was set to commentId above.
		if (!requestCommon.getRequestBaseInfo().isTest()) {
			processAtMeComment(logEntity, user, comment.getId());
		}
		return true;
	}

	/**
	 * Writes RequestLogViewEntity rows for this log: one row per pair of a group id and a user id.
	 * The users are the author, the parsed receivers (except on SUBMIT) and the users already
	 * recorded as receiving from this author on the same node and round. When the log is an agent
	 * log, the author's row is copied for the agented user. SAVE logs get no rows.
	 */
	private void insertLogView(RequestLogEntity logEntity,WeaUser user) {
		if(logEntity.getLogType()==RequestLogTypeEnum.SAVE) {
			return;
		}
			
		// Only the author's operates on the log's node are kept; the first one left, in the DAO's
		// order, is used below.
		List<OperateEntity> userAllOperateOrderByWeight = operateDao.getUserAllOperateOrderByWeight(logEntity.getRequestId(), logEntity.getUserId(),logEntity.getTenantKey());
		userAllOperateOrderByWeight = userAllOperateOrderByWeight.stream().filter(e->e.getNodeId() == logEntity.getNodeId()).collect(Collectors.toList());
		OperateEntity operate = null;

		boolean isFromUpdateRemark = logEntity.getUpdateRemark() != null && logEntity.getUpdateRemark();

		// The operate, round and agent data are taken only when an operate exists and the log is
		// neither a draft opinion nor an opinion update; in those cases operateRound and the agent
		// fields keep whatever the caller set.
		if(userAllOperateOrderByWeight.size()>0 && logEntity.getLogType() != RequestLogTypeEnum.DRAFT_OPINION &&!isFromUpdateRemark) {
			operate = userAllOperateOrderByWeight.get(0);
			logEntity.setOperateRound(userAllOperateOrderByWeight.get(0).getOperateRound());
			// Agent records for the chosen operate are loaded and in-turn assistants are dropped.
			// If any remain, the log is marked as an agent log, with the first remaining record's
			// user as beAgentUserId; the row loop copies the author's row for that user.
			List<OperateAgentEntity> byBeAgentCIds = operateAgentDao.findByAgentCIds(logEntity.getRequestId(), Stream.of(userAllOperateOrderByWeight.get(0).getId()).collect(Collectors.toList()), user.getTenantKey());
			byBeAgentCIds.removeIf(e -> e.getAssistantType() == AgentAssistantType.ASSISTANT_IN_TURN.getType());
			if(byBeAgentCIds.size()>0) {
				logEntity.setAgent(1);
				logEntity.setBeAgentUserId(byBeAgentCIds.get(0).getUserId());
			}
 		}
	
		// Existing group rows for this request, node, author and round are loaded, then
		// RequestCommentGroupUtil.getGroupId picks the groups for this user and log type. Each
		// returned map is read below for "groupid", "levelid" and "isnodeoperate".
		List<Map<String, Object>> groupIds = requestLogViewDao.findGroupId(logEntity.getRequestId(),logEntity.getNodeId(),logEntity.getUserId(), logEntity.getOperateRound(), logEntity.getTenantKey());


		RequestLogTypeEnum logType = logEntity.getLogType();
		groupIds = RequestCommentGroupUtil.getGroupId(groupIds,user.getUserId(),logType);


		long userId = logEntity.getUserId();
		String allReceivedPersonIds = DataTransUtil.null2String(logEntity.getAllReceivedPersonIds());
		Set<Long> userIds = new HashSet<>();
		Set<Long> receives = new HashSet<>();
		// Receivers are parsed from the full list and both sides of an agent pair are kept. For
		// example, "5->9,12" yields {5, 9, 12}. On SUBMIT the set stays empty, so no row gets the
		// receiver adjustments below.
		if (logEntity.getOperateType() != RequestOperateTypeEnum.SUBMIT) {
			String[] split = allReceivedPersonIds.split(",");
			for (String userid : split) {
				if (userid.contains("->")) {
					String[] parts = userid.split("->");
					receives.add(DataTransUtil.getLongValue(parts[0]));
					receives.add(DataTransUtil.getLongValue(parts[1]));
				} else {
					receives.add(DataTransUtil.getLongValue(userid));
				}
			}
			userIds.addAll(receives);
		}
		// The author is always included. The set removes duplicates between the author, the parsed
		// receivers and the users returned by the DAO.
		userIds.add(userId);
		List<Long> userIdByUserReceive = requestLogViewDao.findUserIdByUserReceive(logEntity.getRequestId(), logEntity.getNodeId(), userId, logEntity.getOperateRound(), user.getTenantKey());
		userIds.addAll(userIdByUserReceive);





		Map<String, Integer> levelMap = new HashMap<>();
		// Only these four log types compute levels per group. The merge function keeps the highest
		// level when the DAO returns a group twice; for example, rows (g1, 2) and (g1, 5) give g1
		// → 5.
		boolean operateLogType = logType==RequestLogTypeEnum.TURNTODO
				||logType==RequestLogTypeEnum.AGENT
				||logType==RequestLogTypeEnum.JOIN_SIGN
				||logType==RequestLogTypeEnum.JOINSTEP_AND_APPROVE;
		if(operateLogType) {
			List<String> groupIdList = groupIds.stream().map(e -> DataTransUtil.null2String(e.get("groupid"))).filter(StringUtils::hasLength).distinct().collect(Collectors.toList());
			List<Map<String, Object>> maxLevelId = requestLogViewDao.getMaxLevelId(logEntity.getRequestId(),groupIdList,logEntity.getNodeId(),logEntity.getOperateRound(), logEntity.getTenantKey());
			levelMap = maxLevelId.stream().collect(Collectors.toMap(e -> DataTransUtil.null2String(e.get("groupid")), e -> DataTransUtil.getIntValue(e.get("levelid")), Integer::max));
		}

		List<RequestLogViewEntity> requestLogViewList = new ArrayList<>();
		LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
		// The maximum level is per group and starts from levelMap, or 0 when the group is absent.
		// It is incremented for each receiver row, so receivers in one group get consecutive
		// levels: with a maximum of 5, two receivers get 6 and 7, in the set's iteration order.
		for (Map groupId : groupIds) {
			String groupid = DataTransUtil.null2String(groupId.get("groupid"));
			int maxLevelId = DataTransUtil.getIntValue(DataTransUtil.null2String(levelMap.get(groupid)), 0);
			for (Long id : userIds) {
				boolean isOperate = false;
				RequestLogViewEntity requestLogView = new RequestLogViewEntity();
				requestLogViewList.add(requestLogView);
				requestLogView.setId(IdGenerator.generate());
				requestLogView.setGroupId(groupid);
				requestLogView.setRequestLogId(logEntity.getId());
				requestLogView.setOperateRound(logEntity.getOperateRound());
				requestLogView.setTenantKey(user.getTenantKey());
				requestLogView.setUserId(id);
				// -1 marks a row that is neither from one of the operate-log types nor the
				// author's own node-operator row.
				requestLogView.setIsNodeOperate(-1);

				// For the operate-log types every row takes the group's isnodeoperate (0 when
				// missing), and receiver rows take that value plus one.
				if(operateLogType) {
					requestLogView.setIsNodeOperate(DataTransUtil.getIntValue(DataTransUtil.null2String(groupId.get("isnodeoperate")), 0));
					if (receives.contains(id)) {
						requestLogView.setIsNodeOperate(DataTransUtil.getIntValue(groupId.get("isnodeoperate")) + 1);
					}
					isOperate = true;
				} else if(operate!=null){
					OperateRemarkEnum isRemark = operate.getIsRemark();
					OperateRemarkEnum preIsRemark = operate.getPreIsRemark();
					if (id == userId && (preIsRemark== OperateRemarkEnum.NODE_OPERATOR || preIsRemark==OperateRemarkEnum.NODE_OPERATOR_AGENT ||isRemark==OperateRemarkEnum.NODE_OPERATOR || isRemark==OperateRemarkEnum.NODE_OPERATOR_AGENT)) {
						requestLogView.setIsNodeOperate(DataTransUtil.getIntValue(DataTransUtil.null2String(groupId.get("isnodeoperate")), 0));
						if (receives.contains(id)) {
							requestLogView.setIsNodeOperate(DataTransUtil.getIntValue(groupId.get("isnodeoperate")) + 1);
						}
						isOperate = true;
					}
				}

				requestLogView.setRequestId(logEntity.getRequestId());
				requestLogView.setNodeId(logEntity.getNodeId());
				requestLogView.setDeleteType(0);
				requestLogView.setAddTime(currentDate);
				requestLogView.setUpdateTime(currentDate);
				requestLogView.setCreateTime(currentDate);
				requestLogView.setCreator(user.getUserId());
				// The level defaults to the group's stored levelid. A receiver row that was marked
				// as an operate row above instead gets the next level from the per-group counter.
				requestLogView.setLevelId(DataTransUtil.getIntValue(DataTransUtil.null2String(groupId.get("levelid")), 0));

				if (receives.contains(id) && isOperate) {
					maxLevelId++;
					requestLogView.setLevelId(maxLevelId);
				}

				// The author's row is duplicated for the agented user, with a new id;
				// copyProperties carries over the group, level, round and node-operate values
				// already set.
				if(logEntity.isAgent()&&id.equals(logEntity.getUserId())) {
					RequestLogViewEntity requestLogViewAgent = new RequestLogViewEntity();
					BeanUtils.copyProperties(requestLogView,requestLogViewAgent);
					requestLogViewAgent.setId(IdGenerator.generate());
					requestLogViewAgent.setUserId(logEntity.getBeAgentUserId());
					requestLogViewList.add(requestLogViewAgent);
				}
			}


			
		}
		// No insert runs when there are no groups, which is the case whenever getGroupId returns
		// an empty list.
		if(requestLogViewList.size()>0) {
			BatchExecuteSqlUtil.batchInsert(requestLogViewDao, requestLogViewList);
		}
	}

	/**
	 * Resolution order: the comment already on the log, then params "comment" converted into a
	 * Comment through a JSON round-trip, then a new empty Comment. Any exception, including a null
	 * params map reached after the first check, is logged and also yields an empty Comment.
	 */
	private Comment loadCommentInfo(Map<String, Object> params,RequestLogEntity logEntity) {
		Comment comment = new Comment();
		try {
			if(logEntity!=null) {
				comment = logEntity.getComment();
			}
			if (comment != null) {
				return comment;
			}
			if (params.get("comment") != null) {
				comment = JSONObject.parseObject(JSON.toJSONString(params.get("comment")), Comment.class);
			}
		}catch (Exception e) {
			logger.error("loadCommentInfo",e);
		}
		if(comment==null) {
			comment = new Comment();
		}
		return comment;
	}

	/**
	 * Builds the default batch remark as the user's name, a space, and the current time formatted
	 * by DateTimeUtil.
	 */
	public String getBatchRemark(WeaUser user) {
		return user.getUserName() + " " + DateTimeUtil.format(LocalDateTime.now());
	}

	
	/**
	 * Copies optional request parameters onto the comment and the log; a null map leaves both
	 * unchanged. Attachments lose their square brackets, so "[1,2]" is stored as "1,2" for the
	 * association call in createComment.
	 */
	public void setCommentInfo(Comment comment,Map<String, Object> param,RequestLogEntity logEntity) {
		if (param == null) {
			return;
		}

		String attachments = DataTransUtil.null2String(param.get("attachments"));
		attachments = attachments.replaceAll("\\[", "");
		attachments = attachments.replaceAll("]", "");
		comment.setOrigin_attachment(attachments);
		// Signature image ids go to the log: "signatureData" becomes the handwritten signature and
		// "userSignatureData" the custom signature. An empty id leaves the field unchanged.
		if (param.get("signatureData")!=null) {
			Map<String, Object> signatureData = (Map<String, Object>) param.get("signatureData");
			String id = DataTransUtil.null2String(signatureData.get("signatureImgId"));
			if (!"".equals(id)) {
				logEntity.setHandWrittenSign(id);
			}
		}
		if (param.get("userSignatureData") != null) {
			Map<String, Object> userSignatureData = (Map<String, Object>) param.get("userSignatureData");
			String id = DataTransUtil.null2String(userSignatureData.get("signatureImgId"));
			if (!"".equals(id)) {
				logEntity.setCustomSignature(id);
			}
		}
		// Location "value" is read as "longitude,latitude", so "120.1,30.2" gives longitude 120.1
		// and latitude 30.2. The address is stored only when a value is present.
		if (param.get("locationData")!=null) {
			Map<String, Object> locationData = (Map<String, Object>) param.get("locationData");
			String address = DataTransUtil.null2String(locationData.get("address"));
			String value = DataTransUtil.null2String(locationData.get("value"));
			if (!"".equals(value)) {
				comment.setAddress(address);
				comment.setLongitude(value.split(",")[0]);
				comment.setLatitude(value.split(",")[1]);
			}
		}
		// Each quoted entry replaces the comment's parent with a stub Comment that holds only the
		// quoted id, and marks the comment as including a quote. With several entries, the last
		// non-null one ends up as the parent.
		if (param.get("quoteData")!=null) {
			List<Map<String, Object>> quoteData = (List<Map<String, Object>>)param.get("quoteData");
            for (Map<String, Object> quoteDatum : quoteData) {
                if (quoteDatum == null) continue;

                long id = DataTransUtil.getLongValue(quoteDatum.get("id"));
                Comment quoteComment = new Comment();
                quoteComment.setId(id);
                comment.setParent(quoteComment);
                comment.setIsInclude(true);
            }
		}

		// Full-text annotation strings are joined with commas into one log field.
		if (param.get("fullTextAnnotationData") != null) {
			List<String> fullTextAnnotationData = (List<String>)param.get("fullTextAnnotationData");
			String fullTextAnnotation = String.join(",", fullTextAnnotationData);
			logEntity.setFullTextAnnotation(fullTextAnnotation);
		}
	}

	/**
	 * Uses operator type 0, so both carbon-copy and regular operators become receivers.
	 */
	public void setReceiveOperator(RequestLogEntity logEntity, List<RequestNextNodeInfoEntity> nextNodeInfo){
		try {
			setReceiveOperator(logEntity,nextNodeInfo,0);
		}catch (Exception e){
			logger.error("接收人获取错误",e);
		}
	}

	/**
	 * Collects the next nodes' operators and writes them onto the log as receiver strings; any
	 * failure is logged and leaves the log's receiver fields as they were.
	 */
	public void setReceiveOperator(RequestLogEntity logEntity, List<RequestNextNodeInfoEntity> nextNodeInfo,int operatorType){
		try {
			List<OperatorInfoEntity> nodeOperators = getReceiveOperator(nextNodeInfo,operatorType);
			getPersonInfo2(nodeOperators,logEntity);
		}catch (Exception e){
			logger.error("接收人获取错误",e);
		}
	}

	/**
	 * Gathers operators from every next node. Operator type 1 skips carbon-copy operators, 2 keeps
	 * only carbon-copy operators, and any other value keeps all of them. An empty or null input
	 * gives an empty list, and an exception returns whatever was collected before it.
	 */
	public List<OperatorInfoEntity> getReceiveOperator(List<RequestNextNodeInfoEntity> nextNodeInfo,int operatorType){
		List<OperatorInfoEntity> nodeOperators = new ArrayList<>();

		try {

			if(CollectionUtils.isEmpty(nextNodeInfo)){
				return nodeOperators;
			}
			for (RequestNextNodeInfoEntity requestNextNodeInfoEntity : nextNodeInfo) {
				if (requestNextNodeInfoEntity.getNodeOperators() != null && requestNextNodeInfoEntity.getNodeOperators().size() > 0) {
					for (OperatorInfoEntity nodeOperator : requestNextNodeInfoEntity.getNodeOperators()) {
						SignOrder signOrder = nodeOperator.getSignOrder();
						boolean isCC = SignOrder.isCc(signOrder);
						if (operatorType == 1 && isCC || operatorType == 2 && !isCC) {
							continue;
						}
						nodeOperators.add(nodeOperator);
					}
				}
			}
		}catch (Exception e){
			logger.error("接收人获取错误",e);
		}
		return nodeOperators;
	}


	/**
	 * Builds receiver strings from operate rows: "agent->user" when agentUserId is positive, else
	 * the user id. Duplicates are removed in first-seen order. receivedPersonIds keeps at most
	 * getMaxReceiverNumConfig(10) entries (110 with no config), while allReceivedPersonIds keeps
	 * them all.
	 */
	public void getPersonInfo(List<OperateEntity> receipersonsList,RequestLogEntity logEntity) {
		List<String> allReceivePersonIds = receipersonsList.stream().map(item -> {
			long agentUserId = item.getAgentUserId();
			if (agentUserId > 0) {
				return agentUserId + "->" + item.getUserId();
			} else {
				return DataTransUtil.null2String(item.getUserId());
			}
		}).distinct().collect(Collectors.toList());

		int maxReceiverNum = getMaxReceiverNumConfig(10);
		logEntity.setReceivedPersonIds(org.apache.commons.lang3.StringUtils.join(allReceivePersonIds.size() > maxReceiverNum ? allReceivePersonIds.subList(0,maxReceiverNum) : allReceivePersonIds, ","));
		logEntity.setAllReceivedPersonIds(org.apache.commons.lang3.StringUtils.join(allReceivePersonIds, ","));
	}

	/**
	 * For agent operators the assistant users are used, or the single agent user when there are
	 * none. In-turn assistants are listed by their own id and others as "operator->agent", so the
	 * pair order here is the reverse of getPersonInfo. Non-agent operators are listed by their
	 * user id.
	 */
	public void getPersonInfo2(List<OperatorInfoEntity> operatorInfos,RequestLogEntity requestLog) {
		List<String> allReceivePersonIds = new ArrayList<>();
		for (OperatorInfoEntity operatorInfo : operatorInfos) {
			if(operatorInfo.isAgent()) {
				List<WeaUser> assistantUsers = operatorInfo.getAssistantUsers();
				List<WeaUser> agentUsers = assistantUsers!=null&&assistantUsers.size()>0?assistantUsers:Arrays.asList(operatorInfo.getAgentUser());
				AgentAssistantType assistantType = operatorInfo.getAssistantType();
				for (WeaUser agentUser : agentUsers) {
					if(assistantType== AgentAssistantType.ASSISTANT_IN_TURN) {
						allReceivePersonIds.add(agentUser.getUserId()+"");
					}else {
						allReceivePersonIds.add(operatorInfo.getUserId()+"->"+agentUser.getUserId());
					}
				}
			}else {
				allReceivePersonIds.add(DataTransUtil.null2String(operatorInfo.getUserId()));
			}
		}

		// Duplicates are removed after the list is built, then the same cap as in getPersonInfo is
		// applied to the short field.
		int maxReceiverNum = getMaxReceiverNumConfig(10);
		allReceivePersonIds = allReceivePersonIds.stream().distinct().collect(Collectors.toList());
		String receivedPersonIds = org.apache.commons.lang3.StringUtils.join(allReceivePersonIds.size() > maxReceiverNum ? allReceivePersonIds.subList(0,maxReceiverNum) : allReceivePersonIds, ",");
		String allReceivedPersonIds = org.apache.commons.lang3.StringUtils.join(allReceivePersonIds, ",");
		requestLog.setReceivedPersonIds(receivedPersonIds);
		requestLog.setAllReceivedPersonIds(allReceivedPersonIds);
	}

	/**
	 * Same receiver format and cap as getPersonInfo, built from consultation log rows.
	 */
	public void getConsulReceiver(List<OperateConsulLogEntity> needHandleConsul,RequestLogEntity requestLog) {
		List<String> allReceivePersonIds = needHandleConsul.stream().map(item -> {
			long agentUserId = item.getAgentUserId();
			if(agentUserId>0) {
				return agentUserId+"->"+item.getUserId();
			}else {
				return DataTransUtil.null2String(item.getUserId());
			}
		}).distinct().collect(Collectors.toList());

		int maxReceiverNum = getMaxReceiverNumConfig(10);
		requestLog.setReceivedPersonIds(org.apache.commons.lang3.StringUtils.join(allReceivePersonIds.size() > maxReceiverNum ? allReceivePersonIds.subList(0,maxReceiverNum) : allReceivePersonIds, ","));
		requestLog.setAllReceivedPersonIds(org.apache.commons.lang3.StringUtils.join(allReceivePersonIds, ","));
	}

	/**
	 * Sends a blog "create" message with the workflow module, request id, request name and tenant
	 * to the configured queue. Test requests return early, and missing base info gives an empty
	 * title. Failures are logged so comment creation continues.
	 */
	private void insertBlog(RequestCommonEntity requestCommon,WeaUser user) {
	    try {
			RequestBaseInfoEntity requestBaseInfo = requestCommon.getRequestBaseInfo();
            String requestName = "";
            if(requestBaseInfo != null) {
                if (requestBaseInfo.isTest()) {
                    return;
                }
                requestName = requestBaseInfo.getRequestName();
            }


			AsyncBean asyncBean = new AsyncBean();
			asyncBean.setQueue(blogMQQueueName);
			BlogMqBaseMessage mqBaseMessage = new BlogMqBaseMessage();
			mqBaseMessage.setCreator(user.getUserId());
			mqBaseMessage.setModule(EntityType.workflow.name());
			mqBaseMessage.setRefId(requestCommon.getRequestId());
			mqBaseMessage.setTitle(requestName);
			mqBaseMessage.setType("create");
			mqBaseMessage.setCreateTime(new Date());
			mqBaseMessage.setTenantKey(user.getTenantKey());
			asyncBean.setMessage(mqBaseMessage);
			asyncClient.send(asyncBean);
		}catch (Exception e){
	        logger.error("err",e);
		}
	}
	
	/**
	 * Shares the request with the targets @-mentioned in the comment. The comment's target and id
	 * are set first, and nothing happens when there is no comment or no @ link. The whole method
	 * logs and swallows exceptions, so sharing problems never fail the comment.
	 */
	public void processAtMeComment(RequestLogEntity logEntity,WeaUser user, long commentId) {
		try {
			Comment comment = logEntity.getComment();
			long requestId = logEntity.getRequestId();

			if(comment == null){
				return;
			}
			comment.setTargetId(requestId);



			comment.setId(commentId);
			if(CollectionUtils.isEmpty(comment.getAtLinkList())){
				return;
			}

			List<RequestShareTargetEntity> shareTargetEntities = new ArrayList<>();

			List<AtLink> atLinkList = comment.getAtLinkList();
			Set<Long> shareTarget = new HashSet<>();
			Set<Long> userIdSet = new HashSet<>();
			Set<Long> targetMemberUserId = new HashSet<>();


			for (AtLink atLinkTemp : atLinkList) {
				Long objId = atLinkTemp.getUserId();
				String entryType = atLinkTemp.getAtType();
				Integer atIndex = 0;
				if(atLinkTemp.getAtIndex() != null){
					atIndex = atLinkTemp.getAtIndex();
				}

				// The share types are 1 for a user, 5 for a subcompany, 2 for a department and 14
				// for a group. "targetMember" expands to individual users, and any other at type
				// adds nothing.
				switch (entryType) {
					case "user":
					{
						// userIdSet removes duplicate users across explicit "user" links and
						// targetMember expansion, so each user gets at most one type-1 target.
						if(userIdSet.contains(objId)){
							break;
						}
						userIdSet.add(objId);
						shareTargetEntities.add(getShareEntity(objId, 1));
						break;
					}
					case "subcompany":
						shareTargetEntities.add(getShareEntity(objId, 5));
						break;
					case "department": {

						shareTargetEntities.add(getShareEntity(objId, 2));
						break;
					}
					case "group":
						shareTargetEntities.add(getShareEntity(objId, 14));
						break;

					// targetMember adds every user from the message service's share list and every
					// user id the operate DAO holds for the request, recording each in
					// targetMemberUserId. If the share-list call fails, it is logged and the DAO
					// list is still used.
					case "targetMember":
						List<WeaUser> shareUserList = null;
						try {
							shareUserList = requestSendMsgService.getShareUserList(requestId, user);
						}catch (Exception e){
							logger.error("RequestSendMsgService调用list接口异常---",e);
						}

						if (shareUserList != null) {
							for(WeaUser weaUser : shareUserList){
								if(userIdSet.contains(weaUser.getUserId())){
									continue;
								}
								userIdSet.add(weaUser.getUserId());
								targetMemberUserId.add(weaUser.getUserId());
								shareTargetEntities.add(getShareEntity(weaUser.getUserId(), 1));
							}
						}
						List<Long> allUserIdList = Optional.ofNullable(operateSelectDao.findAllUserIdByRequestId(requestId, user.getTenantKey())).orElse(new ArrayList<>());
						for (Long userId : allUserIdList) {
							if(userId != null && !userIdSet.contains(userId)){
								userIdSet.add(userId);
								targetMemberUserId.add(userId);
								shareTargetEntities.add(getShareEntity(userId, 1));
							}
						}
						break;
				}
			}
			
			// Type-1 targets that came from targetMember are removed before addShare, so only
			// explicit mentions and organisation targets are checked and granted. The unfiltered
			// list still goes to the document share thread below.
			List<RequestShareTargetEntity> targetEntities = shareTargetEntities.stream()
					.filter(item -> item.getShareType() != 1
							|| (item.getShareType() ==1 && !targetMemberUserId.contains(item.getShareObjId())))
					.collect(Collectors.toList());

			addShare(requestId,targetEntities, user);

			// Document sharing runs on the listener pool with the full target list, including
			// targetMember users.
			AddCommentAtDocShareThread addCommentAtDocShareThread = new AddCommentAtDocShareThread(requestId,shareTargetEntities,user);
			WfcThreadPoolUtil.getExeListenerThreadPool().execute(addCommentAtDocShareThread);
			

		} catch (Exception e) {
			logger.error("processAtMeComment err requestid:{}",logEntity.getRequestId(),e);
        }
		
	}
	
	/**
	 * Every share target built here carries the same permission type list, containing 1 and 2.
	 */
	public RequestShareTargetEntity getShareEntity(long objId,int shareType){
		RequestShareTargetEntity shareTargetEntity = new RequestShareTargetEntity();
		List<Integer> permissionType = new ArrayList<>();
		shareTargetEntity.setShareType(shareType);
		shareTargetEntity.setShareObjId(objId);
		permissionType.add(1);
		permissionType.add(2);

		shareTargetEntity.setPermissionTypeList(permissionType);
		return shareTargetEntity;
	}
	
	/**
	 * Grants request shares for the remaining targets. User targets (type 1) are checked against
	 * view authority, evaluated as that user through a service built for them, and may be removed
	 * in place. Other target types are granted without a check. An empty list returns right after
	 * the log line.
	 */
	private void addShare(long requestId, List<RequestShareTargetEntity> shareTargetEntities,WeaUser user) {
		

		logger.info("{}addShare,shareTargetEntities:{},userid:{},tenantKey:{}", requestId, JSON.toJSONString(shareTargetEntities), user.getUserId(), user.getTenantKey());

		if (shareTargetEntities == null || shareTargetEntities.size() == 0) {
			return;
		}

		Iterator<RequestShareTargetEntity> iterator = shareTargetEntities.iterator();
		while (iterator.hasNext()){
			RequestShareTargetEntity requestShareTargetEntity = iterator.next();
			int shareType = requestShareTargetEntity.getShareType();
			if(shareType == 1){
				WeaUser atUser = OrgUtil.getUser(requestShareTargetEntity.getShareObjId());
				RequestAuthenticationService authService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class, atUser);
				RequestViewParamEntity viewParam = new RequestViewParamEntity();
				viewParam.setRequestId(requestId);
				RequestUserAuthorityDataEntity authData = authService.verifyRequestViewAuthority(viewParam);
				boolean canView = authData.isCanView();
				logger.info("{}addShare,canView:{},atUser.getUserId():{},userid:{},tenantKey:{}", requestId, canView, atUser.getUserId(), user.getUserId(), user.getTenantKey());

				if(canView){
					// A user target is dropped when it can already view the request. For access of
					// type SHARED, it is dropped only when the @-ed user holds VIEW_SIGN share
					// permission. The list is changed in place; the caller passes a filtered
					// copy.
					if(authData.getAuthType() != RequestViewAuthorityTypeEnum.SHARED
							|| wflRequestShareRest.hasSharePermissionByPermissionType(RequestSharePermissionTypeEnum.VIEW_SIGN,requestId,new HashMap<>(),atUser.getUserId())){
						iterator.remove();
					}
				}

			}
		}

		// When every user target was removed and no other type remains, no share request is sent.
		if (shareTargetEntities.size() <= 0 ) {
			return;
		}


		// One share source for this request, passed with the remaining targets and the acting
		// user's id.
		List<RequestShareSourceEntity> shareSourceList = new ArrayList<>();
		RequestShareSourceEntity shareSourceEntity = new RequestShareSourceEntity();
		shareSourceEntity.setRequestid(requestId);
		shareSourceList.add(shareSourceEntity);
		RequestAddShareDto addShareDto = new RequestAddShareDto(shareTargetEntities, shareSourceList, new HashMap<>(), true, false);
		wflRequestShareRest.addRequestShare(addShareDto, user.getUserId());

	}

	/**
	 * Runs on the feedback pool. It wraps the base-info update in UPDATECOMMENT_START and
	 * UPDATECOMMENT_END events, using a minimal user that holds only the tenant and the log's user
	 * id. The last feedback time and last comment time both take the log's operate time. The END
	 * event carries "lastCommonTime" and "lastFeedbackOperator", and errors are logged.
	 */
	private void updateLastFeedAndCommentTime(RequestLogEntity logEntity,RequestCommonEntity requestCommon) {


	    try {


			RequestOperateEventDataEntity operateEventDataEntity = new RequestOperateEventDataEntity();
			WeaUser user = new WeaUser();
			user.setTenantKey(logEntity.getTenantKey());
			user.setUserId(logEntity.getUserId());
			operateEventDataEntity.setUser(user);
			operateEventDataEntity.setRequestId(requestCommon.getRequestId());
			operateEventDataEntity.setWorkflowId(requestCommon.getWorkflowId());
			operateEventDataEntity.setRequestBaseInfo(requestCommon.getRequestBaseInfo());

			flowExeEventDispatch.dispatch(WorkflowOperateEventType.UPDATECOMMENT_START, operateEventDataEntity, null);

			RequestBaseInfoEntity requestBaseInfoEntity = new RequestBaseInfoEntity();
			requestBaseInfoEntity.setRequestId(requestCommon.getRequestId());
			requestBaseInfoEntity.setTenantKey(logEntity.getTenantKey());
			requestBaseInfoEntity.setLastFeedBackDatetime(logEntity.getOperateDatetime());
			requestBaseInfoEntity.setLastCommentTime(logEntity.getOperateDatetime());
			requestBaseInfoEntity.setLastFeedBackOperator(logEntity.getUserId());
			requestBaseInfoEntity.setLastFeedBackOperatorType(logEntity.getUsertype());
			requestBaseInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
			requestBaseDao.updateRequestBaseInfo(requestBaseInfoEntity);

			Map<String,Object> data = new HashMap<>();
			data.put("lastCommonTime",logEntity.getOperateDatetime());
			data.put("lastFeedbackOperator",logEntity.getUserId());
			operateEventDataEntity.setData(data);

			flowExeEventDispatch.dispatch(WorkflowOperateEventType.UPDATECOMMENT_END, operateEventDataEntity, data);
		}catch (Exception e){
			logger.error("err",e);
		}
	}

	/**
	 * Maps an operate type to the comment flow type; a null type or a type with no case gives
	 * null. currentNode is read only for SUBMIT, which gives approve on an APPROVE node and submit
	 * elsewhere.
	 */
	public WfcFlowType getFlowType(RequestOperateTypeEnum operateType,WfpNodeEntity currentNode) {

		if (operateType == null) {
			return null;
		}
		
		switch (operateType) {
			case SUBMIT:{
				WfpNodeType nodeType = currentNode.getNodeType();
				if (nodeType == WfpNodeType.APPROVE) {
					return WfcFlowType.approve;
				}else if(nodeType == WfpNodeType.COMMIT){
					return WfcFlowType.submit;
				}else {
					return WfcFlowType.submit;
				}
			}
			case SAVE:{
				return WfcFlowType.save;
			}
			case REJECT: {
				return WfcFlowType.reject;
			}
			case ADD_SIGN:
			case ADD_SIGN_AND_SUBMIT: {

				return WfcFlowType.addStep;
			}
			case JOIN_SIGN:
			case JOIN_SIGN_AND_SUBMIT: {

				return WfcFlowType.joinStep;
			}
			case MINUS_APPROVAL:
			case MINUS_APPROVAL_AND_SUBMIT: {

				return WfcFlowType.minusOperator;
			}
			case MANUAL_CC: {

				return WfcFlowType.carboncopy;
			}
			case MANUAL_AGENT: {
				return WfcFlowType.entrust;
			}
			case INTERVENTION: {

				return WfcFlowType.intervene;
			}
			case REJECT_APPLY: {

				return WfcFlowType.applicationReturn;
			}
			case REJECT_APPLY_REFUSE: {

				return WfcFlowType.rejectedReturn;
			}
			case REJECT_APPLY_AGREE: {

				return WfcFlowType.agreeReturn;
			}
			case ANNOTATION: {

				return WfcFlowType.ccfeedBack;
			}
			case WITH_DRAW: {

				return WfcFlowType.withdraw;
			}
			case CUSTOM_FLOW: {

				return WfcFlowType.customReachToStep;
			}
			case RETRIGGER_CHILD_FLOW: {

				return WfcFlowType.reSubmit;
			}
			case timeOutAutoApprove: {

				return WfcFlowType.timeOutAutoApprove;
			}
			case timeOutAutoReject: {

				return WfcFlowType.timeOutAutoReject;
			}
			case FORWARD: {
				return WfcFlowType.forward;
			}
			case TURN_TODO: {

				return WfcFlowType.turnTodo;
			}
			case CONSULTATION: {

				return WfcFlowType.consultation;
			}
			case REPLYCONSULTATION: {

				return WfcFlowType.replyConsultation;
			}
			case OVERCONSULTATION: {

				return WfcFlowType.overConsultation;
			}
			case CONSUL_TURN_TODO: {

				return WfcFlowType.consulTurnTodo;
			}
			case CIRCULATE: {

				return WfcFlowType.circulate;
			}
			case MANDATORY_ARCHIVE: {

				return WfcFlowType.mandatoryArchive;
			}
			case REPLY: {

				return WfcFlowType.reply;
			}
			case INSTRUCTION: {

				return WfcFlowType.annotation;
			}
			// Both logical and complete deletion map to delete, just as FORWARD and the two
			// designate-intervener types all map to forward.
			case LOGIC_DELETE: {

				return WfcFlowType.delete;
			}
			case COMPLETE_DELETE: {

				return WfcFlowType.delete;
			}
			case SUPERVISE: {

				return WfcFlowType.supervise;
			}
			case OVERTIME_DESIGNATE_INTERVENER: {
				return WfcFlowType.forward;
			}
			case EXCEPTION_DESIGNATE_INTERVENER: {

				return WfcFlowType.forward;
			}
			case FINISH_TODO: {

				return WfcFlowType.finishTodo;
			}
			case RECOVER_TODO: {

				return WfcFlowType.recoverTodo;
			}
			case APPEND_REMARK: {

				return WfcFlowType.appendRemark;
			}
			case RESERVED_OPINIONS: {

				return WfcFlowType.reservedOpinions;
			}
			case DRAFT_OPINION:{

				return WfcFlowType.draftOpinion;
			}
			default:
				return null;
		}
	
	}
	
	/**
	 * Deletes comments one at a time; the first exception is logged and stops the remaining
	 * deletions.
	 */
	public void deleteComment(List<Long> commentIds,String tenantKey) {
        try {
            for (Long commentId : commentIds) {
                commonCommentService.delete(commentId, tenantKey);
            }
        }catch (Exception e){
            logger.error("err",e);
        }
	}

	/**
	 * Builds a log whose receivers, both short and full, are the acting user alone, then continues
	 * with the parameter-data overload.
	 */
	public boolean createComment(RequestCommonEntity commonEntity, RequestParamDataEntity paramData) {
		RequestLogEntity logEntity = new RequestLogEntity();
		logEntity.setReceivedPersons(commonEntity.getUser().getUserName());
		logEntity.setReceivedPersonIds(commonEntity.getUser().getUserId() + "");
		logEntity.setAllReceivedPersonIds(commonEntity.getUser().getUserId() + "");
		logEntity.setAllReceivedPersons(commonEntity.getUser().getUserName());
		return createComment(commonEntity,paramData,logEntity);
	}
	
	/**
	 * Builds a fresh log with a new id from the request context and parameters. On START and
	 * COMMIT nodes the log type follows the operate type from paramData's src, and on any other
	 * node it is APPROVE. Delegates with isFromFlow true, so no feedback-time update is queued.
	 */
	public boolean createComment(RequestCommonEntity commonEntity, RequestParamDataEntity paramData,RequestLogEntity logEntity) {
		logEntity.setId(IdGenerator.generate());
		logEntity.setRequestId(commonEntity.getRequestId());
		logEntity.setWorkflowId(commonEntity.getWorkflowId());
		logEntity.setRemark(paramData.getRemark());
		WfpNodeEntity userCurrentNode = commonEntity.getUserCurrentNode();
		logEntity.setNodeId(userCurrentNode.getId());
		logEntity.setClientType(paramData.getClientType());

		RequestOperateTypeEnum operateType = RequestOperateTypeEnum.getOperateType(paramData.getSrc());
		RequestLogTypeEnum logType = null;
		if (userCurrentNode.getNodeType() == WfpNodeType.START || userCurrentNode.getNodeType() == WfpNodeType.COMMIT) {
			logType = RequestLogUtil.getRequestLogType(operateType);
		} else {
			logType = RequestLogTypeEnum.APPROVE;
		}
		logEntity.setLogType(logType);
		logEntity.setOperateType(operateType);
		WeaUser user = commonEntity.getUser();
		logEntity.setUserId(user.getUserId());
		logEntity.setOperateDatetime(DateTimeUtil.getCurrentDate());
		logEntity.setTenantKey(user.getTenantKey());
		logEntity.setCreateTime(DateTimeUtil.getCurrentDate());
		return createComment(logEntity, commonEntity,user, true);
	}

	/**
	 * Returns 0 when classification is off, 3 when the user has no classification, and otherwise
	 * the user's own value.
	 */
	public int getUserClassification(SimpleEmployee currentUser , boolean isOpenClassified) {
		if (!isOpenClassified) {
			return 0;
		}
		Integer classification = currentUser.getClassification();
		if (classification == null) {
			return 3;
		}
		return classification;
	}

	/**
	 * Prepares a page of comments for display; every entry must be a WfcCommentEntity because of
	 * the casts. Comment settings for all distinct workflows are fetched in one call and copied
	 * onto each comment that has settings. An empty originContent is filled from content, and
	 * missing or id-0 commentors are shown as the robot. The page result is replaced by a new list
	 * in the same order.
	 */
	public void handleRobotCommentor(SimpleEmployee currentUser, Page<Comment> page) {
		List<Comment> comments = page.getResult();
		Set<Long> workflowIds = new HashSet<>();
		for (Comment comment : comments) {
			WfcCommentEntity wfcComment = (WfcCommentEntity) comment;
			workflowIds.add(wfcComment.getWorkflowId());
		}
		WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(currentUser);
		Map<Long, WfpCommentSetEntity> commentSetByWorkflowIds = wfpCommentSetRest.getCommentSetByWorkflowIds(new ArrayList<>(workflowIds), weaUser.getUserId());
		List<Comment> result = new ArrayList<>();
		for (int i = 0; i <= comments.size()-1; i++ ){
			WfcCommentEntity wfcComment = (WfcCommentEntity) comments.get(i);
			if ((wfcComment.getOriginContent() == null || "".equals(wfcComment.getOriginContent())) && !Strings.isNullOrEmpty(wfcComment.getContent())) {
				wfcComment.setOriginContent(wfcComment.getContent());
			}
			// A quoted parent gets non-null content and the same robot commentor handling as the
			// comment itself.
			Comment parentComment = wfcComment.getParent();
			if (parentComment != null) {
				parentComment.setContent(DataTransUtil.null2String(parentComment.getContent()));
				getRobotCommentor(parentComment,currentUser);
			}
			long workflowId = wfcComment.getWorkflowId();

			if (commentSetByWorkflowIds.get(workflowId) != null) {
				WfpCommentSetEntity wfpCommentSetEntity = commentSetByWorkflowIds.get(workflowId);
				wfcComment.setEnableComment(BoolTransUtil.toBool(wfpCommentSetEntity.getEnableComment()));
				wfcComment.setAllowCommentRelate(BoolTransUtil.toBool(wfpCommentSetEntity.getAllowCommentRelate()));
				wfcComment.setRelateRangeSelect(wfpCommentSetEntity.getRelateRangeSelect());
				wfcComment.setRelateMatterRangeValue(wfpCommentSetEntity.getRelateMatterRangeValue());
				wfcComment.setAllowUpload(BoolTransUtil.toBool(wfpCommentSetEntity.getAllowUpload()));
				wfcComment.setUploadCatalog(wfpCommentSetEntity.getUploadCatalog());
			}
			getRobotCommentor(wfcComment, currentUser);
			wfcComment.setTargetStatus(wfcComment.getTargetStatus() + "");
			result.add(wfcComment);
		}
		page.setResult(result);
	}

	/**
	 * A missing commentor, or one with id 0, is replaced by an id-0 employee carrying the robot
	 * user's name for the current user's context; real commentors are left untouched.
	 */
	public void getRobotCommentor(Comment comment, SimpleEmployee currentUser) {
		SimpleEmployee commentor = comment.getCommentor();
		if (commentor == null || commentor.getId() == 0) {
			SimpleEmployee simpleEmployee = new SimpleEmployee();
			simpleEmployee.setId(0L);
			simpleEmployee.setUsername(RobotUtil.getRoboter(OrgUtil.transSimpleEmployee2WeaUser(currentUser)).getUserName());
			comment.setCommentor(simpleEmployee);
		}
	}

	/**
	 * User data is filled per comment; an exception is logged and leaves the remaining comments
	 * unprocessed.
	 */
	public void handleUserData(List<Comment> commentList) {
		try{
			for (Comment comment : commentList) {
				commonCommentService.setCommentUserData(comment);
			}
		}catch (Exception e) {
			logger.error("~~handleUserData----err",e);
		}
	}

	/**
	 * A null employee id or tenant key breaks out on the first comment, so no comment gets a
	 * status. For each comment the method makes five upvote-service calls and turns null voted
	 * flags into false. If a call throws, the values already read are kept and the rest stay at
	 * their defaults (null flags, zero counts, no voters).
	 */
	public void loadVoteStatus(List<Comment> commentList, String tenantKey, Long employeeId) {
		for (Comment comment : commentList) {
			if (Objects.isNull(employeeId) || Objects.isNull(tenantKey)) {
				break;
			}
			Boolean upvoted = null;
			Boolean downvoted = null;
			int upvote_count = 0;
			int downvote_count = 0;
			List<SimpleEmployee> employees = new ArrayList<>();
			try {
				upvoted = upvoteService.voted(employeeId, comment.getId(), true, tenantKey);
				upvoted = Objects.nonNull(upvoted) ? upvoted : false;
				downvoted = upvoteService.voted(employeeId, comment.getId(), false, tenantKey);
				downvoted = Objects.nonNull(downvoted) ? downvoted : false;
				upvote_count = upvoteService.getVotesCount4ComponentId(comment.getId(), true, tenantKey);
				downvote_count = upvoteService.getVotesCount4ComponentId(comment.getId(), false, tenantKey);
				employees = upvoteService.getVoters4ComponentId(comment.getId(), true, tenantKey);
			}catch (Exception e) {
				logger.error("CommentUtil,loadVoteStatus msg = {}",e.getMessage(), e);
			}
			UpvoteStatus upvoteStatus = new UpvoteStatus(upvoted, downvoted,
					upvote_count, downvote_count, employees);
			comment.setUpvoteStatus(upvoteStatus);


		}
	}



	/**
	 * Deletes the comment behind a request log, then marks the log with the same delete type and
	 * the current time. The log is changed only when the comment service reports success. Any
	 * exception, including a missing log or comment, returns false.
	 */
	public boolean deleteComment(Long logId, String tenantKey, int deleteType, boolean isForceDelete) {
		try {
			RequestLogEntity requestLogEntity = logDao.findByRequestLogId(logId, tenantKey);

            WfcCommentEntity comment = requestCommentDao.findCommentById(requestLogEntity.getCommentId(), tenantKey);
			comment.setDeleteType(deleteType);
			comment.setForceDelete(isForceDelete);
            boolean deleteSuccess = commonCommentService.deleteComment(comment, tenantKey);
            if (!deleteSuccess) {
                return false;
            }
			logDao.deleteRequestLogByIdAndDeleteType(requestLogEntity.getId(), tenantKey, deleteType, LocalDateTime.now());
            return true;
		} catch (Exception e) {
			logger.error("---deleteComment---err",e);
			return false;
		}
	}

	/**
	 * Records a modification made outside monitoring, which is stored as source type 1.
	 */
	public void insertModifyLog(RequestLogEntity requestLogEntity , FlowOpinionOperateTypeEnum flowOpinionOperateTypeEnum, WeaUser user, long oldCommentId) {
		insertModifyLog(requestLogEntity , flowOpinionOperateTypeEnum, user, oldCommentId, false);
	}

	/**
	 * Writes one opinion-modification row. The operator is the acting user and the operated object
	 * is the log's owner. Source type is 0 for monitor changes and 1 otherwise. nowCommentId is
	 * the log's comment id only for generateRecord, append and update, and 0 for other operations.
	 */
	public void insertModifyLog(RequestLogEntity requestLogEntity , FlowOpinionOperateTypeEnum flowOpinionOperateTypeEnum, WeaUser user, long oldCommentId, boolean isMonitor) {
		RequestLogModifyLogEntity requestLogModifyLogEntity = new RequestLogModifyLogEntity();
		long nowCommentId = 0L;
		LocalDateTime nowDate = LocalDateTime.now();
		requestLogModifyLogEntity.setId(IdGenerator.generate());
		requestLogModifyLogEntity.setRequestId(requestLogEntity.getRequestId());
		requestLogModifyLogEntity.setOperateDatetime(nowDate);
		requestLogModifyLogEntity.setOperatorId(user.getUserId());
		requestLogModifyLogEntity.setOperateType(flowOpinionOperateTypeEnum);
		requestLogModifyLogEntity.setOperatorObjectId(requestLogEntity.getUserId());
		requestLogModifyLogEntity.setOperatorNode(requestLogEntity.getNodeId());
		requestLogModifyLogEntity.setClientIp(requestLogEntity.getClientIp());
		requestLogModifyLogEntity.setRemark(requestLogEntity.getRemark());
		requestLogModifyLogEntity.setOperatorDept(user.getDepartMentId());
		requestLogModifyLogEntity.setCreateTime(nowDate);
		requestLogModifyLogEntity.setUpdateTime(nowDate);
		requestLogModifyLogEntity.setTenantKey(user.getTenantKey());
		requestLogModifyLogEntity.setCreator(user.getUserId());
		requestLogModifyLogEntity.setSourceType(isMonitor ? 0 : 1);
		if (flowOpinionOperateTypeEnum == FlowOpinionOperateTypeEnum.generateRecord
				|| flowOpinionOperateTypeEnum == FlowOpinionOperateTypeEnum.append
				|| flowOpinionOperateTypeEnum == FlowOpinionOperateTypeEnum.update) {
			nowCommentId = requestLogEntity.getCommentId();
		}
		requestLogModifyLogEntity.setOldCommentId(oldCommentId);
		requestLogModifyLogEntity.setNowCommentId(nowCommentId);
		requestFlowOpinionLogDao.insertLog(requestLogModifyLogEntity);
	}

	public String replaceAtId2Name(String remark, long commentId, String tenantKey) {
		StringBuffer result = new StringBuffer();

		Integer deleteType = requestCommentDao.findDeleteTypeById(commentId, tenantKey, ModuleUtil.getModuleName());
		if (deleteType == null) {
			deleteType = 0;
		}
		String userDatas = "";
		if (deleteType == 0) {
			userDatas = commonCommentService.getUserDatas(commentId, tenantKey);
		} else {
			userDatas = commonCommentService.getUserDatas(commentId, tenantKey, String.valueOf(deleteType));
		}
		List<JSONObject> atLinkList = JSON.parseObject(userDatas, List.class);
		if (atLinkList.size() == 0) {
			return remark;
		}

		Matcher matcher = atPattern.matcher(remark);
		int userIdIndex = 0;
		while (userIdIndex < atLinkList.size() && matcher.find()) {
			JSONObject atLink = atLinkList.get(userIdIndex) != null ? atLinkList.get(userIdIndex) : new JSONObject();
			String atName = atLink.getString("userName");
			if (!"".equals(atName)) {
				// quoteReplacement keeps '$' or '\' in a name from being read as group references.
				matcher.appendReplacement(result, Matcher.quoteReplacement("@" + atName));
			}
			userIdIndex++;
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * A null log type maps to comment; APPEND_REMARK and GENERATERECORD have their own log types,
	 * and all others fall back to comment.
	 */
	public OperateLogTypeEnum getOperateLogType(RequestLogTypeEnum logType) {
		if( logType == null){
			return OperateLogTypeEnum.comment;
		}
		OperateLogTypeEnum operateLogTypeEnum ;
		switch (logType) {
			case APPEND_REMARK:
			    operateLogTypeEnum = OperateLogTypeEnum.appendRemark;
			    break;
			case GENERATERECORD:
			    operateLogTypeEnum = OperateLogTypeEnum.generateRecord;
			    break;
			default:
			    operateLogTypeEnum = OperateLogTypeEnum.comment;
			    break;
		}
		return operateLogTypeEnum;
	}



	/**
	 * Returns the user's operates for the request; a null node gives an empty list. The node
	 * filter applies only when more than one operate exists, so a single operate is returned even
	 * when it belongs to another node.
	 */
	private List<OperateEntity> calculateUserOperate(long requestId,WfpNodeEntity userCurrentNodeEntity,WeaUser user) {
		List<OperateEntity> userAllOperateList = new ArrayList<>();
		if (userCurrentNodeEntity != null) {
			userAllOperateList = operateDao.getUserAllOperateOrderByWeight(requestId, user.getUserId(), user.getTenantKey());
			if (userAllOperateList.size() > 1) {
				long userCurrentNodeId = userCurrentNodeEntity.getId();
				userAllOperateList = userAllOperateList.stream().filter(item -> item.getNodeId() == userCurrentNodeId).collect(Collectors.toList());
			}
		}
		return userAllOperateList;
	}


	/**
	 * The receiver cap is the configured maximum plus addNum. The configured maximum defaults to
	 * 100 when the setting is absent, so getMaxReceiverNumConfig(10) gives 110.
	 */
	public int getMaxReceiverNumConfig(int addNum) {
		int maxReceiverSize = 100;

		GlobalConfigEntity globalConfigEntity = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.WFC_REQUESTLOG_MAX_RECEIVER);
		if (globalConfigEntity != null) {
			maxReceiverSize =  DataTransUtil.getIntValue(DataTransUtil.null2String(globalConfigEntity.getConfigValue()), 100);
		}
		return maxReceiverSize + addNum;
	}

	/**
	 * Two passes. The first collects comment ids and commentor ids for each comment and its
	 * parent, so that one log query and one user query serve the whole list. The second copies
	 * each log's annotation and node id onto its comment and sets commentor names, loading single
	 * users that were missing from the batch.
	 */
	public void handleRequestLogInfo(List<Comment> commentList, String tenantKey) {

		List<Long> allCommentIdList = new ArrayList<>();
		HashSet<Long> userIdSet = new HashSet<>();
		for (Comment comment : commentList) {
			Long id = comment.getId();
			Comment parent = comment.getParent();
			if (parent != null) {
				SimpleEmployee parentCommentor = parent.getCommentor();
				if (parentCommentor != null) {
					userIdSet.add(parentCommentor.getId());
				}
				allCommentIdList.add(parent.getId());
			}
			SimpleEmployee commentor = comment.getCommentor();
			if(commentor != null) {
				userIdSet.add(commentor.getId());
			}
			allCommentIdList.add(id);
		}
		List<RequestLogEntity> requestLogEntities = new ArrayList<>();
		if (allCommentIdList.size()>0) {
			requestLogEntities = logDao.findRequestLogByCommentIds(allCommentIdList, tenantKey);
		}
		Map<Long, RequestLogEntity> logEntityMap = new HashMap<>();
		if (requestLogEntities.size() > 0) {
			// Logs are keyed by comment id with no merge function, so two logs with the same
			// comment id make toMap throw IllegalStateException.
			logEntityMap = requestLogEntities.stream().collect(Collectors.toMap(RequestLogEntity::getCommentId, Function.identity()));
		}
		Map<String, WeaUser> userMap = new HashMap<>(16);
		if (userIdSet.size() > 0) {
			List<WeaUser> userList = OrgConfig.getUserService().getUserListByIds(new ArrayList<>(userIdSet));
			for (WeaUser weaUser : userList) {
				if (weaUser !=null && weaUser.getUserId() != null) {
					userMap.put(DataTransUtil.null2String(weaUser.getUserId()), weaUser);
				}
			}
		}

		// Every comment and parent must be a WfcCommentEntity for these casts.
		for (Comment comment : commentList) {
			WfcCommentEntity wfcComment = (WfcCommentEntity) comment;
			WfcCommentEntity parent = (WfcCommentEntity) wfcComment.getParent();
			if (parent != null) {
				RequestLogEntity logEntity = logEntityMap.get(parent.getId());
				if (logEntity != null) {
					parent.setFullTextAnnotation(logEntity.getFullTextAnnotation());
					parent.setNodeId(logEntity.getNodeId());
				}
				SimpleEmployee parentCommentor = parent.getCommentor();
				if (parentCommentor != null) {
					WeaUser weaUser = userMap.get(DataTransUtil.null2String(parentCommentor.getId()));
					if (weaUser == null) {
						weaUser = OrgUtil.transI18SingleUser(OrgUtil.getUser(parentCommentor.getId()),tenantKey);
					}
					parentCommentor.setUsername(weaUser.getUserName());
				}
			}
			RequestLogEntity logEntity = logEntityMap.get(comment.getId());
			if (logEntity != null) {
				wfcComment.setFullTextAnnotation(logEntity.getFullTextAnnotation());
				wfcComment.setNodeId(logEntity.getNodeId());
			}
			SimpleEmployee commentor = wfcComment.getCommentor();
			if (commentor != null) {
				WeaUser weaUser = userMap.get(DataTransUtil.null2String(commentor.getId()));
				if (weaUser == null) {
					weaUser = OrgUtil.transI18SingleUser(OrgUtil.getUser(commentor.getId()),tenantKey);
				}
				commentor.setUsername(weaUser.getUserName());
			}
		}
	}

	/**
	 * Builds filter conditions from JSON shaped as {"conditions":[{"id","operate","value"}]},
	 * starting from "1=1" so the wrapper is never empty. Null or missing input returns just that
	 * base condition. Entries with an empty value or an unknown id are skipped, and an empty
	 * operate is treated as "like" or "eq".
	 */
	public QueryWrapper<Map<String, Object>> getCommentQueryWrapper(String commentFilter, String type, String tenantKey) {
		QueryWrapper <Map<String, Object>> queryWrapper = new QueryWrapper <> ();

		queryWrapper.apply(" 1=1 ");

		JSONObject jsonObject = JSON.parseObject(DataTransUtil.null2String(commentFilter), JSONObject.class);
		if(jsonObject == null) {
			return queryWrapper;
		}
		JSONArray paramsArray = (JSONArray) jsonObject.get("conditions");
		if (paramsArray == null) {
			return queryWrapper;
		}
		for (Object obj : paramsArray) {
			JSONObject jsonObj = (JSONObject) obj;
			String id = DataTransUtil.null2String(jsonObj.get("id"));
			String operate = DataTransUtil.null2String(jsonObj.get("operate"));
			String value = DataTransUtil.null2String(jsonObj.get("value"));
			if ("".equals(value)) {
				continue;
			}

			switch (id) {
				// Request name filtering is skipped for "mine". "replyMe" filters the t1 alias and
				// every other type filters the F alias; unsupported operators add nothing.
				case "requestname":
					if ("mine".equals(type)) {
						break;
					} else if ("replyMe".equals(type)) {
						if ("like".equals(operate) || "".equals(operate)) {
							queryWrapper.like("t1.requestname", value);
						} else if ("notLike".equals(operate)) {
							queryWrapper.notLike("t1.requestname", value);
						} else {
							break;
						}
					} else {
						if ("like".equals(operate) || "".equals(operate)) {
							queryWrapper.like("F.requestname", value);
						} else if ("notLike".equals(operate)) {
							queryWrapper.notLike("F.requestname", value);
						} else {
							break;
						}
					}
					break;
				case "content":
					// Employees whose names match the value are looked up first. For "like", the
					// value and each matching employee id are OR-ed inside one nested group over
					// origin_content and content. For "notLike", each pattern becomes its own
					// nested condition, AND-ed together.
					List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setTenantKey(tenantKey).setNameLikeList(Collections.singletonList(value)),null);
					if ("like".equals(operate) || "".equals(operate)) {
						queryWrapper.nested(child -> {
							child.like("comm.origin_content", value);
							child.or();
							child.like("comm.content", value);

							for (Long empId : employeeIds) {
								child.or();
								child.like("comm.origin_content", empId);
								child.or();
								child.like("comm.content", empId);
							}
						});
					} else if ("notLike".equals(operate)) {

						queryWrapper.nested(child -> child.notLike("comm.origin_content", value));
						queryWrapper.nested(child -> child.notLike("comm.content", value));

						for (Long employeeId : employeeIds) {
							queryWrapper.nested(child -> child.notLike("comm.origin_content", employeeId));
							queryWrapper.nested(child -> child.notLike("comm.content", employeeId));
						}

					} else {
						break;
					}
					break;
				case "commentor":
					// The commentor value is a comma-separated id list, matched with an in or
					// not-in condition on comm.commentor.
					List<Long> userList = Arrays.stream(value.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
					if ("eq".equals(operate) || "".equals(operate)) {
						WorkflowPageUtil.wrapperIn(queryWrapper,"comm.commentor",userList);
					} else if ("neq".equals(operate)) {
						WorkflowPageUtil.wrapperNotIn(queryWrapper,"comm.commentor",userList);
					} else {
						break;
					}
					break;
				case "add_time":
					// The value is "start~end", and either side may be empty; a value without '~'
					// sets only the start. The start gets " 00:00:00" and the end " 23:59:59",
					// giving between, ge or le. Oracle compares the to_char string of ADD_TIME,
					// while other databases compare the column itself.
					String databaseId = DatabaseUtil.getDatabaseId();
					String[] operateDateTime = value.split("~");
					String startDate = DataTransUtil.null2String(operateDateTime[0]);
					String endDate = operateDateTime.length == 2 ? DataTransUtil.null2String(operateDateTime[1]) : "";
					String startDateTime = startDate + " 00:00:00";
					String endDateTime = endDate + " 23:59:59";

					if ("oracle".equals(databaseId)) {
						if (!"".equals(startDate) && !"".equals(endDate)) {
							queryWrapper.between("to_char(COMM.ADD_TIME, 'yyyy-mm-dd hh24:mi:ss')", startDateTime, endDateTime);
						} else if (!"".equals(startDate)) {
							queryWrapper.ge("to_char(COMM.ADD_TIME, 'yyyy-mm-dd hh24:mi:ss')", startDateTime);
						} else if (!"".equals(endDate)) {
							queryWrapper.le("to_char(COMM.ADD_TIME, 'yyyy-mm-dd hh24:mi:ss')", endDateTime);
						}
					} else {
						if (!"".equals(startDate) && !"".equals(endDate)) {
							queryWrapper.between("COMM.ADD_TIME", startDateTime, endDateTime);
						} else if (!"".equals(startDate)) {
							queryWrapper.ge("COMM.ADD_TIME", startDateTime);
						} else if (!"".equals(endDate)) {
							queryWrapper.le("COMM.ADD_TIME", endDateTime);
						}
					}
					break;
				default:
					break;
			}
		}

		return queryWrapper;
	}

	/**
	 * Collects the old comment ids, when positive, from the request's update and delete
	 * opinion-modification rows.
	 */
	public List<Long> getMonitorModifyLogIdList(long requestId, WeaUser user) {
		List<Long> idList = new ArrayList<>();
		List<String> operateTypeList = new ArrayList<>();
		operateTypeList.add(FlowOpinionOperateTypeEnum.update.getType());
		operateTypeList.add(FlowOpinionOperateTypeEnum.delete.getType());
		List<RequestLogModifyLogEntity> requestLogModifyLogEntityList = requestFlowOpinionLogDao
				.findByRequestIdAndOperateType(requestId, user.getTenantKey(), operateTypeList);
		if (!CollectionUtils.isEmpty(requestLogModifyLogEntityList)) {
			idList = requestLogModifyLogEntityList
					.stream()
					.filter(Objects::nonNull)
					.map(RequestLogModifyLogEntity::getOldCommentId)
					.filter(oldCommentId -> DataTransUtil.getLongValue(DataTransUtil.null2String(oldCommentId)) > 0)
					.collect(Collectors.toList());
		}
		return idList;
	}

	/**
	 * Updates the delete type of a request's comments and pushes index messages for them. On
	 * RECOVER, the old comment ids from monitor modifications go to
	 * logDao.updateDelTypeByCommentId and are also passed as exclusions when the comments to
	 * update are selected. For other delete types the exclusion list is empty.
	 */
	public void updateCommentData(long requestId, WeaUser user, LocalDateTime updateTime, int type, IndexOperateTypeEnum indexOperateTypeEnum, int preDeleteType,RequestDeleteTypeEnum requestDeleteTypeEnum) {
		List<Long> excludeIdList = new ArrayList<>();
		if(requestDeleteTypeEnum == RequestDeleteTypeEnum.RECOVER){
			excludeIdList = getMonitorModifyLogIdList(requestId,user);
			if(!CollectionUtils.isEmpty(excludeIdList)){
				logDao.updateDelTypeByCommentId(requestId,excludeIdList, updateTime, preDeleteType, user.getTenantKey(), type);
			}
		}
		List<Comment> needUpdateCommentList = requestCommentDao.findNeedUpdateCommentList(requestId,excludeIdList,type,user.getTenantKey(), preDeleteType);
		if(!CollectionUtils.isEmpty(needUpdateCommentList)){
			// Only non-null comments with positive ids are updated, but the MQ push receives the
			// full list returned by the DAO.
			List<Long> needUpdateCommentIdList = needUpdateCommentList
					.stream()
					.filter(Objects::nonNull)
					.map(BaseEntity::getId)
					.filter(id -> DataTransUtil.getLongValue(DataTransUtil.null2String(id)) > 0)
					.collect(Collectors.toList());
			requestCommentDao.updateDelTypeByRequestId(requestId,needUpdateCommentIdList, Timestamp.valueOf(updateTime), type, user.getTenantKey(), preDeleteType);
			pushCommentMQMessage(requestId,user,needUpdateCommentList,indexOperateTypeEnum);
		}
	}

	/**
	 * Sends one index message per comment on the common pool, with the comment's module, the
	 * request id as a string, the tenant, the index operation and the comment id. The try only
	 * covers handing the task to the pool; failures inside the task are not caught here.
	 */
	public void pushCommentMQMessage(long requestId, WeaUser user, List<Comment> needUpdateCommentList, IndexOperateTypeEnum indexOperateTypeEnum) {
		try {
			if (!CollectionUtils.isEmpty(needUpdateCommentList))  {
				WfcThreadPoolUtil.getWfcCommonThreadPool().execute(() -> {
					for (Comment comment : needUpdateCommentList) {
						commonCommentService.sendCommentMQMessage(String.valueOf(comment.getModule()),String.valueOf(requestId),user.getTenantKey(),indexOperateTypeEnum,comment.getId());
					}
				});
			}
		}catch (Exception e) {
			logger.error("推送评论消息到微搜失败",e);
		}
	}
}
