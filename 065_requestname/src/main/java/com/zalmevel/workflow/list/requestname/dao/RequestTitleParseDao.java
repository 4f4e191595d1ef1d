package com.zalmevel.workflow.list.requestname.dao;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.list.WflCommonQueryDto;
import com.zalmevel.workflow.common.dto.list.builddata.WflUpdateBaseInfoConditionDto;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RequestTitleParseDao {

    void updateRequestnamehtml(@Param("requestid") long requestid, @Param("tenantKey") String tenantKey,
                               @Param("requestnamehtml") String requestnamehtml, @Param("requestnameTitle") String requestnameTitle, @Param("currentTime") LocalDateTime currentTime);

    /**
     * Takes only the title text and no html value.
     */
    void onlyUpdateRequestnametitle(@Param("requestid") long requestid, @Param("tenantKey") String tenantKey,
                                    @Param("requestnameTitle") String requestnameTitle, @Param("currentTime") LocalDateTime currentTime);

    void updateOperateTodoRequestNameHtml(@Param("requestid") long requestid, @Param("tenantKey") String tenantKey,
                                          @Param("requestnamehtml") String requestnamehtml, @Param("requestnameTitle") String requestnameTitle, @Param("currentTime") LocalDateTime currentTime);

    void updateOperateDoneRequestNameHtml(@Param("requestid") long requestid, @Param("tenantKey") String tenantKey,
                                          @Param("requestnamehtml") String requestnamehtml, @Param("requestnameTitle") String requestnameTitle, @Param("currentTime") LocalDateTime currentTime);

    /**
     * The html string is bound under the name requestname, and so is the one in the done variant
     * below.
     */
    void updateOperateTodoRequestName(@Param("requestname") String requestnamehtml,
                                      @Param("requestid") long requestid, @Param("tenantKey") String tenantKey, @Param("currentTime") LocalDateTime currentTime);

    void updateOperateDoneRequestName(@Param("requestname") String requestnamehtml,
                                      @Param("requestid") long requestid, @Param("tenantKey") String tenantKey, @Param("currentTime") LocalDateTime currentTime);

    /**
     * The id list is bound as requestIdList here but as idList in the two variants below, so each
     * statement must use the name its method declares.
     */
    void resetRequestNameHtml(@Param("workflowId") Long workflowId, @Param("tenantKey") String tenantKey, @Param("currentTime") LocalDateTime currentTime,
                              @Param("requestIdList") List<Long> requestIdList);

    void resetOperateTodoRequestNameHtml(@Param("workflowId") Long workflowId, @Param("tenantKey") String tenantKey, @Param("currentTime") LocalDateTime currentTime,
                                         @Param("idList") List<Long> idList);

    void resetOperateDoneRequestNameHtml(@Param("workflowId") Long workflowId, @Param("tenantKey") String tenantKey, @Param("currentTime") LocalDateTime currentTime,
                                         @Param("idList") List<Long> idList);

    /**
     * Batch form of the three resets above, with the workflow ids passed as one list under
     * workflowIds.
     */
    void batchResetRequestNameHtml(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey, @Param("currentTime") LocalDateTime currentTime,
                                   @Param("requestIdList") List<Long> requestIdList);

    void batchResetOperateTodoRequestNameHtml(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey, @Param("currentTime") LocalDateTime currentTime,
                                              @Param("idList") List<Long> idList);

    void batchResetOperateDoneRequestNameHtml(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey, @Param("currentTime") LocalDateTime currentTime,
                                              @Param("idList") List<Long> idList);

    void reSetRequestBaseRequestNameHtmlByRequestId(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey, @Param("currentTime") LocalDateTime currentTime);

    void reSetOperateTodoRequestNameHtmlByRequestId(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey, @Param("currentTime") LocalDateTime currentTime);

    void reSetOperateDoneRequestNameHtmlByRequestId(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey, @Param("currentTime") LocalDateTime currentTime);

    /**
     * RequestTitleParseTask calls this and the next two methods in order with the same list of at
     * most 100 results, one tenant key and one timestamp per run.
     */
    void batchUpdateRequestbaseRequestNameHtml(@Param("titleParseResultVoEntityList") List<RequestTitleParseResultVoEntity> titleParseResultVoEntityList,
                                               @Param("tenantKey") String tenantKey, @Param("currentTime") LocalDateTime currentTime);

    void batchUpdateOperateTodoRequestNameHtml(@Param("titleParseResultVoEntityList") List<RequestTitleParseResultVoEntity> titleParseResultVoEntityList,
                                               @Param("tenantKey") String tenantKey, @Param("currentTime") LocalDateTime currentTime);

    void batchUpdateOperateDoneRequestNameHtml(@Param("titleParseResultVoEntityList") List<RequestTitleParseResultVoEntity> titleParseResultVoEntityList,
                                               @Param("tenantKey") String tenantKey, @Param("currentTime") LocalDateTime currentTime);

    /**
     * Unlike the two methods after it, takes no requestMark argument.
     */
    void updateRequestBaseRequestMark(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey, @Param("currentTime") LocalDateTime currentTime);

    void updateOperateToDoRequestMark(@Param("requestId") Long requestId, @Param("requestMark") String requestMark, @Param("tenantKey") String tenantKey, @Param("currentTime") LocalDateTime currentTime);

    void updateOperateDoneRequestMark(@Param("requestId") Long requestId, @Param("requestMark") String requestMark, @Param("tenantKey") String tenantKey, @Param("currentTime") LocalDateTime currentTime);

    /**
     * Takes no separate tenant key or timestamp, so such values must come from the two objects,
     * reached through the updateBaseInfo and conditionDto prefixes.
     */
    void updateOperateTodoOrDoneBaseInfo(@Param("updateBaseInfo") RequestListUpdateBaseInfoEntity updateBaseInfo, @Param("conditionDto") WflUpdateBaseInfoConditionDto updateBaseInfoConditionDto);

    /**
     * The caller passes the table and key column as arguments, together with a Page and a query
     * DTO.
     */
    List<Long> selectIdListByCondition(@Param("page") Page page, @Param("tableName")String tableName, @Param("pkColumn") String pkColumn, @Param("wflCommonQueryDto") WflCommonQueryDto wflCommonQueryDto);
}
