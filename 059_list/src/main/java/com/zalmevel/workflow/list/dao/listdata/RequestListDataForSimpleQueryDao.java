/*
 * Declares a second MyBatis mapper holding narrower, separately named variants of the list
 * queries: to-do, done, shared, IUT and form-filter forms for the all, mine and done views.
 * Methods come in two shapes. The selectAllDataOfMine, selectMine and selectDone methods take
 * page, wrapper and dataQueryDto, while the selectAllDataFor methods also take shareSql and
 * userIds. Each method binds to the mapped statement of its own name, so every variant has its own
 * statement. A change to filtering shared by several variants has to be repeated in each statement
 * that needs it.
 */
package com.zalmevel.workflow.list.dao.listdata;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * This interface extends no BaseMapper, so it offers no generic CRUD and is not tied to one
 * entity. It holds only the declared read queries. Each one returns a List of
 * RequestListDataVoEntity for the page described by its IPage argument, with conditions from the
 * wrapper and dataQueryDto keys.
 */
@Mapper
public interface RequestListDataForSimpleQueryDao {

    /**
     * 全部-获取表单筛选全部数据-待办（转授访问）
     */
    List<RequestListDataVoEntity> selectAllDataOfMineForFormFilterAndTodo(@Param("page") IPage page,
                                                                @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                                                @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 全部-获取表单筛选全部数据-已办（转授访问）
     */
    List<RequestListDataVoEntity> selectAllDataOfMineForFormFilterAndDone(@Param("page") IPage page,
                                                               @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                                               @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 全部-获取我的待办数据（转授访问）
     */
    List<RequestListDataVoEntity> selectAllDataOfMineForTodo(@Param("page") IPage page,
                                                   @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                                   @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);
    /**
     * 全部-获取我的已办数据（转授访问）
     */
    List<RequestListDataVoEntity> selectAllDataOfMineForDone(@Param("page") IPage page,
                                                  @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                                  @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 全部-获取我的IUT授权数据（转授访问）
     */
    List<RequestListDataVoEntity> selectAllDataOfMineForIutData(@Param("page") IPage page,
            @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
            @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 全部-获取全部数据-待办
     */
    List<RequestListDataVoEntity> selectAllDataForFormFilterAndTodo(@Param("page") IPage page,
                                                          @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                                          @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto,
                                                          @Param("shareSql") String shareSql,
                                                          @Param("userIds") List<Long> userIds);

    /**
     * 全部-获取全部数据-已办
     */
    List<RequestListDataVoEntity> selectAllDataForFormFilterAndDone(@Param("page") IPage page,
                                                          @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                                          @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto,
                                                          @Param("shareSql") String shareSql,
                                                          @Param("userIds") List<Long> userIds);

    /**
     * 全部-获取我的共享数据
     */
    List<RequestListDataVoEntity> selectAllDataForFormFilterAndShare(@Param("page") IPage page,
                                                          @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                                          @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto,
                                                          @Param("shareSql") String shareSql,
                                                          @Param("userIds") List<Long> userIds);

    /**
     * 全部-获取全部数据（转授访问）
     */
    List<RequestListDataVoEntity> selectAllDataForTodo(@Param("page") IPage page,
                                             @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                             @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto,
                                             @Param("shareSql") String shareSql,
                                             @Param("userIds") List<Long> userIds);
    /**
     * 全部-获取全部数据（转授访问）
     */
    List<RequestListDataVoEntity> selectAllDataForDone(@Param("page") IPage page,
                                             @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                             @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto,
                                             @Param("shareSql") String shareSql,
                                             @Param("userIds") List<Long> userIds);

    /**
     * 全部-获取全部数据（转授访问）
     */
    List<RequestListDataVoEntity> selectAllDataForIutDataAndNeedIut(@Param("page") IPage page,
            @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
            @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto,
            @Param("shareSql") String shareSql,
            @Param("userIds") List<Long> userIds);

    /**
     * 全部-获取IUT全部数据（走SDK）
     */
    List<RequestListDataVoEntity> selectAllDataForIutDataAndNeedSdk(@Param("page") IPage page,
            @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
            @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto,
            @Param("shareSql") String shareSql,
            @Param("userIds") List<Long> userIds);

    /**
     * 全部-获取全部数据（转授访问）
     */
    List<RequestListDataVoEntity> selectAllDataForIutDataAndDone(@Param("page") IPage page,
            @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
            @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto,
            @Param("shareSql") String shareSql,
            @Param("userIds") List<Long> userIds);
    /**
     * 全部-获取全部数据-共享（转授访问）
     */
    List<RequestListDataVoEntity> selectAllDataForShare(@Param("page") IPage page,
                                              @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                              @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto,
                                              @Param("shareSql") String shareSql,
                                              @Param("userIds") List<Long> userIds);
    /**
     * 我的-获取我的数据-表单筛选-待办
     */
    List<RequestListDataVoEntity> selectMineListDataForFormFilterAndTodo(@Param("page") IPage page,
                                                               @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                                               @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 我的-获取我的数据-表单筛选-已办
     */
    List<RequestListDataVoEntity> selectMineListDataForFormFilterAndDone(@Param("page") IPage page,
                                                               @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                                               @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 我的-获取我的待办数据（转授访问）
     */
    List<RequestListDataVoEntity> selectMineListDataForTodo(@Param("page") IPage page,
                                                  @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                                  @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);
    /**
     * 我的-获取我的已办数据（转授访问）
     */
    List<RequestListDataVoEntity> selectMineListDataForDone(@Param("page") IPage page,
                                                 @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                                 @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 我的-获取我的待办数据（转授访问）
     */
    List<RequestListDataVoEntity> selectMineListDataForIutTodoData(@Param("page") IPage page,
            @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
            @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);
    
    
    /**
     * 我的-获取我的已办数据（转授访问）
     */
    List<RequestListDataVoEntity> selectMineListDataForIutDoneData(@Param("page") IPage page,
            @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
            @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 已办-获取已办数据-表单筛选
     */
    List<RequestListDataVoEntity> selectDoneListDataForFormFilter(@Param("page") IPage page,
                                                        @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                                        @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 已办-获取已办数据
     */
    List<RequestListDataVoEntity> selectDoneListDataForDone(@Param("page") IPage page,
                                                  @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                                  @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 已办-获取IUT的已办数据
     */
    List<RequestListDataVoEntity> selectDoneListDataForIutData(@Param("page") IPage page,
                                                @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> wrapper,
                                                @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

}
