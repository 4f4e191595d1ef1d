/*
 * Turns mark field settings and their current values into one composite string key.
 * calculateSeqAloneTypeEnum first classifies each entry flagged seqAlone == 1 by setting its
 * seqAloneTypeEnum and seqAloneFromIndex in place. It must run before calculateSeqAloneInfo, whose
 * filters call equals on that enum. One of the two dealSeqAloneInfoParams overloads then flattens
 * raw request values or SDK field values into a String map under prefixed keys such as year_,
 * formField_, systemField_ and fieldVariable_, with a _1 suffix for top subcompanies.
 * calculateSeqAloneInfo reads that map, plus an isWorkflowSeqAlone entry that neither overload
 * writes, and joins its segments into the key.
 */
package com.zalmevel.workflow.mark.util;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.constant.MarkFormFieldSubComType;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.constant.YesNoEnum;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntityDto;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.SeqAloneTypeEnum;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring bean whose only instance state is the two injected collaborators. Every method works on
 * its arguments, and only calculateSeqAloneTypeEnum changes what it is given (the passed
 * entities), so nothing is carried from one call to the next.
 */
@Component
public class SeqAloneKeyUtil {
    /**
     * Written to only in the FORM_FIELD branch of calculateSeqAloneTypeEnum, once per classified
     * form field, just before the SDK lookup, so a failing lookup can be matched to its
     * relateObjValue and user id.
     */
    private static Logger logger = LoggerFactory.getLogger(SeqAloneKeyUtil.class);
    
    /**
     * Supplies a MarkSDKService whenever a caller passes null for one, in
     * calculateSeqAloneTypeEnum and in the value-based dealSeqAloneInfoParams overload.
     */
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    
    /**
     * Used only for dealSubComToTop, whose result is stored under the _1 keys that
     * calculateSeqAloneInfo reads for top-subcompany entries.
     */
    @Autowired
    private MarkFieldUtils markFieldUtils;

