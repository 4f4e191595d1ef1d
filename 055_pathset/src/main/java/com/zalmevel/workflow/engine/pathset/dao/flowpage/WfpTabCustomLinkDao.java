package com.zalmevel.workflow.engine.pathset.dao.flowpage;

import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpTabCustomLinkEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
* 自定义标签链接地址配置 - wfp_tab_custom_link数据访问层
*/
@Mapper
public interface WfpTabCustomLinkDao {

    /**
     * 通过单据标签ID查询自定义连接地址
     *
     * @param tabConfigId 单据标签id
     * @param tenantKey  租户标识
     * @return 结果
     */
    WfpTabCustomLinkEntity getTabCustomLinkEntity(@Param("tabConfigId") long tabConfigId,
        @Param("tenantKey") String tenantKey);

    /**
     * 查询自定义连接地址配置
     *
     * @param customIds 单据标签ids
     * @param tenantKey  租户标识
     * @return 结果
     */
    List<WfpTabCustomLinkEntity> getTabCustomLinkList(@Param("tabConfigIds") List<Long> customIds,
        @Param("tenantKey") String tenantKey);

    /**
     * 通过单据标签ID新增自定义连接地址
     *
     * @param customLinkEntity 自定义连接地址配置
     * @return 结果
     */
    int addTabCustomLink(WfpTabCustomLinkEntity customLinkEntity);

    /**
     * 通过单据标签ID批量新增自定义连接地址
     *
     * @param customLinkEntityList 自定义连接地址配置
     * @return 影响行数
     */
    int batchInsertCustomLink(@Param("customLinkList") List<WfpTabCustomLinkEntity> customLinkEntityList);

    /**
     * 通过单据标签ID和租户key编辑自定义连接地址
     *
     * @param customLinkEntity 自定义连接地址配置
     * @return 结果
     */
    int updateTabCustomLink(WfpTabCustomLinkEntity customLinkEntity);

    /**
     * 批量删除自定义连接
     *
     * @param tabConfigIds
     * @param tenantKey
     * @return
     */
    int deleteTabCustomLink(@Param("tabConfigIds") List<Long> tabConfigIds,
        @Param("tenantKey") String tenantKey);
}
