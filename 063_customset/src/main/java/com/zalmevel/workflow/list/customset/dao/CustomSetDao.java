package com.zalmevel.workflow.list.customset.dao;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetTempEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.RequestCustomSettingEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.RequestUserSettingButtonEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.RequestUserSettingTabEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 个人/组织自定义设置
 */
@Repository
@Mapper
public interface CustomSetDao {

    /**
     * 新增个人/组织自定义设置
     * @param param
     * @return
     */
    boolean addCustomSet(@Param("sets") List<CustomSetSaveParamEntity> param);

    /**
     * 根据设置项编码删除已有的设置（物理删除）
     * @param setCodes
     * @param user
     * @param userIds
     * @param dimension
     * @param pageUid
     * @param setModule
     * @param now
     * @return
     */
    boolean delUserCustomByCodes(@Param("setCodes")List<Integer> setCodes, @Param("user")WeaUser user, @Param("userIds") List<Long> userIds,
                                 @Param("dimension") String dimension, @Param("pageUid")String pageUid, @Param("setModule") int setModule, @Param("now")LocalDateTime now);

    /**
     * 根据设置项编码删除已有的设置（更新删除标记）
     * @param setCodes
     * @param user
     * @param userIds
     * @param dimension
     * @param pageUid
     * @param setModule
     * @param now
     * @return
     */
    boolean upDelUserCustomByCodes(@Param("setCodes")List<Integer> setCodes, @Param("user")WeaUser user, @Param("userIds") List<Long> userIds,
                                 @Param("dimension") String dimension, @Param("pageUid")String pageUid, @Param("setModule") int setModule, @Param("updateTime")LocalDateTime now);


    /**
     * 根据操作人查询是否有个人/组织设置
     * @param user
     * @param codeList
     * @param pageUid
     * @param dimension
     * @param setModule
     * @return
     */
    List<CustomSetSaveParamEntity> getCustomSetByCode(@Param("user")WeaUser user,@Param("codeList") List<Integer> codeList, @Param("pageUid")String pageUid,
                                                      @Param("dimension")String dimension,@Param("setModule") int setModule);

    /**
     * 根据页面uid获取对应的tab设置项
     * @param page
     * @return
     */
    List<RequestUserSettingTabEntity> getTabSets(@Param("page")Page page);

    /**
     * 根据页面uid及对应的系统维度设置项
     * @param page
     */
    List<RequestUserSettingButtonEntity> getButtonSets(@Param("page")Page page);

    /**
     * 获取指定人员设置
     * @param userId
     * @param tenantKey
     * @return
     */
    List<RequestCustomSettingEntity> getUserSetsByUserId(@Param("userId")long userId, @Param("tenantKey")String tenantKey);

    /** 获取使用问题数据的用户 */
    List<CustomSetTempEntity> getProbsUserList();

    /**
     * This takes a Page bound as "page", so one call returns only the requested page of tenant
     * keys. The getAllTenantKeys in RequestListDimensionDao has no paging, so the two are not
     * interchangeable.
     */
    List<String> getAllTenantKeys(@Param("page")Page page);

    /**
     * 批量新增tab列表
     * @param tabs
     * @return
     */
    boolean addTabs(@Param("tabs")List<RequestListDimensionEntity> tabs);

    /**
     * 还原所有团队的tab设置
     * @param now
     * @return
     * @param setCode*/
    boolean recoveAllTeamsCusSet(@Param("now")LocalDateTime now, @Param("setCode") int setCode);
}
