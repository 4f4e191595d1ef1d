/*
 * Assembles the ordered field lists of numbering rules and renders each field's display text for
 * one generated number. Field lists are loaded per rule and tenant through MarkFieldDao. Each
 * loader first copies the stored relateObjValue into markFieldContextId and may then overwrite
 * relateObjValue with a mapped field value or a context id obtained from the MarkSDKService that
 * the factory returns. Later passes fill captions, narrow a list to its seqAlone entries, or map
 * sub-company ids to their superior sub-company via OrgConfig. setMarkFieldShowValue then writes
 * showValue on each field of a definition and appends JSON log entries to the MarkInfoEntity.
 * Entities and lists are changed in place, so every caller holding the same list sees each change.
 */
package com.zalmevel.workflow.mark.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.mc.util.StringUtils;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.constant.AbbrContant;
import com.zalmevel.workflow.mark.constant.MarkDateYearSelectEnum;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.constant.YesNoEnum;
import com.zalmevel.workflow.mark.dao.DeptAbbrDao;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.dao.MarkFieldMapDao;
import com.zalmevel.workflow.mark.dao.SubComAbbrDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldMapEntity;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntityDto;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.MarkLogSeqAloneTypeEnum;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring singleton whose instance fields are only injected collaborators, so calls share no
 * mutable state through this object; all working data travels in the entities passed in and
 * returned.
 */
