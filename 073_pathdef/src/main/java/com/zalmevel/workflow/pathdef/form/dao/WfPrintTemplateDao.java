package com.zalmevel.workflow.pathdef.form.dao;

import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.pathdef.form.entity.PrintTemplDelCondition;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 流程与打印模板的关系（适用节点），持久层接口
 */
@Mapper
public interface WfPrintTemplateDao {

    /**
     * 新增打印模板关系
     */
    int addPrintTemplate(@Param("entity") WfpPrintTemplate entity);

    /**
     * 批量新增打印模板关系
     */
    int batchAddPrintRelate(@Param("datas") List<WfpPrintTemplate> datas);

    /**
     * 按条件（id / 流程id / 模板id，租户）查询打印模板关系
     */
    List<WfpPrintTemplate> getTemplateRelateList(@Param("condition") WfpPrintTemplate condition);

    /**
     * 根据id修改打印模板关系
     */
    int updateByIdWithCondition(@Param("entity") WfpPrintTemplate entity, @Param("tenantKey") String tenantKey);

    /**
     * 按条件（id / 流程id / 模板id，租户）修改删除状态
     */
    int updateDeleteTypeWithCondition(@Param("condition") WfpPrintTemplate condition, @Param("deleteType") int deleteType);

    /**
     * 按流程id批量修改删除状态
     */
    boolean batchUpdPrintTempDelType(@Param("condition") PrintTemplDelCondition condition,
                                     @Param("updateTime") LocalDateTime updateTime,
                                     @Param("tenantKey") String tenantKey);
}
