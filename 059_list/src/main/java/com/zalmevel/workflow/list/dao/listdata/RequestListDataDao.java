/*
 * Declares the MyBatis mapper for the request list views: each query method has no Java body, and
 * MyBatis runs the mapped statement whose id matches the method name. Most methods take an IPage
 * for paging, a MyBatis-Plus Wrapper holding the caller's conditions under the Constants.WRAPPER
 * key, and a RequestListDataQueryDto under the dataQueryDto key. If MyBatis-Plus's pagination
 * interceptor is configured, an IPage argument is what it keys on to add paging to a statement.
 * The statements refer to the @Param names, not the Java parameter names, so renaming a key breaks
 * the statement even though the Java still compiles.
 */
package com.zalmevel.workflow.list.dao.listdata;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestComingListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.ReturnApplyEntity;
import com.zalmevel.workflow.common.entity.recycle.WfRecycleReqListDataEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Extending BaseMapper<RequestListDataEntity> adds MyBatis-Plus's generic single-table CRUD for
 * RequestListDataEntity. The declared queries below return other types, such as
 * RequestListDataVoEntity, so their column mapping belongs to their own statements and not to the
 * base entity.
 */
@Mapper
public interface RequestListDataDao extends BaseMapper<RequestListDataEntity> {
    /**
     * 待办-获取待办数据(转授访问)
     */
    List<RequestListDataVoEntity> selectResourceTodoListData(@Param("page") IPage page,
                                                 @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                                 @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);
    
	/**
	 * Returns the project's Page type rather than a List. Its statement sees only the page and
	 * wrapper keys, so every condition for this query must be built into the wrapper; there is no
	 * dataQueryDto to read.
	 */
	Page<RequestListDataVoEntity> getHistoryApplyListData(@Param("page") IPage page,
			                                                      @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper);

    /**
     * 草稿箱-获取草稿箱数据
     */
    List<RequestListDataVoEntity> selectDraftListData(@Param("page") IPage page,
                                           @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                           @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 待办-获取待办数据
     */
    List<RequestListDataVoEntity> selectTodoListData(@Param("page") IPage page,
                                          @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                          @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 已办-获取已办数据
     */
    List<RequestListDataVoEntity> selectDoneListData(@Param("page") IPage page,
                                          @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                          @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 我的-获取我的数据
     */
    List<RequestListDataVoEntity> selectMineListData(@Param("page") IPage page,
                                          @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                          @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 全部-获取我的全部数据
     */
    List<RequestListDataVoEntity> selectAllDataOfMine(@Param("page") IPage page,
                                           @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                           @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 全部-获取全部数据
     */
    List<RequestListDataVoEntity> selectAllData(@Param("page") IPage page,
                                     @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                     @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto,
                                     @Param("shareSql") String shareSql,
                                     @Param("userIds") List<Long> userIds);

    /**
     * 下属-获取下属数据
     */
    List<RequestListDataVoEntity> selectSubordinateListData(@Param("page") IPage page,
                                                @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                                @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 回收站-获取回收站数据
     */
    List<WfRecycleReqListDataEntity> selectRecycleListData(@Param("page") IPage page,
                             	    @Param(Constants.WRAPPER) Wrapper<WfRecycleReqListDataEntity> wrapper,
                                    @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);
    
    /**
     * 批量发起根据流程搜索满足条件流程Ids
     */
    List<Long> selectRecycleDataWfIDs(@Param(Constants.WRAPPER) Wrapper wrapper);

    /**
     * 退回-获取被退回数据
     */
    List<ReturnApplyEntity> selectReturnApplyData(@Param(Constants.WRAPPER) Wrapper wrapper);


    /**
     * The liaisonId is a primitive long, so it can never be null and every call must supply one.
     * The statement sees the subordinate ids under userIdList and the string from the Java
     * parameter userIds under shareListSql. The Java names and the keys differ, so edits to the
     * statement must use the keys.
     */
    List<RequestListDataVoEntity> selectLiaisonListData(@Param("liaisonId") long liaisonId,
                                             @Param("page") IPage page,
                                             @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                             @Param("userIdList") List<Long> subordinateUserIds, // 是原来传递参数的key
                                             @Param("shareListSql") String userIds,
                                             @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);


    /**
     *查询被驳回的请求ID
     */
    List<Long> selRejectedReqIds(@Param(Constants.WRAPPER) Wrapper wrapper, @Param("page") Page page);

    /**
     * 新部件获取更多待办数据
     */
    List<RequestComingListDataVoEntity> selectComingListData(@Param("page") IPage page,
                                                  @Param(Constants.WRAPPER) Wrapper<RequestComingListDataVoEntity> wrapper,
                                                  @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * Takes no wrapper or dataQueryDto. Its conditions come only from the sinWfSql string and its
     * ordering from orderList. The page argument is the project's Page type, not MyBatis-Plus
     * IPage.
     */
    List<RequestListDataVoEntity> getListBySingleWfCondition(@Param("page") Page page,
                                                  @Param("orderList") List<RequestListOrderEntity> orderList,
                                                  @Param("sinWfSql")String sinWfSql);
}
