/*
 * Loads one page of comments for a request and trims it to what the current user may see. execute
 * runs the paged query, fetches the request log entries for those comment ids into a map keyed by
 * comment id, and passes both to filterRequestLogBySignSetting. That filter reads the sign-opinion
 * settings of the user's node through two RPC services and drops comments by node range and log
 * type. The remaining comments get attachments, user data and, where an encrypt field config
 * matches, masked text for themselves and their parent. The Page passed to the constructor is
 * filled and returned, so callers read results from that same object.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.basecommon.comment.service.impl.NewCommonCommentServiceImpl;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.service.EncryptCommonService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetCommentWithWrapperCmd extends AbstractCommand<Page<Comment>> {
	private static final Logger logger = LoggerFactory.getLogger(GetCommentWithWrapperCmd.class);

	/**
	 * This is the query template. Its targetId is used as the request id for the sign setting
	 * lookup, and its tenantKey is used for each comment's user data.
	 */
	private Comment comment;
	private Page<Comment> page;
	/**
	 * Only one of queryWrapper and customSql is set, depending on which constructor ran. The other
	 * stays null, and both are passed to the DAO.
	 */
	private QueryWrapper<Map<String, Object>> queryWrapper;
	private String customSql;
	@Autowired
	CommentUtil commentUtil;
	@Autowired
	NewCommonCommentServiceImpl newCommonCommentServiceImpl;
	@Autowired
	RequestCommentDao requestCommentDao;
	@Autowired
	private EncryptCommonService encryptCommonService;
	@Autowired
	OperateDao operateDao;
	@Resource
	CurrentNodeDao currentNodeDao;

	@Autowired
	RequestLogDao requestLogDao;
	@Autowired
	RequestBaseDao requestBaseDao;
	/**
	 * These remote services from the "workflow_engine" group supply node data and node
	 * sign-opinion settings.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpNodeSignConfigRest wfpNodeSignConfigRest;
	@RpcReference(group = "workflow_engine")
	private WfpNodeRest wfpNodeRest;

	public GetCommentWithWrapperCmd(Comment comment, Page<Comment> page,
									QueryWrapper<Map<String, Object>> queryWrapper, WeaUser user) {
		this.comment = comment;
		this.page = page;
		this.queryWrapper = queryWrapper;
		this.user = user;
	}

	public GetCommentWithWrapperCmd(Comment comment, Page<Comment> page,
									String customSql, WeaUser user) {
		this.comment = comment;
		this.page = page;
		this.customSql = customSql;
		this.user = user;
	}

	/**
	 * Errors anywhere in the run are logged and swallowed, so the same page is always returned. If
	 * the failure happens before setResult, the page keeps whatever result it held before.
	 */
	@Override
	public Page<Comment> execute(CommandContext commandContext) {

		try {
			// An empty Comment stands in for a null template so that getTargetId and getTenantKey
			// below do not throw.
			if (this.comment == null) {
				this.comment = new Comment();
			}
			List<Comment> commentList = requestCommentDao.pageQueryWithWrapper(comment, page, customSql, queryWrapper);
			Map<Long, RequestLogEntity> logMap = new HashMap<>();
			// Distinct ids keep the log lookup from asking twice for a comment that the query
			// returned more than once.
			List<Long> commentIds = commentList.stream().map(BaseEntity::getId).distinct().collect(Collectors.toList());
			//批量获取日志列表
			List<RequestLogEntity> requestLogEntityList = requestLogDao.findRequestLogByCommentIds(commentIds, user.getTenantKey());
			// If several log entries share a comment id, the later one in the list replaces the
			// earlier one in the map.
			if (requestLogEntityList.size() > 0) {
				for (RequestLogEntity requestLogEntity : requestLogEntityList) {
					logMap.put(requestLogEntity.getCommentId(), requestLogEntity);
				}
			}
			// The template's targetId serves as the request id. A failure inside the filter yields
			// an empty list, which hides every comment.
			commentList = filterRequestLogBySignSetting(commentList, logMap, comment.getTargetId());
			// Attachment, user data and masking work runs only on a non-empty list. An empty or
			// null list is still stored in the page.
			if (commentList != null && commentList.size() >= 1) {
				commentList = newCommonCommentServiceImpl.completeAllCommentAttachments(commentList);
				List<EncryptFieldConfig> encryptFieldConfigs=new ArrayList<>();
				// A failed config lookup leaves the list empty, so comments come back unmasked
				// instead of the whole command failing.
				try {
					encryptFieldConfigs  =encryptCommonService.getEncryptFieldConfigs("comment",user.getTenantKey());
				}catch (Exception e){
					logger.error("~~~GetCommentWithWrapperCmd~~~~脱敏方法getEncryptFieldConfigs执行失败",e);
				}
				Map<String, EncryptFieldConfig> collect =new HashMap<>(16);
				if(encryptFieldConfigs !=null){
					// Configs are keyed by field name, and on duplicate names the first one wins.
					collect = encryptFieldConfigs.stream().collect(Collectors.toMap(EncryptFieldConfig::getFieldName, item -> item, (t1, t2) -> t1));
				}
				for (Comment value : commentList) {
					Comment comObj = value;
					Long commentId = comObj.getId();
					// 给每个评论加上数据来源属性
					Comment parent = comObj.getParent();
					if (Objects.nonNull(parent)) {
						// The parent gets user data looked up with its own id and its own tenant
						// key.
						String userData = newCommonCommentServiceImpl.getUserDatas(parent.getId(), parent.getTenantKey());
						parent.setUserData(userData);

						// The config map is probed with the parent's id turned into a string, so
						// masking applies only when a config's field name equals that id.
						EncryptFieldConfig encryptFieldConfig = collect.get(DataTransUtil.null2String(parent.getId()));
						if(encryptFieldConfig!=null){
							parent.setDesensitization(encryptFieldConfig.getDesensitization());
							parent.setSecondAuth(encryptFieldConfig.getSecondAuth());
							desensitizationComment(parent,encryptFieldConfig);
						}
					}
					// The comment itself uses the template's tenant key, not the key stored on
					// comObj.
					String userData = newCommonCommentServiceImpl.getUserDatas(commentId, comment.getTenantKey());
					comObj.setUserData(userData);
					EncryptFieldConfig encryptFieldConfig = collect.get(DataTransUtil.null2String(commentId));
					if(encryptFieldConfig!=null){
						comObj.setDesensitization(encryptFieldConfig.getDesensitization());
						comObj.setSecondAuth(encryptFieldConfig.getSecondAuth());
						desensitizationComment(comObj,encryptFieldConfig);
					}
				}
			}
			page.setResult(commentList);
		} catch (Exception e) {
			logger.error("~~~GetCommentWithWrapperCmd~~~~执行失败error~~~",e);
		}
		return page;
	}

	/**
	 * 评论脱敏
	 */
	private void desensitizationComment(Comment comment,EncryptFieldConfig config){
		// Masks content, originContent and imAtContent with the same config. If one call throws,
		// fields already replaced keep their masked value and the rest stay as they were.
		try {
			encryptCommonService.transDesensitizationValue(config,comment.getContent());
			comment.setContent(encryptCommonService.transDesensitizationValue(config,comment.getContent()));
			comment.setOriginContent(encryptCommonService.transDesensitizationValue(config,comment.getOriginContent()));
			comment.setImAtContent(encryptCommonService.transDesensitizationValue(config,comment.getImAtContent()));
		}catch (Exception e){
			logger.error("~~~GetCommentWithWrapperCmd~~~~评论脱敏执行desensitizationComment失败",e);
		}
	}

	/**
	 * Works in place: comments to drop are gathered in delCommentList and removed at the end, so
	 * commentList must be mutable. An unmodifiable list would throw, and the catch would then
	 * return an empty list. Comments with no matching log entry are never removed. Any exception,
	 * such as a missing request base record, empties the result.
	 */
	private List<Comment> filterRequestLogBySignSetting(List<Comment> commentList, Map<Long, RequestLogEntity> logMap, Long requestId) {
		try {
			List<Comment> delCommentList = new ArrayList<>();
			// Null or empty input is returned as it is, which skips every remote call.
			if (commentList == null || commentList.size() <= 0) {
				return commentList;
			}
			//获取流程信息
			RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
			//获取工作流 id
			long workflowId = requestBaseInfo.getWorkflowId();
			//获取当前流程所在节点
			long nodeId = 0L;
			// These default settings matter only while nodeId stays 0, and in that case nothing is
			// filtered.
			WfpNodeSignConfigRpcDto nodeSignConfigInfo = new WfpNodeSignConfigRpcDto();
			//获取用户所有待办，按节点权重排序，取第一条
			List<OperateEntity> operateList = operateDao.getUserAllOperateOrderByWeight(requestId, user.getUserId(), user.getTenantKey());
			// The user's highest-weight pending operation decides the node. Only when the user has
			// none does the request's first current node stand in.
			if (operateList != null && operateList.size() > 0) {
				nodeId = operateList.get(0).getNodeId();
			} else {
				//获取流程当前节点
				List<CurrentNodeEntity> currentNodeList = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
				if (currentNodeList != null && currentNodeList.size() > 0) {
					nodeId = currentNodeList.get(0).getNodeId();
				}
			}
			//获取节点的签字意见设置
			if (nodeId != 0) {
				//负节点id取其父节点的设置
				if (nodeId < 0) {
					// A negative node id is resolved to its parent node, and the parent's sign
					// setting is used instead.
					WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(nodeId,user.getUserId());
					nodeSignConfigInfo = wfpNodeSignConfigRest.getNodeSignConfigInfo(workflowId, nodeBaseById.getParentNodeId(), user);
				} else {
					nodeSignConfigInfo = wfpNodeSignConfigRest.getNodeSignConfigInfo(workflowId, nodeId, user);
				}
				//节点隐藏了签字意见
				if (nodeSignConfigInfo.isHideArea()) {
					//过滤掉所有的流转日志的签字意见
					return new ArrayList<>();
				}

				//可见节点范围
				List<BrowserEntity> viewRange = nodeSignConfigInfo.getViewRange();
				// Ids from the view range become Long values so they can be compared with the
				// log's node id. A null range leaves this list empty.
				List<Long> collect = new ArrayList<>();
				if (viewRange != null) {
					//将筛选的节点 id转换为长整型列表即可
					collect = viewRange.stream().map(item -> DataTransUtil.getLongValue(item.getId())).collect(Collectors.toList());
				}
				//具体节点的范围
				int viewRangeSelect = nodeSignConfigInfo.getViewRangeSelect();
				// Example with viewRangeSelect 1 and view range ids 5 and 7: a comment whose log
				// node is 9 is marked for removal, while one at node 7 is kept. With 2 the outcome
				// is reversed, and any other value applies no node filter.
				for (Comment comment : commentList) {
					Long id = comment.getId();
					RequestLogEntity logEntity = logMap.get(id);
					if (logEntity != null) {
						long logEntityNodeId = logEntity.getNodeId();
						//限定了某节点的评论可见
						if (1 == viewRangeSelect) {
							//如果可见节点列表中不包含评论所处的节点，这种情况应该过滤掉
							if (!collect.contains(logEntityNodeId)) {
								// A comment can be marked here and again by the type check below;
								// removeAll handles the duplicate entry.
								delCommentList.add(comment);
							}
						} else if (2 == viewRangeSelect) {
							//限定了某节点的评论不可见
							if (collect.contains(logEntityNodeId)) {
								delCommentList.add(comment);
							}
						}
						//可见范围，部分操作类型的评论
						int viewTypeSelect = DataTransUtil.getIntValue(nodeSignConfigInfo.getViewTypeSelect());
						//可见范围内的操作类型
						String viewType = DataTransUtil.null2String(nodeSignConfigInfo.getViewType());
						// An empty viewType string gives an empty type list, and so an empty code
						// list.
						List<String> viewTypeList = new ArrayList<>();
						if (!"".equals(viewType)) {
							//转为集合
							viewTypeList = Arrays.stream(viewType.split(",")).map(DataTransUtil::null2String).collect(Collectors.toList());
						}
						//根据标识的状态码批量转为整数。
						List<RequestLogTypeEnum> requestLogType = RequestLogUtil.getRequestLogType(viewTypeList);
						// These are the codes of the enum types that RequestLogUtil maps the
						// entries to.
						List<Integer> logTypeList = requestLogType.stream().map(RequestLogTypeEnum::getCode)
								.collect(Collectors.toList());
						// Entries whose int value is above 100 are also added as raw codes, so an
						// entry read as 105 adds 105 to logTypeList.
						logTypeList.addAll(viewTypeList.stream().filter(
										item -> DataTransUtil.getIntValue(item) > 100
								).map(DataTransUtil::getIntValue)
								.collect(Collectors.toList())
						);
						//全部操作类型
						if (viewTypeSelect == 0) {
						} else {
							// This runs only when viewTypeSelect is not 0. Value 1 keeps only
							// comments whose log type code is listed, value 2 removes those that
							// are listed, and any other value removes nothing.
							RequestLogTypeEnum logTypeEnum = logEntity.getLogType();
							//过滤不可见的部分操作类型
							if ((viewTypeSelect == 1 && !logTypeList.contains(logTypeEnum.getCode()))) {
								delCommentList.add(comment);
							}
							//隐藏的操作类型
							else if (viewTypeSelect == 2 && logTypeList.contains(logTypeEnum.getCode())) {
								delCommentList.add(comment);
							}
						}
					}
				}
			}
			//返回保留的日志
			commentList.removeAll(delCommentList);
			logger.info("~~~~filterRequestLogBySignSetting~~~~~requestid:{}.delCommentList:{}", requestId, delCommentList.size());
		} catch (Exception e) {
			logger.error("~~~~filterRequestLogBySignSetting~~~~~err", e);
			// On error an empty list is returned, so the caller shows no comments rather than
			// unfiltered ones.
			return new ArrayList<>();
		}
		return commentList;
	}
}
