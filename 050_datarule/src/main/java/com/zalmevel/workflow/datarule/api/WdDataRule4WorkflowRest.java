package com.zalmevel.workflow.datarule.api;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestSystemValueInfo;
import com.zalmevel.workflow.datarule.entity.WdDataRuleResult;
import com.zalmevel.workflow.datarule.entity.WdModuleData;
import com.zalmevel.workflow.datarule.entity.WdRuleData;
import com.zalmevel.workflow.datarule.entity.WdRuleSimpleEntity;
import com.zalmevel.workflow.datarule.entity.WdRunResult;

import java.util.List;
import java.util.Map;

/**
 * Entry points that run business rules from workflow. Update, delete and restore all take
 * sourceDataId, operateType, module data and rule data, and differ only in the action. Paging here
 * uses boxed Integer curr and pageSize, so null is a possible input, unlike the int paging of
 * WdBaseRest.searchRule. Create returns the new data id as a boxed Long. retryRule returns the
 * same WdRunResult type as WdBaseRest.run.
 */
public interface WdDataRule4WorkflowRest {
    /**
     * 新建
     *
     * @return 新建的数据id
     */
    Long runDataRuleCreate(RequestSystemValueInfo requestSystemValueInfo, List<FormData> formDataList, WdModuleData wdModuleData, WdRuleData wdRuleData, SimpleEmployee simpleEmployee);
    /**
     * 更新
     *
     * @param sourceDataId 来源表单的更新的数据id
     * @param operateType  操作类型
     */
    WdDataRuleResult runDataRuleUpdate(Map<String, Object> paramMap, Long sourceDataId, String operateType, WdModuleData wdModuleData, WdRuleData wdRuleData, SimpleEmployee simpleEmployee);
    /**
     * 数值计算规则运行
     *
     * @param sourceModule 来源表单模块
     * @param ruleId       规则id
     */
    WdDataRuleResult runDataRuleAggStat(Map<String, Object> map, String sourceModule, Long ruleId, String statParam, SimpleEmployee simpleEmployee);


    /**
     * 删除
     *
     * @param sourceDataId 来源表单的删除的数据id
     * @param operateType  操作类型
     */
    WdDataRuleResult runDataRuleDelete(Long sourceDataId, String operateType, WdModuleData wdModuleData, WdRuleData wdRuleData, SimpleEmployee simpleEmployee);
    /**
     * 回收站恢复
     *
     * @param sourceDataId 来源表单的数据id
     * @param operateType  操作类型
     */
    WdDataRuleResult runDataRuleRestore(Long sourceDataId, String operateType, WdModuleData wdModuleData, WdRuleData wdRuleData, SimpleEmployee simpleEmployee);
    /**
     * 首个表单id和requestId得到dataId
     */
    Long getFormDataId(Long firstFormId, Long requestId, SimpleEmployee simpleEmployee);

    /**
     * 获取目标模块下数据列表
     *
     * @param categoryId 业务规则类型目录id
     * @param keyword  查询条件
     * @param sortField  排序字段
     * @param curr  页码
     * @param pageSize 每页记录数
     * @return 搜索到的数据列表
     */
    Page<WdRuleSimpleEntity> selectDataListByCategoryId(Long categoryId, String keyword, String sortField, Integer curr, Integer pageSize, SimpleEmployee simpleEmployee);

    /**
     * 获取目标模块下目录列表
     *
     * @param targetModule 目标模块
     */
    List<WdRuleSimpleEntity> selectCategoryList(String targetModule, SimpleEmployee simpleEmployee);

    /***
     * 重试规则
     */
    WdRunResult retryRule(Long ruleId, Long dataId, String operateType, SimpleEmployee simpleEmployee);

}
