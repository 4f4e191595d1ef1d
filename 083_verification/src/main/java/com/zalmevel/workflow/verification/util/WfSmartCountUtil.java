/*
 * Computes one aggregate (count, average, minimum, maximum or sum) over string values gathered for
 * a field from a formula call's extra parameters, and returns it as an ExcelResult. getContentList
 * takes the contents of the matching formula variables, or, when filter data selects
 * request-context entries, those entries' real values. It then splits them on commas. Each
 * aggregate helper acts only when func is its own function and writes into a map keyed by func's
 * name. getSmartCount reads that map back as a double.
 */
package com.zalmevel.workflow.verification.util;

import com.alibaba.fastjson.JSON;
import com.zalmevel.excel.formula.api.entity.FormulaVar;
import com.zalmevel.excel.formula.entity.parameter.standard.AggFunc;
import com.zalmevel.excel.formula.entity.parameter.standard.ExcelResult;
import com.zalmevel.excel.formula.entity.parameter.standard.FormulaFilterData;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WfSmartCountUtil {

    private Logger logger = LoggerFactory.getLogger(this.getClass());


    /**
     * Returns 0 when extendParam is null or empty, when the gathered list is empty, or when func
     * matches none of the five helpers. For values 3 and 5: count 2, avg 4, min 3, max 5, sum 8.
     */
    public ExcelResult getSmartCount(AggFunc func, String sourceId, String fieldId, List<FormulaFilterData> filterFormDataList, Map<String, Object> extendParam, SimpleEmployee employee) {


        Map<String, Object> aggResultMap = new HashMap<>();

        //---------过滤最终获取的字段值--------------------------------
        if (extendParam != null && extendParam.size() > 0) {

            List<String> contentList = getContentList(fieldId, extendParam, filterFormDataList);

            logger.info("===智能审批统计计算数据:{},fieldId:{},extendParam:{},filterFormDataList:{}", contentList, fieldId, JSON.toJSONString(extendParam), JSON.toJSONString(filterFormDataList));

            // This empty check is needed because Collections.max and min throw
            // NoSuchElementException on an empty list.
            if (contentList != null && contentList.size() > 0) {
                //计数
                this.getCountData(func, aggResultMap, contentList);
                //平均值
                this.getAvgData(func, aggResultMap, contentList);
                //最小值
                this.getMinData(func, aggResultMap, contentList);
                //最大值
                this.getMaxData(func, aggResultMap, contentList);
                //求和
                this.getSumData(func, aggResultMap, contentList);
            }

        }
        // At most one helper writes an entry, so the map holds either nothing or the single result
        // under func's name.
        Object aggResultObject = aggResultMap.get(func.toString());
        double value = 0;
        if (aggResultObject != null) {
            // Going through the string form handles both the Integer from count and the Doubles
            // from the other helpers; for example, Integer 2 becomes "2" and then 2.0.
            BigDecimal bigDecimal = new BigDecimal(aggResultObject + "");
            value = bigDecimal.doubleValue();
        }


        ExcelResult excelResult = new ExcelResult();
        excelResult.setData(value);

        return excelResult;

    }

    /**
     * 求和
     *
     * @param func
     * @param aggResultMap
     * @param contentList
     */
    private void getSumData(AggFunc func, Map<String, Object> aggResultMap, List<String> contentList) {
        if (func == AggFunc.sum) {
            double sum = contentList.stream().collect(Collectors.summingDouble(s -> DataTransUtil.getDoubleValue(s, 0.0)));
            aggResultMap.put(func.toString(), sum);
        }

    }

    /**
     * 最大值
     *
     * @param func
     * @param aggResultMap
     * @param contentList
     */
    private void getMaxData(AggFunc func, Map<String, Object> aggResultMap, List<String> contentList) {
        if (func == AggFunc.max) {
            // Entries are mapped to doubles first, so the comparison is numeric: "10" beats "9"
            // even though it sorts lower as text.
            List<Double> doubles = contentList.stream().map(s -> DataTransUtil.getDoubleValue(s, 0.0)).collect(Collectors.toList());
            aggResultMap.put(func.toString(), Collections.max(doubles));
        }

    }

    /**
     * 最小值
     *
     * @param func
     * @param aggResultMap
     * @param contentList
     */
    private void getMinData(AggFunc func, Map<String, Object> aggResultMap, List<String> contentList) {
        if (func == AggFunc.min) {
            List<Double> doubles = contentList.stream().map(s -> DataTransUtil.getDoubleValue(s, 0.0)).collect(Collectors.toList());
            aggResultMap.put(func.toString(), Collections.min(doubles));
        }
    }

    /**
     * 平均值
     *
     * @param func
     * @param aggResultMap
     * @param contentList
     */
    private void getAvgData(AggFunc func, Map<String, Object> aggResultMap, List<String> contentList) {
        if (func == AggFunc.avg) {
            double avg = contentList.stream().collect(Collectors.averagingDouble(s -> DataTransUtil.getDoubleValue(s, 0.0)));
            aggResultMap.put(func.toString(), avg);
        }
    }


    /**
     * 计数
     *
     * @param func
     * @param aggResultMap
     * @param contentList
     */
    private void getCountData(AggFunc func, Map<String, Object> aggResultMap, List<String> contentList) {

        if (func == AggFunc.count) {
            // Counts entries, not distinct or numeric ones: content "4,4,x" splits into three
            // entries and gives 3.
            aggResultMap.put(func.toString(), contentList.size());
        }
    }

    /**
     * 获取指定的表单字段值或者明细字段值
     *
     * @param fieldId
     * @param extendParam
     * @param filterFormDataList
     * @return
     */
    private List<String> getContentList(String fieldId, Map<String, Object> extendParam, List<FormulaFilterData> filterFormDataList) {
        List<String> contentList = new ArrayList<>();
        // Expects a list of FormulaVar under paramsFormulaVar; when that is absent or empty, the
        // method returns an empty list.
        List<FormulaVar> paramsFormulaVar = (List<FormulaVar>) extendParam.get("paramsFormulaVar");
        Map<String, List<WfFieldValueEntity>> requestContextData = new HashMap<>();
        // A missing request context falls back to an empty map, which turns off the filter step
        // below.
        if (extendParam.get("requestContextData") != null) {
            requestContextData = (Map<String, List<WfFieldValueEntity>>) extendParam.get("requestContextData");
        }


        if (paramsFormulaVar != null && paramsFormulaVar.size() > 0) {

            // Keeps only variables whose field id equals fieldId exactly; their contents are the
            // default values to count.
            List<FormulaVar> fieldIdFormulaVarList = paramsFormulaVar.stream().filter(formulaVar -> formulaVar.getFieldId().equals(fieldId)).collect(Collectors.toList());

            List<WfFieldValueEntity> filterFieldVals = new ArrayList<>();

            // Filtering runs only when both the filter data and the request context are non-empty.
            if (filterFormDataList != null && filterFormDataList.size() > 0 && requestContextData != null && requestContextData.size() > 0) {

                List<WfFieldValueEntity> allFieldVals = new ArrayList<>();

                Iterator<Map.Entry<String, List<WfFieldValueEntity>>> contextDataIt = requestContextData.entrySet().iterator();

                while (contextDataIt.hasNext()) {
                    Map.Entry<String, List<WfFieldValueEntity>> contextData = contextDataIt.next();
                    List<WfFieldValueEntity> wfFieldValueEntities = contextData.getValue();

                    if (wfFieldValueEntities != null && wfFieldValueEntities.size() > 0) {
                        // A context group qualifies when any of its entities has a numeric id
                        // equal to fieldId parsed as a long. The whole group is then added, and
                        // the next step checks only real values, not the entities' own ids.
                        Optional<WfFieldValueEntity> result = wfFieldValueEntities.stream().filter(wfFieldValueEntity -> wfFieldValueEntity.getId().longValue() == DataTransUtil.getLongValue(fieldId)).findAny();


                        if (result.isPresent()) {
                            allFieldVals.addAll(wfFieldValueEntities);
                        }
                    }

                }

                // An entity is kept when some filter entry for this fieldId has an id among the
                // comma-separated parts of its real value. For example, real value "7,9" with
                // filter ids ["9"] is kept, and with ["8"] it is dropped.
                if (allFieldVals != null && allFieldVals.size() > 0) {

                    //字段id要对应
                    filterFieldVals = allFieldVals.stream().filter(wfFieldValueEntity ->
                            filterFormDataList.stream().filter(formulaFilterData ->
                                    formulaFilterData.getFieldId().equals(fieldId) && formulaFilterData.getIds() != null && formulaFilterData.getIds().stream().filter(s -> wfFieldValueEntity.getRealValue() != null && Arrays.asList(StringUtils.split(wfFieldValueEntity.getRealValue(), ",")).contains(s)).findAny().isPresent()
                            ).findAny().isPresent()
                    ).collect(Collectors.toList());


                }


            }

            //上下文中的统计数据
            List<String> countList = fieldIdFormulaVarList.stream().map(FormulaVar::getContent).collect(Collectors.toList());

            if (filterFieldVals != null && filterFieldVals.size() > 0) {

                // Filtered real values replace the formula contents only when at least one entity
                // survived; if none did, the formula contents are counted unfiltered.
                countList = filterFieldVals.stream().map(WfFieldValueEntity::getRealValue).collect(Collectors.toList());

            }
            if (countList != null && countList.size() > 0) {

                for (String content : countList) {

                    //内容转集合
                    if (content != null && !"".equals(content)) {

                        // StringUtils.split drops empty tokens, so "1,,2" yields 1 and 2, and
                        // content made only of commas adds nothing.
                        List<String> countArgsList = Arrays.asList(StringUtils.split(content, ","));

                        if (countArgsList != null && countArgsList.size() > 0) {
                            contentList.addAll(countArgsList);
                        }
                    }
                }
            }

        }


        return contentList;
    }

}
