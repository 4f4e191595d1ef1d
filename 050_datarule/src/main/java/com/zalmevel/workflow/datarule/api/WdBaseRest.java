/*
 * Declares the data-rule operations a caller can invoke. These are running one rule against module
 * form data, copying a rule onto new form ids, loading one rule or a batch by id, a paged search
 * within a module, and turning request system values into lists of form details. Each method is
 * only a signature, so the behaviour comes from the implementing class, such as WdBaseRestDefImpl.
 * copyDataRule returns a primitive long, so an implementation cannot report a missing copy with
 * null and must use a number.
 */
package com.zalmevel.workflow.datarule.api;

import com.zalmevel.common.form.base.SimpleForm;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestSystemValueInfo;
import com.zalmevel.workflow.datarule.entity.WdDataRule;
import com.zalmevel.workflow.datarule.entity.WdDataRuleEntity;
import com.zalmevel.workflow.datarule.entity.WdDataRuleInfoEntity;
import com.zalmevel.workflow.datarule.entity.WdModuleData;
import com.zalmevel.workflow.datarule.entity.WdRunResult;
import com.zalmevel.workflow.datarule.entity.WdSimpleDataRuleEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paging arguments to searchRule are primitive ints, so callers always pass a page number and size
 * and never null.
 */
public interface WdBaseRest {
    /**
     * 运行业务规则
     * @param id 传入业务规则id
     * @param wdModuleData 当前模块表单信息简单
     * @return 运行信息
     */
    WdRunResult run(Long id, WdModuleData wdModuleData, Map<String, List<FormDataDetail>> sourceFixMap, FormData mainRequestFormData, SimpleEmployee simpleEmployee);
    /**
     * 复制业务规则
     * @param formIdByForm 新旧表单id对应map
     * @return 返回复制之后的id
     */
    long copyDataRule(Long sourceId, Map<Long, SimpleForm> formIdByForm, Map<Long, Long> fididOldByNewId, SimpleEmployee simpleEmployee);
    /**
     * 查询本模块中被引用中的的规则
     * @param ruleIdList 规则id集合
     */
    List<WdDataRuleEntity> showRuleBatch(List<Long> ruleIdList);
    /**
     * 获取业务规则
     */
    WdDataRule getDataRule(Long id, SimpleEmployee simpleEmployee);
    /**
     * 模块内搜索规则
     * @param module 模块
     * @param current 页码
     * @param pageSize 每页记录数
     * @return 返回查询集合
     */
    Page<WdSimpleDataRuleEntity> searchRule(String module, List<Long> sourceIds, List<Long> targetIds,
                                            int current, int pageSize, SimpleEmployee simpleEmployee);
    /**
     * The declared LinkedHashMap keeps its keys in insertion order, so callers can iterate the
     * detail lists in a stable order. The value type matches the sourceFixMap parameter of run, so
     * the result can be handed to run directly.
     */
    LinkedHashMap<String, List<FormDataDetail>> transSourceToFormDataDetail(RequestSystemValueInfo requestSystemValueInfo);

    /**
     * 返回规则
     */
    List<WdDataRuleInfoEntity> newReturnShowRuleBatch(List<Long> ruleIdList);

}
