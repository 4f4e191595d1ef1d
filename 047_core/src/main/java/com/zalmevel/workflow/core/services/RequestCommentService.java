package com.zalmevel.workflow.core.services;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentQueryParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestAtParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.entity.comment.RequestCommentRunningDataEntity;

import java.util.List;
import java.util.Map;

/**
 * 批注的相关接口
 */

public interface RequestCommentService {

    /**
     * 获取批注列表
     * @param paramEntity 批注表的列表查询的入参
     * @param user 当前用户
     * @return 批注的列表
     */
    public List<Comment> getRequestLogList(WfcCommentQueryParamEntity paramEntity, WeaUser user);

    /**
     * 查询接收信息日志
     */
    public WeaResult<Map<String,Object>> getRequestLogListAllReceive(long requestId,long nodeId);
    
    /**
     * Takes the shared CommentQueryParam rather than RequestCommentRunningDataEntity. The same
     * parameter type is used by compressAllChildrenComments and the paged "mine" queries below.
     */
    public WeaResult queryChildren(CommentQueryParam param);
    
    /**
     * 删除
     * @param runningData 流程的相关数据的封装
     */
    public QueryWrapper<Map<String, Object>>  QueryWrapper(RequestCommentRunningDataEntity runningData);


    /**
     * 鉴权
     * @param runningData 流程的相关数据的封装
     */
    public RequestUserAuthorityDataEntity verifyRequestComment(RequestCommentRunningDataEntity runningData);
    /**
     * 新建批注验证
     */
    public QueryWrapper<Map<String, Object>> verifyRequestNoMutualComment(RequestCommentRunningDataEntity runningData);

    /**
     * 列表查询(load:查询基本参数的信息)
     * @param runningData 流程的相关数据的封装
     */
    public QueryWrapper<Map<String, Object>> commentCondition(RequestCommentRunningDataEntity runningData);
    /**
     * 对signText列的内容进行 屏蔽
     * @param page 传入的是封装了Comment集合的分页对象。
     */
    public void hideSignText(Page<Comment> page);
    /**
     * 对获取的批注列表进行数据压缩
     * @param listComment 批注列表的集合
     * @param queryParam 批注的查询参数
     */
    public void compressAllChildrenComments(List<Comment> listComment, CommentQueryParam queryParam);
    /**
     * 分页获取批注的列表
     * @param runningData 流程的相关数据的封装
     */
    Page<Comment> pageQuery(RequestCommentRunningDataEntity runningData);
    /**
     * 与我相关的dao查询生成器
     * @param runningData 流程的相关数据的封装
     * 查询的条件如下:
     * 1. 需要查询只有@(艾特信息 >0)
     * 2. 查看当前登录的用户是否是被艾特用户
     * @return 生成的组装条件构建器
     */
    public QueryWrapper<Map<String, Object>> relatedToMe(RequestCommentRunningDataEntity runningData);
    /**
     * 根据 request_info 表的id, 更新该表的字段值
     * @param syncRequestLogParam 流程请求的表的各字段信息，将此字段对应的值在该表中修改
     * @return
     */
    public Boolean updateRequestLog(RequestLogEntity syncRequestLogParam);

    //获取 部门信息
    public void getCommentDepartMent(RequestCommentRunningDataEntity runningData) ;
    //获取操作名称 (impactParamEntity请求表的参数的内容)
    public void getRequestOperateNameCmd(RequestCommentRunningDataEntity runningData) ;

    //根据 comment_id 获取批注信息
    public RequestLogEntity getCommentById(Long commentId);

    /**
     * 保存批注需要的对象处理逻辑
     * @param requestParamData RequestParamDataEntity 流程请求的参数的对象信息
     */
    WeaResult createComment(RequestParamDataEntity requestParamData);

    /**
     * Maps Comment objects supplied by the caller to WfcCommentEntity for one request and one
     * viewing user. requestId is a boxed Long, so a caller can pass null here.
     */
    List<WfcCommentEntity> getWfcCommentList(Long requestId, List<Comment> sourceList,WeaUser currentUser);

    /**
     * 分页获取我的@列表
     * @param queryParam 批注的查询参数
     * @param page 分页对象
     * @return Page<Comment> 分页的批注列表
     */
    Page<Comment> pageMineAtComment(CommentQueryParam queryParam, Page<Comment> page);

    /**
     * 分页获取我的回复列表
     * @param queryParam 批注的查询参数
     * @param page 分页的对象
     * @return Page<Comment> 分页的批注列表
     */
    Page<Comment> pageMineReplyComment(CommentQueryParam queryParam, Page<Comment> page);

    /**
     * Takes the same RequestParamDataEntity as createComment and updateFlowOpinion. It reports
     * through RequestOperationResultEntity, the result type also returned by the flow operation
     * services in this package, rather than through WeaResult.
     */
    RequestOperationResultEntity generateRecord(RequestParamDataEntity requestParamData);

    /**
     * The result carries a WeaResultCodeEnum, the same result type as both deleteFlowOpinion
     * overloads.
     */
    WeaResult<WeaResultCodeEnum > updateFlowOpinion(RequestParamDataEntity requestParamData);

    /**
     * 删除签字意见
     * @param logId
     * @return
     */
    public WeaResult<WeaResultCodeEnum > deleteFlowOpinion(long logId);

    /**
     * Map-based overload of deleteFlowOpinion(long). The map keys are not fixed by this signature.
     */
    WeaResult<WeaResultCodeEnum> deleteFlowOpinion(Map<String, Object> map);

    /**
     * Takes a raw parameter map. RequestFlowPageService has a loadSignInputInfo with the same
     * return type that takes a RequestViewParamEntity instead.
     */
    public WeaResult<Map<String, Object>> loadSignInputInfo(Map<String, Object> params);

    /**
     * Returns table component data for the sign opinion list, built from an untyped parameter map.
     */
    public WeaResult<WeaTable> getFlowOpinionList(Map<String, Object> params);
    /**
     * Same shape as getFlowOpinionList: a map in, a WeaTable wrapped in WeaResult out.
     */
    public WeaResult<WeaTable>  getRemarkLogList(Map<String, Object> params);

    /**
     * 获取意见修改[查看差异]的标签内容
     * @param log_id
     * @return
     */
    public WeaResult<Map<String, Object>> getRemarkChangeDetail(long log_id);

    /**
     * Like getRemarkChangeDetail it returns a map payload, but takes its parameters as a map
     * instead of a single log id.
     */
    public WeaResult<Map<String, Object>> getModifyDetailLog(Map<String, Object> param);



    /**
     * 获抄送意见的Dialog的内容
     * @param requestId
     * @return
     */
    public WeaResult<WeaForm> getCopyOpinionDialog(long requestId);

    /**
     * Paged query that combines a Comment filter object with extra query text from the caller. The
     * returned Page carries the result rows.
     */
    Page<Comment> commentQueryWithCustomSql(Comment comment, Page<Comment> pagedQuery,String customSql);

    /**
     * 判断自定义自定义日志配置，该自定义日志类型是否存在日志
     * @param logType
     * @return <自定义类型 ：是否创建新增数据>
     */
    Map<Integer,Boolean> judgeCustomLogTypeHasCreateData(String logType);

    /**
     * 批注快速发送消息
     */
    WeaResult userFast(RequestAtParamEntity requestAtParamEntity) ;
}
