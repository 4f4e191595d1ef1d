/*
 * Resolves the current sequence number for a mark definition, and the id of the sequence row it
 * belongs to, creating that row on first use. The definition comes from the markDefId parameter.
 * Its fields are narrowed to those that split the sequence into independent counters. The
 * request's form data is normalized for each kind of such field, and those fields are then folded
 * into a sequence-alone key. The key selects an existing row from markSeqDao or becomes the key of
 * a new one, and the returned map carries currentNumber and markSeqId.
 */
package com.zalmevel.workflow.mark.cmd.reserved;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.dto.MarkSeqAloneInfoDto;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldOptionEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.SeqAloneTypeEnum;
import com.zalmevel.workflow.mark.util.DateStringUtil;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;
import com.zalmevel.workflow.mark.util.NewSeqAloneKeyUtil;
import com.zalmevel.workflow.mark.util.SeqAloneKeyUtil;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class GetMarkReserveCurSequenceIdCmd extends AbstractCommonCommand<Map<String, Object>> {
    /**
     * Both ids start at -1 and are overwritten in execute from the params map; for rule type 1,
     * markDefId is replaced again by the definition's real definition id.
     */
    private long workflowId = -1;
    private long markDefId = -1;
    private MarkDefEntity markDefEntity;
    /**
     * Request parameters; execute reads workflowId, markDefId, formData and isTest from this map.
     */
    Map<String, Object> params = new HashMap<>();
    private List<MarkFieldEntity> markFieldEntityList = new ArrayList<>();
    /**
     * Set to true only when params holds isTest as true; it then selects the test start number of
     * an existing sequence row.
     */
    private Boolean isTest = false;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    @Autowired
    private MarkSeqDao markSeqDao;
    @Autowired
    private MarkDefDao markDefDao;
    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;
    @Autowired
    private MarkFieldUtils markFieldUtils;
    @Autowired
    private SeqAloneKeyUtil seqAloneKeyUtil;
    @Autowired
    private NewSeqAloneKeyUtil newSeqAloneKeyUtil;
    @Autowired
    MarkReservedDao markReservedDao;

    /**
     * Fetched from the factory at the start of each execute and passed to the util and SDK calls
     * that look up form fields and their options.
     */
    private MarkSDKService markSdkService = null;

    public GetMarkReserveCurSequenceIdCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        Map<String, Object> markSeqParamsMap = new HashMap();

        workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        markDefId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("markDefId")));

        markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());

        // For rule type 1, sequence rows and fields come from the definition's real definition id,
        // with variables replaced using this definition's own id; other types read fields by
        // markDefId and workflowId.
        if (markDefEntity.getRuleType() == 1) {
            markDefId = markDefEntity.getRealMarkDefId();
            markFieldEntityList = markFieldUtils.getPublicMarkFieldEntityListReplaceVariable(markDefEntity.getRealMarkDefId(), markDefEntity.getId(), user);
        } else {
            markFieldEntityList = markFieldUtils.getMarkFieldEntityList(markDefId, workflowId, user);
        }

        //获取流水号独立所依据的字段
        List<MarkFieldEntity> seqAloneMarkFieldEntityList = markFieldUtils.getSeqAloneMarkFieldEntityList(markFieldEntityList);
        // Type and context name are worked out only when at least one field splits the sequence,
        // so no SDK lookups run otherwise.
        if (seqAloneMarkFieldEntityList.size() > 0) {
            //需要判断自定义的
            seqAloneMarkFieldEntityList = seqAloneKeyUtil.calculateSeqAloneTypeEnum(seqAloneMarkFieldEntityList, user, markSdkService);
            seqAloneMarkFieldEntityList = markFieldUtils.calculateMarkContextName(markSdkService, seqAloneMarkFieldEntityList, user);
        }

        // This is the caller's own map, so the normalizations below write back into params;
        // formDataDescMap is a copy taken before them that collects id/content pairs, used only
        // for the description of a newly created row.
        Map<String, Object> formDataMap = (Map<String, Object>) params.get("formData");
        Map<String, Object> formDataDescMap = new HashMap<>();
        if (formDataMap != null) {
            formDataDescMap.putAll(formDataMap);
        }

        if (formDataMap != null) {
            if (seqAloneMarkFieldEntityList.size() > 0) {
                for (MarkFieldEntity markFieldEntity : seqAloneMarkFieldEntityList) {
                    // Radio fields keep the selected option ids under formField_ plus the related
                    // field id; the value may arrive as a list or as a single string.
                    if (markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.RADIO_ALONE)) {
                        //单选的情况
                        Object radioObject = formDataMap.get("formField_" + markFieldEntity.getRelateObjValue());
                        MarkSdkFormFieldEntity markSdkFormFieldEntity = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
                        String value = "";
                        // A list such as ["3","7"] is joined to "3,7" and written back as a
                        // string, then matched against the field's options; with option 3 named A
                        // and option 7 named B, the description becomes {id: "3,7", content:
                        // "A,B"}, and nothing is stored when no option matches.
                        if (radioObject instanceof ArrayList) {
                            List<String> radioList = (List<String>) formDataMap.get("formField_" + markFieldEntity.getRelateObjValue());
                            value = String.join(",", radioList);
                            formDataMap.put("formField_" + markFieldEntity.getRelateObjValue(), value);

                            List<MarkSdkFieldOptionEntity> fieldOptions = markSdkService.getMarkSdkFieldOption(workflowId, markSdkFormFieldEntity.getId(), user, 0);
                            final String selectedOptionIds = value;
                            if (!StringUtils.isEmpty(selectedOptionIds)) {
                                List<MarkSdkFieldOptionEntity> collectOptionList = fieldOptions.stream().filter(item -> {
                                    // Option ids are compared as strings against the comma-split
                                    // selection.
                                    return Arrays.asList(selectedOptionIds.split(",")).contains(item.getId() + "");
                                }).collect(Collectors.toList());
                                if (collectOptionList.size() > 0) {
                                    Map paramsMap = new HashMap();
                                    paramsMap.put("id", value);
                                    paramsMap.put("content", collectOptionList.stream().map(item -> item.getName()).collect(Collectors.joining(",")));
                                    formDataDescMap.put("formField_" + markFieldEntity.getRelateObjValue(), paramsMap);
                                }
                            }
                        } else {
                            // A single value is treated as one option id, and once non-empty it
                            // must parse as a long.
                            value = (String) formDataMap.get("formField_" + markFieldEntity.getRelateObjValue());
                            formDataMap.put("formField_" + markFieldEntity.getRelateObjValue(), value);

                            List<MarkSdkFieldOptionEntity> fieldOptions = markSdkService.getMarkSdkFieldOption(workflowId, markSdkFormFieldEntity.getId(), user, 0);
                            final String selectedOptionId = value;
                            if (!StringUtils.isEmpty(selectedOptionId)) {
                                Optional<MarkSdkFieldOptionEntity> first = fieldOptions.stream().filter(item -> {
                                    return item.getId() == Long.parseLong(selectedOptionId);
                                }).findFirst();

                                if (first.isPresent()) {
                                    Map paramsMap = new HashMap();
                                    paramsMap.put("id", first.get().getId() + "");
                                    paramsMap.put("content", first.get().getName() + "");
                                    formDataDescMap.put("formField_" + markFieldEntity.getRelateObjValue(), paramsMap);
                                }
                            }
                        }

                        // An empty selection is replaced by the related form field's id in
                        // formData and by "-" in the description.
                        if (StringUtils.isEmpty(value)) {
                            formDataMap.put("formField_" + markFieldEntity.getRelateObjValue(), markSdkFormFieldEntity.getId());
                            formDataDescMap.put("formField_" + markFieldEntity.getRelateObjValue(), "-");
                        }
                    }
                    // Ordinary form fields have their numbers trimmed with
                    // DateStringUtil.exceptZero. When workflowId is -100 and the rule type is not
                    // 1, the value is read under formField_ plus the mark field's own id and
                    // always trimmed. Otherwise it is read under the related field id and trimmed
                    // only if that field carries the wf_number or wf_decimal tag.
                    if (markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.FORM_FIELD_COMMON)) {
                        //自定义的需要区分字段类型进行去除0
                        if (workflowId == -100 && markDefEntity.getRuleType() != 1) {
                            String value = (String) formDataMap.get("formField_" + markFieldEntity.getId());
                            if (!StringUtils.isEmpty(value)) {
                                formDataMap.put("formField_" + markFieldEntity.getId(), DateStringUtil.exceptZero(value));
                            }
                        } else {
                            MarkSdkFormFieldEntity markSdkFormFieldEntity = markSdkService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
                            List<String> fieldTagList = markSdkFormFieldEntity.getFieldTags().stream().map(item -> item.getTag()).collect(Collectors.toList());
                            List<String> disjointTagList = Arrays.asList(new String[] { "wf_number", "wf_decimal" });
                            if (!Collections.disjoint(fieldTagList, disjointTagList)) {
                                String value = (String) formDataMap.get("formField_" + markFieldEntity.getRelateObjValue());
                                if (!StringUtils.isEmpty(value)) {
                                    formDataMap.put("formField_" + markFieldEntity.getRelateObjValue(), DateStringUtil.exceptZero(value));
                                }
                            }
                        }
                    }
                    // For month-split sequences, a missing year_ entry defaults to the current
                    // year.
                    if (markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DATE_MONTH_ALONE)) {
                        String yearKey = "year_" + markFieldEntity.getRelateObjValue();
                        if (StringUtils.isEmpty(formDataMap.get(yearKey))) {
                            formDataMap.put(yearKey, LocalDateTime.now().getYear() + "");
                        }
                    }
                    // Day-split sequences default both year and month; the month is zero-padded,
                    // so March gives "03".
                    if (markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DATE_DAY_ALONE)) {
                        String yearKey = "year_" + markFieldEntity.getRelateObjValue();
                        if (StringUtils.isEmpty(formDataMap.get(yearKey))) {
                            formDataMap.put(yearKey, LocalDateTime.now().getYear() + "");
                        }
                        String monthKey = "month_" + markFieldEntity.getRelateObjValue();
                        if (StringUtils.isEmpty(formDataMap.get(monthKey))) {
                            formDataMap.put(monthKey, String.format("%02d", LocalDateTime.now().getMonthValue()));
                        }
                    }
                }
            }
        }
        // Per-field key values are built from the normalized form data, after all the defaults
        // above are filled in.
        Map<String, String> paramMap = seqAloneKeyUtil.dealSeqAloneInfoParams(seqAloneMarkFieldEntityList, formDataMap);
        paramMap.put("isWorkflowSeqAlone", markDefEntity.getWorkflowSeqAlone() + "");
        // When workflowId is -100 or the rule is type 1, the isWorkflowSeqAlone entry holds the
        // definition id (already the real id for type 1) instead of the definition's
        // workflowSeqAlone flag.
        if (workflowId == -100 || markDefEntity.getRuleType() == 1) {
            paramMap.put("isWorkflowSeqAlone", markDefId + "");
        }

        // The key is computed from the full field list, not only the split fields, together with
        // paramMap.
        String seqAloneKey = seqAloneKeyUtil.calculateSeqAloneInfo(markFieldEntityList, paramMap);
        // isTest takes effect only when the parameter is present and true; the cast expects a
        // Boolean value.
        if (!StringUtils.isEmpty(params.get("isTest")) && (Boolean) params.get("isTest")) {
            isTest = true;
        }
        // currentNumber keeps the definition's start number only when a new row is created below;
        // markSeqId is overwritten in both branches.
        markSeqParamsMap.put("currentNumber", markDefEntity.getStartSequenceId());
        markSeqParamsMap.put("markSeqId", "1");

        // Rows are looked up by definition id, key and tenant; when several match, the first one
        // is used.
        List<MarkSeqEntity> seqAloneMarkSeqList = markSeqDao.getMarkSeqByDefIdAndAlongInfo(markDefId, seqAloneKey, user.getTenantKey());

        if (seqAloneMarkSeqList.size() > 0) {
            if (isTest) {
                // A stored test start of 0 is reported as 1; any other value is returned
                // unchanged.
                int currentNumber = seqAloneMarkSeqList.get(0).getTestStartSequenceId() == 0 ? 1 : seqAloneMarkSeqList.get(0).getTestStartSequenceId();
                markSeqParamsMap.put("currentNumber", currentNumber);
            } else {
                markSeqParamsMap.put("currentNumber", seqAloneMarkSeqList.get(0).getStartSequenceId());
            }

            markSeqParamsMap.put("markSeqId", seqAloneMarkSeqList.get(0).getId() + "");
        } else {
            //当前流程第一条的情况，要先插入一条流水号
            MarkSeqEntity markSeqEntity = new MarkSeqEntity();
            // The new row gets a generated id and starts both its normal and test counters at the
            // definition's start number, converted to int through its string form.
            final long markSeqId = IdGenerator.generate();
            markSeqEntity.setId(markSeqId);
            markSeqEntity.setMarkDefId(markDefId);
            markSeqEntity.setStartSequenceId(Integer.parseInt(markDefEntity.getStartSequenceId() + ""));
            markSeqEntity.setTestStartSequenceId(Integer.parseInt(markDefEntity.getStartSequenceId() + ""));
            markSeqEntity.setSeqAloneInfo(seqAloneKey);
            markSeqEntity.setDeleteType(0);
            markSeqEntity.setCreateTime(LocalDateTime.now());
            markSeqEntity.setUpdateTime(LocalDateTime.now());
            markSeqEntity.setCreator(user.getUserId());
            markSeqEntity.setTenantKey(user.getTenantKey());

            MarkSeqAloneInfoDto markSeqAloneInfoDto = new MarkSeqAloneInfoDto();

            // The new-style key and its readable description are computed from the split fields,
            // paramMap and the description map gathered above, and stored on the row.
            final Map<String, String> descMap = newSeqAloneKeyUtil.dealNewSeqAloneInfoDescParams(seqAloneMarkFieldEntityList, formDataDescMap);
            markSeqAloneInfoDto = newSeqAloneKeyUtil.calculateNewSeqAloneInfo(seqAloneMarkFieldEntityList, paramMap, markSeqAloneInfoDto, descMap);

            markSeqEntity.setNewSeqAloneInfo(markSeqAloneInfoDto.getNewSeqAloneInfo());
            markSeqEntity.setNewSeqAloneInfoDesc(markSeqAloneInfoDto.getNewSeqAloneInfoDesc());

            // The row is persisted here and its id returned as markSeqId, while currentNumber
            // stays at the definition's start number.
            markSeqDao.addMarkSeq(markSeqEntity);

            markSeqParamsMap.put("markSeqId", markSeqId + "");
        }

        return markSeqParamsMap;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is produced for this command.
        return null;
    }
}
