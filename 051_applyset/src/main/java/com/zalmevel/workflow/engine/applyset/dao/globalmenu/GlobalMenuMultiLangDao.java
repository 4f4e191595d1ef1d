package com.zalmevel.workflow.engine.applyset.dao.globalmenu;

import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuMultiLangEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * @Description 应用设置-全局菜单多语言
 *
 */
@Component
@Mapper
public interface GlobalMenuMultiLangDao {

    /**
     * 据多语言id获取多语言信息
     * @Param [java.lang.String, java.util.List<java.lang.Integer>]
     */
    List<WfpGlobalMenuMultiLangEntity> getGlobalMenuMultiLangs(@Param("tenantKey") String tenantKey, @Param("langids") List<Integer> menuIds);
}