@Component
public class MarkFieldUtils {
    /**
     * Used only inside catch blocks, which log the error and let processing continue instead of
     * rethrowing.
     */
    private static Logger logger = LoggerFactory.getLogger(MarkFieldUtils.class);
    /**
     * Rule definitions are looked up by id and tenant key; getMarkFieldEntityList reads
     * workflowId, formId and workflowSeqAlone from the result to choose how field values are
     * rewritten.
     */
    @Autowired
    private MarkDefDao markDefDao;
    @Autowired
    private MarkFieldDao markFieldDao;
    /**
     * Supplies the mappings that tie a public rule's variable fields to concrete values for one
     * rule, keyed by both rule ids and the tenant.
     */
    @Autowired
    private MarkFieldMapDao markFieldMapDao;
    /**
     * Its getCodeById gives the public organisation code used when a system field's markExtend
     * asks for the public pronoun code.
     */
    @Autowired
    private MarkAbbrUtils markAbbrUtils;
    /**
     * Sub-company abbreviation lookup keyed by rule id, a yes/no flag, the system field value, the
     * sub-company id and the tenant; own and superior sub-company lookups differ in that flag.
     */
    @Autowired
    private SubComAbbrDao subComAbbrDao;
    /**
     * Department abbreviation lookup with the same keys as the sub-company one but without the
     * yes/no flag.
     */
    @Autowired
    private DeptAbbrDao deptAbbrDao;
    /**
     * Every use calls getMarkSDKServiceFromFactory again rather than caching a service in a field.
     */
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    /**
     * 获取共通规则的编码列表 -公共地方调用
     */
    public List<MarkFieldEntity> getPublicMarkFieldEntityListReplaceVariable(long publicMarkDefId, long markDefId, WeaUser user) {
        //从公共规则中选择共通的即可
        List<MarkFieldEntity> markFieldEntityList = markFieldDao.getMarkFieldByMarkDefId(publicMarkDefId, user.getTenantKey());
        // Fields come from the public rule, but mappings are read for the pair of this rule and
        // the public rule. Each entity first gets markFieldContextId from its stored
        // relateObjValue, so the public rule's own value survives after any mapping overwrites
        // relateObjValue below. An empty list is returned as the DAO gave it.
        if (markFieldEntityList.size() > 0) {
            //补充取markContextId
            markFieldEntityList.forEach(item -> item.setMarkFieldContextId(item.getRelateObjValue()));
            //fieldVar 是需要特殊处理的
            //1、取数据库中关联的sdk，可能是流程的字段，也可能是日期
            //2、取共同字段映射中看是否关联过
            // 替换成真实的字段
            List<MarkFieldMapEntity> markFieldMapEntities = markFieldMapDao.getMarkFieldMapByDefAndPubDefId(markDefId, publicMarkDefId, user.getTenantKey());
            // Without mappings every FIELD_VARIABLE entry keeps its type and stored value.
            if (markFieldMapEntities.size() > 0) {
                for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
                    // Only FIELD_VARIABLE entries can be rewritten; serial numbers, fixed text,
                    // dates and other types pass through unchanged.
                    if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)) {
                        // The first mapping whose markFieldId matches the entity id wins; any
                        // later mapping for the same field is ignored.
                        Optional<MarkFieldMapEntity> firstFieldVariableOptional = markFieldMapEntities.stream().filter(item -> item.getMarkFieldId() == markFieldEntity.getId()).findFirst();
                        // No mapping, or a mapping whose value is "-1", leaves the entity as a
                        // FIELD_VARIABLE with its stored value.
                        if (firstFieldVariableOptional.isPresent()) {
                            //有值说明关联上了，看是否关联的真实字段 或者关联了日期
                            if (!"-1".equals(firstFieldVariableOptional.get().getRelateObjValue())) {
                                //需要重新设置成为需要的类型
                                if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.DATE_VARIABLE_DATE_YAER.getRelateObjValue())) {
                                    // The new type is chosen from the entity's own stored
                                    // relateObjValue, not from the mapping: a stored value equal
                                    // to the year variable's value becomes DATE_YEAR, and likewise
                                    // for month and day.
                                    markFieldEntity.setMarkFieldType(MarkFieldTypeEnum.DATE_YEAR);
                                } else if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.DATE_VARIABLE_DATE_MONTH.getRelateObjValue())) {
                                    markFieldEntity.setMarkFieldType(MarkFieldTypeEnum.DATE_MONTH);
                                } else if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.DATE_VARIABLE_DATE_DAY.getRelateObjValue())) {
                                    // Any stored value that matches none of the three date
                                    // variables is treated as a form field.
                                    markFieldEntity.setMarkFieldType(MarkFieldTypeEnum.DATE_DAY);
                                } else {
                                    //表字段
                                    markFieldEntity.setMarkFieldType(MarkFieldTypeEnum.FORM_FIELD);
                                }
                                // This must run after the type choice, because the checks above
                                // read the old relateObjValue; if swapped, the mapped value would
                                // be compared against the date variables instead.
                                markFieldEntity.setRelateObjValue(firstFieldVariableOptional.get().getRelateObjValue());
                            }
                        }
                    }
                }
            }
        }
        // The same list instance the DAO returned, with entities changed in place.
        return markFieldEntityList;
    }

    /**
     * Loads a rule's fields and, depending on the rule's workflow settings, either keeps the
     * stored relate values or replaces them with context ids registered for workflowId. In every
     * branch markFieldContextId first receives the stored value, so the original id stays readable
     * after a rewrite.
     */
    public List<MarkFieldEntity> getMarkFieldEntityList(long markDefId, long workflowId, WeaUser user) {
        List<MarkFieldEntity> markFieldEntityList = new ArrayList<>();
        // A rule id of -1 skips the database and yields a new empty, mutable list.
        if (markDefId == -1) {
            return markFieldEntityList;
        }
        // An unknown rule id also yields the empty list rather than null.
        MarkDefEntity markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());
        // Callers can therefore rely on a non-null list from this method.
        if (markDefEntity == null) {
            return markFieldEntityList;
        }
        // Checked before the -100 case, so a rule with workflowId -100, formId -100 and
        // workflowSeqAlone 1 takes this branch; the outcome is the same, since both branches keep
        // stored values. Only rules failing both tests reach the rewriting branch.
        if (markDefEntity.getWorkflowId() != -1 && markDefEntity.getWorkflowSeqAlone() == 1) {
            //如果是按照流程独立流水，这边就需要保留原来的流程字段，包含字段
            //查询当前有那些字段
            markFieldEntityList = markFieldDao.getMarkFieldByMarkDefId(markDefId, user.getTenantKey());
            //补充取markContextId
            markFieldEntityList.forEach(item -> item.setMarkFieldContextId(item.getRelateObjValue()));
        } else if (markDefEntity.getWorkflowId() == -100 && markDefEntity.getFormId() == -100) {//公共规则、logic工作流id给的-100，工作流id就使用真实的工作流id(在workflowId中)
            //这个不需要替换，因为是公共规则(sdk中的规则)，需要使用原始的字段id就行
            //markFieldEntityList 就是logic -sdk的所有字段id
            markFieldEntityList = markFieldDao.getMarkFieldByMarkDefId(markDefId, user.getTenantKey());
            //补充取markContextId
            markFieldEntityList.forEach(item -> item.setMarkFieldContextId(item.getRelateObjValue()));
        } else {
            //如果是按照流程共用流水，那么就需要把原来的流程字段id，转换一下，转换成当前流程真实的字段id
            //查询当前有那些字段
            markFieldEntityList = markFieldDao.getMarkFieldByMarkDefId(markDefId, user.getTenantKey());
            //补充取markContextId
            markFieldEntityList.forEach(item -> item.setMarkFieldContextId(item.getRelateObjValue()));
            //共通流水的话，就传递当前任意的workflowId就行
            markFieldEntityList.stream().forEach(item -> {
                // Only form fields and date fields whose value is not "-2" get a context id; "-2"
                // date fields are filled from the current time later and need none. Example: a
                // DATE_YEAR field with "-2" stays as is, while a DATE_YEAR field with "1234" gets
                // the id returned for workflowId and "1234".
                if (item.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)
                        || (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY) && !"-2".equals(item.getRelateObjValue()))
                        || (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH) && !"-2".equals(item.getRelateObjValue()))
                        || (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR) && !"-2".equals(item.getRelateObjValue()))
                ) {
                    //共享流水，获取列真实id  包括表字段和 变量
                    long fieldContextId = markSDKServiceFactory.getMarkSDKServiceFromFactory().addMarkSdkContextId(workflowId, item.getRelateObjValue(), user);
                    // The long result is stored as text; the value it replaces is still in
                    // markFieldContextId, set just above.
                    item.setRelateObjValue(fieldContextId + "");
                }
                //原字段id保留在MarkFieldContextId中
            });
        }
        // Holds the rewritten entities; the DAO's list is returned, not a copy.
        return markFieldEntityList;
    }

    /**
     * 通过sdk补充小标题字段
     */
    public List<MarkFieldEntity> calculateMarkContextName(MarkSDKService markSDKService, List<MarkFieldEntity> markFieldEntityList, WeaUser user) {
        // An empty list returns before any service is obtained.
        if (markFieldEntityList.size() <= 0) {
            return markFieldEntityList;
        }
        // A null service is replaced by the factory's service, so callers may pass null.
        if (markSDKService == null) {
            markSDKService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        }
        // Errors outside the per-field try below are logged here, and the list is returned with
        // whatever captions were filled before the failure.
        try {
            if (markFieldEntityList.size() > 0) {
                for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
                    // The same condition as the rewrite in getMarkFieldEntityList: only form
                    // fields and non-"-2" date fields are looked up, because only their
                    // relateObjValue is meant to be an SDK field id.
                    if (
                            markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD) ||
                                    (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY) && !"-2".equals(markFieldEntity.getRelateObjValue())) ||
                                    (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH) && !"-2".equals(markFieldEntity.getRelateObjValue())) ||
                                    (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR) && !"-2".equals(markFieldEntity.getRelateObjValue()))
                    ) {
                        //关联值为空时不处理
                        if (!StringUtils.isEmpty(markFieldEntity.getRelateObjValue())) {
                            // A caption that is already set is kept, so a second call makes no
                            // further lookups for those fields.
                            if (StringUtils.isEmpty(markFieldEntity.getMarkContextName())) {
                                // A non-numeric relateObjValue makes Long.parseLong throw here;
                                // the error is logged and the loop goes on to the next field.
                                try {
                                    //通过sdk字段id获取字段信息，取其名称作为小标题
                                    MarkSdkFormFieldEntity markSdkRelateFieldInfo = markSDKService.getMarkSdkRelateFieldInfo(Long.parseLong(markFieldEntity.getRelateObjValue()), user);
                                    // A null result from the service leaves the caption empty.
                                    if (markSdkRelateFieldInfo != null) {
                                        markFieldEntity.setMarkContextName(markSdkRelateFieldInfo.getName());
                                    }
                                } catch (Exception exception) {
                                    logger.error("===MarkFieldUtils======getMarkSdkRelateFieldInfo==============", exception);
                                }
                            }
                        }
                    }
                }
            }
            // Returned on success; the fallback return below yields the same list after a logged
            // failure.
            return markFieldEntityList;
        } catch (Exception e) {
            logger.error("===MarkFieldUtils======calculateMarkContextName==============", e);
        }
        return markFieldEntityList;
    }

    /**
     * Fills markFieldContextId on every entry with no type filter. With workflowSeqAlone 1 it
     * copies relateObjValue, for example "57" stays "57". Otherwise each relateObjValue is parsed
     * as a long and mapped through getMarkSdkFieldId, so every entry must then hold a numeric
     * value or a NumberFormatException escapes. workflowSeqAlone is unboxed, so it must not be
     * null.
     */
    public List<MarkFieldEntity> calcualteMarkFieldContextId(Integer workflowSeqAlone, List<MarkFieldEntity> markFieldEntityList, WeaUser user) {
        // An empty list is returned untouched.
        if (markFieldEntityList.size() <= 0) {
            return markFieldEntityList;
        }
        if (workflowSeqAlone == 1) {
            markFieldEntityList.forEach(item -> item.setMarkFieldContextId(item.getRelateObjValue()));
        } else {
            //通过当前表单字段id获取sdk字段id
            markFieldEntityList.forEach(item -> {
                // A fresh service is fetched from the factory for each entry.
                long fieldId = markSDKServiceFactory.getMarkSDKServiceFromFactory().getMarkSdkFieldId(Long.parseLong(item.getRelateObjValue()), user);
                item.setMarkFieldContextId(fieldId + "");
            });
        }
        return markFieldEntityList;
    }

    /**
     * 获取独立日志的信息
     */
    public List<MarkFieldEntity> getSeqAloneMarkFieldEntityList(List<MarkFieldEntity> markFieldEntityList) {
        // Besides building the result, this removes SERIAL_NUMBER and FIX_CONTEXT entries from the
        // caller's own list, so that list is shorter after the call.
        if (markFieldEntityList.size() <= 0) {
            return markFieldEntityList;
        }
        //剔除流水号和固定字符串
        markFieldEntityList.removeIf(item -> item.getMarkFieldType().equals(MarkFieldTypeEnum.SERIAL_NUMBER) || item.getMarkFieldType().equals(MarkFieldTypeEnum.FIX_CONTEXT));
        //获取带变量的
        List<MarkFieldEntity> markFieldVariableSeqAloneList = markFieldEntityList.stream().filter(item -> item.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE) && item.getSeqAlone() == 1).collect(Collectors.toList());
        //去重
        List<MarkFieldEntity> markSeqAloneList = markFieldEntityList.stream().
                        filter(item -> item.getSeqAlone() == 1 && !item.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE))
                .collect(
                        Collectors.collectingAndThen(
                                //按类型、关联值、分部类型去重后转list
                                Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(o -> (o.getMarkFieldType() + ";" + o.getRelateObjValue() + ";" + o.getSubComType())))), ArrayList::new));
        //算上变量的带进来
        if (!CollectionUtils.isEmpty(markFieldVariableSeqAloneList)) {
            //变量不做去重
            markSeqAloneList.addAll(markFieldVariableSeqAloneList);
        }
        // Before this sort, non-variable entries with seqAlone 1 were deduplicated through a
        // TreeSet keyed on "type;relateObjValue;subComType", which keeps the first entry in list
        // order for each key and emits them in key order. FIELD_VARIABLE entries with seqAlone 1
        // were appended without deduplication. Sorting by position puts both groups back in rule
        // order; example: two "-2" DATE_YEAR entries with equal subComType at positions 1 and 4
        // leave only position 1.
        Collections.sort(markSeqAloneList, new Comparator<MarkFieldEntity>() {
            @Override
            public int compare(MarkFieldEntity o1, MarkFieldEntity o2) {
                // Ascending position; Collections.sort is stable, so entries with equal positions
                // keep the order they had after the TreeSet and the append.
                return o1.getPosition() - o2.getPosition();
            }
        });
        // A new list; its entities are shared with the input list.
        return markSeqAloneList;
    }

    /**
     * 机构独立流水，就进行顶查找
     */
    public MarkSdkFieldValueEntity dealMarkFieldToTop(MarkSdkFieldValueEntity markSdkFieldValueEntity) {
        // A null input returns null.
        if (markSdkFieldValueEntity == null) {
            return null;
        }
        // Empty idValues return the same instance unchanged, not a new entity.
        if (StringUtils.isEmpty(markSdkFieldValueEntity.getIdValues())) {
            return markSdkFieldValueEntity;
        }
        //组装好机构变量返回去
        MarkSdkFieldValueEntity topFieldValueEntity = new MarkSdkFieldValueEntity();
        // The returned entity is new and only idValues and value are set on it; other properties
        // of the input are not carried over.
        List<WeaSubCompany> weaSubCompanyList = new ArrayList<>();
        // idValues is a comma-separated list of sub-company ids; an empty element such as in
        // "1,,2" makes Long.parseLong throw and the exception leaves the method.
        List<String> subIds = Arrays.asList(markSdkFieldValueEntity.getIdValues().split(","));

        // A string made only of commas splits to no elements and yields empty idValues and value.
        if (subIds.size() > 0) {
            for (String subId : subIds) {
                //取上级分部
                WeaSubCompany userSubCompany = OrgConfig.getSubCompService().getSuperSub(Long.parseLong(subId));
                if (userSubCompany == null) {
                    //取自己
                    userSubCompany = OrgConfig.getSubCompService().getSubCompById(Long.parseLong(subId));
                }
                // Results keep input order, one per input id.
                weaSubCompanyList.add(userSubCompany);
            }
        }
        // Duplicates are kept: two ids under the same parent produce that parent's id twice.
        List<Long> idValuesList = weaSubCompanyList.stream().map(WeaSubCompany::getSubCompanyId).collect(Collectors.toList());
        List<String> valuesList = weaSubCompanyList.stream().map(WeaSubCompany::getSubCompanyName).collect(Collectors.toList());
        topFieldValueEntity.setIdValues(idValuesList.stream().map(String::valueOf).collect(Collectors.joining(",")));
        // Names are joined in the same order as the ids, so position n in value matches position n
        // in idValues.
        topFieldValueEntity.setValue(valuesList.stream().collect(Collectors.joining(",")));
        return topFieldValueEntity;
    }

    /**
     * 机构独立流水，就进行顶查找
     */
    public MarkSdkFieldValueEntityDto dealMarkFieldToTop(MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto) {
        // Same mapping as the entity overload above, applied to the DTO type; null returns null.
        if (markSdkFieldValueEntityDto == null) {
            return null;
        }
        // Empty idValues return the same DTO instance.
        if (StringUtils.isEmpty(markSdkFieldValueEntityDto.getIdValues())) {
            return markSdkFieldValueEntityDto;
        }
        //组装好机构变量返回去
        MarkSdkFieldValueEntityDto topFieldValueEntityDto = new MarkSdkFieldValueEntityDto();
        List<WeaSubCompany> weaSubCompanyList = new ArrayList<>();
        // Same comma format and parse rules as the entity overload.
        List<String> subIds = Arrays.asList(markSdkFieldValueEntityDto.getIdValues().split(","));

        if (subIds.size() > 0) {
            for (String subId : subIds) {
                //取上级分部
                WeaSubCompany userSubCompany = OrgConfig.getSubCompService().getSuperSub(Long.parseLong(subId));
                if (userSubCompany == null) {
                    //取自己
                    userSubCompany = OrgConfig.getSubCompService().getSubCompById(Long.parseLong(subId));
                }
                weaSubCompanyList.add(userSubCompany);
            }
        }
        List<Long> idValuesList = weaSubCompanyList.stream().map(WeaSubCompany::getSubCompanyId).collect(Collectors.toList());
        List<String> valuesList = weaSubCompanyList.stream().map(WeaSubCompany::getSubCompanyName).collect(Collectors.toList());
        // Ids joined in input order, duplicates kept.
        topFieldValueEntityDto.setIdValues(idValuesList.stream().map(String::valueOf).collect(Collectors.joining(",")));
        // Names in the same order as the ids.
        topFieldValueEntityDto.setValue(valuesList.stream().collect(Collectors.joining(",")));
        return topFieldValueEntityDto;
    }

    /**
     * Returns only the comma-joined ids after mapping each sub-company to its superior or itself;
     * null or empty input is returned as given.
     */
    public String  dealSubComToTop(String idvalues) {
        if (StringUtils.isEmpty(idvalues)) {
            return idvalues;
        }
        List<WeaSubCompany> weaSubCompanyList = new ArrayList<>();
        List<String> subIds = Arrays.asList(idvalues.split(","));
        // Example: "12,30" with parent 5 for 12 and none for 30 returns "5,30".
        if (subIds.size() > 0) {
            for (String subId : subIds) {
                //取上级分部
                WeaSubCompany userSubCompany = OrgConfig.getSubCompService().getSuperSub(Long.parseLong(subId));
                if (userSubCompany == null) {
                    //取自己
                    userSubCompany = OrgConfig.getSubCompService().getSubCompById(Long.parseLong(subId));
                }
                weaSubCompanyList.add(userSubCompany);
            }
        }
        List<Long> idValuesList = weaSubCompanyList.stream().map(WeaSubCompany::getSubCompanyId).collect(Collectors.toList());
        // Output has one id per input id, in the same order.
        return idValuesList.stream().map(String::valueOf).collect(Collectors.joining(","));
    }

    /**
     * Same mapping as dealSubComToTop, but returns the comma-joined names instead of ids; null or
     * empty input is returned as given.
     */
    public String  getNamesBySubComToTop(String idvalues) {
        if (StringUtils.isEmpty(idvalues)) {
            return idvalues;
        }
        List<WeaSubCompany> weaSubCompanyList = new ArrayList<>();
        List<String> subIds = Arrays.asList(idvalues.split(","));
        if (subIds.size() > 0) {
            for (String subId : subIds) {
                //取上级分部
                WeaSubCompany userSubCompany = OrgConfig.getSubCompService().getSuperSub(Long.parseLong(subId));
                if (userSubCompany == null) {
                    //取自己
                    userSubCompany = OrgConfig.getSubCompService().getSubCompById(Long.parseLong(subId));
                }
                weaSubCompanyList.add(userSubCompany);
            }
        }
        List<String> valueList = weaSubCompanyList.stream().map(WeaSubCompany::getSubCompanyName).collect(Collectors.toList());
        // String.valueOf turns a null name into the text "null" in the joined result.
        return valueList.stream().map(String::valueOf).collect(Collectors.joining(","));
    }


    /**
     * 机构独立流水，就进行顶查找
     */
    public List<String> dealSubComToTop(List<String> idList) {
        // Each element is parsed as a sub-company id and mapped to its superior or itself, one
        // output per input in order; a null list throws, and an empty list gives an empty result.
        List<String> subIds = new ArrayList<>();
        if (idList.size() > 0) {
            for (String depId : idList) {
                //取上级分部
                WeaSubCompany userSubCompany = OrgConfig.getSubCompService().getSuperSub(Long.parseLong(depId));
                if (userSubCompany == null) {
                    //取自己
                    userSubCompany = OrgConfig.getSubCompService().getSubCompById(Long.parseLong(depId));
                }
                // Ids are returned as strings so the result can be joined or compared with other
                // string ids.
                subIds.add(userSubCompany.getSubCompanyId() + "");
            }
        }
        return subIds;
    }


    /**
     * For each field of the definition, in list order, the switch writes showValue and, for most
     * types, appends a JSON entry to the log array of markInfoEntity. Dates read the passed time
     * when relateObjValue is "-2", and otherwise parse the text found in the map under
     * relateObjValue. Entries carry id, showName, showContentName, seqAloneInfo and
     * showMarkFieldValue; dates and system fields add seqAloneInfoType, and organisation fields
     * add abbr when the shown code differs from the name.
     */
    public void setMarkFieldShowValue(MarkDefEntity markDefEntity, LocalDateTime localDateTime, MarkInfoEntity markInfoEntity, int sequenceId, Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityDtoMap) {
        List<MarkFieldEntity> markFieldEntityList = markDefEntity.getMarkFieldEntityList();
        WeaUser user = markInfoEntity.getUser();
        // An empty field list returns before any showValue or log entry is written.
        if (markFieldEntityList.size() <= 0) {
            return;
        }
        for (MarkFieldEntity fieldEntity : markFieldEntityList) {
            switch (fieldEntity.getMarkFieldType()) {
                case SERIAL_NUMBER://流水号
                    String SequenceIdStr = String.valueOf(sequenceId);
                    // Padding applies only when markExtend is 1 and the number has fewer digits
                    // than the width in relateObjValue. Example: sequenceId 7 with width "4" gives
                    // "0007"; 12345 with width "4" stays "12345"; with markExtend 0, 7 stays "7".
                    if (fieldEntity.getMarkExtend() == 1 && SequenceIdStr.length() < DataTransUtil.getIntValue(fieldEntity.getRelateObjValue())) {
                        StringBuffer reg = new StringBuffer();
                        // Builds a format such as "%04d" from the configured width.
                        reg.append("%0").append(DataTransUtil.getIntValue(fieldEntity.getRelateObjValue())).append("d");
                        SequenceIdStr = String.format(reg.toString(), sequenceId);
                    }
                    fieldEntity.setShowValue(SequenceIdStr);
                    //serial_number 就是markLog显示
                    try {
                        // The serial entry stores the width setting as its content name and -1 as
                        // seqAloneInfo, so the serial number is not logged as an independent
                        // value.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", fieldEntity.getId() + "");
                        jsonObject.put("showName", MarkFieldTypeEnum.SERIAL_NUMBER.getShowName());
                        jsonObject.put("showContentName", fieldEntity.getRelateObjValue());
                        jsonObject.put("seqAloneInfo", -1);
                        jsonObject.put("showMarkFieldValue", SequenceIdStr);
                        markInfoEntity.getMarkLogJsonArray().add(jsonObject);
                    } catch (Exception e) {
                        logger.error("SERIAL_NUMBER====markLogJsonArray:", e);
                    }
                    break;
                case DATE_YEAR://年份
                    //解析年份
                    //判断relateId是日期变量还是id
                    if ("-2".equals(fieldEntity.getRelateObjValue())) {
                        //说明是当前日期
                        int year = localDateTime.getYear();
                        // HALF keeps the last two characters of the decimal year; any other
                        // markExtend shows the full year.
                        if (fieldEntity.getMarkExtend() == MarkDateYearSelectEnum.HALF.getType()) {
                            //取后两位
                            fieldEntity.setShowValue(String.valueOf(year).substring(String.valueOf(year).length() - 2));
                        } else {
                            fieldEntity.setShowValue(String.valueOf(year));
                        }
                    } else {
                        //获取到的都是文本
                        MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = markSdkFieldValueEntityDtoMap.get(fieldEntity.getRelateObjValue());
                        if (markSdkFieldValueEntityDto != null) {
                            // Text that MarkDateUtil cannot parse gives null, and showValue is
                            // then left unset.
                            LocalDateTime markFieldDate = MarkDateUtil.getMarkFieldDate(markSdkFieldValueEntityDto.getValue());
                            // Compared with markFieldContextId, the value stored before any
                            // rewrite; a year-variable field always shows the full year, whatever
                            // markExtend says.
                            if (VariableTypeEnum.DATE_VARIABLE_DATE_YAER.getRelateObjValue().equals(fieldEntity.getMarkFieldContextId())) {
                                //关联的是年份变量，取完整年份
                                if (markFieldDate != null) {
                                    //日期解析不出来，就不展示了
                                    fieldEntity.setShowValue(markFieldDate.getYear() + "");
                                }
                            } else {
                                //按年份格式取值
                                if (markFieldDate != null) {
                                    int year = markFieldDate.getYear();
                                    // For other linked fields the HALF setting decides between two
                                    // digits and the full year.
                                    if (fieldEntity.getMarkExtend() == MarkDateYearSelectEnum.HALF.getType()) {
                                        //取后两位
                                        fieldEntity.setShowValue(String.valueOf(year).substring(String.valueOf(year).length() - 2));
                                    } else {
                                        fieldEntity.setShowValue(String.valueOf(year));
                                    }
                                }

                            }
                        }
                    }
                    //在markLogJsonArray中添加一条
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", fieldEntity.getId() + "");
                        // Date entries are tagged as date-based independent values.
                        jsonObject.put("seqAloneInfoType", MarkLogSeqAloneTypeEnum.DATE_ALONE.getValue());
                        jsonObject.put("showName", MarkFieldTypeEnum.DATE_YEAR.getShowName());
                        // Current-date fields show a localized label with a fallback text; linked
                        // fields show the caption filled by calculateMarkContextName.
                        if ("-2".equals(fieldEntity.getRelateObjValue())) {
                            jsonObject.put("showContentName", SystemEnv.getHtmlLabelName(112, "当前年份"));
                        } else {
                            jsonObject.put("showContentName", fieldEntity.getMarkContextName());
                        }
                        jsonObject.put("seqAloneInfo", fieldEntity.getSeqAlone());
                        // Reads showValue after the branches above, so an unparsed date logs
                        // whatever showValue the entity already held.
                        jsonObject.put("showMarkFieldValue", fieldEntity.getShowValue());
                        markInfoEntity.getMarkLogJsonArray().add(jsonObject);
                    } catch (Exception e) {
                        logger.error("DATE_YEAR====markLogJsonArray:", e);
                    }
                    break;
                case DATE_MONTH://月
                    //解析月
                    //判断relateId是日期变量还是id
                    if ("-2".equals(fieldEntity.getRelateObjValue())) {
                        //说明是当前日期
                        int month = localDateTime.getMonthValue();
                        // Months are zero-padded to two digits, so March gives "03".
                        fieldEntity.setShowValue(String.format("%02d", month));
                    } else {
                        //获取到的都是文本
                        MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = markSdkFieldValueEntityDtoMap.get(fieldEntity.getRelateObjValue());
                        if (markSdkFieldValueEntityDto != null) {
                            LocalDateTime markFieldDate = MarkDateUtil.getMarkFieldDate(markSdkFieldValueEntityDto.getValue());
                            // A month-variable field shows year and month joined, for example the
                            // year followed by "03"; other linked fields show only the two-digit
                            // month.
                            if (VariableTypeEnum.DATE_VARIABLE_DATE_MONTH.getRelateObjValue().equals(fieldEntity.getMarkFieldContextId())) {
                                //关联的是月份变量，取年+月
                                if (markFieldDate != null) {
                                    //日期解析不出来，就不展示了
                                    fieldEntity.setShowValue(markFieldDate.getYear() + "" + String.format("%02d", markFieldDate.getMonthValue()));
                                }
                            } else {
                                if (markFieldDate != null) {
                                    int month = markFieldDate.getMonthValue();
                                    fieldEntity.setShowValue(String.format("%02d", month));
                                }

                            }
                        }
                    }
                    //在markLogJsonArray中添加一条
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", fieldEntity.getId() + "");
                        // Same entry layout as the year field, tagged as date-based.
                        jsonObject.put("seqAloneInfoType", MarkLogSeqAloneTypeEnum.DATE_ALONE.getValue());
                        jsonObject.put("showName", MarkFieldTypeEnum.DATE_MONTH.getShowName());
                        if ("-2".equals(fieldEntity.getRelateObjValue())) {
                            // Label with fallback text for the current-month case; otherwise the
                            // field's caption.
                            jsonObject.put("showContentName", SystemEnv.getHtmlLabelName(58762, "当前月份"));
                        } else {
                            jsonObject.put("showContentName", fieldEntity.getMarkContextName());
                        }
                        jsonObject.put("seqAloneInfo", fieldEntity.getSeqAlone());
                        jsonObject.put("showMarkFieldValue", fieldEntity.getShowValue());
                        markInfoEntity.getMarkLogJsonArray().add(jsonObject);
                    } catch (Exception e) {
                        logger.error("DATE_MONTH====markLogJsonArray:", e);
                    }
                    break;
                case DATE_DAY://日
                    //解析日
                    //判断relateId是日期变量还是id
                    if ("-2".equals(fieldEntity.getRelateObjValue())) {
                        //说明是当前日期
                        int day = localDateTime.getDayOfMonth();
                        // Days are zero-padded to two digits, so day 5 gives "05".
                        fieldEntity.setShowValue(String.format("%02d", day));
                    } else {
                        //获取到的都是文本
                        MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = markSdkFieldValueEntityDtoMap.get(fieldEntity.getRelateObjValue());
                        if (markSdkFieldValueEntityDto != null) {
                            LocalDateTime markFieldDate = MarkDateUtil.getMarkFieldDate(markSdkFieldValueEntityDto.getValue());
                            // A day-variable field shows year, month and day joined with no
                            // separators, for example the year then "11" then "05"; other linked
                            // fields show only the two-digit day.
                            if (VariableTypeEnum.DATE_VARIABLE_DATE_DAY.getRelateObjValue().equals(fieldEntity.getMarkFieldContextId())) {
                                //关联的是日期变量，取年+月+日
                                if (markFieldDate != null) {
                                    //日期解析不出来，就不展示了
                                    fieldEntity.setShowValue(markFieldDate.getYear() + "" + String.format("%02d", markFieldDate.getMonthValue()) + String.format("%02d", markFieldDate.getDayOfMonth()));
                                }
                            } else {
                                if (markFieldDate != null) {
                                    int day = markFieldDate.getDayOfMonth();
                                    fieldEntity.setShowValue(String.format("%02d", day));
                                }

                            }
                        }
                    }
                    //在markLogJsonArray中添加一条
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", fieldEntity.getId() + "");
                        jsonObject.put("seqAloneInfoType", MarkLogSeqAloneTypeEnum.DATE_ALONE.getValue());
                        jsonObject.put("showName", MarkFieldTypeEnum.DATE_DAY.getShowName());
                        if ("-2".equals(fieldEntity.getRelateObjValue())) {
                            // Label with fallback text for the current-date case; otherwise the
                            // field's caption.
                            jsonObject.put("showContentName", SystemEnv.getHtmlLabelName(58761, "当前日期"));
                        } else {
                            jsonObject.put("showContentName", fieldEntity.getMarkContextName());
                        }
                        jsonObject.put("seqAloneInfo", fieldEntity.getSeqAlone());
                        jsonObject.put("showMarkFieldValue", fieldEntity.getShowValue());
                        markInfoEntity.getMarkLogJsonArray().add(jsonObject);
                    } catch (Exception e) {
                        logger.error("DATE_DAY====markLogJsonArray:", e);
                    }
                    break;
                case FIX_CONTEXT://固定字符
                    // Fixed text is shown as stored, with null or empty turned into "".
                    fieldEntity.setShowValue(StringUtils.isEmpty(fieldEntity.getRelateObjValue()) ? "" : fieldEntity.getRelateObjValue());
                    //固定字符不独立
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", fieldEntity.getId() + "");
                        jsonObject.put("showName", MarkFieldTypeEnum.FIX_CONTEXT.getShowName());
                        jsonObject.put("showContentName", StringUtils.isEmpty(fieldEntity.getRelateObjValue()) ? "" : fieldEntity.getRelateObjValue());
                        // Like the serial number, fixed text is logged with seqAloneInfo -1.
                        jsonObject.put("seqAloneInfo", -1);
                        jsonObject.put("showMarkFieldValue", StringUtils.isEmpty(fieldEntity.getRelateObjValue()) ? "" : fieldEntity.getRelateObjValue());
                        markInfoEntity.getMarkLogJsonArray().add(jsonObject);
                    } catch (Exception e) {
                        logger.error("FIX_CONTEXT====markLogJsonArray:", e);
                    }
                    break;
                case FORM_FIELD://表字段
                    //表字段在此不取值，也不写markLogJsonArray
                    fieldEntity.setShowValue("");
                    break;
                case SYSTEM_FIELD://系统字段
                    //如果是人员，那么需要取用户名
                    //如果是部门，那么需要取编码：1编码 2简称 3，共通规则中的代字
                    long creator = markInfoEntity.getCreator();
                    Long markDefId = markDefEntity.getId();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", fieldEntity.getId() + "");
                    jsonObject.put("showName", MarkFieldTypeEnum.SYSTEM_FIELD.getShowName());
                    jsonObject.put("seqAloneInfo", fieldEntity.getSeqAlone());
                    // Approver: the creator's user name, or "" when it is null; the log value
                    // reads "name(creatorId)".
                    if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALPERSON.getValue()).equals(fieldEntity.getRelateObjValue())) {
                        //userName
                        fieldEntity.setShowValue(OrgUtil.getUser(creator).getUserName() == null ? "" : OrgUtil.getUser(creator).getUserName());
                        //独立信息
                        try {
                            jsonObject.put("seqAloneInfoType", MarkLogSeqAloneTypeEnum.HRM_ALONE.getValue());
                            jsonObject.put("showContentName", MarkSystemFieldTypeEnum.APPROVALPERSON.getDesc());
                            jsonObject.put("showMarkFieldValue", fieldEntity.getShowValue() + "(" + creator + ")");
                            markInfoEntity.getMarkLogJsonArray().add(jsonObject);
                        } catch (Exception e) {
                            logger.error("SYSTEM_FIELD======APPROVALPERSON===markLogJsonArray:", e);
                        }
                    } else if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue()).equals(fieldEntity.getRelateObjValue())) {
                        //分部
                        WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(creator);
                        //取分部原名
                        String showValue = userSubCompany == null ? "" : userSubCompany.getSubCompanyName();
                        // markExtend 0 is handled like the sub-company abbreviation choice.
                        if (fieldEntity.getMarkExtend() == AbbrContant.SUB_ABBR_NAME.getCode() || fieldEntity.getMarkExtend() == 0) {
                            //分部简称
                            //公共规则根据公共规则id取
                            String abbrByFieldId = "";
                            // A public rule looks abbreviations up under realMarkDefId, any other
                            // rule under its own id; the NO flag here is the one value that
                            // differs from the superior sub-company lookup below, apart from the
                            // system field value.
                            if (markInfoEntity.getPublicMarkFlag()) {
                                abbrByFieldId = subComAbbrDao.getAbbrByFieldId(markDefEntity.getRealMarkDefId(), YesNoEnum.NO.getCode(), Long.parseLong(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue() + ""), userSubCompany == null ? -1L : userSubCompany.getSubCompanyId(), user.getTenantKey());
                            } else {
                                abbrByFieldId = subComAbbrDao.getAbbrByFieldId(markDefId, YesNoEnum.NO.getCode(), Long.parseLong(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue() + ""), userSubCompany == null ? -1L : userSubCompany.getSubCompanyId(), user.getTenantKey());
                            }
                            // An empty abbreviation keeps the sub-company name, and abbr is
                            // written only when the abbreviation differs from that name.
                            if (!StringUtils.isEmpty(abbrByFieldId)) {
                                showValue = abbrByFieldId;
                                if (userSubCompany == null || !userSubCompany.getSubCompanyName().equals(showValue)) {
                                    jsonObject.put("abbr", "[" + SystemEnv.getHtmlLabelName(104424, "分部代字") + ":" + showValue + "]");
                                }
                            }
                        } else if (fieldEntity.getMarkExtend() == AbbrContant.SUBCOM_CODE.getCode()) {
                            //分部编码
                            if (userSubCompany != null && !StringUtils.isEmpty(userSubCompany.getSubCompanyMark())) {
                                // The sub-company code replaces the name only when one is present.
                                showValue = userSubCompany.getSubCompanyMark();
                                if (!userSubCompany.getSubCompanyName().equals(showValue)) {
                                    jsonObject.put("abbr", "[" + SystemEnv.getHtmlLabelName(102338, "分部编码") + ":" + showValue + "]");
                                }
                            }
                        } else if (fieldEntity.getMarkExtend() == AbbrContant.PUBLIC_SUB_PRONOUN.getCode()) {
                            //共通代字
                            if (userSubCompany != null) {
                                // The public code is looked up by the sub-company id with the
                                // creator's user; an empty result keeps the name.
                                String publicCode = markAbbrUtils.getCodeById(userSubCompany.getSubCompanyId(), OrgUtil.getUser(creator));
                                if (!StringUtils.isEmpty(publicCode)) {
                                    showValue = publicCode;
                                    if (!userSubCompany.getSubCompanyName().equals(showValue)) {
                                        jsonObject.put("abbr", "[" + SystemEnv.getHtmlLabelName(121206, "公共机构代字") + ":" + showValue + "]");
                                    }
                                }
                            }
                        } else {
                            //分部名称
                            showValue = userSubCompany == null ? "" : userSubCompany.getSubCompanyName();
                        }
                        // Set in every markExtend case; the fallback is the name, or "" when no
                        // sub-company was found.
                        fieldEntity.setShowValue(showValue);
                        //独立信息
                        try {
                            jsonObject.put("seqAloneInfoType", MarkLogSeqAloneTypeEnum.ORG_ALONE.getValue());
                            jsonObject.put("showContentName", MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getDesc());
                            // The log records the organisation unit as "name(id)", not the shown
                            // code; if no sub-company was found, this line throws inside the try,
                            // the error is logged and no entry is added, while showValue is
                            // already set.
                            jsonObject.put("showMarkFieldValue", userSubCompany.getSubCompanyName() + "(" + userSubCompany.getSubCompanyId() + ")");
                            markInfoEntity.getMarkLogJsonArray().add(jsonObject);
                        } catch (Exception e) {
                            logger.error("SYSTEM_FIELD======APPROVALPERSON===markLogJsonArray:", e);
                        }
                    } else if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue()).equals(fieldEntity.getRelateObjValue())) {
                        //所属部门
                        WeaDepartMent userDepartMent = OrgUtil.getUserDepartMent(creator);
                        // The department name is the default, or "" when the creator has none.
                        String showValue = userDepartMent == null ? "" : userDepartMent.getDepartMentName();
                        // markExtend 0 defaults to the department abbreviation; a public rule
                        // again uses realMarkDefId for the lookup.
                        if (fieldEntity.getMarkExtend() == AbbrContant.DEP_ABBR_NAME.getCode() || fieldEntity.getMarkExtend() == 0) {
                            //部门简称
                            //默认是部门代字
                            String abbrByFieldId = "";
                            if (markInfoEntity.getPublicMarkFlag()) {
                                abbrByFieldId = deptAbbrDao.getAbbrByFieldId(markDefEntity.getRealMarkDefId(), Long.parseLong(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue() + ""), userDepartMent == null ? -1L : userDepartMent.getDepartMentId(), user.getTenantKey());
                            } else {
                                abbrByFieldId = deptAbbrDao.getAbbrByFieldId(markDefId, Long.parseLong(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue() + ""), userDepartMent == null ? -1L : userDepartMent.getDepartMentId(), user.getTenantKey());
                            }
                            // An empty abbreviation keeps the name; abbr is noted only when the
                            // two differ.
                            if (!StringUtils.isEmpty(abbrByFieldId)) {
                                showValue = abbrByFieldId;
                                if (userDepartMent == null || !userDepartMent.getDepartMentName().equals(showValue)) {
                                    jsonObject.put("abbr", "[" + SystemEnv.getHtmlLabelName(104423, "部门代字") + ":" + showValue + "]");
                                }
                            }
                        } else if (fieldEntity.getMarkExtend() == AbbrContant.DEP_CODE.getCode()) {
                            //部门编码
                            if (userDepartMent != null && !StringUtils.isEmpty(userDepartMent.getDepartMentMark()) && !StringUtils.isEmpty(userDepartMent.getDepartMentMark())) {
                                // The department code replaces the name only when it is non-empty.
                                showValue = userDepartMent.getDepartMentMark();
                                if (!userDepartMent.getDepartMentName().equals(showValue)) {
                                    jsonObject.put("abbr", "[" + SystemEnv.getHtmlLabelName(84680, "部门编码") + ":" + showValue + "]");
                                }
                            }
                        } else if (fieldEntity.getMarkExtend() == AbbrContant.PUBLIC_DEP_PRONOUN.getCode()) {
                            //共通代字
                            if (userDepartMent != null) {
                                // The public code is looked up by department id with the creator's
                                // user; an empty result keeps the name.
                                String publicCode = markAbbrUtils.getCodeById(userDepartMent.getDepartMentId(), OrgUtil.getUser(creator));
                                if (!StringUtils.isEmpty(publicCode)) {
                                    showValue = publicCode;
                                    if (!userDepartMent.getDepartMentName().equals(showValue)) {
                                        jsonObject.put("abbr", "[" + SystemEnv.getHtmlLabelName(121206, "公共机构代字") + ":" + showValue + "]");
                                    }
                                }
                            }
                        } else {
                            //原名
                            showValue = userDepartMent == null ? "" : userDepartMent.getDepartMentName();
                        }
                        // The fallback is the department name, or "" when none was found.
                        fieldEntity.setShowValue(showValue);
                        //独立信息
                        try {
                            jsonObject.put("seqAloneInfoType", MarkLogSeqAloneTypeEnum.ORG_ALONE.getValue());
                            jsonObject.put("showContentName", MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getDesc());
                            // The log shows "name(id)" of the department; a missing department
                            // throws inside the try, so the error is logged and no entry is added.
                            jsonObject.put("showMarkFieldValue", userDepartMent.getDepartMentName() + "(" + userDepartMent.getDepartMentId() + ")");
                            markInfoEntity.getMarkLogJsonArray().add(jsonObject);
                        } catch (Exception e) {
                            logger.error("SYSTEM_FIELD======APPROVALDEPARTMENT===markLogJsonArray:", e);
                        }
                    } else if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue()).equals(fieldEntity.getRelateObjValue())) {
                        //上级分部
                        WeaSubCompany creatorSubCompany = OrgUtil.getUserSubCompany(creator);
                        // The parent of the creator's sub-company; when there is no parent, the
                        // creator's own sub-company is used instead.
                        WeaSubCompany userSubCompany = creatorSubCompany == null ? null : OrgConfig.getSubCompService().getSuperSub(creatorSubCompany.getSubCompanyId());
                        //有可能是没有上级的 那么就取自己
                        if (userSubCompany == null) {
                            userSubCompany = creatorSubCompany;
                        }
                        String showValue = userSubCompany == null ? "" : userSubCompany.getSubCompanyName();
                        // Same abbreviation, code and public-code choices as the own sub-company
                        // case, but the lookup passes the YES flag and the superior system field
                        // value.
                        if (fieldEntity.getMarkExtend() == AbbrContant.SUB_ABBR_NAME.getCode() || fieldEntity.getMarkExtend() == 0) {
                            //分部简称
                            String abbrByFieldId = "";
                            if (markInfoEntity.getPublicMarkFlag()) {
                                abbrByFieldId = subComAbbrDao.getAbbrByFieldId(markDefEntity.getRealMarkDefId(), YesNoEnum.YES.getCode(), Long.parseLong(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue() + ""), userSubCompany == null ? -1L : userSubCompany.getSubCompanyId(), user.getTenantKey());
                            } else {
                                abbrByFieldId = subComAbbrDao.getAbbrByFieldId(markDefId, YesNoEnum.YES.getCode(), Long.parseLong(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue() + ""), userSubCompany == null ? -1L : userSubCompany.getSubCompanyId(), user.getTenantKey());
                            }
                            if (!StringUtils.isEmpty(abbrByFieldId)) {
                                showValue = abbrByFieldId;
                                if (userSubCompany == null || !userSubCompany.getSubCompanyName().equals(showValue)) {
                                    jsonObject.put("abbr", "[" + SystemEnv.getHtmlLabelName(104424, "分部代字") + ":" + showValue + "]");
                                }
                            }
                        } else if (fieldEntity.getMarkExtend() == AbbrContant.SUBCOM_CODE.getCode()) {
                            //分部编码
                            if (userSubCompany != null && !StringUtils.isEmpty(userSubCompany.getSubCompanyMark())) {
                                showValue = userSubCompany.getSubCompanyMark();
                                if (!userSubCompany.getSubCompanyName().equals(showValue)) {
                                    jsonObject.put("abbr", "[" + SystemEnv.getHtmlLabelName(102338, "分部编码") + ":" + showValue + "]");
                                }
                            }
                        } else if (fieldEntity.getMarkExtend() == AbbrContant.PUBLIC_SUB_PRONOUN.getCode()) {
                            //共通代字
                            if (userSubCompany != null) {
                                String publicCode = markAbbrUtils.getCodeById(userSubCompany.getSubCompanyId(), OrgUtil.getUser(creator));
                                if (!StringUtils.isEmpty(publicCode)) {
                                    showValue = publicCode;
                                    if (!userSubCompany.getSubCompanyName().equals(showValue)) {
                                        jsonObject.put("abbr", "[" + SystemEnv.getHtmlLabelName(121206, "公共机构代字") + ":" + showValue + "]");
                                    }
                                }
                            }
                        } else {
                            //原名
                            showValue = userSubCompany == null ? "" : userSubCompany.getSubCompanyName();
                        }
                        // The fallback is the resolved sub-company's name, or "" when none was
                        // found.
                        fieldEntity.setShowValue(showValue);
                        //独立信息
                        try {
                            jsonObject.put("seqAloneInfoType", MarkLogSeqAloneTypeEnum.ORG_ALONE.getValue());
                            jsonObject.put("showContentName", MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getDesc());
                            // Logs the resolved superior, or the creator's own sub-company when it
                            // had no parent, as "name(id)".
                            jsonObject.put("showMarkFieldValue", userSubCompany.getSubCompanyName() + "(" + userSubCompany.getSubCompanyId() + ")");
                            markInfoEntity.getMarkLogJsonArray().add(jsonObject);
                        } catch (Exception e) {
                            logger.error("SYSTEM_FIELD======APPROVALSPURIORSUBDEPARTMENT===markLogJsonArray:", e);
                        }
                    }
                    break;
                // Any other type, FIELD_VARIABLE included, gets no showValue and no log entry.
                default:
                    break;
            }
        }
    }
}
