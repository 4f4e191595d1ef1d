package com.zalmevel.workflow.list.dao.listtotal;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.mybatis.permission.anno.WeaDataPermission;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description: 流程列表页total方法
 */
@Mapper
@AopClass
public interface RequestListTotalDao extends BaseMapper<Long> {
    /**
     * 流程资源中心待办数量查询
     *
     * @param wrapper
     * @param totalQueryDto
     * @return
     */
    long selectResourceTodoListTotal(@Param("ew") Wrapper<Long> wrapper, @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto);

    /**
     * @description: 查询待办数据总条数
     * @param: wrapper
     * @param: totalQueryDto
     * @return: long
     */
    long selectTodoListTotal(@Param("ew") Wrapper<Long> wrapper, @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto);

    /**
     * @description: 查询已办数据总条数
     * @param: wrapper
     * @param: totalQueryDto
     * @return: long
     */
    long selectDoneListTotal(@Param("ew") Wrapper<Long> wrapper, @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto);

    /**
     * 草稿箱
     *
     * @param wrapper
     * @param totalQueryDto
     * @return
     */
    long selectDraftListTotal(@Param("ew") Wrapper<Long> wrapper, @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto);

    /**
     * @description: 查询我的请求数据总条数
     * @param: wrapper
     * @param: totalQueryDto
     * @return: long
     */
    long selectMineListTotal(@Param("ew") Wrapper<Long> wrapper, @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto);

    /**
     * @description: 查询抄送数据总条数
     * @param: wrapper
     * @param: totalQueryDto
     * @return: long
     */
    long selectAttentionListTotal(@Param("ew") Wrapper<Long> wrapper, @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto);

    /**
     * 统计未读的抄送数据
     * @param wrapper
     * @param totalQueryDto
     * @return
     */
    long selectNewAttentionListTotal(@Param("ew") Wrapper<Long> wrapper, @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto);

    /**
     * @description: 查询分享数据总条数
     * @param: totalQueryDto
     * @param: wrapper
     * @param: currentUserId
     * @param: user
     * @return: long
     */
    @WeaDataPermission(mainDataTable = "wfc_requestbase", mainDataTableAlias = "t1", primaryKey = "requestid", permissionId = "wfc_share", permissionCount = "count(*)", permissionTargetId = "#{currentUserId}", permissionPerformance = "true")
    long selectNewSharePageCount(
            @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto,
            @Param("ew") Wrapper<Long> wrapper,
            @Param("currentUserId") String currentUserId,
            @Param("user") WeaUser user
    );

    /**
     * 查询浮窗未读的分享数
     *
     * @param totalQueryDto
     * @param wrapper
     * @param currentUserId
     * @return
     */
    @WeaDataPermission(mainDataTable = "wfc_requestbase", mainDataTableAlias = "t1", primaryKey = "requestid", permissionId = "wfc_share", permissionCount = "count(*)", permissionTargetId = "#{currentUserId}", permissionPerformance = "true")
    long selectNewSharePageCountWithForm(@Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto, @Param("ew") Wrapper<Long> wrapper, @Param("currentUserId") String currentUserId);

    /**
     * 查询分享数据总条数
     *
     * @param totalQueryDto
     * @param wrapper
     * @param currentUserId
     * @return
     */
    @WeaDataPermission(mainDataTable = "wfc_requestbase", mainDataTableAlias = "t1", primaryKey = "requestid", permissionId = "wfc_share", permissionCount = "count(*)", permissionTargetId = "#{currentUserId}", permissionPerformance = "true")
    long selectSharePageCount(
            @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto,
            @Param("ew") Wrapper<Long> wrapper,
            @Param("currentUserId") String currentUserId
    );

    /**
     * 浮窗数据统计
     *
     * @param totalQueryDto
     * @param wrapper
     * @param currentUserId
     * @return
     */
    @WeaDataPermission(mainDataTable = "wfc_requestbase", mainDataTableAlias = "t1", primaryKey = "requestid", permissionId = "wfc_share", permissionCount = "count(*)", permissionTargetId = "#{currentUserId}", permissionPerformance = "true")
    long selectSharePageCountWithForm(
            @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto,
            @Param("ew") Wrapper<Long> wrapper,
            @Param("currentUserId") String currentUserId
    );

    /**
     * @description: join下级数据的总数
     * @param: totalQueryDto
     * @param: groupId
     * @param: wrapper
     * @return: long
     */
    long selectSubordinateListTotalJoin(@Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto, @Param("groupId") long groupId, @Param("ew") Wrapper<Long> wrapper);

    /**
     * @description: 查询下级数据的总数
     * @param: queryWrapper
     * @param: totalQueryDto
     * @return: long
     */
    long selectSubordinateListTotal(@Param("ew") Wrapper<Long> queryWrapper, @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto);

    /**
     * @description: itsmApp查询左树数据总数
     * @param: queryWrapper
     * @param: totalQueryDto
     * @return: long
     */
    long selectAllListTotalOfMine(@Param("ew") Wrapper<Long> queryWrapper, @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto);

    /**
     * 工作圈
     * @param wrapper
     * @param userIdList
     * @param shareTotalPermissionSql
     * @param totalQueryDto
     * @return
     */
    long selectAllListTotal(@Param("ew") Wrapper<Long> wrapper, @Param("userIdList") List<Long> userIdList, @Param("shareTotalPermissionSql") String shareTotalPermissionSql,@Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto);

    /**
     * 触发流程：设置--集成设置--表单元素--流程触发条件
     * @param liaisonId
     * @param wrapper
     * @param shareTotalSql
     * @param userIdList
     * @param totalQueryDto
     * @return
     */
    long selectLiaisonListTotal(@Param("liaisonId") long liaisonId,
                                @Param("ew") Wrapper<Long> wrapper,
                                @Param("shareTotalSql")String shareTotalSql,
                                @Param("userIdList") List<Long> userIdList,
                                @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto);

    /**
     * 流程回收站
     * @param wrapper
     * @return
     */
    long selectRecycleListTotal(@Param("ew") Wrapper<Long> wrapper);


    /**
     * @description: 查询即将超时数据总条数
     * @param: wrapper
     * @param: totalQueryDto
     * @return: long
     */
    long selectComingListTotal(@Param("ew") Wrapper<Long> wrapper, @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto);

    /**
     * 查询条件为单个流程的列表的页面数量
     * @param sinWfSql
     * @return
     */
    Long getListBySingleWfCondition4Total(@Param("sinWfSql") String sinWfSql);
}
