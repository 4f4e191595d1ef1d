/*
 * Builds the editable table of sequence counters for one mark definition, with one row per
 * combination of the values of the fields that split the counter. execute loads the definition and
 * its fields, lets the SDK service rewrite formData, rejects bad date ranges, then calls
 * initETDatas to normalise the stored sequences. setColumnsAndItemProps adds a read-only column
 * per split field plus the two sequence columns, and fills the four field-id lists that later go
 * into otherParams. setDatas multiplies rows field by field through the set*Datas helpers. Each
 * row's split key is then matched against stored sequences to fill its numbers, and the SDK
 * service post-processes the table. Most helpers rely on execute having set markSdkService,
 * workflowId and markSeqAloneList first.
 */
package com.zalmevel.workflow.mark.cmd.seq;

import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.exception.ECException;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.mark.constant.MarkFormFieldSubComType;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.constant.YesNoEnum;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldOptionEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;
import com.zalmevel.workflow.mark.util.JudgeAloneInfoUtil;
import com.zalmevel.workflow.mark.util.MarkDateUtil;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;
import com.zalmevel.workflow.mark.util.SeqAloneKeyUtil;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class GetMarkStartSeqListCmd extends AbstractCommonCommand<EditTableEntity<Map<String, Object>>> {

    /**
     * Request map read by execute and setColumnsAndItemProps: workflowId, markDefId, formData (a
     * map of submitted split values), pageSize, current and startSequenceIdType.
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * Every mark field of the definition for the effective workflowId. initETDatas builds split
     * keys from this full list, while table rows and columns use only the split subset below.
     */
    private List<MarkFieldEntity> markFieldEntities = new ArrayList<>();

    /**
     * Subset of markFieldEntities that split the sequence. Its order fixes the column order and
     * the order in which setDatas multiplies rows. When rows exist, execute replaces it with the
     * result of calculateSeqAloneTypeEnum, and that replaced list is what the row key calls and
     * the final SDK call receive.
     */
    List<MarkFieldEntity> markSeqAloneList = new ArrayList<>();

    //流水号分户字段类型为输入框的fieldId数据
    List<String> markSeqInputFieldIdList = new ArrayList<>();
    //流水号分户字段类型为人事资源的fieldId数据
    List<String> markSeqHrmFieldIdList = new ArrayList<>();
    //流水号分户字段类型为部门的fieldId数据
    List<String> markSeqDeptFieldIdList = new ArrayList<>();
    //流水号分户字段类型为分部的fieldId数据
    List<String> markSeqSubComFieldIdList = new ArrayList<>();

    /**
     * Holds -1 until execute reads it. It is forced to -100 when the definition's workflow and
     * form ids are both -100. That value then decides the isWorkflowSeqAlone key part and is
     * passed to the option lookup in setFormDatas.
     */
    private long workflowId = -1L;

    private long markDefId = -1L;

    /**
     * Obtained from the factory at the start of execute. Helpers that load field metadata or
     * options call it, so none of them can run before execute.
     */
    private MarkSDKService markSdkService = null;

    @Autowired
    private MarkFieldDao markFieldDao;

    @Autowired
    private MarkSeqDao markSeqDao;

    @Autowired
    private MarkDefDao markDefDao;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;

    @Autowired
    private SeqAloneKeyUtil seqAloneKeyUtil;

    @Autowired
    private MarkFieldUtils markFieldUtils;

    /**
     * Only stores the request map and the user. All loading and every call to the autowired
     * collaborators happen in execute.
     */
    public GetMarkStartSeqListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public EditTableEntity<Map<String, Object>> execute(CommandContext commandContext) {

        // Must come first, because setColumnsAndItemProps, setFormDatas and
        // setDateColumnsAndItemProps all call this service.
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();

        // workflowId starts as the request's value, but the block below may override it. markDefId
        // selects the definition, its fields and its stored sequences for the whole command.
        workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        markDefId = DataTransUtil.getLongValue(params.get("markDefId"));

        MarkDefEntity markDefEntity = new MarkDefEntity();
        // The definition loaded here is reused when rows are matched. Its workflowSeqAlone flag
        // goes into every split key, and its startSequenceId seeds rows that have no stored
        // sequence.
        markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());

        //标签定义的流程id与表单id均为-100时，统一按流程id为-100处理
        if (markDefEntity != null && markDefEntity.getWorkflowId() == -100L &&
                markDefEntity.getFormId() == -100L && workflowId != -100L){
            // Only the local workflowId changes and markDefId stays as requested. With -100, the
            // isWorkflowSeqAlone key part becomes the definition id, both in execute and in
            // initETDatas.
            workflowId = -100L;
        }

        // Field loading uses the possibly overridden workflowId. A definition whose workflow and
        // form ids are both -100 therefore always reads its fields under -100.
        markFieldEntities = markFieldUtils.getMarkFieldEntityList(markDefId, workflowId, user);

        markSeqAloneList = markFieldUtils.getSeqAloneMarkFieldEntityList(markFieldEntities);

        // formData is cast unchecked. Its keys follow the names the table uses, such as
        // dateStart_<id>, dateEnd_<id>, formField_<id>, systemField_<id> and
        // fieldVariable_<markFieldId>. The SDK call may return a different map, and every later
        // step reads the returned one.
        Map<String, Object> paramMap = (Map<String, Object>) params.get("formData");

        paramMap = markSdkService.getSdkMarkStartSeqParams(paramMap, markSeqAloneList, user);

        // Validation runs before initETDatas, so a rejected request throws ECException without
        // writing to the sequence store. judgeDateIsNormarl returns on the first failing field, so
        // that field decides which message is shown.
        int isPass = judgeDateIsNormarl(markSeqAloneList, paramMap);

        if (isPass == 1) {
            throw new ECException(SystemEnv.getHtmlLabelName(157315, "开始日期不可以为空"));
        }
        if (isPass == 2) {
            throw new ECException(SystemEnv.getHtmlLabelName(84350, "开始日期不能晚于结束日期"));
        }

        //对系统生成的ET分户信息进行处理
        initETDatas();

        EditTableEntity<Map<String, Object>> editTableEntity = new EditTableEntity<>();
        List<EditTableColumnEntity> columns = editTableEntity.getColumns();
        List<Map<String, Object>> data = editTableEntity.getData();
        // setColumnsAndItemProps must run before the otherParams step below, because it is the
        // only place that fills the four field-id lists.
        Map<String, EditTableComEntity> formItemProps = editTableEntity.getFormItemProps();

        //处理编辑表格的columns与formItemProps数据
        setColumnsAndItemProps(columns, formItemProps);

        //处理编辑表格的DataList数据
        setDatas(data, paramMap);

        //处理编辑表格的其他数据
        if (data.size() > 0) {
            // Loaded once and filtered in memory for each row. A null or empty result becomes an
            // empty list, so every row takes the new-id branch.
            List<MarkSeqEntity> markSeqList = markSeqDao.getMarkSeqByMarkDefId(markDefId, user.getTenantKey());
            if (markSeqList == null || markSeqList.size() <= 0) {
                markSeqList = new ArrayList<>();
            }
            // Recomputed only when rows exist. The recomputed list is what dealSeqAloneInfoParams,
            // calculateSeqAloneInfo and the final SDK call receive.
            markSeqAloneList = seqAloneKeyUtil.calculateSeqAloneTypeEnum(markSeqAloneList, user, markSdkService);


            // Rows are changed in place, and each gains id, sequenceId and startSequenceId before
            // the table is returned.
            for (Map<String, Object> markSeqParam : data) {
                //根据当前行数据组装计算分户信息所需的参数
                Map<String, String> paramsMap = seqAloneKeyUtil.dealSeqAloneInfoParams(markSeqAloneList, markSeqParam);

                // The definition's flag is added as text, for example 0 becomes "0". With
                // workflowId -100 it is replaced by markDefId as text, which matches what
                // initETDatas stores under the same key.
                paramsMap.put("isWorkflowSeqAlone", markDefEntity.getWorkflowSeqAlone() + "");

                if (workflowId == -100L) {
                    paramsMap.put("isWorkflowSeqAlone", markDefId + "");
                }

                // This key must equal the key initETDatas stored for the matching record.
                // Otherwise the existing counter is not found and the row receives a newly
                // generated id.
                String seqAloneInfoKey = seqAloneKeyUtil.calculateSeqAloneInfo(markSeqAloneList, paramsMap);


                // Each stored record's seqAloneInfo is the receiver of equals, so every record
                // must carry a non-null key. initETDatas fills null and empty keys just before
                // this runs.
                List<MarkSeqEntity> markSeqEntities = markSeqList.stream().filter(item -> item.getSeqAloneInfo().equals(seqAloneInfoKey)).collect(Collectors.toList());

                if (markSeqEntities != null && markSeqEntities.size() > 0) {
                    // Several records may share a key, and the one with the largest
                    // startSequenceId wins. For example, records with start ids 5 and 12 give the
                    // row start 12, along with that record's id and sequenceId. A sequenceId of 0
                    // is shown as an empty string.
                    MarkSeqEntity firstMarkSeqEntity = markSeqEntities.stream().max(Comparator.comparing(MarkSeqEntity::getStartSequenceId)).get();
                    markSeqParam.put("id", firstMarkSeqEntity.getId() + "");
                    markSeqParam.put("sequenceId", firstMarkSeqEntity.getSequenceId() == 0 ? "" : firstMarkSeqEntity.getSequenceId());
                    markSeqParam.put("startSequenceId", firstMarkSeqEntity.getStartSequenceId());
                } else {
                    // No stored counter matches this combination. The row gets a fresh id from
                    // IdGenerator, a blank current number, and the definition's startSequenceId as
                    // its next number.
                    markSeqParam.put("id", IdGenerator.generate() + "");
                    markSeqParam.put("sequenceId", "");
                    markSeqParam.put("startSequenceId", markDefEntity.getStartSequenceId());
                }
            }
        }
        // Paging values are echoed from the request. total is the full row count, and the rows
        // themselves are not sliced here.
        editTableEntity.setPageSize(DataTransUtil.getIntValue(params.get("pageSize")));
        editTableEntity.setPage(DataTransUtil.getIntValue(params.get("current")));
        editTableEntity.setTotal(data.size());

        //向其他数据中添加分户字段缓存信息
        editTableEntity.getOtherParams().put("markSeqInputFieldIdList", markSeqInputFieldIdList);
        editTableEntity.getOtherParams().put("markSeqHrmFieldIdList", markSeqHrmFieldIdList);
        editTableEntity.getOtherParams().put("markSeqDeptFieldIdList", markSeqDeptFieldIdList);
        editTableEntity.getOtherParams().put("markSeqSubComFieldIdList", markSeqSubComFieldIdList);
        // Concatenates person, department and sub-company ids in that order, without removing
        // duplicates. All four source lists were filled by setColumnsAndItemProps.
        List<String> markSeqCustomerFieldIdList = new ArrayList<>();
        markSeqCustomerFieldIdList.addAll(markSeqHrmFieldIdList);
        markSeqCustomerFieldIdList.addAll(markSeqDeptFieldIdList);
        markSeqCustomerFieldIdList.addAll(markSeqSubComFieldIdList);
        editTableEntity.getOtherParams().put("markSeqCustomerFieldIdList", markSeqCustomerFieldIdList);


        //交由SDK服务对结果做二次处理
        editTableEntity = markSdkService.getSdkMarkStartSeqList(editTableEntity, markSeqAloneList, user);

        return editTableEntity;
    }

    /**
     * 根据paramMap中的数据处理对应的Datas数据
     */
    public void setDatas(List<Map<String, Object>> dataMapList, Map<String, Object> paramMap) {
        // Expands rows as a cartesian product, one split field at a time in markSeqAloneList
        // order, with each field's values multiplying the rows built so far. For example, a year
        // field spanning two years followed by a system field with three values yields 2 × 3 = 6
        // rows. With no split fields, a single empty row is added instead.
        if (markSeqAloneList.size() > 0) {
            for (MarkFieldEntity markFieldEntity : markSeqAloneList) {
                switch (markFieldEntity.getMarkFieldType()) {
                    case DATE_YEAR:
                        // Dates come from dateStart_ and dateEnd_ keyed by relateObjValue. A
                        // missing end takes the start and a missing start takes the end, so a
                        // single date gives one value. When both are missing the field is skipped
                        // and the existing rows are left unchanged.
                        String startYearDateTime = (String) paramMap.get("dateStart_" + markFieldEntity.getRelateObjValue());
                        String endYearDateTime = (String) paramMap.get("dateEnd_" + markFieldEntity.getRelateObjValue());
                        if (StringUtils.isEmpty(endYearDateTime) && !StringUtils.isEmpty(startYearDateTime)) {
                            endYearDateTime = startYearDateTime;
                        }
                        if (StringUtils.isEmpty(startYearDateTime) && !StringUtils.isEmpty(endYearDateTime)) {
                            startYearDateTime = endYearDateTime;
                        }
                        if (StringUtils.isEmpty(startYearDateTime) && StringUtils.isEmpty(endYearDateTime)) {
                            continue;
                        }
                        // Granularity flag 1 asks MarkDateUtil for the year steps of the range.
                        // Only getYear is used, so each entry becomes one year_<id> value.
                        List<LocalDateTime> betweenYears = MarkDateUtil.getBetweenDates(startYearDateTime, endYearDateTime, 1);
                        if (betweenYears.size() > 0) {
                            if (dataMapList.size() > 0) {
                                // The outer loop runs over dates and the inner loop over existing
                                // rows, so the new list is grouped by date. For example, two rows
                                // and years A and B give A-row1, A-row2, B-row1, B-row2.
                                // getCopyMap keeps each new row's top-level map separate.
                                List<Map<String, Object>> dataMapListTemp = new ArrayList<>();
                                for (LocalDateTime localDateTime : betweenYears) {
                                    for (Map<String, Object> map : dataMapList) {
                                        Map<String, Object> copyMap = getCopyMap(map);
                                        copyMap.put("year_" + markFieldEntity.getRelateObjValue(), localDateTime.getYear() + "");
                                        dataMapListTemp.add(copyMap);
                                    }
                                }
                                dataMapList.clear();
                                dataMapList.addAll(dataMapListTemp);
                            } else {
                                // This is the first field to add values, so each date starts a row
                                // of its own.
                                for (LocalDateTime localDateTime : betweenYears) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("year_" + markFieldEntity.getRelateObjValue(), localDateTime.getYear() + "");
                                    dataMapList.add(map);
                                }
                            }
                        }
                        break;
                    case DATE_MONTH:
                        String startMonthDateTime = (String) paramMap.get("dateStart_" + markFieldEntity.getRelateObjValue());
                        String endMonthDateTime = (String) paramMap.get("dateEnd_" + markFieldEntity.getRelateObjValue());
                        if (StringUtils.isEmpty(endMonthDateTime) && !StringUtils.isEmpty(startMonthDateTime)) {
                            endMonthDateTime = startMonthDateTime;
                        }
                        if (StringUtils.isEmpty(startMonthDateTime) && !StringUtils.isEmpty(endMonthDateTime)) {
                            startMonthDateTime = endMonthDateTime;
                        }
                        if (StringUtils.isEmpty(startMonthDateTime) && StringUtils.isEmpty(endMonthDateTime)) {
                            continue;
                        }
                        // Flag 2 yields month steps. The month is zero padded, so the third month
                        // becomes "03", and year_<id> is set alongside it so each month keeps its
                        // year.
                        List<LocalDateTime> betweenMonths = MarkDateUtil.getBetweenDates(startMonthDateTime, endMonthDateTime, 2);
                        if (betweenMonths.size() > 0) {
                            if (dataMapList.size() > 0) {
                                List<Map<String, Object>> dataMapListTemp = new ArrayList<>();
                                for (LocalDateTime localDateTime : betweenMonths) {
                                    for (Map<String, Object> map : dataMapList) {
                                        Map<String, Object> copyMap = getCopyMap(map);
                                        copyMap.put("year_" + markFieldEntity.getRelateObjValue(), localDateTime.getYear() + "");
                                        copyMap.put("month_" + markFieldEntity.getRelateObjValue(), String.format("%02d", localDateTime.getMonthValue()));
                                        dataMapListTemp.add(copyMap);
                                    }
                                }
                                dataMapList.clear();
                                dataMapList.addAll(dataMapListTemp);
                            } else {
                                for (LocalDateTime localDateTime : betweenMonths) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("year_" + markFieldEntity.getRelateObjValue(), localDateTime.getYear() + "");
                                    map.put("month_" + markFieldEntity.getRelateObjValue(), String.format("%02d", localDateTime.getMonthValue()));
                                    dataMapList.add(map);
                                }
                            }
                        }
                        break;
                    case DATE_DAY:
                        String startDayDateTime = (String) paramMap.get("dateStart_" + markFieldEntity.getRelateObjValue());
                        String endDayDateTime = (String) paramMap.get("dateEnd_" + markFieldEntity.getRelateObjValue());
                        if (StringUtils.isEmpty(endDayDateTime) && !StringUtils.isEmpty(startDayDateTime)) {
                            endDayDateTime = startDayDateTime;
                        }
                        if (StringUtils.isEmpty(startDayDateTime) && !StringUtils.isEmpty(endDayDateTime)) {
                            startDayDateTime = endDayDateTime;
                        }
                        if (StringUtils.isEmpty(startDayDateTime) && StringUtils.isEmpty(endDayDateTime)) {
                            continue;
                        }
                        // Flag 3 yields day steps and fills year_, month_ and day_ with the same
                        // zero padding. This matches the three columns setDateColumnsAndItemProps
                        // creates for DATE_DAY.
                        List<LocalDateTime> betweenDays = MarkDateUtil.getBetweenDates(startDayDateTime, endDayDateTime, 3);
                        if (betweenDays.size() > 0) {
                            if (dataMapList.size() > 0) {
                                List<Map<String, Object>> dataMapListTemp = new ArrayList<>();
                                for (LocalDateTime localDateTime : betweenDays) {
                                    for (Map<String, Object> map : dataMapList) {
                                        Map<String, Object> copyMap = getCopyMap(map);
                                        copyMap.put("year_" + markFieldEntity.getRelateObjValue(), localDateTime.getYear() + "");
                                        copyMap.put("month_" + markFieldEntity.getRelateObjValue(), String.format("%02d", localDateTime.getMonthValue()));
                                        copyMap.put("day_" + markFieldEntity.getRelateObjValue(), String.format("%02d", localDateTime.getDayOfMonth()));
                                        dataMapListTemp.add(copyMap);
                                    }
                                }
                                dataMapList.clear();
                                dataMapList.addAll(dataMapListTemp);
                            } else {
                                for (LocalDateTime localDateTime : betweenDays) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("year_" + markFieldEntity.getRelateObjValue(), localDateTime.getYear() + "");
                                    map.put("month_" + markFieldEntity.getRelateObjValue(), String.format("%02d", localDateTime.getMonthValue()));
                                    map.put("day_" + markFieldEntity.getRelateObjValue(), String.format("%02d", localDateTime.getDayOfMonth()));
                                    dataMapList.add(map);
                                }
                            }
                        }
                        break;
                    // Unlike the date branches, these helpers loop over rows first and values
                    // second, so their output is grouped by existing row.
                    case SYSTEM_FIELD:
                        setSystemDatas(markFieldEntity, dataMapList, paramMap);
                        break;
                    case FORM_FIELD:
                        setFormDatas(markFieldEntity, dataMapList, paramMap);
                        break;
                    case FIELD_VARIABLE:
                        setFieldVariableDatas(markFieldEntity, dataMapList, paramMap);
                        break;
                }
            }
        } else {
            // With no split fields, one empty row is added so the table still holds a single
            // sequence line.
            Map<String, Object> resultMap = new HashMap<>();
            dataMapList.add(resultMap);
        }
    }

    /**
     * 传入变量类字段，根据入参返回对应该的datas
     */
    public void setFieldVariableDatas(MarkFieldEntity markFieldEntity, List<Map<String, Object>> dataMapList, Map<String, Object> paramMap) {
        // Values come from fieldVariable_<markFieldId>, keyed by the mark field's own id rather
        // than relateObjValue. Each value becomes a map with id and content. Null or an empty
        // string gives one blank entry, and a String gives one trimmed entry. A list gives one
        // entry per element: Strings are trimmed, Integer, Float and Double become text, Long
        // stays a number, and lists of other objects are used as they are.
        List<Map<String, Object>> weaFormFieldMapList = new ArrayList<>();
        Object formFieldEntityObject = paramMap.get("fieldVariable_" + markFieldEntity.getId());
        // Spring's StringUtils.isEmpty(Object) is true only for null and the empty string. An
        // empty list passes this check and is handled below.
        if (StringUtils.isEmpty(formFieldEntityObject)) {
            Map<String, Object> paramFormFieldMap = new HashMap<>();
            paramFormFieldMap.put("id", "");
            paramFormFieldMap.put("content", "");
            weaFormFieldMapList.add(paramFormFieldMap);
        }
        if (formFieldEntityObject instanceof String) {
            if (!StringUtils.isEmpty((String) formFieldEntityObject)) {
                Map<String, Object> paramFormFieldMap = new HashMap<>();
                paramFormFieldMap.put("id", "");
                paramFormFieldMap.put("content", ((String) formFieldEntityObject).trim());
                weaFormFieldMapList.add(paramFormFieldMap);
            }
        } else if (formFieldEntityObject instanceof List) {
            // An empty list adds no entry here. The input and fallback steps below decide what
            // takes its place.
            if (((List) formFieldEntityObject).size() != 0) {
                if (!StringUtils.isEmpty(formFieldEntityObject)) {
                    // The element type is judged from the first element only, and the matching
                    // loop then converts every element the same way.
                    if (((List) formFieldEntityObject).get(0) instanceof String) {
                        for (int i = 0; i < ((List) formFieldEntityObject).size(); i++) {
                            Map<String, Object> paramFormFieldMap = new HashMap<>();
                            paramFormFieldMap.put("id", "");
                            paramFormFieldMap.put("content", (((List) formFieldEntityObject).get(i) + "").trim());
                            weaFormFieldMapList.add(paramFormFieldMap);
                        }
                    } else if (((List) formFieldEntityObject).get(0) instanceof Integer) {
                        for (int i = 0; i < ((List) formFieldEntityObject).size(); i++) {
                            Map<String, Object> paramFormFieldMap = new HashMap<>();
                            paramFormFieldMap.put("id", "");
                            paramFormFieldMap.put("content", ((List) formFieldEntityObject).get(i) + "");
                            weaFormFieldMapList.add(paramFormFieldMap);
                        }
                    } else if (((List) formFieldEntityObject).get(0) instanceof Long) {
                        for (int i = 0; i < ((List) formFieldEntityObject).size(); i++) {
                            Map<String, Object> paramFormFieldMap = new HashMap<>();
                            paramFormFieldMap.put("id", "");
                            paramFormFieldMap.put("content", ((List) formFieldEntityObject).get(i));
                            weaFormFieldMapList.add(paramFormFieldMap);
                        }
                    } else if (((List) formFieldEntityObject).get(0) instanceof Float) {
                        for (int i = 0; i < ((List) formFieldEntityObject).size(); i++) {
                            Map<String, Object> paramFormFieldMap = new HashMap<>();
                            paramFormFieldMap.put("id", "");
                            paramFormFieldMap.put("content", ((List) formFieldEntityObject).get(i) + "");
                            weaFormFieldMapList.add(paramFormFieldMap);
                        }
                    } else if (((List) formFieldEntityObject).get(0) instanceof Double) {
                        for (int i = 0; i < ((List) formFieldEntityObject).size(); i++) {
                            Map<String, Object> paramFormFieldMap = new HashMap<>();
                            paramFormFieldMap.put("id", "");
                            paramFormFieldMap.put("content", ((List) formFieldEntityObject).get(i) + "");
                            weaFormFieldMapList.add(paramFormFieldMap);
                        }
                    } else {
                        // Browser-style values reuse the list stored in paramMap itself. Filling
                        // content from name below, and any entry appended later, therefore also
                        // changes the caller's formData.
                        weaFormFieldMapList = (List<Map<String, Object>>) formFieldEntityObject;
                        //考虑浏览按钮的处理需要增加name数据
                        if (weaFormFieldMapList.size() > 0) {
                            for (Map<String, Object> paramMap2 : weaFormFieldMapList) {
                                if (StringUtils.isEmpty(paramMap2.get("content")) && (!StringUtils.isEmpty(paramMap2.get("name")))) {
                                    paramMap2.put("content", paramMap2.get("name"));
                                }
                            }
                        }
                    }
                } else {
                    Map<String, Object> paramFormFieldMap = new HashMap<>();
                    paramFormFieldMap.put("id", "");
                    paramFormFieldMap.put("content", "");
                    weaFormFieldMapList.add(paramFormFieldMap);
                }
            }
        }

        // For input variables, an empty list or a single blank value becomes exactly one entry
        // with empty content. Otherwise one blank entry is appended after the real values, so the
        // table gets a row per entered value plus one blank row. For example, inputs A and B give
        // three rows: A, B and blank.
        if (VariableTypeEnum.INPUT_VARIABLE_INPUT.getRelateObjValue().equals(markFieldEntity.getRelateObjValue())) {
            if (weaFormFieldMapList.size() == 0 || (weaFormFieldMapList.size() == 1 && StringUtils.isEmpty(weaFormFieldMapList.get(0).get("content") + ""))) {
                if (weaFormFieldMapList.size() == 1) {
                    weaFormFieldMapList.get(0).put("content", "");
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("content", "");
                    weaFormFieldMapList.add(map);
                }
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("content", "");
                weaFormFieldMapList.add(map);
            }
        } else {

            // In the workflow module, department variables show the full chain of superior
            // department names, resolved from each entry's id. Entries with an empty id keep their
            // content. The id is cast to String and parsed as a long, so it must be numeric text.
            if (ModuleUtil.getModuleType() == ModuleType.WORKFLOW && VariableTypeEnum.BROWSER_VARIABLE_DEPT.getRelateObjValue().equals(markFieldEntity.getRelateObjValue())) {
                for (Map map : weaFormFieldMapList) {
                    String content = "";
                    if (!StringUtils.isEmpty((String) map.get("id"))) {
                        content = OrgConfig.getDepService().getAllSuperDepName(Long.parseLong((String) map.get("id")), user.getTenantKey());
                        map.put("content", content);
                    }
                }
            }

            //处理既不是日期类型也不是输入框类型的数据
            if (weaFormFieldMapList.size() == 0) {
                // Guarantees at least one value, because an empty value list would make the
                // product step below remove every row.
                Map<String, Object> map = new HashMap<>();
                map.put("id", "");
                map.put("content", "");
                weaFormFieldMapList.add(map);
            }
        }
        // When subComType equals the YES code, the row key gains a _1 suffix, matching the column
        // name built in setColumnsAndItemProps. The same value map object is stored in every row,
        // because getCopyMap copies only top-level references.
        Boolean isSubComType = false;
        if (markFieldEntity.getSubComType() == YesNoEnum.YES.getCode()) {
            isSubComType = true;
        }
        if (dataMapList.size() > 0) {
            // Rows come first and values second. For example, two existing rows and values X and Y
            // give row1-X, row1-Y, row2-X, row2-Y.
            List<Map<String, Object>> dataMapListTemp = new ArrayList<>();
            for (Map<String, Object> dataRow : dataMapList) {
                for (Map<String, Object> fieldValue : weaFormFieldMapList) {
                    Map<String, Object> copyMap = getCopyMap(dataRow);
                    copyMap.put("fieldVariable_" + (isSubComType ? markFieldEntity.getId() + "_1" : markFieldEntity.getId()), fieldValue);
                    dataMapListTemp.add(copyMap);
                }
            }
            dataMapList.clear();
            dataMapList.addAll(dataMapListTemp);
        } else {
            for (Map<String, Object> fieldValue : weaFormFieldMapList) {
                Map<String, Object> map = new HashMap<>();
                map.put("fieldVariable_" + (isSubComType ? markFieldEntity.getId() + "_1" : markFieldEntity.getId()), fieldValue);
                dataMapList.add(map);
            }
        }
    }

    /**
     * 根据paramMap中的数据处理表单数据Datas
     */
    public void setFormDatas(MarkFieldEntity markFieldEntity, List<Map<String, Object>> dataMapList, Map<String, Object> paramMap) {
        // Normalises values the same way setFieldVariableDatas does, but reads them from
        // formField_<relateObjValue>, with _1 appended when subComType equals the YES code. The
        // field's metadata from the SDK then decides how the values are completed. If the SDK
        // returns no metadata, the field adds nothing to the rows, and setColumnsAndItemProps
        // likewise adds no column for it.
        List<Map<String, Object>> weaFormFieldMapList = new ArrayList<>();
        Object formFieldEntityObject = paramMap.get("formField_" + markFieldEntity.getRelateObjValue());
        if (markFieldEntity.getSubComType() == YesNoEnum.YES.getCode()) {
            formFieldEntityObject = paramMap.get("formField_" + markFieldEntity.getRelateObjValue() + "_1");
        }
        if (StringUtils.isEmpty(formFieldEntityObject)) {
            Map<String, Object> paramFormFieldMap = new HashMap<>();
            paramFormFieldMap.put("id", "");
            paramFormFieldMap.put("content", "");
            weaFormFieldMapList.add(paramFormFieldMap);
        }
        if (formFieldEntityObject instanceof String) {
            if (!StringUtils.isEmpty((String) formFieldEntityObject)) {
                Map<String, Object> paramFormFieldMap = new HashMap<>();
                paramFormFieldMap.put("id", "");
                paramFormFieldMap.put("content", ((String) formFieldEntityObject).trim());
                weaFormFieldMapList.add(paramFormFieldMap);
            }
        } else if (formFieldEntityObject instanceof List) {
            if (((List) formFieldEntityObject).size() != 0) {
                if (!StringUtils.isEmpty(formFieldEntityObject)) {
                    if (((List) formFieldEntityObject).get(0) instanceof String) {
                        for (int i = 0; i < ((List) formFieldEntityObject).size(); i++) {
                            Map<String, Object> paramFormFieldMap = new HashMap<>();
                            paramFormFieldMap.put("id", "");
                            paramFormFieldMap.put("content", (((List) formFieldEntityObject).get(i) + "").trim());
                            weaFormFieldMapList.add(paramFormFieldMap);
                        }
                    } else if (((List) formFieldEntityObject).get(0) instanceof Integer) {
                        for (int i = 0; i < ((List) formFieldEntityObject).size(); i++) {
                            Map<String, Object> paramFormFieldMap = new HashMap<>();
                            paramFormFieldMap.put("id", "");
                            paramFormFieldMap.put("content", ((List) formFieldEntityObject).get(i) + "");
                            weaFormFieldMapList.add(paramFormFieldMap);
                        }
                    } else if (((List) formFieldEntityObject).get(0) instanceof Long) {
                        for (int i = 0; i < ((List) formFieldEntityObject).size(); i++) {
                            Map<String, Object> paramFormFieldMap = new HashMap<>();
                            paramFormFieldMap.put("id", "");
                            paramFormFieldMap.put("content", ((List) formFieldEntityObject).get(i));
                            weaFormFieldMapList.add(paramFormFieldMap);
                        }
                    } else if (((List) formFieldEntityObject).get(0) instanceof Float) {
                        for (int i = 0; i < ((List) formFieldEntityObject).size(); i++) {
                            Map<String, Object> paramFormFieldMap = new HashMap<>();
                            paramFormFieldMap.put("id", "");
                            paramFormFieldMap.put("content", ((List) formFieldEntityObject).get(i) + "");
                            weaFormFieldMapList.add(paramFormFieldMap);
                        }
                    } else if (((List) formFieldEntityObject).get(0) instanceof Double) {
                        for (int i = 0; i < ((List) formFieldEntityObject).size(); i++) {
                            Map<String, Object> paramFormFieldMap = new HashMap<>();
                            paramFormFieldMap.put("id", "");
                            paramFormFieldMap.put("content", ((List) formFieldEntityObject).get(i) + "");
                            weaFormFieldMapList.add(paramFormFieldMap);
                        }
                    } else {
                        weaFormFieldMapList = (List<Map<String, Object>>) formFieldEntityObject;
                        //考虑浏览按钮的处理需要增加name数据
                        if (weaFormFieldMapList.size() > 0) {
                            for (Map<String, Object> paramMap2 : weaFormFieldMapList) {
                                if (StringUtils.isEmpty(paramMap2.get("content")) && (!StringUtils.isEmpty(paramMap2.get("name")))) {
                                    paramMap2.put("content", paramMap2.get("name"));
                                }
                            }
                        }
                    }
                } else {
                    Map<String, Object> paramFormFieldMap = new HashMap<>();
                    paramFormFieldMap.put("id", "");
                    paramFormFieldMap.put("content", "");
                    weaFormFieldMapList.add(paramFormFieldMap);
                }
            }
        }

        // relateObjValue must parse as a long here, otherwise Long.parseLong throws
        // NumberFormatException.
        MarkSdkFormFieldEntity formFieldEntity = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);

        if (formFieldEntity != null) {
            // Fields without the wf_browser tag take the first branch. There, option fields
            // (single box, select menu, multiple box) are resolved against their option list, and
            // other plain fields get the input treatment. Browser fields take the else branch.
            if (Collections.disjoint(formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_browser"))) {

                if (!Collections.disjoint(formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_single_box", "wf_select_menu", "wf_multiple_box"))) {
                    List<MarkSdkFieldOptionEntity> singleBoxList = new ArrayList<>();

                    //获取下拉框等字段类型的选项数据
                    singleBoxList = markSdkService.getMarkSdkFieldOption(workflowId, formFieldEntity.getId() + "", user, 0);

                    // With no selection, every option becomes a value, giving one row per option
                    // with its id, its name as content, and its key. Otherwise only the first
                    // submitted value is used, and its content must parse as a long option id. If
                    // no option has that id, the list ends empty and the product step leaves no
                    // rows.
                    if (singleBoxList.size() > 0) {
                        if (weaFormFieldMapList.size() == 0 || (weaFormFieldMapList.size() == 1 && StringUtils.isEmpty(weaFormFieldMapList.get(0).get("content")))) {
                            weaFormFieldMapList.clear();
                            for (MarkSdkFieldOptionEntity markSdkFieldOptionEntity : singleBoxList) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("id", markSdkFieldOptionEntity.getId() + "");
                                map.put("content", markSdkFieldOptionEntity.getName());
                                map.put("key", markSdkFieldOptionEntity.getKey());
                                weaFormFieldMapList.add(map);
                            }
                        } else {
                            Map<String, Object> copyMap = getCopyMap(weaFormFieldMapList.get(0));
                            weaFormFieldMapList.clear();
                            String radioFieldId = copyMap.get("content") + "";
                            Optional<MarkSdkFieldOptionEntity> firstOption = singleBoxList
                                    .stream()
                                    .filter(item -> item.getId() == Long.parseLong(radioFieldId))
                                    .findFirst();
                            if (firstOption.isPresent()) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("id", firstOption.get().getId() + "");
                                map.put("content", firstOption.get().getName());
                                map.put("key", firstOption.get().getKey());
                                weaFormFieldMapList.add(map);
                            }
                        }
                    }
                } else if (weaFormFieldMapList.size() == 0 || (weaFormFieldMapList.size() == 1 && StringUtils.isEmpty(weaFormFieldMapList.get(0).get("content") + ""))) {
                    if (weaFormFieldMapList.size() == 1) {
                        weaFormFieldMapList.get(0).put("content", "");
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        map.put("content", "");
                        weaFormFieldMapList.add(map);
                    }
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("content", "");
                    weaFormFieldMapList.add(map);
                }
            } else {
                // Browser fields tagged wf_department in the workflow module get full superior
                // department names from their ids, just as department variables do.
                if (ModuleUtil.getModuleType() == ModuleType.WORKFLOW && !Collections.disjoint(formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_department"))) {
                    for (Map map : weaFormFieldMapList) {
                        String content = "";
                        if (!StringUtils.isEmpty((String) map.get("id"))) {
                            content = OrgConfig.getDepService().getAllSuperDepName(Long.parseLong((String) map.get("id")), user.getTenantKey());
                            map.put("content", content);
                        }
                    }
                }

                //处理既不是日期类型也不是输入框类型的数据
                if (weaFormFieldMapList.size() == 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", "");
                    map.put("content", "");
                    weaFormFieldMapList.add(map);
                }
            }
            // Uses the same _1 suffix rule as the read key above, so a value read from
            // formField_<id>_1 is written back under that same name.
            Boolean isSubComType = false;
            if (markFieldEntity.getSubComType() == YesNoEnum.YES.getCode()) {
                isSubComType = true;
            }
            if (dataMapList.size() > 0) {
                List<Map<String, Object>> dataMapListTemp = new ArrayList<>();
                for (Map<String, Object> dataRow : dataMapList) {
                    for (Map<String, Object> fieldValue : weaFormFieldMapList) {
                        Map<String, Object> copyMap = getCopyMap(dataRow);
                        copyMap.put("formField_" + (isSubComType ? markFieldEntity.getRelateObjValue() + "_1" : markFieldEntity.getRelateObjValue()), fieldValue);
                        dataMapListTemp.add(copyMap);
                    }
                }
                dataMapList.clear();
                dataMapList.addAll(dataMapListTemp);
            } else {
                for (Map<String, Object> fieldValue : weaFormFieldMapList) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("formField_" + (isSubComType ? markFieldEntity.getRelateObjValue() + "_1" : markFieldEntity.getRelateObjValue()), fieldValue);
                    dataMapList.add(map);
                }
            }
        }
    }

    /**
     * 根据paramMap中的系统字段数据处理对应的Datas数据
     */
    public void setSystemDatas(MarkFieldEntity markFieldEntity, List<Map<String, Object>> dataMapList, Map<String, Object> paramMap) {
        // The systemField_<relateObjValue> entry must be a list of maps or absent, because of the
        // unchecked cast. A missing or empty list becomes a single blank value, added in place
        // when the list came from paramMap. A system field therefore always contributes at least
        // one value and never empties the rows.
        List<Map> paramSystemList = (List<Map>) paramMap.get("systemField_" + markFieldEntity.getRelateObjValue());
        if (StringUtils.isEmpty(paramSystemList)) {
            paramSystemList = new ArrayList<>();
        }
        if (paramSystemList.size() == 0) {
            Map<String, Object> blankEntry = new HashMap<>();
            blankEntry.put("id", "");
            blankEntry.put("content", "");
            paramSystemList.add(blankEntry);
        }

        List<Map<String, Object>> weaSystemMapList = new ArrayList<>();

        // depFlag is set when relateObjValue equals the approval department enum value as text.
        // Each value is rebuilt as a new map with its id as text. Content is copied, except that
        // in the workflow module the department's content becomes the full superior department
        // name, or empty when the id is empty.
        boolean depFlag = false;
        if (markFieldEntity.getRelateObjValue().equals(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue() + "")) {
            depFlag = true;
        }

        if (paramSystemList.size() > 0) {
            for (Map map : paramSystemList) {
                Map<String, Object> mapTemp = new HashMap<>();
                mapTemp.put("id", map.get("id") + "");
                if (depFlag && ModuleUtil.getModuleType() == ModuleType.WORKFLOW) {
                    String content = "";
                    if (!StringUtils.isEmpty((String) map.get("id"))) {
                        content = OrgConfig.getDepService().getAllSuperDepName(Long.parseLong((String) map.get("id")), user.getTenantKey());
                    }
                    mapTemp.put("content", content);
                } else {
                    mapTemp.put("content", map.get("content"));
                }
                weaSystemMapList.add(mapTemp);
            }
        }
        // Uses the same rows-first, values-second product as the other helpers.
        if (dataMapList.size() > 0) {
            List<Map<String, Object>> dataMapListTemp = new ArrayList<>();
            for (Map<String, Object> dataRow : dataMapList) {
                for (Map<String, Object> systemValue : weaSystemMapList) {
                    Map<String, Object> copyMap = getCopyMap(dataRow);
                    copyMap.put("systemField_" + markFieldEntity.getRelateObjValue(), systemValue);
                    dataMapListTemp.add(copyMap);
                }
            }
            dataMapList.clear();
            dataMapList.addAll(dataMapListTemp);
        } else {
            for (Map<String, Object> systemValue : weaSystemMapList) {
                Map<String, Object> map = new HashMap<>();
                map.put("systemField_" + markFieldEntity.getRelateObjValue(), systemValue);
                dataMapList.add(map);
            }
        }
    }

    /**
     * 根据markFieldEntity中的数据处理对应的columns和ItemProps
     */
    private void setColumnsAndItemProps(List<EditTableColumnEntity> columns, Map<String, EditTableComEntity> formItemProps) {
        // Columns follow markSeqAloneList order, so they line up with the keys setDatas writes,
        // and every split column is a read-only INPUT. The method also appends to the four
        // field-id lists that execute later copies into otherParams.
        if (markSeqAloneList.size() > 0) {
            for (MarkFieldEntity markFieldEntity : markSeqAloneList) {
                switch (markFieldEntity.getMarkFieldType()) {
                    case DATE_YEAR:
                        setDateColumnsAndItemProps(markFieldEntity, columns, formItemProps);
                        break;
                    case DATE_MONTH:
                        setDateColumnsAndItemProps(markFieldEntity, columns, formItemProps);
                        break;
                    case DATE_DAY:
                        setDateColumnsAndItemProps(markFieldEntity, columns, formItemProps);
                        break;
                    case SYSTEM_FIELD:
                        String itemName = "systemField_" + markFieldEntity.getRelateObjValue();
                        // The label defaults to the generic organisation label. It is replaced for
                        // the four known system field kinds, matched by comparing relateObjValue
                        // with each enum value as text.
                        String systemShowName = SystemEnv.getHtmlLabelName(104440, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "机构");
                        if (markFieldEntity.getRelateObjValue().equals(MarkSystemFieldTypeEnum.APPROVALPERSON.getValue() + "")) {
                            systemShowName = SystemEnv.getHtmlLabelName(62881, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "审批发起人");
                        } else if (markFieldEntity.getRelateObjValue().equals(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue() + "")) {
                            systemShowName = SystemEnv.getHtmlLabelName(79543, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "发起人所属部门");
                        } else if (markFieldEntity.getRelateObjValue().equals(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue() + "")) {
                            systemShowName = SystemEnv.getHtmlLabelName(1917, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "发起人分部");
                        } else if (markFieldEntity.getRelateObjValue().equals(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue() + "")) {
                            systemShowName = SystemEnv.getHtmlLabelName(58787, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "发起人上级分部");
                        }
                        columns.add(new EditTableColumnEntity(systemShowName, itemName, itemName));
                        EditTableComEntity inputReadOnly2 = new EditTableComEntity(WeaFormItemType.INPUT);
                        inputReadOnly2.setReadOnly(true);
                        formItemProps.put(itemName, inputReadOnly2);
                        break;
                    case FORM_FIELD:
                        String itemFormName = "formField_" + markFieldEntity.getRelateObjValue();
                        // The column name gets _1 when subComType equals the YES code, the same
                        // rule setFormDatas uses for its keys.
                        MarkSdkFormFieldEntity markSdkFormFieldEntity = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
                        if (markFieldEntity.getSubComType() == YesNoEnum.YES.getCode()) {
                            itemFormName = itemFormName + "_1";
                        }
                        // Sub-company fields get a suffix on both label and name. TOPSUBCOM
                        // selects the superior sub-company text, and any other subComType selects
                        // the own sub-company text. This changes the entity object returned by the
                        // SDK service.
                        if (markSdkFormFieldEntity != null && !Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"))) {
                            if (markFieldEntity.getSubComType() == MarkFormFieldSubComType.TOPSUBCOM.getValue()) {
                                markSdkFormFieldEntity.setFieldLabel(markSdkFormFieldEntity.getFieldLabel() + "(" + SystemEnv.getHtmlLabelName(58758, "上级分部") + ")");
                                markSdkFormFieldEntity.setName(markSdkFormFieldEntity.getName() + "(" + SystemEnv.getHtmlLabelName(58758, "上级分部") + ")");
                            } else {
                                markSdkFormFieldEntity.setFieldLabel(markSdkFormFieldEntity.getFieldLabel() + "(" + SystemEnv.getHtmlLabelName(65219, "本分部") + ")");
                                markSdkFormFieldEntity.setName(markSdkFormFieldEntity.getName() + "(" + SystemEnv.getHtmlLabelName(65219, "本分部") + ")");
                            }
                        }
                        if (markSdkFormFieldEntity != null) {
                            EditTableColumnEntity editTableColumnEntity = new EditTableColumnEntity(markSdkFormFieldEntity.getFieldLabel(), itemFormName, itemFormName);
                            columns.add(editTableColumnEntity);
                            // Lists are chosen by field tags. Text and number tags go to the input
                            // list, wf_hrmresource to persons, wf_department to departments, and
                            // wf_sub_company to sub-companies. A field with several matching tags
                            // lands in several lists. Sub-company ids get _1 only for TOPSUBCOM, a
                            // different test from the YES code used for the column name.
                            if (!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_text", "wf_single_text", "wf_textarea", "wf_number", "wf_integer", "wf_decimal"))) {
                                markSeqInputFieldIdList.add(markFieldEntity.getRelateObjValue());
                            }
                            if (!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_hrmresource"))) {
                                markSeqHrmFieldIdList.add(markFieldEntity.getRelateObjValue());
                            }
                            if (!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_department"))) {
                                markSeqDeptFieldIdList.add(markFieldEntity.getRelateObjValue());
                            }
                            if (!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"))) {
                                if (markFieldEntity.getSubComType() == MarkFormFieldSubComType.TOPSUBCOM.getValue()) {
                                    markSeqSubComFieldIdList.add(markFieldEntity.getRelateObjValue() + "_1");
                                } else {
                                    markSeqSubComFieldIdList.add(markFieldEntity.getRelateObjValue());
                                }
                            }
                            EditTableComEntity inputReadOnly = new EditTableComEntity(WeaFormItemType.INPUT);
                            inputReadOnly.setReadOnly(true);
                            formItemProps.put(itemFormName, inputReadOnly);
                        }
                        break;
                    case FIELD_VARIABLE:
                        // Variable columns are keyed by the mark field's id, but the id lists
                        // below receive relateObjValue, the variable type value. Two variables of
                        // the same type therefore add the same value twice.
                        String itemFieldVariableName = "fieldVariable_" + markFieldEntity.getId() + (markFieldEntity.getSubComType() == YesNoEnum.YES.getCode() ? "_1" : "");
                        EditTableColumnEntity editTableColumnEntity = new EditTableColumnEntity(markFieldEntity.getVariableName(), itemFieldVariableName, itemFieldVariableName);
                        columns.add(editTableColumnEntity);
                        if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.INPUT_VARIABLE_INPUT.getRelateObjValue())) {
                            markSeqInputFieldIdList.add(markFieldEntity.getRelateObjValue());
                        }
                        if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.BROWSER_VARIABLE_HRM.getRelateObjValue())) {
                            markSeqHrmFieldIdList.add(markFieldEntity.getRelateObjValue());
                        }
                        if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.BROWSER_VARIABLE_DEPT.getRelateObjValue())) {
                            markSeqDeptFieldIdList.add(markFieldEntity.getRelateObjValue());
                        }
                        if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.BROWSER_VARIABLE_SUBCOM.getRelateObjValue())) {
                            markSeqSubComFieldIdList.add(markFieldEntity.getRelateObjValue());
                        }
                        EditTableComEntity inputReadOnly = new EditTableComEntity(WeaFormItemType.INPUT);
                        inputReadOnly.setReadOnly(true);
                        formItemProps.put(itemFieldVariableName, inputReadOnly);
                        break;
                }
            }
        }

        String currentSequenceid = SystemEnv.getHtmlLabelName(58957, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "当前流水号");
        // The two sequence columns always come last, each 13% wide. sequenceId shows the current
        // number and startSequenceId the next one.
        columns.add(new EditTableColumnEntity(currentSequenceid, "sequenceId", "sequenceId", "13%"));
        String nextSequenceid = SystemEnv.getHtmlLabelName(72725, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "下一流水号");
        columns.add(new EditTableColumnEntity(nextSequenceid, "startSequenceId", "startSequenceId", "13%"));

        EditTableComEntity inputReadOnly = new EditTableComEntity(WeaFormItemType.INPUT);
        inputReadOnly.setReadOnly(true);

        EditTableComEntity input = new EditTableComEntity(WeaFormItemType.INPUT);
        // sequenceId is read-only with a 10-character limit.
        input.setReadOnly(true);
        //最大长度为10
        input.setMaxLength("10");


        EditTableComEntity inputNumber = new EditTableComEntity(WeaFormItemType.INPUTNUMBER);
        //startSequenceIdType为1时允许编辑下一流水号
        inputNumber.setReadOnly(!(DataTransUtil.getIntValue(params.get("startSequenceIdType")) == 1));
        //最大长度为10
        inputNumber.setMaxLength("10");

        // startSequenceId is the only editable cell, and only when startSequenceIdType equals 1.
        // hideOps and a minimum of 1 are passed as common params alongside the 10-character limit.
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("hideOps", true);
        otherParams.put("min", 1);
        inputNumber.putAllCommonParam(otherParams);
        formItemProps.put("sequenceId", input);
        formItemProps.put("startSequenceId", inputNumber);
    }

    /**
     * 根据时间类型分别设置对应的columns数据和formItemProps数据
     */
    private void setDateColumnsAndItemProps(MarkFieldEntity markFieldEntity, List<EditTableColumnEntity> columns, Map<String, EditTableComEntity> formItemProps) {
        // dateFlag maps year, month and day fields to 1, 2 and 3. The year column is added for all
        // three, the month column for 2 and 3, and the day column only for 3, matching the keys
        // setDatas writes. Column names are year_, month_ and day_ followed by relateObjValue.
        int dateFlag = 0;
        if (MarkFieldTypeEnum.DATE_YEAR.equals(markFieldEntity.getMarkFieldType())) {
            dateFlag = 1;
        } else if (MarkFieldTypeEnum.DATE_MONTH.equals(markFieldEntity.getMarkFieldType())) {
            dateFlag = 2;
        } else if (MarkFieldTypeEnum.DATE_DAY.equals(markFieldEntity.getMarkFieldType())) {
            dateFlag = 3;
        }
        String year = SystemEnv.getHtmlLabelName(112, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "当前年份");
        String month = SystemEnv.getHtmlLabelName(58762, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "当前月份");
        String day = SystemEnv.getHtmlLabelName(58761, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "当前日期");
        // For any relateObjValue other than "-2", the SDK is asked for the field. If it is found,
        // its label replaces all three default labels, so a month field shows the same label on
        // its year and month columns. "-2" keeps the localized defaults and skips the parse.
        if (!"-2".equals(markFieldEntity.getRelateObjValue())) {
            MarkSdkFormFieldEntity formFieldEntity = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
            if (formFieldEntity != null) {
                year = formFieldEntity.getFieldLabel();
                month = formFieldEntity.getFieldLabel();
                day = formFieldEntity.getFieldLabel();
            }
        }

        if (dateFlag >= 1) {
            columns.add(new EditTableColumnEntity(year, "year_" + markFieldEntity.getRelateObjValue(), "year_" + markFieldEntity.getRelateObjValue()));
            EditTableComEntity yearInputReadOnly = new EditTableComEntity(WeaFormItemType.INPUT);
            yearInputReadOnly.setReadOnly(true);
            formItemProps.put("year_" + markFieldEntity.getRelateObjValue(), yearInputReadOnly);
            if (dateFlag == 3) {
                columns.add(new EditTableColumnEntity(month, "month_" + markFieldEntity.getRelateObjValue(), "month_" + markFieldEntity.getRelateObjValue()));
                columns.add(new EditTableColumnEntity(day, "day_" + markFieldEntity.getRelateObjValue(), "day_" + markFieldEntity.getRelateObjValue()));
                EditTableComEntity monthInputReadOnly = new EditTableComEntity(WeaFormItemType.INPUT);
                monthInputReadOnly.setReadOnly(true);
                formItemProps.put("month_" + markFieldEntity.getRelateObjValue(), monthInputReadOnly);
                EditTableComEntity dayInputReadOnly = new EditTableComEntity(WeaFormItemType.INPUT);
                dayInputReadOnly.setReadOnly(true);
                formItemProps.put("day_" + markFieldEntity.getRelateObjValue(), dayInputReadOnly);
            } else if (dateFlag == 2) {
                columns.add(new EditTableColumnEntity(month, "month_" + markFieldEntity.getRelateObjValue(), "month_" + markFieldEntity.getRelateObjValue()));
                EditTableComEntity monthInputReadOnly = new EditTableComEntity(WeaFormItemType.INPUT);
                monthInputReadOnly.setReadOnly(true);
                formItemProps.put("month_" + markFieldEntity.getRelateObjValue(), monthInputReadOnly);
            }
        }
    }

    /**
     * Returns a new HashMap with the same entries and keys turned into strings, dropping entries
     * whose key or value is null. The copy is shallow, so a cell map changed in one row changes in
     * every row made from the same source. An empty source gives an empty map.
     */
    private Map<String, Object> getCopyMap(Map<String, Object> paramsMap) {
        Map<String, Object> resultMap = new HashMap<>();
        if (paramsMap.isEmpty()) {
            return resultMap;
        }
        Iterator it = paramsMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            if (key != null && paramsMap.get(key) != null) {
                resultMap.put(key.toString(), paramsMap.get(key));
            }
        }
        return resultMap;
    }

    /**
     * 判断开始时间与结束时间是否合理：0为通过，1为开始日期为空，2为开始日期晚于结束日期
     */
    private int judgeDateIsNormarl(List<MarkFieldEntity> markSeqAloneList, Map<String, Object> paramMap) {
        // Only DATE_YEAR, DATE_MONTH and DATE_DAY split fields are checked, in list order, and the
        // first failure decides the code. An empty start returns 1 even when an end is present. An
        // empty end is treated as the start, so that pair passes. Equal dates pass, and only an
        // end strictly before the start returns 2.
        int isPass = 0;
        List<MarkFieldEntity> dateSeqAloneList = markSeqAloneList.stream().filter(item ->
                item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR)
                        || item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH)
                        || item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY)).collect(Collectors.toList());

        if (dateSeqAloneList.size() > 0) {
            for (MarkFieldEntity markFieldEntity : dateSeqAloneList) {
                String itemStartName = "dateStart_" + markFieldEntity.getRelateObjValue();
                String itemEndName = "dateEnd_" + markFieldEntity.getRelateObjValue();
                String dateStart = (String) paramMap.get(itemStartName);
                String dateEnd = (String) paramMap.get(itemEndName);
                if (StringUtils.isEmpty(dateStart)) {
                    isPass = 1;
                    return isPass;
                }
                if (StringUtils.isEmpty(dateEnd)) {
                    dateEnd = dateStart;
                }
                if (MarkDateUtil.getMarkFieldDate(dateEnd).isBefore(MarkDateUtil.getMarkFieldDate(dateStart))) {
                    isPass = 2;
                    return isPass;
                }
            }
        }
        return isPass;
    }

    /**
     * 对系统生成的ET分户数据进行初始化
     */
    private void initETDatas() {
        //初始化流水号
        MarkDefEntity markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());
        // Runs two passes over the definition's stored sequences. The first rewrites each record's
        // next number: a positive stored startSequenceId is kept, otherwise it becomes the larger
        // of the definition's start and sequenceId + 1. For example, a definition start of 1 with
        // sequenceId 41 gives 42, while a definition start of 100 gives 100. Every record is
        // written back with the current time, even when its number stays the same.
        List<MarkSeqEntity> existingMarkSeqEntityList = markSeqDao.getMarkSeqByMarkDefId(markDefId, user.getTenantKey());
        long startSequenceId = 0;
        for (MarkSeqEntity markSeqEntity : existingMarkSeqEntityList) {
            if (markSeqEntity.getStartSequenceId() > 0) {
                startSequenceId = markSeqEntity.getStartSequenceId();
            } else {
                startSequenceId = ((markDefEntity.getStartSequenceId() > markSeqEntity.getSequenceId() + 1) ? markDefEntity.getStartSequenceId() : (markSeqEntity.getSequenceId() + 1));
            }
            markSeqDao.updateMarkSeqSequenceById(DataTransUtil.getLongValue(markSeqEntity.getId()), DataTransUtil.getLongValue(markSeqEntity.getSequenceId()), DataTransUtil.getLongValue(startSequenceId), user.getTenantKey(), LocalDateTime.now());
        }
        //初始化分户信息
        List<MarkSeqEntity> markSeqEntityList = markSeqDao.getMarkSeqByMarkDefId(markDefId, user.getTenantKey());
        // The list is reloaded after the first pass. Only records whose seqAloneInfo is null or
        // empty receive a key, and records that already have one are left alone.
        List<MarkSeqEntity> SeqAloneInfoMarkSeqEntities = markSeqEntityList.stream().filter(markSeqEntity -> markSeqEntity.getSeqAloneInfo() == null || "".equals(markSeqEntity.getSeqAloneInfo())).collect(Collectors.toList());
        if (SeqAloneInfoMarkSeqEntities.size() > 0) {
            for (MarkSeqEntity seqAloneInfoMarkSeqEntity : SeqAloneInfoMarkSeqEntities) {
                // The key defaults to today's year, month and day. The reset-date rule below can
                // move parts of it back.
                int year = LocalDateTime.now().getYear();
                int month = LocalDateTime.now().getMonthValue();
                int day = LocalDateTime.now().getDayOfMonth();
                // Once the reset date has passed, the key is built from the reset date stepped
                // back one unit of the split granularity instead of today. For example, with flag
                // 2 and a reset month of 7, the key uses month 6. The other parts still come from
                // today, unless the step crosses into the previous year or month.
                if (LocalDateTime.now().isAfter(MarkDateUtil.parseStringToDate(seqAloneInfoMarkSeqEntity.getResetDate()))) {
                    // judgeAlone receives all mark fields of the definition. Flags 1, 2 and 3 step
                    // the year, month and day respectively, and any other value leaves today's
                    // date unchanged.
                    int flag = JudgeAloneInfoUtil.judgeAlone(markFieldDao.getMarkFieldByMarkDefId(markDefEntity.getId(), user.getTenantKey()));
                    if (flag == 1) {
                        year = MarkDateUtil.parseStringToDate(seqAloneInfoMarkSeqEntity.getResetDate()).getYear() - 1;
                    }
                    if (flag == 2) {
                        // For example, a reset date in January gives month 12 and the previous
                        // year, while a reset in July gives month 6 with today's year.
                        LocalDateTime previousMonth = MarkDateUtil.parseStringToDate(seqAloneInfoMarkSeqEntity.getResetDate()).minusMonths(1);
                        month = previousMonth.getMonthValue();
                        if (month == 12) {
                            year = previousMonth.getYear();
                        }
                    }
                    if (flag == 3) {
                        // For example, a reset on the first of a month gives the last day of the
                        // previous month, with that month and year. A reset on the 15th gives day
                        // 14 with today's month and year.
                        LocalDateTime resetDay = MarkDateUtil.parseStringToDate(seqAloneInfoMarkSeqEntity.getResetDate());
                        day = resetDay.minusDays(1).getDayOfMonth();
                        if (resetDay.getDayOfMonth() == 1) {
                            month = resetDay.minusDays(1).getMonthValue();
                            year = resetDay.minusDays(1).getYear();
                        }
                    }
                }
                // Month and day are zero padded like the row keys in setDatas, so month 6 becomes
                // "06".
                Map<String, Object> map = new HashMap<>();
                map.put("year", String.valueOf(year));
                map.put("month", String.format("%02d", month));
                map.put("day", String.format("%02d", day));
                // Unlike in execute, the flag is stored as its raw value rather than as text. With
                // workflowId -100 it becomes the definition id as text, just as in execute.
                map.put("isWorkflowSeqAlone", markDefEntity.getWorkflowSeqAlone());
                if (workflowId == -100L) {
                    map.put("isWorkflowSeqAlone", markDefId + "");
                }
                // A formId looked up from the definition's workflow is added only when
                // workflowSeqAlone is 0.
                if (markDefEntity.getWorkflowSeqAlone() == 0) {
                    map.put("formId", workflowSeqAloneUtils.getFormIdByWorkflowId(markDefEntity.getWorkflowId(), user));
                }
                // This overload takes the full field list and the user, unlike the per-row call in
                // execute. Its result is stored as the record's split key, which execute later
                // matches against each row's key.
                String seqAloneKey = seqAloneKeyUtil.calculateSeqAloneInfo(markFieldEntities, map, user);
                markSeqDao.updateSeqAloneInfoById(seqAloneInfoMarkSeqEntity.getId(), seqAloneKey, user.getTenantKey());
            }
        }
    }

}
