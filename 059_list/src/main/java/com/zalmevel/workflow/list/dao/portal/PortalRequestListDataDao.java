package com.zalmevel.workflow.list.dao.portal;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.mybatis.permission.anno.WeaDataPermission;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.supervise.SuperviseConditionDto;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDaoParam;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 类功能说明：门户自定义列表特殊处理方法
 */
@Mapper
@AopClass
public interface PortalRequestListDataDao {


    /**
     * 按查询条件，获取[门户]自定义列表数据:获取待办
     *
     * @param queryWrapper 查询条件
     * @param page         分页信息
     * @param dataQueryDto 查询的基础字段
     * @return 返回结果
     */
    List<PortalRequestListDataEntity> getPortalTodoRequestListData(@Param("ew") QueryWrapper<PortalRequestListDataEntity> queryWrapper,
                                                                   @Param("page") Page<PortalRequestListDataEntity> page,
                                                                   @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);


    /**
     * 按查询条件，获取[门户]自定义列表数据(获取代办-包含被代理的)
     *
     * @param queryWrapper 查询条件
     * @param page         分页信息
     * @param userIds      被代理人，我的下属用户id集合
     * @param dataQueryDto 查询的基础字段
     * @return 返回结果
     */
    List<PortalRequestListDataEntity> getPortalSubTodoRequestListData(@Param("ew") QueryWrapper<PortalRequestListDataEntity> queryWrapper,
                                                                      @Param("page") Page<PortalRequestListDataEntity> page,
                                                                      @Param("userIds") List<Long> userIds,
                                                                      @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 获取数量(获取代办)
     *
     * @param queryWrapper 查询条件
     * @param userIds      被代理人userId，我的下属userId
     * @param ofsParam     权限sql对应对象
     * @param user         登陆用户信息
     * @return 返回结果
     */
    Long getPortalTodoRequestListCount(@Param("ew") QueryWrapper<Long> queryWrapper,
                                       @Param("userIds") List<Long> userIds,
                                       @Param("ofsParam") RequestIutDaoParam ofsParam,
                                       @Param("user") WeaUser user);


    /**
     * 按查询条件，获取[门户]自定义列表数据:获取已办
     *
     * @param queryWrapper 查询条件
     * @param page         分页信息
     * @param dataQueryDto 查询的基础字段
     * @return 返回结果
     */
    List<PortalRequestListDataEntity> getPortalDoneRequestListData(@Param("ew") QueryWrapper<PortalRequestListDataEntity> queryWrapper,
                                                                   @Param("page") Page<PortalRequestListDataEntity> page,
                                                                   @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);


    /**
     * 按查询条件，获取[门户]自定义列表数据:获取已办数量
     *
     * @param queryWrapper 查询条件
     * @param user         登陆用户信息
     * @param ofsParam     权限sql对应对象
     * @return 返回结果
     */
    Long getPortalDoneRequestListCount(@Param("ew") QueryWrapper<Long> queryWrapper,
                                       @Param("user") WeaUser user,
                                       @Param("ofsParam") RequestIutDaoParam ofsParam);

    /**
     * 按查询条件，获取[门户]自定义列表数据:获取我创建的
     *
     * @param queryWrapper
     * @param page
     * @param dataQueryDto
     * @return
     */
    List<PortalRequestListDataEntity> getPortalMineRequestListData(@Param("ew") QueryWrapper<PortalRequestListDataEntity> queryWrapper,
                                                                   @Param("page") Page<PortalRequestListDataEntity> page,
                                                                   @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 按查询条件，获取[门户]自定义列表数据:获取我创建的数量
     *
     * @param queryWrapper
     * @param user
     * @param ofsParam
     * @return
     */
    Long getPortalMineRequestListCount(@Param("ew") QueryWrapper<Long> queryWrapper,
                                       @Param("user") WeaUser user,
                                       @Param("ofsParam") RequestIutDaoParam ofsParam);

    /**
     * 按查询条件，获取[门户]自定义列表数据:获取分享给我的
     *
     * @param queryWrapper
     * @param page
     * @param dataQueryDto
     * @return
     */
    @WeaDataPermission(mainDataTable = "wfc_requestbase", permissionId = "wfc_share", mainDataTableAlias = "t1", primaryKey = "requestid")
    List<PortalRequestListDataEntity> getPortalShareRequestListData(@Param("ew") QueryWrapper<PortalRequestListDataEntity> queryWrapper,
                                                                    @Param("page") Page<PortalRequestListDataEntity> page,
                                                                    @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 按查询条件，获取[门户]自定义列表数据:获取分享给我的数量
     *
     * @param queryWrapper
     * @param currentUserId
     * @return
     */
    @WeaDataPermission(mainDataTable = "wfc_requestbase", permissionId = "wfc_share", mainDataTableAlias = "t1", primaryKey = "requestid", permissionCount = "count(*)", permissionTargetId = "#{currentUserId}")
    Long getPortalShareRequestListCount(@Param("ew") QueryWrapper<Long> queryWrapper,
                                        @Param("currentUserId") String currentUserId);

    /**
     * 按查询条件，获取[门户]自定义列表数据:获取我的全部
     *
     * @param page
     * @param wrapper
     * @param dataQueryDto
     * @return
     */
    List<PortalRequestListDataEntity> selectAllListDataOfMine(@Param("page") IPage page, @Param("ew") Wrapper<PortalRequestListDataEntity> wrapper, @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);


    /**
     * 按查询条件，获取[门户]自定义列表数据:获取全部
     *
     * @param queryWrapper
     * @param userIds
     * @param shareListSql
     * @param page
     * @param dataQueryDto
     * @return
     */
    List<PortalRequestListDataEntity> getPortalAllRequestListData(@Param("ew") QueryWrapper<PortalRequestListDataEntity> queryWrapper,
                                                                  @Param("userIds") List<Long> userIds,
                                                                  @Param("shareListSql") String shareListSql,
                                                                  @Param("page") Page<PortalRequestListDataEntity> page,
                                                                  @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);


    /**
     * 按查询条件，获取[门户]自定义列表数据:获取我的全部，返回数量
     *
     * @param queryWrapper
     * @param user
     * @param ofsParam
     * @return
     */
    Long getPortalAllRequestListCountOfMine(@Param("ew") QueryWrapper<Long> queryWrapper,
                                            @Param("user") WeaUser user, @Param("ofsParam") RequestIutDaoParam ofsParam);

    /**
     * 按查询条件，获取[门户]自定义列表数据:获取全部，返回数量
     *
     * @param queryWrapper
     * @param userIdList
     * @param user
     * @param permissionShareSql
     * @param ofsParam
     * @return
     */
    Long getPortalAllRequestListCount(@Param("ew") QueryWrapper<Long> queryWrapper,
                                      @Param("userIdList") List<Long> userIdList,
                                      @Param("user") WeaUser user,
                                      @Param("permissionShareSql") String permissionShareSql,
                                      @Param("ofsParam") RequestIutDaoParam ofsParam);

    /**
     * 按查询条件，获取[门户]自定义列表数据:获取关注
     *
     * @param queryWrapper
     * @param page
     * @param dataQueryDto
     * @return
     */
    List<PortalRequestListDataEntity> getPortalAttentionRequestListData(@Param("ew") QueryWrapper<PortalRequestListDataEntity> queryWrapper,
                                                                        @Param("page") Page<PortalRequestListDataEntity> page,
                                                                        @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 按查询条件，获取[门户]自定义列表数据:获取关注-我创建的
     *
     * @param queryWrapper
     * @param page
     * @param dataQueryDto
     * @return
     */
    List<PortalRequestListDataEntity> getPortalAttentionRequestListData4Mine(@Param("ew") QueryWrapper<PortalRequestListDataEntity> queryWrapper,
                                                                             @Param("page") Page<PortalRequestListDataEntity> page,
                                                                             @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 按查询条件获取[门户]自定义列表数据:获取督办列表数据
     *
     * @param queryWrapper
     * @param page
     * @param condition
     * @param dataQueryDto
     * @param module
     * @return
     */
    List<PortalRequestListDataEntity> getPortalSuperviseRequestListData(@Param("ew") QueryWrapper<PortalRequestListDataEntity> queryWrapper,
                                                                        @Param("page") Page<PortalRequestListDataEntity> page,
                                                                        @Param("condition") SuperviseConditionDto condition,
                                                                        @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto,
                                                                        @Param("module") Integer module);


    /**
     * 根据查询条件获取[门户]自定义列表总数量：关注
     *
     * @param queryWrapper
     * @param userId
     * @param tenantKey
     * @param moduleName
     * @return
     */
    Long getPortalAttentionRequestListCount(@Param("ew") QueryWrapper<Long> queryWrapper,
                                            @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("moduleName") String moduleName);

    /**
     * 根据查询条件获取[门户]自定义列表总数量：关注-我创建的
     *
     * @param queryWrapper
     * @param userId
     * @param tenantKey
     * @param moduleName
     * @return
     */
    Long getPortalAttentionRequestListCount4Mine(@Param("ew") QueryWrapper<Long> queryWrapper,
                                                 @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("moduleName") String moduleName);

    /**
     * 根据查询条件获取[门户]自定义列表总数量：督办
     *
     * @param queryWrapper
     * @param userId
     * @param tenantKey
     * @param condition
     * @param module
     * @return
     */
    Long getPortalSuperviseRequestListCount(@Param("ew") QueryWrapper<Long> queryWrapper,
                                            @Param("userId") Long userId, @Param("tenantKey") String tenantKey,
                                            @Param("condition") SuperviseConditionDto condition,
                                            @Param("module") Integer module);

    /**
     * 获取配置自定义列表的人力资源，根据requestIds
     *
     * @param user
     * @param requestIds
     * @param dataQueryDto
     * @return
     */
    List<PortalRequestListDataEntity> selUserDataByReqIds(@Param("user") WeaUser user, @Param("requestIds") List<Long> requestIds, @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 根据单流查询条件配置和排序配置，获取列表数据
     *
     * @param page
     * @param orderList
     * @param sinWfSql
     * @return
     */
    List<PortalRequestListDataEntity> getPortalListBySingleWfCondition(@Param("page") Page<PortalRequestListDataEntity> page,
                                                                       @Param("orderList") List<RequestListOrderEntity> orderList,
                                                                       @Param("sinWfSql") String sinWfSql);
    /**
     * 根据单流查询条件配置，获取数据总数
     *  @param sinWfSql
     * @return
     */
    Long getPortalListBySingleWfCondition4Total( @Param("sinWfSql") String sinWfSql);
}
