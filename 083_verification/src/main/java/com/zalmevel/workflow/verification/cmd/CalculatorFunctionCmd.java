/*
 * Computes smart-approval statistics for one workflow and user by running spreadsheet-style
 * formulas over form field values. execute loads the user's statistic settings, resolves them
 * through count-set records to formula definitions, and splits each formula into one of two groups
 * by its variable field ids: any non-numeric or non-positive id, or only positive numeric ids. It
 * then fetches field values for the numeric ids, builds one formula variable per distinct field,
 * runs every formula in a single batch, and turns each result into a name and value DTO rounded to
 * two decimals. Stage timings go into a shared buffer that is logged once at the end, whichever
 * path the method takes.
 */
package com.zalmevel.workflow.verification.cmd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.excel.formula.api.entity.FormulaVar;
import com.zalmevel.excel.formula.api.rest.RemoteExcelformulaService;
import com.zalmevel.excel.formula.entity.parameter.RunExcelParam;
import com.zalmevel.excel.formula.entity.parameter.standard.ExcelResult;
import com.zalmevel.excel.formula.entity.standard.execute.FixFieldType;
import com.zalmevel.excel.formula.excute.ExcelRunService;
import com.zalmevel.excel.formula.util.ExcelApiTransUtil;
import com.zalmevel.excel.formula.util.standard.ExcelDataType;
import com.zalmevel.excel.formula.util.standard.ExcelTransUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.dto.smartapproval.SmartCountSetDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfcSmartCount;
import com.zalmevel.workflow.common.entity.smart.WfcSmartCountBase;
import com.zalmevel.workflow.common.entity.smart.WfpSmartCountSet;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.smartapproval.SmartApprovalRest;
import com.zalmevel.workflow.verification.dao.WfcSmartCountDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class CalculatorFunctionCmd extends PubConformanceCmd<List<SmartCountSetDto>> {

    /**
     * Writes the single timing summary at the end of execute and the errors caught while parsing
     * formula parameters or loading field values.
     */
    Logger logger = LoggerFactory.getLogger(CalculatorFunctionCmd.class);

    /**
     * When non-empty, limits the field value query to these requests. It is also turned into text
     * as the value of a requestId variable.
     */
    private List<Long> requestIds;
    /**
     * Used to look up statistic settings, to query field values and to find the workflow's first
     * related form.
     */
    private long workflowId;

    @Autowired
    private WfcSmartCountDao wfcSmartCountDao;

    /**
     * Returns the count-set records that carry each statistic's formula id.
     */
    @RpcReference(group = "workflow_engine")
    SmartApprovalRest smartApprovalRest;

    @RpcReference
    RemoteExcelformulaService remoteExcelformulaService;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Qualifier("workflowCore_WfcOperateDataRest")
    @Autowired
    WfcOperateDataRest wfcOperateDataRest;

    @Autowired
    ExcelRunService excelRunService;

    @Autowired
    ExcelApiTransUtil excelApiTransUtil;

    @Autowired
    WfFormService wfFormService;


    /**
     * user is not declared here, so it is a superclass field. It must be set before execute runs,
     * because every stage reads its id or tenant key.
     */
    public CalculatorFunctionCmd(List<Long> requestIds, long workflowId, WeaUser user) {
        this.requestIds = requestIds;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public List<SmartCountSetDto> execute(CommandContext commandContext) {
        // Gathers the duration of each stage in milliseconds. The text is logged only once, after
        // all stages have run.
        StringBuffer timeLog = new StringBuffer();
        List<SmartCountSetDto> smartCountSetDtoList = new ArrayList<>();
        String tenantKey = getTenantKey(user);
        long startTime01 = System.currentTimeMillis();
        //根据流程ID 和人员ID 获取统计设置
        List<WfcSmartCountBase> wfcSmartCountBaseList = wfcSmartCountDao.getSmartCountBaseByWfIdAndUserId(workflowId, user.getUserId(), tenantKey);
        long endTime01 = System.currentTimeMillis();
        timeLog.append("==========================智能审批统计耗时start===============================\n");
        timeLog.append("workflowId:");
        timeLog.append(workflowId);
        timeLog.append("\nuserId:");
        timeLog.append(user.getUserId());
        timeLog.append("\n获取统计设置耗时:");
        timeLog.append((endTime01 - startTime01));
        // Each stage below runs only if the one before it returned something. Otherwise the method
        // falls through and returns an empty list, after still logging the timings.
        if (null != wfcSmartCountBaseList && wfcSmartCountBaseList.size() > 0) {
            List<Long> baseIds = wfcSmartCountBaseList.stream().map(WfcSmartCountBase::getId).collect(Collectors.toList());
            //根据统计设置 获取 统计组件Id
            List<WfcSmartCount> wfcSmartCountList = wfcSmartCountDao.getSmartCountListByBaseIds(baseIds, tenantKey);
            long endTime02 = System.currentTimeMillis();
            timeLog.append("\n根据baseIds获取耗时设置:");
            timeLog.append((endTime02 - endTime01));
            if (null != wfcSmartCountList && wfcSmartCountList.size() > 0) {
                // The order of this list fixes the display order of the results, because both
                // sorts below follow it.
                List<Long> countSetIdList = wfcSmartCountList.stream().map(WfcSmartCount::getCountSetId).collect(Collectors.toList());
                // 获取公式信息
                List<WfpSmartCountSet> wfpSmartCountSetList = smartApprovalRest.getSmartCountSetByIds(countSetIdList, false, user);
                long endTime03 = System.currentTimeMillis();
                timeLog.append("\n根据countSetIdList获取公式数据耗时:");
                timeLog.append((endTime03 - endTime02));
                if (null != wfpSmartCountSetList && wfpSmartCountSetList.size() > 0) {
                    // 按统计组件Id的顺序排序
                    Collections.sort(wfpSmartCountSetList, (o1, o2) -> {
                        int index1 = countSetIdList.indexOf(o1.getId());
                        int index2 = countSetIdList.indexOf(o2.getId());
                        if (index1 != -1) {
                            index1 = countSetIdList.size() - index1;
                        }
                        if (index2 != -1) {
                            index2 = countSetIdList.size() - index2;
                        }
                        return index2 - index1;
                    });
                    // Keeps only formula ids whose long value is positive, so a count set with no
                    // formula is dropped. Duplicate ids stay in the list.
                    List<Long> functionIdList = wfpSmartCountSetList.stream().map(WfpSmartCountSet::getFunctionId).filter(functionId -> DataTransUtil.getLongValue(functionId) > 0).collect(Collectors.toList());
                    // 兼容1.0 公式函数，把公式函数集合处理，进行分类
                    List<RunExcelParam> runExcelParamList = new ArrayList<>();
                    // With no valid formula id, no formula is fetched or run and the result stays
                    // empty.
                    if (null != functionIdList && functionIdList.size() > 0) {
                        if (null != functionIdList && functionIdList.size() > 0) {
                            //@sys.作为系统字段 @fun兼容1.0的统计
                            List<Long> fieldIdList = new ArrayList<Long>();
                            List<String> systemFieldList = new ArrayList<String>();
                            //区分2.0 表单字段 1.0的公式参数
                            List<FormulaVar> fieldFormulaList = new ArrayList<>();
                            List<ExpressFormula> expressFormulaList = remoteExcelformulaService.queryByIds(functionIdList, user.getTenantKey());
                            // 按公式Id的顺序排序
                            if (null != expressFormulaList && expressFormulaList.size() > 0) {
                                // Uses the same position-based ordering as above. Because the maps
                                // below are filled in this order, it becomes the output order
                                // within each group.
                                Collections.sort(expressFormulaList, (o1, o2) -> {
                                    int index1 = functionIdList.indexOf(o1.getId());
                                    int index2 = functionIdList.indexOf(o2.getId());
                                    if (index1 != -1) {
                                        index1 = functionIdList.size() - index1;
                                    }
                                    if (index2 != -1) {
                                        index2 = functionIdList.size() - index2;
                                    }
                                    return index2 - index1;
                                });
                            }
                            long endTime04 = System.currentTimeMillis();
                            timeLog.append("\n根据functionIdList获取公式数据耗时:");
                            timeLog.append((endTime04 - endTime03));
                            // key 快速获取 fieldId
                            Map<Long, List<String>> totalFormulaIdMap = new HashMap<Long, List<String>>();
                            // 兼容1.0 统计功能
                            Map<Long, List<Long>> expressFormulaFieldMap = new LinkedHashMap<Long, List<Long>>();
                            Map<Long, ExpressFormula> expressFormulaFieldLongMap = new HashMap<Long, ExpressFormula>();
                            // 兼容2.0 统计功能
                            Map<Long, List<String>> sysExpressFormulaFieldMap = new LinkedHashMap<Long, List<String>>();
                            Map<Long, ExpressFormula> sysExpressFormulaFieldLongMap = new HashMap<Long, ExpressFormula>();

                            if (null != expressFormulaList && expressFormulaList.size() > 0) {
                                for (ExpressFormula expressFormula : expressFormulaList) {
                                    String fixExpressFormula = expressFormula.getParameter();
                                    // Only the empty string is skipped here. Any exception thrown
                                    // while parsing or classifying a formula is caught below, and
                                    // only that formula is left out.
                                    if (!("").equals(fixExpressFormula)) {
                                        try {
                                            // Expects a JSON object whose "formulavars" entry is
                                            // an array of formula variables.
                                            JSONObject jsonObject = (JSONObject) JSON.parse(fixExpressFormula);
                                            List<FormulaVar> sysFormulaVarList = JSON.parseObject(jsonObject.getString("formulavars"), new TypeReference<List<FormulaVar>>() {
                                            }, new Feature[0]);
                                            if (null != sysFormulaVarList && sysFormulaVarList.size() > 0) {
                                                List<String> formulaIdList = sysFormulaVarList.stream().map(FormulaVar::getFieldId).filter(fieldId -> fieldId != null).distinct().collect(Collectors.toList());
                                                totalFormulaIdMap.put(expressFormula.getId(), formulaIdList);
                                                // 系统字段
                                                final List<String> systemFieldListRender = sysFormulaVarList.stream().map(FormulaVar::getFieldId).filter(fieldId -> DataTransUtil.getLongValue(fieldId) <= 0 && null != fieldId).collect(Collectors.toList());
                                                // Each id is converted to a long first, and only
                                                // positive values are kept, without duplicates.
                                                final List<Long> fieldIdListRender = sysFormulaVarList.stream().map(FormulaVar::getFieldId).map(fieldId -> DataTransUtil.getLongValue(fieldId)).filter(fieldId -> fieldId > 0).distinct().collect(Collectors.toList());


                                                //用来对2.0数据进行处理
                                                if (systemFieldListRender != null && systemFieldListRender.size() > 0) {
                                                    fieldFormulaList.addAll(sysFormulaVarList);
                                                    // 系统字段
                                                    sysExpressFormulaFieldMap.put(expressFormula.getId(), systemFieldListRender);
                                                    sysExpressFormulaFieldLongMap.put(expressFormula.getId(), expressFormula);
                                                    RunExcelParam runExcelParam = new RunExcelParam();
                                                    runExcelParam.setExpressFormula(expressFormula);
                                                    // Uses the formula id as the run key, so each
                                                    // formula is run once, in this group or the other.
                                                    runExcelParam.setKey(DataTransUtil.null2String(expressFormula.getId()));
                                                    runExcelParamList.add(runExcelParam);
                                                    systemFieldList.addAll(systemFieldListRender);
                                                }
                                                //用来对1.0数据进行处理
                                                if (fieldIdListRender != null && fieldIdListRender.size() > 0) {
                                                    fieldIdList.addAll(fieldIdListRender);
                                                }
                                                // This branch requires that there were no
                                                // non-positive ids, so a formula can never be added
                                                // to both groups or run twice.
                                                if (fieldIdListRender != null && fieldIdListRender.size() > 0 && (systemFieldListRender == null || systemFieldListRender.isEmpty())) {
                                                    fieldFormulaList.addAll(sysFormulaVarList);
                                                    expressFormulaFieldMap.put(expressFormula.getId(), fieldIdListRender);
                                                    expressFormulaFieldLongMap.put(expressFormula.getId(), expressFormula);

                                                    RunExcelParam runExcelParam = new RunExcelParam();
                                                    runExcelParam.setExpressFormula(expressFormula);
                                                    runExcelParam.setKey(DataTransUtil.null2String(expressFormula.getId()));
                                                    runExcelParamList.add(runExcelParam);
                                                }
                                            }
                                        } catch (Exception e) {
                                            logger.error("统计计算系统字段转换JSON报错", e);
                                        }
                                    }
                                }
                            }
                            long endTime05 = System.currentTimeMillis();
                            timeLog.append("\n统计数据封装:");
                            timeLog.append((endTime05 - endTime04));
                            // 统计的字段值
                            WfFieldValueCondition wfFieldValueCondition = new WfFieldValueCondition();
                            // When requestIds is null or empty, the condition is left without a
                            // request filter.
                            if (null != requestIds && requestIds.size() > 0) {
                                wfFieldValueCondition.setRequestIdList(requestIds);
                            }
                            wfFieldValueCondition.setFieldIdList(fieldIdList);
                            wfFieldValueCondition.setWorkflowId(workflowId);
                            Map<String, List<WfFieldValueEntity>> requestContextData = new HashMap<String, List<WfFieldValueEntity>>();
                            // With no positive field ids the query is skipped and
                            // requestContextData stays empty. Formulas then run with empty values.
                            if (null != fieldIdList && fieldIdList.size() > 0) {
                                try {
                                    // 获取字段和字段对应的值
                                    requestContextData = wfFormService.getFieldValueListWithGroup(wfFieldValueCondition, user).entrySet().stream()
                                            .collect(Collectors.toMap(entry -> String.valueOf(entry.getKey()), Map.Entry::getValue));
                                } catch (Exception e) {
                                    logger.info("智能助手统计获取表单数据", e);
                                }
                            }
                            long endTime06 = System.currentTimeMillis();
                            timeLog.append("\n获取数据耗时:");
                            timeLog.append(endTime06 - endTime05);
                            // 兼容2.0 统计函数调用
                            List<FormulaVar> paramsFormulaVar = new ArrayList<FormulaVar>();
                            // Building the variables, running the formulas and building the DTOs
                            // all happen only when at least one formula contributed variables.
                            // Otherwise the returned list is empty.
                            if (null != fieldFormulaList && fieldFormulaList.size() > 0) {
                                //统计当前流程的表单字段
                                WfpRelateFormEntity wfpRelateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user.getUserId());
                                for (FormulaVar formulaVar : fieldFormulaList) {
                                    String formulaVarFieldId = formulaVar.getFieldId();
                                    // Of the non-positive ids, only the literal "requestId" gets a
                                    // value: the whole requestIds list rendered as text. Other ids
                                    // in this branch get no variable.
                                    if (DataTransUtil.getLongValue(formulaVarFieldId) <= 0) {
                                        // 系统参数 获取逻辑未定
                                        if ("requestId".equals(formulaVarFieldId)) {
                                            paramsFormulaVar.add(ExcelTransUtil.buildFixField(Long.valueOf(wfpRelateForm.getRelateKey()), formulaVarFieldId, "审批请求ID", DataTransUtil.null2String(requestIds), null, FixFieldType.Text));
                                        }

                                    } else {
                                        // 如果已经在参数中被设置 就不再重新获取
                                        if (null != formulaVarFieldId && !paramsFormulaVar.stream().filter(param -> null != formulaVarFieldId && formulaVarFieldId.equals(param.getFieldId())).findAny().isPresent()) {
                                            // All matching values, from every group, are joined
                                            // with commas. For example, values "10" and "20"
                                            // become "10,20".
                                            List<String> valueList = getBudilerFormulaList(formulaVarFieldId, requestContextData);
                                            paramsFormulaVar.add(excelApiTransUtil.commonTransField(DataTransUtil.null2String(Long.valueOf(wfpRelateForm.getRelateKey())), formulaVarFieldId, formulaVar.getProperKey(), DataTransUtil.null2String(ModuleType.WORKFLOW), StringUtils.join(valueList, ",")));
                                        }
                                    }
                                }


                                // 处理参数
                                if (null != paramsFormulaVar && paramsFormulaVar.size() > 0 && null != runExcelParamList && runExcelParamList.size() > 0) {
                                    for (RunExcelParam runExcelParam : runExcelParamList) {
                                        ExpressFormula formula = runExcelParam.getExpressFormula();
                                        List<String> formulaList = totalFormulaIdMap.get(formula.getId());
                                        // Picks from the shared list only the variables whose
                                        // field id appears in this formula's entry of
                                        // totalFormulaIdMap. A formula with no entry gets an empty
                                        // list.
                                        List<FormulaVar> runFormulaVarList = paramsFormulaVar.stream().filter(formulaVar -> formulaList != null && formulaList.stream().filter(fieldId -> null != formulaVar && fieldId.equals(formulaVar.getFieldId())).findAny().isPresent()).collect(Collectors.toList());
                                        runExcelParam.setFormulaVarList(runFormulaVarList);
                                    }
                                }
                                SimpleEmployee simpleEmployee = OrgUtil.getSimpleEmployeeById(user.getUserId());

                                long endTime07 = System.currentTimeMillis();
                                timeLog.append("\n统计参数数据封装:");
                                timeLog.append((endTime07 - endTime06));
                                // The batch run also receives the complete variable list and the
                                // grouped raw field values, alongside each parameter's own
                                // variables.
                                Map<String, Object> runConfig = new HashMap<String, Object>();
                                runConfig.put("smartProcess", true);
                                runConfig.put("paramsFormulaVar", paramsFormulaVar);
                                runConfig.put("requestContextData", requestContextData);
                                // The results are matched back to formulas by formula id in
                                // excelResultData, not by their position in the list.
                                List<ExcelResult> excelResultList = excelRunService.batchAsynRun(runExcelParamList, runConfig, simpleEmployee);
                                long endTime08 = System.currentTimeMillis();
                                timeLog.append("\n统计计算耗时:");
                                timeLog.append((endTime08 - endTime07));
                                // 整合 公式运行结果 返回给前端
                                getReturnExcelResult(smartCountSetDtoList, expressFormulaFieldMap, expressFormulaFieldLongMap, sysExpressFormulaFieldMap, sysExpressFormulaFieldLongMap, excelResultList);
                            }
                        }
                    }
                }
            }
        }
        // Reached on every path, so a total time is logged even when an early stage returned
        // nothing.
        long endTime09 = System.currentTimeMillis();
        timeLog.append("\n统计获取设置总耗时:");
        timeLog.append((endTime09 - startTime01));
        timeLog.append("==========================智能审批统计耗时end===============================\n");
        logger.info(timeLog.toString());
        return smartCountSetDtoList;
    }

    /**
     * 兼容1.0 ,2.0 统计获取
     * @param smartCountSetDtoList
     * @param expressFormulaFieldMap
     * @param expressFormulaFieldLongMap
     * @param sysExpressFormulaFieldMap
     * @param sysExpressFormulaFieldLongMap
     * @param excelResultList
     */
    private void getReturnExcelResult(List<SmartCountSetDto> smartCountSetDtoList, Map<Long, List<Long>> expressFormulaFieldMap,
                                      Map<Long, ExpressFormula> expressFormulaFieldLongMap, Map<Long, List<String>> sysExpressFormulaFieldMap, Map<Long, ExpressFormula> sysExpressFormulaFieldLongMap,
                                      List<ExcelResult> excelResultList) {
        //处理2.0统计数据
        if (sysExpressFormulaFieldMap != null && sysExpressFormulaFieldMap.size() > 0) {
            // The first group is added before the second, and each group in sorted formula order.
            // So every entry of the non-positive-id group comes before any entry of the other
            // group.
            Iterator<Map.Entry<Long, List<String>>> iterator = sysExpressFormulaFieldMap.entrySet().iterator();
            while (iterator.hasNext()) {
                SmartCountSetDto smartCountSetDto = new SmartCountSetDto();
                Map.Entry<Long, List<String>> entry = iterator.next();
                // Every key in the id map has a formula in the matching formula map, because both
                // are filled together in execute.
                ExpressFormula expressFormula = sysExpressFormulaFieldLongMap.get(entry.getKey());
                String excelResultData = excelResultData(excelResultList, expressFormula.getId());
                smartCountSetDto.setCountName(expressFormula.getName());
                try {
                    // Rounds to two places with HALF_UP. For example, "3.14159" becomes "3.14" and
                    // "2.005" becomes "2.01", since BigDecimal.valueOf(double) works from the
                    // double's shortest decimal text. If the conversion throws, the raw result
                    // text is kept instead.
                    BigDecimal data = BigDecimal.valueOf(DataTransUtil.getDoubleValue(excelResultData)).setScale(2, BigDecimal.ROUND_HALF_UP);
                    smartCountSetDto.setCountData(DataTransUtil.null2String(data.toPlainString()));
                } catch (Exception e) {
                    smartCountSetDto.setCountData(DataTransUtil.null2String(excelResultData));
                }
                smartCountSetDtoList.add(smartCountSetDto);
            }
        }
        //处理1.0统计数据
        if (expressFormulaFieldMap != null && expressFormulaFieldMap.size() > 0) {
            // Produces the DTOs for formulas whose variables are all positive numeric ids, after
            // the other group, in sorted formula order.
            Iterator<Map.Entry<Long, List<Long>>> iterator = expressFormulaFieldMap.entrySet().iterator();
            while (iterator.hasNext()) {
                SmartCountSetDto smartCountSetDto = new SmartCountSetDto();
                Map.Entry<Long, List<Long>> entry = iterator.next();
                ExpressFormula expressFormula = expressFormulaFieldLongMap.get(entry.getKey());
                String excelResultData = excelResultData(excelResultList, expressFormula.getId());
                smartCountSetDto.setCountName(expressFormula.getName());
                try {
                    // Rounds the same way as the other group. Here null2String is applied to the
                    // text before the double conversion, while the fallback below stores the raw
                    // text unchanged.
                    BigDecimal data = BigDecimal.valueOf(DataTransUtil.getDoubleValue(DataTransUtil.null2String(excelResultData))).setScale(2, BigDecimal.ROUND_HALF_UP);
                    smartCountSetDto.setCountData(DataTransUtil.null2String(data.toPlainString()));
                } catch (Exception e) {
                    smartCountSetDto.setCountData(excelResultData);
                }
                smartCountSetDtoList.add(smartCountSetDto);
            }
        }
    }


    /**
     * 根据公式ID获取公式运行结果
     *
     * @param excelResultList
     * @param formulaIdParams
     * @return
     */
    private String excelResultData(List<ExcelResult> excelResultList, long formulaIdParams) {
        // A formula that has no matching result, or whose result is empty text, reports "0.00".
        String data = "0.00";
        if (excelResultList != null && excelResultList.size() > 0) {
            for (ExcelResult excelResult : excelResultList) {
                String key = excelResult.getFieldId();
                String formulaId = excelResult.getFormulaId();
                // The first result whose formula id converts to the requested id wins, and later
                // duplicates are ignored.
                if (formulaIdParams == DataTransUtil.getLongValue(formulaId)) {
                    data = DataTransUtil.null2String(excelResult.getData());
                    break;
                }
            }
        }
        if("".equals(data)) {
            data = "0.00";
        }
        return data;
    }

    /**
     * 根据表单字段获取数据
     *
     * @param formulaVarFieldId
     * @param requestContextData
     * @return
     */
    private List<String> getBudilerFormulaList(String formulaVarFieldId, Map<String, List<WfFieldValueEntity>> requestContextData) {
        // Gathers the values of one field from every group of fetched data. Duplicate values are
        // kept, and their order follows the HashMap's iteration.
        List<String> valueList = new ArrayList<>();
        // 兼容多组计算，考虑分组存储的问题
        if (null != requestContextData && requestContextData.size() > 0) {
            Iterator<Map.Entry<String, List<WfFieldValueEntity>>> requestContextIt = requestContextData.entrySet().iterator();
            while (requestContextIt.hasNext()) {
                Map.Entry<String, List<WfFieldValueEntity>> contextData = requestContextIt.next();
                List<WfFieldValueEntity> wfFieldValueEntities = contextData.getValue();
                if (null != wfFieldValueEntities && wfFieldValueEntities.size() > 0) {
                    for (WfFieldValueEntity wfFieldValue : wfFieldValueEntities) {
                        // 当前1.0 统计的名称需要根据ID 获取
                        if (DataTransUtil.getLongValue(formulaVarFieldId) > 0) {
                            if (formulaVarFieldId.equals(DataTransUtil.null2String(wfFieldValue.getId()))) {
                                valueList.add(wfFieldValue.getRealValue());
                            }
                        } else {
                            // 根据字段名称进行赋值
                            if (formulaVarFieldId.equals(wfFieldValue.getName())) {
                                valueList.add(wfFieldValue.getRealValue());
                            }
                        }
                    }
                }
            }
        }
        return valueList;
    }

    /**
     * Returns the constant whose string form equals dataStr exactly, and null when the input is
     * null or no constant matches.
     */
    private ExcelDataType formatExcelDataType(String dataStr) {
        if (dataStr == null) {
            return null;
        }
        ExcelDataType[] excelDataTypes = ExcelDataType.values();
        ExcelDataType returnDataType = null;
        for (ExcelDataType excelDataType : excelDataTypes) {
            if (dataStr.equals("" + excelDataType)) {
                returnDataType = excelDataType;
                break;
            }
        }
        return returnDataType;
    }

}