    /**
     * Builds the key by appending string segments to a list and concatenating them with no
     * separator: a two-part prefix, one date segment per date entry (or "-1-1-1"), an optional
     * "-1-1-1{...}" block for all other entries, and a final "-1-1-1". The map must already hold
     * the flat keys produced by a dealSeqAloneInfoParams overload, and every flagged entry must
     * carry a non-null seqAloneTypeEnum. For example, isWorkflowSeqAlone "0" and no flagged fields
     * give "1-0" + "-1-1-1" + "-1-1-1" = "1-0-1-1-1-1-1-1".
     */
    public String calculateSeqAloneInfo(List<MarkFieldEntity> markFieldEntityList, Map<String, String> map) {
        List<String> sqlAloneInfoList = new ArrayList<>();
        
        // The prefix is "1" + "-1" = "1-1" for "1", "1-" + "0" = "1-0" for "0", and for any other
        // value "1-" followed by that value as given. If the entry is missing, a null lands in the
        // list and StringBuilder.append later writes it as the four letters null.
        String isWorkflowSeqAlone = map.get("isWorkflowSeqAlone");
        if ("1".equals(isWorkflowSeqAlone)) {//一级流水特殊处理
            sqlAloneInfoList.add("1");
            sqlAloneInfoList.add("-1");
        } else if ("0".equals(isWorkflowSeqAlone)) {
            sqlAloneInfoList.add("1-");
            sqlAloneInfoList.add("0");
        } else {
            sqlAloneInfoList.add("1-");
            sqlAloneInfoList.add(isWorkflowSeqAlone);
        }
        // Starts empty so that an empty input list skips the filtering below and falls through to
        // the single "-1-1-1" placeholder at the end of this method.
        List<MarkFieldEntity> seqAloneFieldList = new ArrayList<>();
        if (markFieldEntityList.size() > 0) {
            //去重 变量按位置单独排序后追加
            List<MarkFieldEntity> markFieldVariableSeqAloneList = markFieldEntityList.stream().filter(item -> item.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE) && item.getSeqAlone() == 1).collect(Collectors.toList());
            // Field variables and serial numbers are left out here. The TreeSet keeps one entry
            // per type;relateObjValue;subComType string, and since the stream sort is stable, the
            // entry that came first in the input wins among duplicates. The resulting list is
            // ordered by comparing that key string, not by the sort just before it.
            // getRelateObjValue is compared directly, so it must be non-null for every flagged
            // entry.
            seqAloneFieldList = markFieldEntityList.stream().filter(item -> item.getSeqAlone() == 1 && !item.getMarkFieldType().equals(MarkFieldTypeEnum.SERIAL_NUMBER) && !item.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)).sorted(Comparator.comparing(MarkFieldEntity::getMarkFieldType).thenComparing(MarkFieldEntity::getRelateObjValue)).collect(
                Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(o -> o.getMarkFieldType() + ";" + o.getRelateObjValue() + ";" + o.getSubComType()))), ArrayList::new));
            // Flagged field variables bypass the de-duplication, so two variables with the same
            // relateObjValue both contribute. Sorting by position (stable, so equal positions keep
            // input order) and appending puts them after all other entries before the sort by type
            // code below.
            if (!CollectionUtils.isEmpty(markFieldVariableSeqAloneList)) {
                Collections.sort(markFieldVariableSeqAloneList, new Comparator<MarkFieldEntity>() {
                    @Override
                    public int compare(MarkFieldEntity o1, MarkFieldEntity o2) {

                        return o1.getPosition() - o2.getPosition();
                    }
                });
                seqAloneFieldList.addAll(markFieldVariableSeqAloneList);
            }
        }
        if (seqAloneFieldList.size() > 0) {
            // This order decides where each segment lands in the key, and segments are joined with
            // no separator. Any change here makes keys built before and after it differ for the
            // same input. Entries of one type keep the order given above (field variables by
            // position).
            Collections.sort(seqAloneFieldList, new Comparator<MarkFieldEntity>() {
                @Override
                public int compare(MarkFieldEntity o1, MarkFieldEntity o2) {
                    if (o1.getMarkFieldType().getCode() == o2.getMarkFieldType().getCode()) {
                        return 0;
                    } 
                    return o1.getMarkFieldType().getCode() - o2.getMarkFieldType().getCode();
                }
            });
          
            //首先先处理日期，如果仅按照年、按照年月、按照年月日进行流水的日期
            List<MarkFieldEntity> dateSeqAloneList = seqAloneFieldList.stream().filter(item -> item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DATE_YEAR_ALONE) || item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DATE_MONTH_ALONE) || item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DATE_DAY_ALONE)).collect(Collectors.toList());
            // Date entries are chosen by seqAloneTypeEnum rather than markFieldType, so a field
            // variable classified as a date variable is handled here too. With no date entry at
            // all, the date position in the key is filled with "-1-1-1".
            if (dateSeqAloneList.size() == 0) {
                sqlAloneInfoList.add("-1-1-1");
            } else {
                // Each date entry appends its own segment, so two date entries produce two
                // adjacent date segments with nothing between them. An entry whose markFieldType
                // is none of the four handled below adds nothing.
                for(MarkFieldEntity markFieldEntity : dateSeqAloneList) {
                    if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR)) {
                        // A year-typed entry whose context id is the year variable reads its value
                        // from fieldVariable_<id>, keyed by entity id, not from
                        // year_<relateObjValue>.
                        if (VariableTypeEnum.DATE_VARIABLE_DATE_YAER.getRelateObjValue().equals(markFieldEntity.getMarkFieldContextId())) {
                            if (!StringUtils.isEmpty(map.get("fieldVariable_" + markFieldEntity.getId()))) {
                                String variableDateString = map.get("fieldVariable_" + markFieldEntity.getId());
                                variableDateString = variableDateString.replace("-", "");
                                // Hyphens are removed first, so a value shaped yyyy-MM-dd becomes
                                // yyyyMMdd. Its first four characters plus "-1-1" give yyyy-1-1,
                                // the same shape the non-variable path builds from Y, "-1", "-1".
                                // substring needs at least four characters to be left after the
                                // hyphens go.
                                sqlAloneInfoList.add(variableDateString.substring(0, 4) + "-1-1");
                            } else {
                                sqlAloneInfoList.add("-1-1-1");
                            }
                        } else {
                            // The non-variable year segment is always three pieces. With
                            // year_<relateObjValue> holding Y it is "Y-1-1", and with no year it
                            // is "-1-1-1", the same as when no date entry exists.
                            if (!StringUtils.isEmpty(map.get("year_" + markFieldEntity.getRelateObjValue()))) {
                                sqlAloneInfoList.add(map.get("year_" + markFieldEntity.getRelateObjValue()));
                            } else {
                                sqlAloneInfoList.add("-1");
                            }
                            sqlAloneInfoList.add("-1");
                            sqlAloneInfoList.add("-1");
                        }

                    }
                    if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH)) {
                        // The month variable keeps the first six digits, yyyyMM, and closes with
                        // "-1" for the unused day. Its empty case below falls back to the full
                        // "-1-1-1", not to a partial one.
                        if (VariableTypeEnum.DATE_VARIABLE_DATE_MONTH.getRelateObjValue().equals(markFieldEntity.getMarkFieldContextId())) {
                            if (!StringUtils.isEmpty(map.get("fieldVariable_" + markFieldEntity.getId()))) {
                                String variableDateString = map.get("fieldVariable_" + markFieldEntity.getId());
                                variableDateString = variableDateString.replace("-", "");
                                sqlAloneInfoList.add(variableDateString.substring(0, 6) + "-1");
                            } else {
                                sqlAloneInfoList.add("-1-1-1");
                            }
                        } else {
                            // The non-variable month segment is year, month and "-1". Values are
                            // appended exactly as stored, so a month written as "03" by the
                            // value-based dealSeqAloneInfoParams gives "Y03-1", while an unpadded
                            // "3" from the raw-parameter overload gives "Y3-1".
                            if (!StringUtils.isEmpty(map.get("year_" + markFieldEntity.getRelateObjValue()))) {
                                sqlAloneInfoList.add(map.get("year_" + markFieldEntity.getRelateObjValue()));
                            } else {
                                sqlAloneInfoList.add("-1");
                            }
                            if (!StringUtils.isEmpty(map.get("month_" + markFieldEntity.getRelateObjValue()))) {
                                sqlAloneInfoList.add(map.get("month_" + markFieldEntity.getRelateObjValue()));
                            } else {
                                sqlAloneInfoList.add("-1");
                            }
                            sqlAloneInfoList.add("-1");
                        }
                    }
                    if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY)) {
                        if (VariableTypeEnum.DATE_VARIABLE_DATE_DAY.getRelateObjValue().equals(markFieldEntity.getMarkFieldContextId())) {
                            if (!StringUtils.isEmpty(map.get("fieldVariable_" + markFieldEntity.getId()))) {
                                String variableDateString = map.get("fieldVariable_" + markFieldEntity.getId());
                                variableDateString = variableDateString.replace("-", "");
                                // The day variable keeps the whole hyphen-free string with no "-1"
                                // placeholder, so yyyy-MM-dd becomes yyyyMMdd.
                                sqlAloneInfoList.add(variableDateString);
                            } else {
                                sqlAloneInfoList.add("-1-1-1");
                            }
                        } else {
                            // The non-variable day segment is the three stored values side by
                            // side. Any missing one is replaced by "-1" on its own, so a value
                            // with only a year gives "Y-1-1".
                            if (!StringUtils.isEmpty(map.get("year_" + markFieldEntity.getRelateObjValue()))) {
                                sqlAloneInfoList.add(map.get("year_" + markFieldEntity.getRelateObjValue()));
                            } else {
                                sqlAloneInfoList.add("-1");
                            }
                            if (!StringUtils.isEmpty(map.get("month_" + markFieldEntity.getRelateObjValue()))) {
                                sqlAloneInfoList.add(map.get("month_" + markFieldEntity.getRelateObjValue()));
                            } else {
                                sqlAloneInfoList.add("-1");
                            }
                            if (!StringUtils.isEmpty(map.get("day_" + markFieldEntity.getRelateObjValue()))) {
                                sqlAloneInfoList.add(map.get("day_" + markFieldEntity.getRelateObjValue()));
                            } else {
                                sqlAloneInfoList.add("-1");
                            }
                        }
                    }
                    // Field variables reach here only when classified as date variables. After
                    // hyphens are removed, 4 characters get "-1-1" and 6 get "-1". The checks are
                    // not chained, but a padded 4-character value has 8 characters, so the second
                    // never fires on it. An 8-character yyyyMMdd is kept as is, as is any other
                    // length.
                    if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)) {
                        if (!StringUtils.isEmpty(map.get("fieldVariable_" + markFieldEntity.getId()))) {
                            String variableDateString = map.get("fieldVariable_" + markFieldEntity.getId());
                            variableDateString = variableDateString.replace("-", "");
                            if (variableDateString.length() == 4) {
                                variableDateString = variableDateString + "-1-1";
                            }
                            if (variableDateString.length() == 6) {
                                variableDateString = variableDateString + "-1";
                            }
                            sqlAloneInfoList.add(variableDateString);
                        } else {
                            sqlAloneInfoList.add("-1-1-1");
                        }
                    }
                }
            }


            //处理单行单选和部门流水
            List<MarkFieldEntity> otherSeqAloneList = seqAloneFieldList.stream().filter(item -> !item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DATE_YEAR_ALONE) && !item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DATE_MONTH_ALONE) && !item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DATE_DAY_ALONE)).collect(Collectors.toList());
            // Every flagged entry not classified as a date lands here. If there are none, nothing
            // is appended for this part, and the key goes straight from the date segments to the
            // trailing "-1-1-1".
            if (otherSeqAloneList.size() > 0) {
                MarkFieldEntity firstOtherSeqAloneField = otherSeqAloneList.get(0);
                // This case applies when the only non-date entry is one department, subcompany or
                // top-subcompany field and none of its possible keys has a value. The whole
                // "-1-1-1{...}" block is then left out, so the key equals one built with no such
                // field at all. The formField_ and systemField_ keys built from relateObjValue and
                // the fieldVariable_ keys built from id are checked.
                if (otherSeqAloneList.size() == 1 && (firstOtherSeqAloneField.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DEPARTMENT_ALONE) || firstOtherSeqAloneField.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUBCOMPANY_ALONE) || firstOtherSeqAloneField.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE))) {
                    if (StringUtils.isEmpty(map.get("formField_" + firstOtherSeqAloneField.getRelateObjValue())) && StringUtils.isEmpty(map.get("systemField_" + firstOtherSeqAloneField.getRelateObjValue()))
                        && StringUtils.isEmpty(map.get("formField_" + firstOtherSeqAloneField.getRelateObjValue() + "_1")) && StringUtils.isEmpty(map.get("systemField_" + firstOtherSeqAloneField.getRelateObjValue() + "_1"))
                        && StringUtils.isEmpty(map.get("fieldVariable_" + firstOtherSeqAloneField.getId())) && StringUtils.isEmpty(map.get("fieldVariable_" + firstOtherSeqAloneField.getId() + "_1"))) {
                        //仅有一个组织字段且无值时不追加
                    } else {
                        // The block always opens with "-1-1-1{" and then appends its groups in a
                        // fixed order, whatever the entry order: radio values, the comma-joined
                        // organisation values, person entries, browser entries and common fields,
                        // then "}". Within a group, entries follow seqAloneFieldList.
                        sqlAloneInfoList.add("-1-1-1");
                        sqlAloneInfoList.add("{");
                        // Only non-empty radio values are appended, each passed through
                        // DateStringUtil.orderListIdAsc. No prefix or separator is added, so the
                        // values of two radio fields sit directly side by side, and an empty radio
                        // field leaves no trace in the key.
                        List<MarkFieldEntity> radioSeqAloneList = otherSeqAloneList.stream().filter(item -> item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.RADIO_ALONE)).collect(Collectors.toList());
                        if (radioSeqAloneList.size() > 0) {
                            for (MarkFieldEntity markFieldEntity : radioSeqAloneList) {
                                String seqRadioValue = map.get("formField_" + markFieldEntity.getRelateObjValue());
                                if (!StringUtils.isEmpty(seqRadioValue)) {
                                    sqlAloneInfoList.add(DateStringUtil.orderListIdAsc(seqRadioValue));
                                }
                            }

                        }
                        // Department, subcompany and top-subcompany values are collected first and
                        // then joined by commas into one segment. An entry that adds nothing
                        // leaves no empty slot between commas. Top-subcompany entries read the _1
                        // key and pass "_1" as the second argument of orderListIdAsc.
                        List<MarkFieldEntity> strucSeqAloneList = otherSeqAloneList.stream().filter(item -> item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DEPARTMENT_ALONE) || item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUBCOMPANY_ALONE) || item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE)).collect(Collectors.toList());
                        if (strucSeqAloneList.size() > 0) {
                            List<String> strucListString = new ArrayList<>();
                            for(MarkFieldEntity markFieldEntity : strucSeqAloneList) {
                                if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)) {
                                    // A form field is added when either its plain key or its _1
                                    // key has a value. Which key is then read depends only on
                                    // whether the entry is a top-subcompany one.
                                    if (!StringUtils.isEmpty(map.get("formField_" + markFieldEntity.getRelateObjValue())) || !StringUtils.isEmpty(map.get("formField_" + markFieldEntity.getRelateObjValue() + "_1"))) {
                                        if (markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE)) {
                                            strucListString.add(DateStringUtil.orderListIdAsc(map.get("formField_" + markFieldEntity.getRelateObjValue() + "_1"), "_1"));
                                        } else {
                                            strucListString.add(DateStringUtil.orderListIdAsc(map.get("formField_" + markFieldEntity.getRelateObjValue())));
                                        }

                                    }
                                } else if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.SYSTEM_FIELD)) {
                                    // System fields are read without the emptiness check that the
                                    // form and variable branches apply.
                                    if (markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE)) {
                                        strucListString.add(DateStringUtil.orderListIdAsc(map.get("systemField_" + markFieldEntity.getRelateObjValue()), "_1"));
                                    } else {
                                        strucListString.add(DateStringUtil.orderListIdAsc(map.get("systemField_" + markFieldEntity.getRelateObjValue())));
                                    }

                                } else if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)) {
                                    if (!StringUtils.isEmpty(map.get("fieldVariable_" + markFieldEntity.getId())) || !StringUtils.isEmpty(map.get("fieldVariable_" + markFieldEntity.getId() + "_1"))) {
                                        if (markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE)) {
                                            strucListString.add(DateStringUtil.orderListIdAsc(map.get("fieldVariable_" + markFieldEntity.getId() + "_1"), "_1"));
                                        } else {
                                            strucListString.add(DateStringUtil.orderListIdAsc(map.get("fieldVariable_" + markFieldEntity.getId())));
                                        }
                                    }
                                }
                            }
                            // With no organisation value found, no segment is added at all, rather
                            // than an empty one.
                            if (strucListString.size() > 0) {
                                sqlAloneInfoList.add(String.join(",", strucListString));
                            }
                        }
                        // Each person entry always adds "hrm" + contextId + "_", even with no
                        // value, so its part of the key appears whether a value is there or not,
                        // unlike radio and organisation entries. Form values go through
                        // orderListIdAsc only when non-empty. System and variable values are
                        // passed to orderListIdAsc as read.
                        List<MarkFieldEntity> hrmSeqAloneList = otherSeqAloneList.stream().filter(item -> item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.HRM_ALONE)).collect(Collectors.toList());
                        if (hrmSeqAloneList.size() > 0) {
                            for (MarkFieldEntity markFieldEntity : hrmSeqAloneList) {
                                if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)) {
                                    if (!StringUtils.isEmpty(map.get("formField_" + markFieldEntity.getRelateObjValue()))) {
                                        sqlAloneInfoList.add("hrm" + markFieldEntity.getMarkFieldContextId() + "_" + DateStringUtil.orderListIdAsc(map.get("formField_" + markFieldEntity.getRelateObjValue())));
                                    } else {
                                        sqlAloneInfoList.add("hrm" + markFieldEntity.getMarkFieldContextId() + "_");
                                    }
                                } else if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.SYSTEM_FIELD)) {
                                    sqlAloneInfoList.add("hrm" + markFieldEntity.getMarkFieldContextId() + "_" + DateStringUtil.orderListIdAsc(map.get("systemField_" + markFieldEntity.getRelateObjValue())));
                                } else if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)) {
                                    sqlAloneInfoList.add("hrm" + markFieldEntity.getMarkFieldContextId() + "_" + DateStringUtil.orderListIdAsc(map.get("fieldVariable_" + markFieldEntity.getId())));
                                } else {
                                    // A person entry of any other markFieldType contributes only
                                    // its "hrm<contextId>_" prefix.
                                    sqlAloneInfoList.add("hrm" + markFieldEntity.getMarkFieldContextId() + "_");
                                }
                            }
                        }
                        //解析除部门外其他浏览框域表
                        List<MarkFieldEntity> browserSeqAloneList = otherSeqAloneList.stream().filter(item -> item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.FORM_FIELD_BROWSER)).collect(Collectors.toList());
                        // Each browser entry adds seqAloneFromIndex + contextId + "_" + ordered
                        // ids. seqAloneFromIndex was set by calculateSeqAloneTypeEnum, so a
                        // from-index X and context id C with a value give "XC_" followed by the
                        // ordered ids, and "XC_" alone when empty.
                        if (browserSeqAloneList.size() > 0) {
                            for (MarkFieldEntity markFieldEntity : browserSeqAloneList) {
                                // Field variables are read by entity id, all other markFieldTypes
                                // by relateObjValue under formField_.
                                if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)) {
                                    if (!StringUtils.isEmpty(map.get("fieldVariable_" + markFieldEntity.getId()))) {
                                        sqlAloneInfoList.add(markFieldEntity.getSeqAloneFromIndex() + markFieldEntity.getMarkFieldContextId() + "_" + DateStringUtil.orderListIdAsc(map.get("fieldVariable_" + markFieldEntity.getId())));
                                    } else {
                                        sqlAloneInfoList.add(markFieldEntity.getSeqAloneFromIndex() + markFieldEntity.getMarkFieldContextId() + "_");
                                    }
                                } else {
                                    if (!StringUtils.isEmpty(map.get("formField_" + markFieldEntity.getRelateObjValue()))) {
                                        sqlAloneInfoList.add(markFieldEntity.getSeqAloneFromIndex() + markFieldEntity.getMarkFieldContextId() + "_" + DateStringUtil.orderListIdAsc(map.get("formField_" + markFieldEntity.getRelateObjValue())));
                                    } else {
                                        sqlAloneInfoList.add(markFieldEntity.getSeqAloneFromIndex() + markFieldEntity.getMarkFieldContextId() + "_");
                                    }
                                }

                            }
                        }
                        //解析除部门外其他普通域的流水key
                        List<MarkFieldEntity> commonFieldSeqAloneList = otherSeqAloneList.stream().filter(item -> item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.FORM_FIELD_COMMON)).collect(Collectors.toList());
                        // Common fields use the same prefix as browser entries but append the
                        // value exactly as stored, without orderListIdAsc, so text keeps its given
                        // form.
                        if (commonFieldSeqAloneList.size() > 0) {
                            for (MarkFieldEntity markFieldEntity : commonFieldSeqAloneList) {
                                if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)) {
                                    if (!StringUtils.isEmpty(map.get("fieldVariable_" + markFieldEntity.getId()))) {
                                        sqlAloneInfoList.add(markFieldEntity.getSeqAloneFromIndex() + markFieldEntity.getMarkFieldContextId() + "_" + map.get("fieldVariable_" + markFieldEntity.getId()));
                                    } else {
                                        sqlAloneInfoList.add(markFieldEntity.getSeqAloneFromIndex() + markFieldEntity.getMarkFieldContextId() + "_");
                                    }
                                } else {
                                    if (!StringUtils.isEmpty(map.get("formField_" + markFieldEntity.getRelateObjValue()))) {
                                        sqlAloneInfoList.add(markFieldEntity.getSeqAloneFromIndex() + markFieldEntity.getMarkFieldContextId() + "_" + map.get("formField_" + markFieldEntity.getRelateObjValue()));
                                    } else {
                                        sqlAloneInfoList.add(markFieldEntity.getSeqAloneFromIndex() + markFieldEntity.getMarkFieldContextId() + "_");
                                    }
                                }

                            }
                        }

                        sqlAloneInfoList.add("}");
                    }
                } else {
                    //处理单行单选和部门流水
                    sqlAloneInfoList.add("-1-1-1");
                    // This branch runs when there are several non-date entries, or one that is not
                    // an organisation entry. It writes the full block even when every value is
                    // empty, so a lone radio entry with no value still yields "-1-1-1{}". Its
                    // groups are built by the same rules as the branch above.
                    sqlAloneInfoList.add("{");
                    //单选框
                    List<MarkFieldEntity> radioSeqAloneList = otherSeqAloneList.stream().filter(item -> item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.RADIO_ALONE)).collect(Collectors.toList());
                    if (radioSeqAloneList.size() > 0) {
                        for (MarkFieldEntity markFieldEntity : radioSeqAloneList) {
                            String seqRadioValue = map.get("formField_" + markFieldEntity.getRelateObjValue());
                            if (!StringUtils.isEmpty(seqRadioValue)) {
                                sqlAloneInfoList.add(DateStringUtil.orderListIdAsc(seqRadioValue));
                            }
                        }
                    }
                    //部门、分部和上级分部流水
                    List<MarkFieldEntity> strucSeqAloneList = otherSeqAloneList.stream().filter(item -> item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DEPARTMENT_ALONE) || item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUBCOMPANY_ALONE) || item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE)).collect(Collectors.toList());
                    if (strucSeqAloneList.size() > 0) {
                        List<String> strucListString = new ArrayList<>();
                        for(MarkFieldEntity markFieldEntity : strucSeqAloneList) {
                            if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)) {
                                if (!StringUtils.isEmpty(map.get("formField_" + markFieldEntity.getRelateObjValue())) || !StringUtils.isEmpty(map.get("formField_" + markFieldEntity.getRelateObjValue() + "_1"))) {
                                    if (markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE)) {
                                        strucListString.add(DateStringUtil.orderListIdAsc(map.get("formField_" + markFieldEntity.getRelateObjValue() + "_1"), "_1"));
                                    } else {
                                        strucListString.add(DateStringUtil.orderListIdAsc(map.get("formField_" + markFieldEntity.getRelateObjValue())));
                                    }

                                }
                            } else if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.SYSTEM_FIELD)) {
                                // A system-field organisation value is added without checking it
                                // for emptiness, exactly as in the branch above.
                                if (markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE)) {
                                    strucListString.add(DateStringUtil.orderListIdAsc(map.get("systemField_" + markFieldEntity.getRelateObjValue()), "_1"));
                                } else {
                                    strucListString.add(DateStringUtil.orderListIdAsc(map.get("systemField_" + markFieldEntity.getRelateObjValue())));
                                }

                            } else if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)) {
                                if (!StringUtils.isEmpty(map.get("fieldVariable_" + markFieldEntity.getId())) || !StringUtils.isEmpty(map.get("fieldVariable_" + markFieldEntity.getId() + "_1"))) {
                                    if (markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE)) {
                                        strucListString.add(DateStringUtil.orderListIdAsc(map.get("fieldVariable_" + markFieldEntity.getId() + "_1"), "_1"));
                                    } else {
                                        strucListString.add(DateStringUtil.orderListIdAsc(map.get("fieldVariable_" + markFieldEntity.getId())));
                                    }
                                }
                            }
                        }
                        if (strucListString.size() > 0) {
                            sqlAloneInfoList.add(String.join(",", strucListString));
                        }
                    }
                    //人员特殊处理
                    List<MarkFieldEntity> hrmSeqAloneList = otherSeqAloneList.stream().filter(item -> item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.HRM_ALONE)).collect(Collectors.toList());
                    // Person entries each add their "hrm<contextId>_" prefix whether or not a
                    // value exists, matching the branch above.
                    if (hrmSeqAloneList.size() > 0) {
                        for (MarkFieldEntity markFieldEntity : hrmSeqAloneList) {
                            if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)) {
                                if (!StringUtils.isEmpty(map.get("formField_" + markFieldEntity.getRelateObjValue()))) {
                                    sqlAloneInfoList.add("hrm" + markFieldEntity.getMarkFieldContextId() + "_" + DateStringUtil.orderListIdAsc(map.get("formField_" + markFieldEntity.getRelateObjValue())));
                                } else {
                                    sqlAloneInfoList.add("hrm" + markFieldEntity.getMarkFieldContextId() + "_");
                                }
                            } else if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.SYSTEM_FIELD)) {
                                sqlAloneInfoList.add("hrm" + markFieldEntity.getMarkFieldContextId() + "_" + DateStringUtil.orderListIdAsc(map.get("systemField_" + markFieldEntity.getRelateObjValue())));
                            } else if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)) {
                                sqlAloneInfoList.add("hrm" + markFieldEntity.getMarkFieldContextId() + "_" + DateStringUtil.orderListIdAsc(map.get("fieldVariable_" + markFieldEntity.getId())));
                            } else {
                                sqlAloneInfoList.add("hrm" + markFieldEntity.getMarkFieldContextId() + "_");
                            }
                        }
                    }
                    //解析除部门外其他浏览框域表
                    List<MarkFieldEntity> browserSeqAloneList = otherSeqAloneList.stream().filter(item -> item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.FORM_FIELD_BROWSER)).collect(Collectors.toList());
                    if (browserSeqAloneList.size() > 0) {
                        for (MarkFieldEntity markFieldEntity : browserSeqAloneList) {
                            if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)) {
                                if (!StringUtils.isEmpty(map.get("fieldVariable_" + markFieldEntity.getId()))) {
                                    sqlAloneInfoList.add(markFieldEntity.getSeqAloneFromIndex() + markFieldEntity.getMarkFieldContextId() + "_" + DateStringUtil.orderListIdAsc(map.get("fieldVariable_" + markFieldEntity.getId())));
                                } else {
                                    sqlAloneInfoList.add(markFieldEntity.getSeqAloneFromIndex() + markFieldEntity.getMarkFieldContextId() + "_");
                                }
                            } else {
                                if (!StringUtils.isEmpty(map.get("formField_" + markFieldEntity.getRelateObjValue()))) {
                                    sqlAloneInfoList.add(markFieldEntity.getSeqAloneFromIndex() + markFieldEntity.getMarkFieldContextId() + "_" + DateStringUtil.orderListIdAsc(map.get("formField_" + markFieldEntity.getRelateObjValue())));
                                } else {
                                    sqlAloneInfoList.add(markFieldEntity.getSeqAloneFromIndex() + markFieldEntity.getMarkFieldContextId() + "_");
                                }
                            }

                        }
                    }
                    //解析除部门外其他普通域的流水key
                    List<MarkFieldEntity> commonFieldSeqAloneList = otherSeqAloneList.stream().filter(item -> item.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.FORM_FIELD_COMMON)).collect(Collectors.toList());
                    if (commonFieldSeqAloneList.size() > 0) {
                        for (MarkFieldEntity markFieldEntity : commonFieldSeqAloneList) {
                            if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)) {
                                if (!StringUtils.isEmpty(map.get("fieldVariable_" + markFieldEntity.getId()))) {
                                    sqlAloneInfoList.add(markFieldEntity.getSeqAloneFromIndex() + markFieldEntity.getMarkFieldContextId() + "_" + map.get("fieldVariable_" + markFieldEntity.getId()));
                                } else {
                                    sqlAloneInfoList.add(markFieldEntity.getSeqAloneFromIndex() + markFieldEntity.getMarkFieldContextId() + "_");
                                }
                            } else {
                                if (!StringUtils.isEmpty(map.get("formField_" + markFieldEntity.getRelateObjValue()))) {
                                    sqlAloneInfoList.add(markFieldEntity.getSeqAloneFromIndex() + markFieldEntity.getMarkFieldContextId() + "_" + map.get("formField_" + markFieldEntity.getRelateObjValue()));
                                } else {
                                    sqlAloneInfoList.add(markFieldEntity.getSeqAloneFromIndex() + markFieldEntity.getMarkFieldContextId() + "_");
                                }
                            }

                        }
                    }
                    // Closes the block. Any text appended later follows the brace directly.
                    sqlAloneInfoList.add("}");
                }
            }
        } else {
            // With no flagged entry left after filtering, the date position gets "-1-1-1" and no
            // brace block is written.
            sqlAloneInfoList.add("-1-1-1");
        }

        // Appended in every case, so every key ends with "-1-1-1". For example, prefix "1-1" plus
        // one year segment "Y-1-1" gives "1-1Y-1-1-1-1-1".
        sqlAloneInfoList.add("-1-1-1");
        StringBuilder result = new StringBuilder();
        if (sqlAloneInfoList != null && sqlAloneInfoList.size() > 0) {
            for (String sqlAlone : sqlAloneInfoList) {
                result.append(sqlAlone);
            }
        }
        return result.toString();
    }

    
    /**
     * Classifies each entry flagged seqAlone == 1 by setting seqAloneTypeEnum, and for form fields
     * and variables also seqAloneFromIndex, on the passed objects themselves. Unflagged entries
     * are not touched. The list is returned as given, so the caller may ignore the return value
     * and keep using its own reference.
     */
    public List<MarkFieldEntity> calculateSeqAloneTypeEnum(List<MarkFieldEntity> markFieldEntityList, WeaUser user, MarkSDKService markSDKService) {
        // The fallback to the factory runs before the argument checks, so a service is obtained
        // even when nothing will be classified.
        if (markSDKService == null) {
            markSDKService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        }
        // With a null or empty list, or a null user, the list comes back untouched and no entry
        // gets a type. calculateSeqAloneInfo would then meet null enums.
        if (markFieldEntityList != null && markFieldEntityList.size() > 0 && user != null) {
            if (markFieldEntityList.size() > 0) {
                for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
                    // Unflagged entries are skipped, keeping whatever seqAloneTypeEnum they
                    // already had.
                    if (markFieldEntity.getSeqAlone() != 1) {
                        continue;
                    } else {
                        switch (markFieldEntity.getMarkFieldType()) {
                            case DATE_YEAR:
                                markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.DATE_YEAR_ALONE);
                                break;
                            case DATE_MONTH:
                                markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.DATE_MONTH_ALONE);
                                break;
                            case DATE_DAY:
                                markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.DATE_DAY_ALONE);
                                break;
                            case FORM_FIELD:
                                // FORM_FIELD_COMMON is the default, and each tag check below may
                                // overwrite it. Later checks win, so a field tagged both
                                // wf_browser and wf_hrmresource ends as HRM_ALONE. If the SDK
                                // returns nothing, the default stays and seqAloneFromIndex is not
                                // set.
                                markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.FORM_FIELD_COMMON);
                                //从sdk加载属性
                                logger.info("=============wfm=calculateSeqAloneTypeEnum ============="+markFieldEntity.getRelateObjValue()+"==="+user.getUserId());
                                // relateObjValue must parse as a long. A NumberFormatException
                                // ends the whole loop, leaving earlier entries classified and
                                // later ones not.
                                MarkSdkFormFieldEntity markSdkFormFieldEntity = markSDKService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
                                if (markSdkFormFieldEntity != null) {
                                    // The SDK field name only fills in a missing context name and
                                    // never overwrites one already set.
                                    if (StringUtils.isEmpty(markFieldEntity.getMarkContextName())) {
                                        markFieldEntity.setMarkContextName(markSdkFormFieldEntity.getName());
                                    }
                                    if (!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_browser"))) {
                                        markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.FORM_FIELD_BROWSER);
                                    }
                                    if (!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_department"))) {
                                        markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.DEPARTMENT_ALONE);
                                    }
                                    if (!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_sub_company"))) {
                                        // A subcompany field counts as a top-subcompany entry only
                                        // when its subComType equals
                                        // MarkFormFieldSubComType.TOPSUBCOM, which makes later
                                        // steps use the _1 keys.
                                        if (markFieldEntity.getSubComType() == MarkFormFieldSubComType.TOPSUBCOM.getValue()) {
                                            markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE);
                                        } else {
                                            markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.SUBCOMPANY_ALONE);
                                        }
                                    }
                                    if (!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_single_box", "wf_select_menu", "wf_multiple_box"))) {
                                        markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.RADIO_ALONE);
                                    }
                                    if (!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_hrmresource"))) {
                                        markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.HRM_ALONE);
                                    }
                                    // The SDK field type becomes the from-index by default. The
                                    // two checks below may replace it, the RelateBrowser one last.
                                    markFieldEntity.setSeqAloneFromIndex(markSdkFormFieldEntity.getFieldType());
                                    //文本类字段作为输入变量时使用输入变量的来源标识
                                    if (!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_text", "wf_single_text", "wf_textarea", "wf_number", "wf_integer", "wf_decimal"))) {
                                        // Text and number fields whose context id is the input
                                        // variable take the input variable's from-index instead of
                                        // the SDK field type.
                                        if (VariableTypeEnum.INPUT_VARIABLE_INPUT.getRelateObjValue().equals(markFieldEntity.getMarkFieldContextId())) {
                                            markFieldEntity.setSeqAloneFromIndex(VariableTypeEnum.INPUT_VARIABLE_INPUT.getSeqAloneFromIndex());
                                        }

                                    }
                                    // For RelateBrowser fields, the browserType entry of
                                    // otherParams replaces the from-index. When otherParams is
                                    // null, the SDK field type stays.
                                    if ("RelateBrowser".equals(markSdkFormFieldEntity.getFieldType())) {
                                        Map<String, Object> map = markSdkFormFieldEntity.getOtherParams();
                                        if (map != null) {
                                            markFieldEntity.setSeqAloneFromIndex(DataTransUtil.null2String(map.get("browserType")));
                                        }
                                    }
                                }
                                break;
                            case SYSTEM_FIELD:
                                // Only these four system field values get a type. Any other
                                // relateObjValue keeps the entry's previous seqAloneTypeEnum and
                                // sets no from-index.
                                if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALPERSON.getValue()).equals(markFieldEntity.getRelateObjValue())) {
                                    markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.HRM_ALONE);
                                }
                                if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue()).equals(markFieldEntity.getRelateObjValue())) {
                                    markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.DEPARTMENT_ALONE);
                                }
                                if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue()).equals(markFieldEntity.getRelateObjValue())) {
                                    markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.SUBCOMPANY_ALONE);
                                }
                                if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue()).equals(markFieldEntity.getRelateObjValue())) {
                                    markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE);
                                }
                                break;
                            case FIELD_VARIABLE:
                                // Variables are matched on relateObjValue, which must be non-null
                                // here. The from-index comes from VariableTypeEnum, the default is
                                // FORM_FIELD_BROWSER, and the checks below replace it. No variable
                                // is classified as a top subcompany here.
                                String seqAloneFromIndex = VariableTypeEnum.getTypeByRelateObjValue(markFieldEntity.getRelateObjValue());
                                markFieldEntity.setSeqAloneFromIndex(seqAloneFromIndex);
                                markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.FORM_FIELD_BROWSER);
                                if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.INPUT_VARIABLE_INPUT.getRelateObjValue())) {
                                    markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.FORM_FIELD_COMMON);
                                }
                                if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.BROWSER_VARIABLE_HRM.getRelateObjValue())) {
                                    markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.HRM_ALONE);
                                }
                                if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.BROWSER_VARIABLE_DEPT.getRelateObjValue())) {
                                    markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.DEPARTMENT_ALONE);
                                }
                                if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.BROWSER_VARIABLE_SUBCOM.getRelateObjValue())) {
                                    markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.SUBCOMPANY_ALONE);
                                }
                                if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.DATE_VARIABLE_DATE_YAER.getRelateObjValue())) {
                                    markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.DATE_YEAR_ALONE);
                                }
                                if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.DATE_VARIABLE_DATE_MONTH.getRelateObjValue())) {
                                    markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.DATE_MONTH_ALONE);
                                }
                                if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.DATE_VARIABLE_DATE_DAY.getRelateObjValue())) {
                                    markFieldEntity.setSeqAloneTypeEnum(SeqAloneTypeEnum.DATE_DAY_ALONE);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            return markFieldEntityList;
        } else {
            return markFieldEntityList;
        }
    }
    
    
    /**
    * 处理流水key的参数返回调用，方便调用
    */
    public Map<String, String> dealSeqAloneInfoParams(List<MarkFieldEntity> seqAloneMarkFieldEntityList, Map<String, Object> markSeqParam) {
        // Flattens raw request values into the String map calculateSeqAloneInfo reads, writing one
        // entry per key an entry needs. Values may arrive as String, Map (with "id" or "content")
        // or List, and each group accepts its own shapes. Entries must already be classified,
        // since seqAloneTypeEnum is compared with equals. An empty list returns an empty map.
        Map<String, String> resultMap = new HashMap<>();
        if (seqAloneMarkFieldEntityList.size() <= 0) {
            return resultMap;
        }
        for (MarkFieldEntity markFieldEntity : seqAloneMarkFieldEntityList) {
            switch (markFieldEntity.getMarkFieldType()) {
                case DATE_YEAR:
                    // Date variables are stored under their entity-id key after parSeDateString,
                    // so a year-only or year-month value is expanded to yyyy-MM-dd form.
                    // calculateSeqAloneInfo later strips the hyphens and cuts the result by type.
                    if(VariableTypeEnum.DATE_VARIABLE_DATE_YAER.getRelateObjValue().equals(markFieldEntity.getMarkFieldContextId())){
                        String fieldVariableName = "fieldVariable_" + markFieldEntity.getId();
                        resultMap.put(fieldVariableName, parSeDateString((String) markSeqParam.get(fieldVariableName)));
                    }else {
                        // Non-variable date parts are copied as given, with no padding. The cast
                        // expects a String or null.
                        String yearKey = "year_" + markFieldEntity.getRelateObjValue();
                        resultMap.put(yearKey, (String) markSeqParam.get(yearKey));
                    }
                    break;
                case DATE_MONTH:
                    if(VariableTypeEnum.DATE_VARIABLE_DATE_MONTH.getRelateObjValue().equals(markFieldEntity.getMarkFieldContextId())){
                        String fieldVariableName = "fieldVariable_" + markFieldEntity.getId();
                        resultMap.put(fieldVariableName, parSeDateString((String) markSeqParam.get(fieldVariableName)));
                    }else {
                        String yearKey = "year_" + markFieldEntity.getRelateObjValue();
                        resultMap.put(yearKey, (String) markSeqParam.get(yearKey));
                        String monthKey = "month_" + markFieldEntity.getRelateObjValue();
                        resultMap.put(monthKey, (String) markSeqParam.get(monthKey));
                    }
                    break;
                case DATE_DAY:
                    if(VariableTypeEnum.DATE_VARIABLE_DATE_DAY.getRelateObjValue().equals(markFieldEntity.getMarkFieldContextId())){
                        String fieldVariableName = "fieldVariable_" + markFieldEntity.getId();
                        resultMap.put(fieldVariableName, parSeDateString((String) markSeqParam.get(fieldVariableName)));
                    }else {
                        String yearKey = "year_" + markFieldEntity.getRelateObjValue();
                        resultMap.put(yearKey, (String) markSeqParam.get(yearKey));
                        String monthKey = "month_" + markFieldEntity.getRelateObjValue();
                        resultMap.put(monthKey, (String) markSeqParam.get(monthKey));
                        String dayKey = "day_" + markFieldEntity.getRelateObjValue();
                        resultMap.put(dayKey, (String) markSeqParam.get(dayKey));
                    }
                    break;
                case FORM_FIELD:
                    String formFieldName = "formField_" + markFieldEntity.getRelateObjValue();
                    // The key to read switches to fieldVariable_<id> when the context id is one of
                    // VariableTypeEnum's relateObjValues. The key written is still the formField_
                    // one.
                    List<String> allRelateObjValueList = VariableTypeEnum.getAllRelateObjValueList();
                    if (allRelateObjValueList.contains(markFieldEntity.getMarkFieldContextId())) {
                        formFieldName = "fieldVariable_" + markFieldEntity.getId();
                    }
                    // The value is read from formFieldName, which may be the fieldVariable_ key or
                    // carry the _1 suffix. It is written under formField_<relateObjValue>, with the
                    // _1 suffix for top subcompanies, which is the key calculateSeqAloneInfo reads
                    // for form fields.
                    String formFieldNameTemp = "formField_" + markFieldEntity.getRelateObjValue();
                    // Browser, organisation and person values are written as ids. An ArrayList of
                    // maps gives their "id" values joined by commas, for example ids a and b give
                    // "a,b". A String gives an empty value. Anything else is cast to Map and its
                    // "id" is used. The list check is for ArrayList specifically.
                    if (markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.FORM_FIELD_BROWSER) || markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DEPARTMENT_ALONE) || markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUBCOMPANY_ALONE)
                        || markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE) || markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.HRM_ALONE)
                    ) {
                        if (markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE)) {
                            formFieldName = formFieldName  + "_1";
                            formFieldNameTemp = formFieldNameTemp + "_1";
                        }
                        Object formFieldParams = markSeqParam.get(formFieldName);
                        //浏览框处理
                        if (formFieldParams == null) {
                            // A missing value writes nothing, which calculateSeqAloneInfo treats
                            // the same as an empty one.
                            break;
                        }
                        Map<String, Object> newFormFieldParams = new HashMap<>();
                        if (formFieldParams instanceof ArrayList) {
                            List<Map<String, Object>> mapList = (List<Map<String, Object>>) formFieldParams;
                            // An empty list also writes nothing, unlike a String, which writes an
                            // empty value.
                            if (mapList.size() > 0) {
                                List<String> idStringList = new ArrayList<>();
                                for (Map<String, Object> map : mapList) {
                                    idStringList.add((String) map.get("id"));
                                }
                                String resultIdValues = String.join(",", idStringList);
                                resultMap.put(formFieldNameTemp, resultIdValues);
                            }
                        } else {
                            if (formFieldParams instanceof String) {
                                resultMap.put(formFieldNameTemp, "");
                            } else {
                                newFormFieldParams = (Map<String, Object>) formFieldParams;
                                String id = (String) newFormFieldParams.get("id");
                                resultMap.put(formFieldNameTemp, id);
                            }
                        }
                    } else if (markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.RADIO_ALONE)) {
                        // Unlike the browser group, a missing or unrecognised radio value still
                        // writes an empty id, so the key is always present for radio entries.
                        Object radioParams = markSeqParam.get(formFieldName);
                        String id = "";
                        // A radio value may be the id itself, a Map holding it, or a List of these.
                        if (radioParams instanceof String) {
                            id = (String) radioParams;
                        } else if (radioParams instanceof List) {
                            List<String> idStringList = new ArrayList<>();
                            for (Object item : (List) radioParams) {
                                idStringList.add(item instanceof Map ? (String) ((Map<String, Object>) item).get("id") : (String) item);
                            }
                            id = String.join(",", idStringList);
                        } else if (radioParams instanceof Map) {
                            Map<String, Object> formFieldParams = (Map<String, Object>) radioParams;
                            id = (String) formFieldParams.get("id");
                        }
                        resultMap.put(formFieldNameTemp, id);
                    } else {
                        // Plain values are trimmed. A Map gives its "content". A List contributes
                        // only its first element, either a String or a Map whose "content" is
                        // used, falling back to "name" when content is empty. For example a list
                        // holding " x " gives "x".
                        Object formFieldParamObject = markSeqParam.get(formFieldName);
                        if (formFieldParamObject == null) {
                            break;
                        }
                        if (formFieldParamObject instanceof String) {
                            resultMap.put(formFieldNameTemp, ((String) formFieldParamObject).trim());
                        } else if(formFieldParamObject instanceof Map) {
                        	Map<String, Object> formFieldParams = (Map<String, Object>) markSeqParam.get(formFieldName);
                        	String content = (String) formFieldParams.get("content");
                            resultMap.put(formFieldNameTemp, content.trim());
                        } else if (formFieldParamObject instanceof List){
                        	if (((List)formFieldParamObject).size() > 0) {
                        		if (((List)formFieldParamObject).get(0) instanceof String) {
                        			resultMap.put(formFieldNameTemp, ((String)((List)formFieldParamObject).get(0)).trim());
                        		}
                        		if (((List)formFieldParamObject).get(0) instanceof Map) {
                        			String content = (String) ((Map<String, Object>)((List)formFieldParamObject).get(0)).get("content");
                        			String name = (String) ((Map<String, Object>)((List)formFieldParamObject).get(0)).get("name");
                        			if (StringUtils.isEmpty(content) && !StringUtils.isEmpty(name)) {
                        				content = name;
                        			}
                        			resultMap.put(formFieldNameTemp, content.trim());
                        		}
                        		
                        	}
                        	
                        }else {
                        	// Any other value type is cast to String here.
                        	resultMap.put(formFieldNameTemp, ((String) formFieldParamObject).trim());
                        }
                    }
                    break;
                case SYSTEM_FIELD:
                    String systemName = "systemField_" + markFieldEntity.getRelateObjValue();
                    // A system value is either an ArrayList, of which only the first map is used,
                    // or a single Map. An empty list leaves the empty map, so a null id is written
                    // under the key.
                    Object systemObject = markSeqParam.get(systemName);
                    if (systemObject == null) {
                        break;
                    }
                    Map<String, Object> systemParams = new HashMap<>();        
                    if (systemObject instanceof ArrayList) {
                        List<Map<String, Object>> mapList = (List<Map<String, Object>>) systemObject;
                        if (mapList.size() > 0) {
                            systemParams = mapList.get(0);
                        }
                    } else {
                        systemParams = (Map<String, Object>) systemObject;
                    }
                    String systemId = (String) systemParams.get("id");
                    resultMap.put(systemName, systemId);
                    break;
                case FIELD_VARIABLE:
                    String fieldVariableName = "fieldVariable_" + markFieldEntity.getId();
                    // Variable browser, organisation and person values follow the same shape rules
                    // as form fields but are written under fieldVariable_<id>, with no _1 suffix
                    // in this branch.
                    if (markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.FORM_FIELD_BROWSER) || markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DEPARTMENT_ALONE) || markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUBCOMPANY_ALONE)
                        || markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.SUP_SUBCOMPANY_ALONE) || markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.HRM_ALONE)
                    ) {
                        Object formFieldParams = markSeqParam.get(fieldVariableName);
                        //浏览框处理
                        if (formFieldParams == null) {
                            break;
                        }
                        Map<String, Object> newFormFieldParams = new HashMap<>();
                        if (formFieldParams instanceof ArrayList) {
                            List<Map<String, Object>> mapList = (List<Map<String, Object>>) formFieldParams;
                            if (mapList.size() > 0) {
                                List<String> idStringList = new ArrayList<>();
                                for (Map<String, Object> map : mapList) {
                                    idStringList.add((String) map.get("id"));
                                }
                                String resultIdValues = String.join(",", idStringList);

                                resultMap.put(fieldVariableName, resultIdValues);
                            }
                        } else {
                            if (formFieldParams instanceof String) {
                                resultMap.put(fieldVariableName, "");
                            } else {
                                newFormFieldParams = (Map<String, Object>) formFieldParams;
                                String id = (String) newFormFieldParams.get("id");
                                resultMap.put(fieldVariableName, id);
                            }
                        }
                    } else if (markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DATE_YEAR_ALONE) || markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DATE_MONTH_ALONE) || markFieldEntity.getSeqAloneTypeEnum().equals(SeqAloneTypeEnum.DATE_DAY_ALONE)) {
                        // A String date is parsed by MarkDateUtil and reduced to compact digits by
                        // the context id: year gives yyyy, month yyyyMM, day yyyyMMdd, with month
                        // and day zero-padded (month 3 becomes "03"). These lengths of 4, 6 and 8
                        // are what calculateSeqAloneInfo pads. An unparsable String or any other
                        // type writes an empty value, while a Map writes its "content".
                        Object dateStringParams = markSeqParam.get(fieldVariableName);
                        String id = "";
                        if (dateStringParams instanceof String) {
                            LocalDateTime markFieldDate = MarkDateUtil.getMarkFieldDate((String) dateStringParams);
                            if (markFieldDate != null) {
                                if (markFieldEntity.getMarkFieldContextId().equals(VariableTypeEnum.DATE_VARIABLE_DATE_YAER.getRelateObjValue())) {
                                    id = markFieldDate.getYear() + "";
                                } else if (markFieldEntity.getMarkFieldContextId().equals(VariableTypeEnum.DATE_VARIABLE_DATE_MONTH.getRelateObjValue())) {
                                    id = String.valueOf(markFieldDate.getYear()) + String.format("%02d", markFieldDate.getMonthValue());
                                } else if (markFieldEntity.getMarkFieldContextId().equals(VariableTypeEnum.DATE_VARIABLE_DATE_DAY.getRelateObjValue())) {
                                    id = String.valueOf(markFieldDate.getYear()) + String.format("%02d", markFieldDate.getMonthValue()) + String.format("%02d", markFieldDate.getDayOfMonth());
                                } else {
                                    id = (String) dateStringParams;
                                }
                            }
                        } else if (dateStringParams instanceof Map) {
                            Map<String, Object> newFormFieldParams = (Map<String, Object>) dateStringParams;
                            id = (String) newFormFieldParams.get("content");
                        }
                        resultMap.put(fieldVariableName, id);
                    } else {
                        // Non-date, non-browser variables (the input variable) use the same
                        // trimming and first-element rules as plain form fields.
                        Object formFieldParamObject = markSeqParam.get(fieldVariableName);
                        if (formFieldParamObject == null) {
                            break;
                        }
                        if (formFieldParamObject instanceof String) {
                            resultMap.put(fieldVariableName, ((String) formFieldParamObject).trim());
                        } else if(formFieldParamObject instanceof Map){
                        	Map<String, Object> formFieldParams = (Map<String, Object>) markSeqParam.get(fieldVariableName);
                        	String content = (String) formFieldParams.get("content");
                            resultMap.put(fieldVariableName, content.trim());
                        }else if (formFieldParamObject instanceof List){
                        	if (((List)formFieldParamObject).size() > 0) {
                        		if (((List)formFieldParamObject).get(0) instanceof String) {
                        			resultMap.put(fieldVariableName, ((String)((List)formFieldParamObject).get(0)).trim());
                        		}
                        		if (((List)formFieldParamObject).get(0) instanceof Map) {
                        			String content = (String) ((Map<String, Object>)((List)formFieldParamObject).get(0)).get("content");
                        			String name = (String) ((Map<String, Object>)((List)formFieldParamObject).get(0)).get("name");
                        			if (StringUtils.isEmpty(content) && !StringUtils.isEmpty(name)) {
                        				content = name;
                        			}
                        			resultMap.put(fieldVariableName, content.trim());
                        		}
                        		
                        	}
                        	
                        }else {
                        	resultMap.put(fieldVariableName, ((String) formFieldParamObject).trim());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return resultMap;
    }
    
    
    /**
     * 根据字段值计算流水key参数
     * @param seqAloneMarkFieldEntityList
     * @param markFieldContextIdMap
     * @param creator
     * @param localDateTime
     * @param markSDKService
     * @return
     */
    public Map<String, String> dealSeqAloneInfoParams(List<MarkFieldEntity> seqAloneMarkFieldEntityList, Map<String, MarkSdkFieldValueEntityDto> markFieldContextIdMap, long creator, LocalDateTime localDateTime, MarkSDKService markSDKService) {
        // The creator's user is looked up before the empty check. It is passed to the SDK and
        // supplies the approver id below.
        WeaUser user = OrgUtil.getUser(creator);
        Map<String, String> resultMap = new HashMap<>();
        if (seqAloneMarkFieldEntityList.size() <= 0) {
            return resultMap;
        }
        if (markSDKService == null) {
            markSDKService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        }
        // Holds the relateObjValues of the three date variables, which are compared with each date
        // entry's context id.
        List<String> variableDateStringList = new ArrayList<>();
        variableDateStringList.add(VariableTypeEnum.DATE_VARIABLE_DATE_YAER.getRelateObjValue());
        variableDateStringList.add(VariableTypeEnum.DATE_VARIABLE_DATE_MONTH.getRelateObjValue());
        variableDateStringList.add(VariableTypeEnum.DATE_VARIABLE_DATE_DAY.getRelateObjValue());
        for (MarkFieldEntity markFieldEntity : seqAloneMarkFieldEntityList) {
            switch (markFieldEntity.getMarkFieldType()) {
                case DATE_YEAR:
                case DATE_MONTH:
                case DATE_DAY:
                    // A date variable's value is parsed and stored under fieldVariable_<id> as
                    // yyyy-MM-dd. A missing or unparsable value writes nothing, and
                    // calculateSeqAloneInfo then uses "-1-1-1".
                    if(variableDateStringList.contains(markFieldEntity.getMarkFieldContextId())){//变量日期
                        MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = markFieldContextIdMap.get(markFieldEntity.getRelateObjValue());
                        if (markSdkFieldValueEntityDto != null) {
                            LocalDateTime markFieldDate = MarkDateUtil.getMarkFieldDate(markSdkFieldValueEntityDto.getValue());
                            if (markFieldDate != null) {
                                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                                resultMap.put("fieldVariable_" + markFieldEntity.getId(), markFieldDate.format(formatter));
                            }
                        }
                    } else {
                        // A relateObjValue of "-2" takes the supplied localDateTime instead of a
                        // field value. All three parts are written whatever the entry's type, with
                        // month and day padded to two digits (month 3 becomes "03"), and
                        // calculateSeqAloneInfo reads only the parts it needs.
                        if(!"-2".equals(markFieldEntity.getRelateObjValue())) {
                            MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = markFieldContextIdMap.get(markFieldEntity.getRelateObjValue());
                            if (markSdkFieldValueEntityDto != null) {
                                LocalDateTime markFieldDate = MarkDateUtil.getMarkFieldDate(markSdkFieldValueEntityDto.getValue());
                                if (markFieldDate != null) {
                                    resultMap.put("year_" + markFieldEntity.getRelateObjValue(), String.valueOf(markFieldDate.getYear()));
                                    resultMap.put("month_" + markFieldEntity.getRelateObjValue(), String.format("%02d", markFieldDate.getMonthValue()));
                                    resultMap.put("day_" + markFieldEntity.getRelateObjValue(), String.format("%02d", markFieldDate.getDayOfMonth()));
                                }
                            }
                        } else {//当前日期
                            resultMap.put("year_" + markFieldEntity.getRelateObjValue(), String.valueOf(localDateTime.getYear()));
                            resultMap.put("month_" + markFieldEntity.getRelateObjValue(), String.format("%02d", localDateTime.getMonthValue()));
                            resultMap.put("day_" + markFieldEntity.getRelateObjValue(), String.format("%02d", localDateTime.getDayOfMonth()));
                        }
                    }
                    
                    break;
                case FORM_FIELD:
                    String formFieldName = "formField_" + markFieldEntity.getRelateObjValue();
                    // relateObjValue must parse as a long. If the SDK returns null, nothing is
                    // written for this field.
                    MarkSdkFormFieldEntity markSdkFormFieldEntity = markSDKService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
                    if (markSdkFormFieldEntity != null) {
                        // The tag checks form an if-else chain, so the first match wins: browser,
                        // then radio, then number, then anything else as text. A field tagged both
                        // wf_browser and wf_single_box is treated as a browser here.
                        if (!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_browser"))) {
                            //浏览框处理
                            MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = markFieldContextIdMap.get(markFieldEntity.getRelateObjValue());
                            if (markSdkFieldValueEntityDto != null) {
                                // Here a top-subcompany entry is recognised by subComType matching
                                // YesNoEnum.YES. Its ids are converted by dealSubComToTop and
                                // stored under the _1 key that calculateSeqAloneInfo reads for top
                                // subcompanies.
                                if (markFieldEntity.getSubComType() == YesNoEnum.YES.getCode()) {//获取上级分部id
                                    String idValues = markSdkFieldValueEntityDto.getIdValues();
                                    String topIdValues = markFieldUtils.dealSubComToTop(idValues);
                                    resultMap.put(formFieldName + "_1", topIdValues);
                                } else {
                                    resultMap.put(formFieldName, markSdkFieldValueEntityDto.getIdValues());
                                }
                            }
                        } else if (!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_single_box", "wf_select_menu", "wf_multiple_box"))) {
                            //单选框处理
                            MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = markFieldContextIdMap.get(markFieldEntity.getRelateObjValue());
                            if (markSdkFieldValueEntityDto != null) {
                                // A radio field with no selected ids, or with no stored value at
                                // all, writes the SDK field's own id instead, so this key is
                                // written whenever the SDK lookup returns a field.
                                if (!StringUtils.isEmpty(markSdkFieldValueEntityDto.getIdValues())) {
                                    resultMap.put(formFieldName, markSdkFieldValueEntityDto.getIdValues());
                                } else {
                                    resultMap.put(formFieldName, markSdkFormFieldEntity.getId());
                                }
                            } else {
                                resultMap.put(formFieldName, markSdkFormFieldEntity.getId());
                            }
                            
                        } else if (!Collections.disjoint(markSdkFormFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList()), Arrays.asList("wf_number", "wf_decimal"))) {
                            //数值字段处理
                            MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = markFieldContextIdMap.get(markFieldEntity.getRelateObjValue());
                            // Number fields are written through DateStringUtil.exceptZero when a
                            // value exists, or as an empty value when it is blank. No stored value
                            // means nothing is written.
                            if (markSdkFieldValueEntityDto != null) {
                                if (!StringUtils.isEmpty(markSdkFieldValueEntityDto.getValue())) {
                                    resultMap.put(formFieldName, DateStringUtil.exceptZero(markSdkFieldValueEntityDto.getValue()));
                                } else {
                                    resultMap.put(formFieldName, "");
                                }
                            }
                        } else {
                            //单行输入框
                            MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = markFieldContextIdMap.get(markFieldEntity.getRelateObjValue());
                            // Other fields are written trimmed, and only when they have a
                            // non-blank value.
                            if (markSdkFieldValueEntityDto != null && !StringUtils.isEmpty(markSdkFieldValueEntityDto.getValue())) {
                                resultMap.put(formFieldName, markSdkFieldValueEntityDto.getValue().trim());
                            }
                        }
                    }
                    break;
                case SYSTEM_FIELD:
                    String systemName = "systemField_" + markFieldEntity.getRelateObjValue();
                    if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALPERSON.getValue()).equals(markFieldEntity.getRelateObjValue())) {
                        // The approver is always the creator's user id, and user must be non-null
                        // for this to work.
                        resultMap.put(systemName, user.getUserId() + "");
                    } else if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue()).equals(markFieldEntity.getRelateObjValue())) {
                        WeaDepartMent userDepartMent = OrgUtil.getUserDepartMent(creator);
                        if (userDepartMent != null) {
                            resultMap.put(systemName, userDepartMent.getDepartMentId() + "");
                        }
                    } else if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue()).equals(markFieldEntity.getRelateObjValue())) {
                        WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(creator);
                        if (userSubCompany != null) {
                            resultMap.put(systemName, userSubCompany.getSubCompanyId() + "");
                        }
                    } else if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue()).equals(markFieldEntity.getRelateObjValue())) {
                        // With no subcompany for the creator, nothing is written. When getSuperSub
                        // returns null, the creator's own subcompany id is used instead.
                        WeaSubCompany creatorSubCompany = OrgUtil.getUserSubCompany(creator);
                        if (creatorSubCompany == null) {
                            break;
                        }
                        long subCompanyId = creatorSubCompany.getSubCompanyId();
                        WeaSubCompany userSubCompany = OrgConfig.getSubCompService().getSuperSub(subCompanyId);
                        if (userSubCompany == null) {
                            userSubCompany = creatorSubCompany;
                        }
                        resultMap.put(systemName, userSubCompany.getSubCompanyId() + "");
                    }
                    break;
                case FIELD_VARIABLE:
                    String fieldVariableName = "fieldVariable_" + markFieldEntity.getId();
                    // The input variable is written trimmed when non-blank. Every other variable
                    // is written as ids, and a YES subComType stores top-subcompany ids under
                    // fieldVariable_<id>_1.
                    if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.INPUT_VARIABLE_INPUT.getRelateObjValue())) {
                        //输入变量-单行输入框
                        MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = markFieldContextIdMap.get(markFieldEntity.getRelateObjValue());
                        if (markSdkFieldValueEntityDto != null && !StringUtils.isEmpty(markSdkFieldValueEntityDto.getValue())) {
                            resultMap.put(fieldVariableName, markSdkFieldValueEntityDto.getValue().trim());
                        }
                    } else {
                        //浏览框变量处理
                        MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = markFieldContextIdMap.get(markFieldEntity.getRelateObjValue());
                        if (markSdkFieldValueEntityDto != null) {
                            if (markFieldEntity.getSubComType() == YesNoEnum.YES.getCode()) {//获取上级分部id
                                String idValues = markSdkFieldValueEntityDto.getIdValues();
                                String topIdValues = markFieldUtils.dealSubComToTop(idValues);
                                resultMap.put(fieldVariableName + "_1", topIdValues);
                            } else {
                                resultMap.put(fieldVariableName, markSdkFieldValueEntityDto.getIdValues());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return resultMap;
    }


    /**
     * Older key builder that reads fixed map keys (isWorkflowSeqAlone as an Integer, year, month,
     * day, radioField, departmentField) instead of per-field keys. It uses at most one date entry
     * and builds the brace block only from radioField and departmentField.
     */
    @Deprecated
    public String calculateSeqAloneInfo(List<MarkFieldEntity> markFieldEntityList, Map map, WeaUser user) {
        List<String> sqlAloneInfoList = new ArrayList<>();
        // The value must be an Integer, since a null here fails on unboxing. Exactly 1 gives the
        // "1-1" prefix, and any other number gives "1-0".
        int isWorkflowSeqAlone = (Integer) map.get("isWorkflowSeqAlone");
        if (isWorkflowSeqAlone == 1) {
            sqlAloneInfoList.add("1");
            sqlAloneInfoList.add("-1");
        } else {
            sqlAloneInfoList.add("1-");
            sqlAloneInfoList.add("0");
        }
        List<MarkFieldEntity> seqAloneFieldList = new ArrayList<>();
        if (markFieldEntityList.size() > 0) {
            // Unlike the current overload, field variables are included and de-duplicated along
            // with everything else. Only serial numbers are excluded.
            seqAloneFieldList = markFieldEntityList.stream().filter(item -> item.getSeqAlone() == 1 && !item.getMarkFieldType().equals(MarkFieldTypeEnum.SERIAL_NUMBER)).sorted(Comparator.comparing(MarkFieldEntity::getMarkFieldType).thenComparing(MarkFieldEntity::getRelateObjValue)).collect(
                Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(o -> o.getMarkFieldType() + ";" + o.getRelateObjValue() + ";" + o.getSubComType()))), ArrayList::new));
        }
        if (seqAloneFieldList.size() > 0) {

            //首先先处理日期，如果仅按照年、按照年月、按照年月日进行流水的日期
            List<MarkFieldEntity> dateSeqAloneList = seqAloneFieldList.stream().filter(item -> item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR) || item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH) || item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY)).collect(Collectors.toList());
            if (dateSeqAloneList.size() == 0) {
                sqlAloneInfoList.add("-1-1-1");
            } else {
                // Only the first date entry in the de-duplicated order is used, and its parts come
                // from the shared year, month and day keys, not from per-field keys.
                MarkFieldEntity markFieldEntity = dateSeqAloneList.get(0);
                if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR)) {
                    if (!StringUtils.isEmpty(map.get("year"))) {
                        sqlAloneInfoList.add((String) map.get("year"));
                    } else {
                        sqlAloneInfoList.add("-1");
                    }
                    sqlAloneInfoList.add("-1");
                    sqlAloneInfoList.add("-1");
                }
                if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH)) {
                    if (!StringUtils.isEmpty(map.get("year"))) {
                        sqlAloneInfoList.add((String) map.get("year"));
                    } else {
                        sqlAloneInfoList.add("-1");
                    }
                    if (!StringUtils.isEmpty(map.get("month"))) {
                        sqlAloneInfoList.add((String) map.get("month"));
                    } else {
                        sqlAloneInfoList.add("-1");
                    }
                    sqlAloneInfoList.add("-1");
                }
                if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY)) {
                    if (!StringUtils.isEmpty(map.get("year"))) {
                        sqlAloneInfoList.add((String) map.get("year"));
                    } else {
                        sqlAloneInfoList.add("-1");
                    }
                    if (!StringUtils.isEmpty(map.get("month"))) {
                        sqlAloneInfoList.add((String) map.get("month"));
                    } else {
                        sqlAloneInfoList.add("-1");
                    }
                    if (!StringUtils.isEmpty(map.get("day"))) {
                        sqlAloneInfoList.add((String) map.get("day"));
                    } else {
                        sqlAloneInfoList.add("-1");
                    }
                }
            }

            //区分上级分部
            int supSubCom = 0;
            // A top-subcompany system field or a TOPSUBCOM form field anywhere in the list makes
            // departmentField carry a _1 suffix.
            List<MarkFieldEntity> supSubComList = seqAloneFieldList.stream().filter(item -> (item.getMarkFieldType().equals(MarkFieldTypeEnum.SYSTEM_FIELD) && String.valueOf(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue()).equals(item.getRelateObjValue())) ||
                item.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD) && item.getSubComType() == MarkFormFieldSubComType.TOPSUBCOM.getValue())
                .collect(Collectors.toList());
            if (supSubComList.size() > 0) {
                supSubCom = 1;
            }

            //处理单行单选+部门默认流水
            if (!StringUtils.isEmpty(map.get("radioField")) || !StringUtils.isEmpty(map.get("departmentField"))) {
                // The block is written only when radioField or departmentField is non-empty.
                // Otherwise nothing is written, not even "-1-1-1". For example, departmentField D
                // with a top subcompany present gives "-1-1-1{D_1}".
                sqlAloneInfoList.add("-1-1-1");
                sqlAloneInfoList.add("{");
                if (!StringUtils.isEmpty(map.get("radioField"))) {
                    sqlAloneInfoList.add((String) map.get("radioField"));
                }
                if (!StringUtils.isEmpty(map.get("departmentField"))) {
                    if (supSubCom == 1) {
                        sqlAloneInfoList.add((String) map.get("departmentField") + "_1");
                    } else {
                        sqlAloneInfoList.add((String) map.get("departmentField"));
                    }

                }
                sqlAloneInfoList.add("}");
            }

        } else {
            sqlAloneInfoList.add("-1-1-1");
        }

        // Appended in every case, as in the current overload.
        sqlAloneInfoList.add("-1-1-1");
        StringBuilder result = new StringBuilder();
        if (sqlAloneInfoList != null && sqlAloneInfoList.size() > 0) {
            for (String sqlAlone : sqlAloneInfoList) {
                result.append(sqlAlone);
            }
        }
        return result.toString();
    }


    /**
     * 将年、年月或年月日字符串补全为yyyy-MM-dd格式
     *
     * @param dateStr
     * @return
     */
    public String parSeDateString(String dateStr) {
        // Empty or null input returns an empty string. Otherwise the length picks the pattern
        // passed to DateTimeUtil.dateFillInByContent with yyyy-MM-dd as the target: up to 4
        // characters is read as yyyy, up to 7 as yyyy-MM, up to 10 as yyyy-MM-dd.
        if (StringUtils.isEmpty(dateStr)) {
            return "";
        }
        String returnFormat = "yyyy-MM-dd";
        // The limits are upper bounds, so a 5- or 6-character string is also handed over with the
        // yyyy-MM pattern. A string longer than 10 characters is returned unchanged.
        if (dateStr.length() <= 4) {
            dateStr = DateTimeUtil.dateFillInByContent(dateStr, "yyyy", returnFormat);
            return dateStr;
        } else if (dateStr.length() <= 7) {
            dateStr = DateTimeUtil.dateFillInByContent(dateStr, "yyyy-MM", returnFormat);
            return dateStr;
        } else if(dateStr.length() <= 10){
            dateStr = DateTimeUtil.dateFillInByContent(dateStr, "yyyy-MM-dd", returnFormat);
            return dateStr;
        }
        return dateStr;

    }

    
    
}
