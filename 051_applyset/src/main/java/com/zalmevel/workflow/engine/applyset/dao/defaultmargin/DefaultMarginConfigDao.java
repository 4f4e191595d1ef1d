/*
 * Maps one default margin configuration record per tenant key and SDK module through MyBatis.
 * Callers read it by that pair and write it back with an insert or an update.
 */
package com.zalmevel.workflow.engine.applyset.dao.defaultmargin;

import com.zalmevel.workflow.common.entity.pathdef.applyset.defaultmargin.WfpDefaultMarginConfigEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * @Description 默认边距配置
 *
 */

@Component
@Mapper
public interface DefaultMarginConfigDao {

    WfpDefaultMarginConfigEntity getConfigData(@Param("tenantKey") String tenantKey,  @Param("sdkModule")int sdkModule);

    boolean insertData(WfpDefaultMarginConfigEntity entity);

    /**
     * The result is a boolean from the mapped statement, not a row count.
     */
    boolean updateData(WfpDefaultMarginConfigEntity entity);
}
