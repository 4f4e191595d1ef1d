package com.zalmevel.workflow.pathdef.applyset.dao.level;

import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelListTitleEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * <p>自定义流程分类列表标题Dao</p>
 */
@Component
@Mapper
public interface CustomLevelListTitleDao {

    /**
     * 通过id查询流程分类列表标题
     *
     * @param id
     * @param tenantKey
     * @return
     */
    WfpCustomLevelListTitleEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * 通过流程分类id查询流程分类列表标题
     *
     * @param levelId
     * @param tenantKey
     * @return
     */
    WfpCustomLevelListTitleEntity getApplySetByLevelId(@Param("levelId") long levelId, @Param("tenantKey") String tenantKey);

    /**
     * 通过流程分类id和流程id查询流程分类列表标题
     * @param levelId
     * @param workflowId
     * @param tenantKey
     * @return
     */
    WfpCustomLevelListTitleEntity getPathSetByWorkflowIdAndLevelId(@Param("levelId") long levelId, @Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 通过流程id查询流程分类列表标题
     *
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<WfpCustomLevelListTitleEntity> getPathSetByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 通过流程id查询流程分类列表标题（rpc调用）
     *
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<WfpLevelListTitleRpcDto> getPathSetRpcByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 添加流程分类列表标题
     *
     * @param wfpCustomLevelListTitleEntity
     * @return
     */
    boolean addListTitle(WfpCustomLevelListTitleEntity wfpCustomLevelListTitleEntity);

    /**
     * 更新流程分类列表标题
     *
     * @param wfpCustomLevelListTitleEntity
     * @return
     */
    boolean updateById(WfpCustomLevelListTitleEntity wfpCustomLevelListTitleEntity);

    /**
     * 获取所有分类的列表展示标题
     *
     * @param tenantKey
     * @return
     */
    List<WfpLevelListTitleRpcDto> getAllListTitleByApply(@Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);

}
