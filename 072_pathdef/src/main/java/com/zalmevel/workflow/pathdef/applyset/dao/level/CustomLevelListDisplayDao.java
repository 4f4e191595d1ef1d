package com.zalmevel.workflow.pathdef.applyset.dao.level;

import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelListDisplayEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * <p>自定义流程分类列表展示Dao</p>
 */
@Component
@Mapper
public interface CustomLevelListDisplayDao {

    /**
     * 通过id查询流程分类列表展示
     *
     * @param id
     * @param tenantKey
     * @return
     */
    WfpCustomLevelListDisplayEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * 通过流程分类id查询流程分类列表展示
     *
     * @param levelId
     * @param tenantKey
     * @return
     */
    WfpCustomLevelListDisplayEntity getApplySetByLevelId(@Param("levelId") long levelId, @Param("tenantKey") String tenantKey);

    /**
     * 通过流程分类id和流程id查询流程分类列表展示
     *
     * @param levelId
     * @param workflowId
     * @param tenantKey
     * @return
     */
    WfpCustomLevelListDisplayEntity getPathSetByWorkflowId(@Param("levelId") long levelId, @Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 添加流程分类列表展示
     *
     * @param wfpCustomLevelListDisplayEntity
     * @return
     */
    boolean addDisplayInfo(WfpCustomLevelListDisplayEntity wfpCustomLevelListDisplayEntity);

    /**
     * 更新流程分类列表展示
     *
     * @param wfpCustomLevelListDisplayEntity
     * @return
     */
    boolean updateById(WfpCustomLevelListDisplayEntity wfpCustomLevelListDisplayEntity);

    /**
     * 通过流程分类编号获取列表展示
     *
     * @param levelCode
     * @param tenantKey
     * @return
     */
    @Deprecated
    WfpLevelListDisplayRpcDto getListDisplayRpcByLevelCode(@Param("levelCode") int levelCode, @Param("tenantKey") String tenantKey);

    /**
     * 通过流程分类编号获取列表展示
     *
     * @param levelCode
     * @param tenantKey
     * @param module
     * @return
     */
    WfpLevelListDisplayRpcDto getListDisplayRpcByLevelCodeNew(@Param("levelCode") int levelCode, @Param("tenantKey") String tenantKey, @Param("sdkModule") int module);

    /**
     * All list-display settings for one tenant and module. Like the New level-code lookup, and
     * unlike the deprecated one, it filters by sdkModule. It returns an empty list, not null, when
     * no rows match.
     */
    List<WfpLevelListDisplayRpcDto> getCustomLevelListDisplayList(@Param("tenantKey") String tenantKey,@Param("sdkModule") int sdkModule);
}
