/*
 * Declares the service contract for a workflow request's signature opinions (request logs). It
 * covers reading them by node, by query wrapper, by wrapper condition, by log id or a page at a
 * time, saving and updating them, deleting them, and recording a deletion log for a request. Every
 * method takes the acting user, as a SimpleEmployee or, for the deletion log, a WeaUser.
 */
package com.zalmevel.workflow.core.api.rest.sdk;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.dto.wrappercondition.WfcRequestLogWrapperCondition;
import com.zalmevel.workflow.common.entity.core.flow.NewRequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

/**
 * The two findRequestLogByNodeId overloads return different entity types: the node-id form yields
 * RequestLogEntity, while the QueryWrapper form yields NewRequestLogEntity.
 */
public interface FlowRequestLogService {

	/**
	 * 根据请求id和节点id获取签字意见
	 * 
	 * @param requestId
	 * @param nodeId
	 * @param user
	 * @return
	 */
	List<RequestLogEntity> findRequestLogByNodeId(long requestId, long nodeId, SimpleEmployee user);

	/**
	 * 根据查询条件获取签字意见
	 * 
	 * @param requestId
	 * @param queryWrapper
	 * @param user
	 * @return
	 */
	List<NewRequestLogEntity> findRequestLogByNodeId(long requestId, QueryWrapper queryWrapper, SimpleEmployee user);

	/**
	 * 根据包装条件获取签字意见
	 *
	 * @param requestId
	 * @param user
	 * @return
	 */
	List<NewRequestLogEntity> findRequestLogByWrapperCondition(long requestId,
			WfcRequestLogWrapperCondition wfcRequestLogWrapperCondition, SimpleEmployee user);

	/**
	 * The result is only a boolean, so callers learn success or failure but not the updated
	 * entity.
	 */
	@ApiOperation(value = "修改签字意见接口，需要组件RequestLogEntity中的comment对象，修改内容对象里面的content和originContent，然后还需要修改RequestLogEntity里面的remark")
	boolean updateRequestLog(RequestLogEntity requestLogEntity, SimpleEmployee user);

	/**
	 * Saving returns the resulting Comment rather than the RequestLogEntity that was passed in.
	 */
	@ApiOperation(value = "保存签字已经数据，requestLog中必须包含requestid,workflowid,nodeid; remark为意见内容")
	Comment saveRequestLog(RequestLogEntity requestLogEntity, SimpleEmployee employee);

	/**
	 * Looks up a single log by its own id, independent of request or node.
	 */
	@ApiOperation(value = "根据requestLogId获取签字意见")
	RequestLogEntity findRequestLogById(long requestLogId, SimpleEmployee employee);

	/**
	 * Needs only the log id, unlike deleteRequestLogAndComment, although both carry the same
	 * annotation text.
	 */
	@ApiOperation(value = "删除签字意见数据")
	boolean deleteRequestLog(long requestLogId, SimpleEmployee employee);

	/**
	 * Also takes the owning request id alongside the log id.
	 */
	@ApiOperation(value = "删除签字意见数据")
	boolean deleteRequestLogAndComment(long requestId, long requestLogId, SimpleEmployee employee);

	/**
	 * 分页获取签字意见数据
	 *
	 * @param requestId  请求id
	 * @param pageNo     当前页码
	 * @param pageSize   每页条数
	 * @return 签字意见分页
	 */
	@ApiOperation(value = "分页获取签字意见数据")
	Page<RequestLogEntity> pageQueryRequestLog(long requestId, int pageNo, int pageSize,
			QueryWrapper<Map<String, Object>> queryWrapper, SimpleEmployee user);

	/**
	 * 插入删除日志记录
	 *
	 * @param requestBaseInfo 流程信息对象
	 * @param deleteTypeEnum  删除类型枚举
	 */
	@ApiOperation(value = "插入删除日志记录")
	void insertDeleteLog(RequestBaseInfoEntity requestBaseInfo, RequestDeleteTypeEnum deleteTypeEnum, WeaUser user);

}
