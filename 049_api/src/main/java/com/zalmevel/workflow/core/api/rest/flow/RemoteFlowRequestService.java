/*
 * Declares remote reads and updates on workflow request base records, all built on
 * RequestBaseInfoEntity. These cover serial-number updates, counting and paged searches, lookups
 * by request id, form data id or keyword, name resolution by id, and per-employee counts. Lookups
 * come in single and batch forms, such as queryByRequestId and queryByRequestIds.
 */
package com.zalmevel.workflow.core.api.rest.flow;

import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

@Api(value = "流程接口")
public interface RemoteFlowRequestService {

    /**
     * Takes the entity to update together with a shortUrl string and returns an entity.
     */
    @ApiOperation(value = "更新流水号")
    RequestBaseInfoEntity updateSerNum(RequestBaseInfoEntity requestBaseInfo,String shortUrl);

    List<SimpleEmployee> queryById(Long userId, String type, SimpleEmployee operator);
    List<SimpleEmployee> queryCreatorById(Long userId, SimpleEmployee operator);

    /**
     * Counts matches for the same entity filter that search pages through. Instead of a page and
     * employee, it takes a single String argument named s.
     */
    @ApiOperation(value = "查询符合条件的审批的个数")
    int searchCount(RequestBaseInfoEntity requestBaseInfoEntity, String s);

    Page<RequestBaseInfoEntity> search(RequestBaseInfoEntity requestBaseInfoEntity,Page<RequestBaseInfoEntity> page, SimpleEmployee employee);


    /***
     * 根据requestId数组批量查询日志是否有未读
     * @param requestIdList
     * @return
     */
    List<Long> findNewCommentByIdList(List<Long> requestIdList,Long empId,String key);

    List<RequestBaseInfoEntity> queryByIds(List<Long> requestIds, String fields);

    RequestBaseInfoEntity getLastFlowRequest(Long requestId, String fields);


    int queryEmpCompletions(Long userId, String type, SimpleEmployee operator);

    /**
     * 统计我创建的流程数量(草稿不统计草稿)
     * @param operator
     */
     Integer countByCreatorNoDraft(Long requestId, SimpleEmployee operator);

    /**
     * The second overload adds a Map<Long,String> of params. Both return names keyed by Long id.
     */
    Map<Long, String> getTargetNamesByIds(List<Long> ids, SimpleEmployee operator);
    Map<Long, String> getTargetNamesByIds(List<Long> ids, Map<Long,String>params,SimpleEmployee operator);

    /**
     * Unlike most methods here, this one identifies the caller by userId and takes a wildcard
     * Page<?>.
     */
    Page<RequestBaseInfoEntity> pageQueryKeyword(Map<String, Object> map, Long userId, String keyword, Page<?> page);

    List<RequestBaseInfoEntity> findFlowRequestListbyFormDataIds(List<Long> formDataIds, SimpleEmployee operator);

    int countContractTodoRequest(SimpleEmployee operator);

    Page<RequestBaseInfoEntity> fulltextByWorkflow(Map<String,Object> conditions, Long requestId, Page<?> page, String key);

    /**
     * Receives the task ids as one String, not a list, and returns a List<Long>.
     */
    List<Long> queryBatchDelFlow(String totalTaskIds, Long currentUserId);

    RequestBaseInfoEntity queryByRequestId(Long requestId, SimpleEmployee operator);

    List<RequestBaseInfoEntity> queryByRequestIds(List<Long> requestId, SimpleEmployee operator);

    RequestBaseInfoEntity queryRequestByFormData(Long dataId, SimpleEmployee operator);
}
