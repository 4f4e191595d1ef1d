/*
 * Copies the mark (numbering) setup of an old workflow onto a new workflow when that workflow is
 * saved as a new version or copied, writing new rows through the mark DAOs. handler first checks
 * that the old workflow has a mark set. It then loads the old workflow's mark definitions, sorts
 * each into one of three kinds held in workflowAlone, and takes one of six branches chosen by that
 * kind and the save type. Each branch inserts the definition under a fresh id and, where it
 * applies, copies its field, sequence, short-name, department, sub-company, field-map and version
 * rows, swapping old node, context, field, form and option ids for new ones through the maps on
 * the request. parNodeId and replaceSeqAloneInfo do the string remapping for trigger nodes and
 * sequence info, and handler returns true on every path, errors included.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.MarkTriggerType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.dao.DeptAbbrDao;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkDefVersionDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.dao.MarkFieldMapDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.dao.MarkSetDao;
import com.zalmevel.workflow.mark.dao.ShortNameSettingDao;
import com.zalmevel.workflow.mark.dao.SubComAbbrDao;
import com.zalmevel.workflow.mark.entity.DeptAbbrEntity;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkDefVersionEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldMapEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.mark.entity.ShortNameSetting;
import com.zalmevel.workflow.mark.entity.SubComAbbrEntity;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程编号版本号
 *
 */
@Component
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW, global = true)
public class WfCnvMarkHookImpl implements WfCnvHookHandler {

    /**
     * Shared by handler's outer catch and by the two inner catches around the short-name copies.
     */
    private static Logger logger = LoggerFactory.getLogger(WfCnvMarkHookImpl.class);

    /**
     * Supplies the old workflow's form id as a string and the list of mark definitions tied to the
     * old workflow.
     */
    @Autowired
    private WorkflowSeqAloneUtils workflowSeqAloneUtils;

    /**
     * Inserts every new definition row; each branch passes it a list, usually holding one entity.
     */
    @Autowired
    private MarkDefDao markDefDao;

    /**
     * Its mark set gates the whole copy: with no set nothing is written. Its isMultimark flag
     * decides whether version link rows are made in the private new-version branch.
     */
    @Autowired
    private MarkSetDao markSetDao;

    /**
     * Rows that tie definitions together under one markVersionId; written only in the private
     * new-version branch.
     */
    @Autowired
    private MarkDefVersionDao markDefversionDao;

    /**
     * Reads the source definition's field rows, turns its ET form fields into form fields in
     * place, and inserts the copied field rows.
     */
    @Autowired
    private MarkFieldDao markFieldDao;

    /**
     * Sequence rows; copied only in the private new-version branch, where their seqAloneInfo text
     * is rewritten.
     */
    @Autowired
    private MarkSeqDao markSeqDao;

    @Autowired
    private ShortNameSettingDao shortNameSettingDao;

    @Autowired
    private DeptAbbrDao deptAbbrDao;

    @Autowired
    private SubComAbbrDao subComAbbrDao;

    /**
     * Used with wfpRelateFormUtil to create a new form context for each ET form field before that
     * field is turned into a plain form field.
     */
    @Autowired
    private WfpContextUtil wfpContextUtil;

    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;

    /**
     * Field-map rows keyed by a definition id and its real definition id; copied only for
     * definitions of kind 2.
     */
    @Autowired
    private MarkFieldMapDao markFieldMapDao;

    /**
     * A save type other than NEWVERSION or COPY matches none of the branches, so the loop then
     * writes nothing. The result is true on every path, including the early exits and a caught
     * exception, so callers cannot tell from it whether anything was copied.
     */
    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
        try {
            // All lookups below use the old ids, while every new row is pointed at newWorkflowId.
            long oldWorkflowId = requestParams.getOldWorkflowId();
            long newWorkflowId = requestParams.getNewWorkflowId();
            // The form id comes back as a string and Long.parseLong throws on a null or
            // non-numeric value; the outer catch then logs it and nothing is written. oldFormId is
            // used only as the key into the form-id mapping in the COPY branches.
            String formIdString = workflowSeqAloneUtils.getFormIdByWorkflowId(oldWorkflowId,requestParams.getUser());
            long oldFormId = Long.parseLong(formIdString);
            SaveTypeEnum saveType = requestParams.getSaveType();
            WeaUser user = requestParams.getUser();
            // No mark set for the old workflow means there is no numbering to carry over, so the
            // hook stops before any definition is loaded.
            MarkSetEntity markSetEntity = markSetDao.getMarkSetByWorkflowId(oldWorkflowId,user.getTenantKey());
            if (markSetEntity == null){
                return true;
            }
            List<MarkDefEntity> markDefEntities = workflowSeqAloneUtils.getAllMultiMarkDefListByWorkflowId(oldWorkflowId, user);
            // An empty definition list also ends the hook without writes.
            if (markDefEntities.size() <= 0) {
                return true;
            }
            for (MarkDefEntity markDefEntity : markDefEntities) {
                // Kind is chosen in this order: ruleType 1 gives 2 whatever the ids are; otherwise
                // workflowId -1 with a real formId gives 0; anything else stays 1. Example:
                // ruleType 1 gives 2; ruleType 0, workflowId -1, formId 55 gives 0; ruleType 0,
                // workflowId 88 gives 1. Because ruleType is checked first, a form-bound
                // definition with ruleType 1 is kind 2, which is why the kind-2 branches test the
                // form binding again.
                Integer workflowAlone = 1;//流程私有1归并2
                if (markDefEntity.getRuleType() == 1) {
                    workflowAlone = 2;
                } else {
                    if (markDefEntity.getWorkflowId() == -1 && markDefEntity.getFormId() != -1) {
                        workflowAlone = 0;
                    }
                }
                // A form-bound definition is not copied into a new version. The new workflow only
                // gets its own definition row with default settings: not in use, input disabled,
                // sequence starting at 1, fired on leaving a node with no trigger nodes, and
                // formId -1. Only mainCode and isAlreadySetting are taken from the source.
                if (saveType == SaveTypeEnum.NEWVERSION && workflowAlone == 0) {
                    List<MarkDefEntity> newMarkDefList = new ArrayList<>();
                    MarkDefEntity markDefEntityTemp = new MarkDefEntity();
                    markDefEntityTemp.setUse(0);
                    markDefEntityTemp.setRegenerate(0);
                    markDefEntityTemp.setId(IdGenerator.generate());
                    markDefEntityTemp.setContextId(-1L);
                    markDefEntityTemp.setDisableInput(1);
                    markDefEntityTemp.setWorkflowSeqAlone(0);
                    markDefEntityTemp.setStartSequenceId(1L);
                    markDefEntityTemp.setContentChange(0);
                    markDefEntityTemp.setTriggerType(MarkTriggerType.LEAVE_NODE);
                    markDefEntityTemp.setMainCode(markDefEntity.getMainCode());
                    markDefEntityTemp.setCreator(requestParams.getUser().getUserId());
                    markDefEntityTemp.setDeleteType(0);
                    markDefEntityTemp.setIsAlreadySetting(markDefEntity.getIsAlreadySetting());
                    markDefEntityTemp.setTenantKey(user.getTenantKey());
                    markDefEntityTemp.setWorkflowId(newWorkflowId);
                    markDefEntityTemp.setFormId(-1L);
                    markDefEntityTemp.setOrder(0);
                    markDefEntityTemp.setCreateTime(LocalDateTime.now());
                    markDefEntityTemp.setUpdateTime(LocalDateTime.now());
                    newMarkDefList.add(markDefEntityTemp);
                    markDefDao.addMarkDefList(newMarkDefList);
                } else if (saveType == SaveTypeEnum.NEWVERSION && workflowAlone == 1) {
                    //流程私有1
                    long newMarkDefId = IdGenerator.generate();
                    // The old id must be read before setId overwrites it, because every child
                    // lookup below (version, fields, sequences, short names, abbreviations)
                    // queries by the source definition id. The loaded entity itself is reused as
                    // the new row, so after this block it no longer describes the source.
                    long oldMarkDefId = markDefEntity.getId();
                    markDefEntity.setWorkflowId(newWorkflowId);
                    markDefEntity.setId(newMarkDefId);
                    markDefEntity.setUpdateTime(LocalDateTime.now());

                    Map<Long, Long> nodeIdMapping = requestParams.getLinkIdMapping();
                    // Old trigger node ids are swapped through the link mapping. Nodes missing
                    // from the mapping drop out, and an empty or null list becomes "".
                    String newTriggerObjIds = parNodeId(markDefEntity.getTriggerObjIds(), nodeIdMapping);
                    markDefEntity.setTriggerObjIds(newTriggerObjIds);

                    // Context ids 0 and -1 are carried over unchanged. Any other id is replaced by
                    // its mapped value, and an id missing from the mapping keeps the old value
                    // rather than turning null.
                    if (markDefEntity.getContextId() != -1 && markDefEntity.getContextId() != 0) {
                        Map<Long, Long> contextIdMapping = requestParams.getContextIdMapping();
                        Long newContextId = contextIdMapping.get(markDefEntity.getContextId());
                        if (newContextId!=null){
                            markDefEntity.setContextId(newContextId);
                        }
                    }
                    List<MarkDefEntity> markDefEntityList = new ArrayList<>();
                    markDefEntityList.add(markDefEntity);
                    markDefDao.addMarkDefList(markDefEntityList);

                    // With isMultimark 1, the old and new definitions share one markVersionId. If
                    // the old definition has no version row yet, two rows are written under one
                    // freshly generated version id, one for the old id and one for the new.
                    // Otherwise a single row for the new id joins the existing version id.
                    // Example: old def 10 with no row, new def 20 and version id v give rows (v,
                    // 10) and (v, 20).
                    if (markSetEntity.getIsMultimark() == 1){
                        MarkDefVersionEntity markDefVersionEntity = markDefversionDao.getMarkDefVersionByMarkDefId(oldMarkDefId, user.getTenantKey());
                        if(markDefVersionEntity == null){
                            //新增处理
                            List<MarkDefVersionEntity> versionEntityList = new ArrayList<>();
                            long generate = IdGenerator.generate();
                            MarkDefVersionEntity oldVersionEntity = new MarkDefVersionEntity();
                            oldVersionEntity.setMarkVersionId(generate);
                            oldVersionEntity.setMarkDefId(oldMarkDefId);
                            versionEntityList.add(oldVersionEntity);
                            MarkDefVersionEntity newVersionEntity = new MarkDefVersionEntity();
                            newVersionEntity.setMarkVersionId(generate);
                            newVersionEntity.setMarkDefId(newMarkDefId);
                            versionEntityList.add(newVersionEntity);
                            // Each of the two rows gets its own row id but keeps the markVersionId
                            // shared above.
                            versionEntityList.stream().forEach(item -> {
                                item.setId(IdGenerator.generate());
                                item.setCreateTime(LocalDateTime.now());
                                item.setUpdateTime(LocalDateTime.now());
                                item.setCreator(user.getUserId());
                                item.setDeleteType(0);
                                item.setTenantKey(user.getTenantKey());
                            });
                            markDefversionDao.addMarkDefVersionEntityList(versionEntityList);
                        }else{
                            //修改处理
                            MarkDefVersionEntity newVersionEntity = new MarkDefVersionEntity();
                            newVersionEntity.setId(IdGenerator.generate());
                            newVersionEntity.setCreateTime(LocalDateTime.now());
                            newVersionEntity.setUpdateTime(LocalDateTime.now());
                            newVersionEntity.setCreator(user.getUserId());
                            newVersionEntity.setDeleteType(0);
                            newVersionEntity.setTenantKey(user.getTenantKey());
                            newVersionEntity.setMarkDefId(newMarkDefId);
                            newVersionEntity.setMarkVersionId(markDefVersionEntity.getMarkVersionId());
                            List<MarkDefVersionEntity> newVersionEntityList = new ArrayList<>();
                            newVersionEntityList.add(newVersionEntity);
                            markDefversionDao.addMarkDefVersionEntityList(newVersionEntityList);
                        }
                    }

                    //处理字段值信息
                    List<MarkFieldEntity> markFieldEntities = markFieldDao.getMarkEtFieldByWfIdAndMarkDefId(oldMarkDefId, user.getTenantKey());
                    // ET form fields are changed before the field list is read: a form context is
                    // created for the field's workflow, the first form related to it and the
                    // field's relate value. The source field row, by its own id, is then updated
                    // to the FORM_FIELD type with that context id as its value.
                    for (MarkFieldEntity markFieldEntity : markFieldEntities) {
                        if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.ET_FORM_FIELD)) {
                            //生成字段contextid，并更新对应的取值
                            long fieldContextId = wfpContextUtil.addFormContext(markFieldEntity.getWorkflowId(), wfpRelateFormUtil.getFirstRelateForm(markFieldEntity.getWorkflowId(), user).getId(), markFieldEntity.getRelateObjValue(), user);
                            markFieldDao.updateEtMarkField(markFieldEntity.getId(), MarkFieldTypeEnum.FORM_FIELD.getCode(), fieldContextId + "", user.getTenantKey());
                        }
                    }

                    //处理字段信息
                    List<MarkFieldEntity> markFieldByMarkList = markFieldDao.getListMarkFieldByMarkDefId(oldMarkDefId, user.getTenantKey());
                    // Maps an old relate value to its new context id. It is filled only for fields
                    // with seqAlone 1 whose id is in the mapping, and it is read when the sequence
                    // rows are copied, so the fields must be handled first.
                    Map<String,String> markFieldSeqAloneMap = new HashMap<>();
                    if (markFieldByMarkList.size() > 0) {
                        markFieldByMarkList.forEach(item -> {
                            item.setMarkDefId(newMarkDefId);
                            item.setId(IdGenerator.generate());
                            // Form fields always hold a context id in relateObjValue. Date fields
                            // hold one unless the value is "-2", which is copied as is. Any value
                            // taken here must parse as a long, or NumberFormatException ends the
                            // whole hook through the outer catch.
                            if (item.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD) ||
                                    (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY) && !"-2".equals(item.getRelateObjValue()))
                                    || (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH) && !"-2".equals(item.getRelateObjValue()))
                                    || (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR) && !"-2".equals(item.getRelateObjValue()))) {
                                Map<Long, Long> contextIdMapping = requestParams.getContextIdMapping();
                                Long newContextId = contextIdMapping.get(Long.parseLong(item.getRelateObjValue()));
                                if (item.getSeqAlone() == 1 && newContextId != null) {
                                    markFieldSeqAloneMap.put(item.getRelateObjValue(), newContextId + "");
                                }
                                // A context id missing from the mapping concatenates to the string
                                // "null". Example: relate value "300" with 300 mapped to 800
                                // becomes "800" and is kept; "301" with no mapping becomes "null".
                                item.setRelateObjValue(newContextId + "");
                            }
                            item.setUpdateTime(LocalDateTime.now());
                        });
                        // Rows whose value is empty or "null" are taken out before the insert, so
                        // a field whose context id had no counterpart is left out of the copy
                        // instead of being stored without a usable id.
                        markFieldByMarkList.removeIf(item -> StringUtils.isEmpty(item.getRelateObjValue()) || "null".equals(item.getRelateObjValue()));
                        markFieldDao.addMarkFieldList(markFieldByMarkList);
                    }

                    //处理编码规则信息
                    List<MarkSeqEntity> markSeqList = markSeqDao.getMarkSeqByMarkDefId(oldMarkDefId, user.getTenantKey());
                    // Copied after the fields because markFieldSeqAloneMap must already be filled.
                    // replaceSeqAloneInfo swaps each old context id found in seqAloneInfo for its
                    // new one, and an empty map leaves the text unchanged.
                    if (markSeqList.size() > 0) {
                        markSeqList.forEach(item -> {
                            item.setMarkDefId(newMarkDefId);
                            item.setId(IdGenerator.generate());
                            //seqAloneInfo字段动态编码为formcontext，跟字段信息中逻辑比较像，直接将字段信息合起来当作数据，替换seqAloneInfo中字段信息
                            item.setSeqAloneInfo(replaceSeqAloneInfo(item.getSeqAloneInfo(), markFieldSeqAloneMap));
                            item.setUpdateTime(LocalDateTime.now());
                        });
                        markSeqDao.addMarkSeqList(markSeqList);
                    }

                    //处理字段选择框简码
                    List<ShortNameSetting> shortNameSettingList = shortNameSettingDao.getShortNameSettingByMarkDefId(oldMarkDefId, user.getTenantKey());
                    // In a new version, short-name settings, department abbreviations and
                    // sub-company abbreviations change only their definition id, row id and
                    // timestamps; their field ids are kept, unlike in the COPY branches, which
                    // remap them.
                    if (shortNameSettingList.size() > 0) {
                        shortNameSettingList.forEach(item -> {
                            item.setMarkDefId(newMarkDefId);
                            item.setId(IdGenerator.generate());
                            item.setUpdateTime(LocalDateTime.now());
                            item.setCreateTime(LocalDateTime.now());
                        });
                        shortNameSettingDao.saveShortNameSettingList(shortNameSettingList);
                    }

                    //处理部门简码
                    List<DeptAbbrEntity> deptAbbrEntityList = deptAbbrDao.getDeptAbbrByMarkDefId(oldMarkDefId, user.getTenantKey());
                    if (deptAbbrEntityList.size() > 0) {
                        deptAbbrEntityList.forEach(item -> {
                            item.setMarkDefId(newMarkDefId);
                            item.setId(IdGenerator.generate());
                            item.setUpdateTime(LocalDateTime.now());
                            item.setCreateTime(LocalDateTime.now());
                        });
                        deptAbbrDao.saveDeptAbbrList(deptAbbrEntityList);
                    }

                    //处理分部代字
                    List<SubComAbbrEntity> subComAbbrEntityList = subComAbbrDao.getSubComAbbrByMarkDefId(oldMarkDefId, user.getTenantKey());
                    if (subComAbbrEntityList.size() > 0) {
                        subComAbbrEntityList.forEach(item -> {
                            item.setMarkDefId(newMarkDefId);
                            item.setId(IdGenerator.generate());
                            item.setUpdateTime(LocalDateTime.now());
                            item.setCreateTime(LocalDateTime.now());
                        });
                        subComAbbrDao.saveSubComAbbrList(subComAbbrEntityList);
                    }

                } else if (saveType == SaveTypeEnum.NEWVERSION && workflowAlone == 2) {
                    //流程分类存为新版
                    long newMarkDefId = IdGenerator.generate();
                    long oldMarkDefId = markDefEntity.getId();
                    // Same form-bound test as the classification. A ruleType 1 definition bound
                    // only to a form is not copied; the new workflow gets a defaults row instead.
                    // Unlike the kind-0 row, this one keeps the source trigger type and remaps the
                    // source trigger nodes.
                    if (markDefEntity.getWorkflowId() == -1 && markDefEntity.getFormId() != -1) {
                        List<MarkDefEntity> newMarkDefList = new ArrayList<>();
                        MarkDefEntity markDefEntityTemp = new MarkDefEntity();
                        markDefEntityTemp.setUse(0);
                        markDefEntityTemp.setRegenerate(0);
                        markDefEntityTemp.setId(IdGenerator.generate());
                        markDefEntityTemp.setContextId(-1L);
                        markDefEntityTemp.setDisableInput(1);
                        markDefEntityTemp.setWorkflowSeqAlone(0);
                        markDefEntityTemp.setStartSequenceId(1L);
                        markDefEntityTemp.setContentChange(0);
                        markDefEntityTemp.setTriggerType(markDefEntity.getTriggerType());
                        //重新解析触发节点
                        Map<Long, Long> nodeIdMapping = requestParams.getLinkIdMapping();
                        String newTriggerObjIds = parNodeId(markDefEntity.getTriggerObjIds(), nodeIdMapping);
                        markDefEntityTemp.setTriggerObjIds(newTriggerObjIds);
                        markDefEntityTemp.setMainCode(markDefEntity.getMainCode());
                        markDefEntityTemp.setCreator(requestParams.getUser().getUserId());
                        markDefEntityTemp.setDeleteType(0);
                        markDefEntityTemp.setIsAlreadySetting(markDefEntity.getIsAlreadySetting());
                        markDefEntityTemp.setTenantKey(user.getTenantKey());
                        markDefEntityTemp.setWorkflowId(newWorkflowId);
                        markDefEntityTemp.setFormId(-1L);
                        markDefEntityTemp.setOrder(0);
                        markDefEntityTemp.setCreateTime(LocalDateTime.now());
                        markDefEntityTemp.setUpdateTime(LocalDateTime.now());
                        newMarkDefList.add(markDefEntityTemp);
                        markDefDao.addMarkDefList(newMarkDefList);
                    } else {
                        // A definition with workflowId -1 keeps it; only one tied to a workflow is
                        // moved to the new workflow id. It is re-inserted under the new id with
                        // remapped trigger nodes and context id, as in the private branch.
                        if (markDefEntity.getWorkflowId() != -1) {
                            markDefEntity.setWorkflowId(newWorkflowId);
                        }
                        markDefEntity.setId(newMarkDefId);
                        markDefEntity.setUpdateTime(LocalDateTime.now());
                        //重新解析触发节点
                        Map<Long, Long> nodeIdMapping = requestParams.getLinkIdMapping();
                        String newTriggerObjIds = parNodeId(markDefEntity.getTriggerObjIds(), nodeIdMapping);
                        markDefEntity.setTriggerObjIds(newTriggerObjIds);
                        if (markDefEntity.getContextId() != -1 && markDefEntity.getContextId() != 0) {
                            Map<Long, Long> contextIdMapping = requestParams.getContextIdMapping();
                            Long newContextId = contextIdMapping.get(markDefEntity.getContextId());
                            if (newContextId!=null){
                                markDefEntity.setContextId(newContextId);
                            }
                        }
                        List<MarkDefEntity> markDefEntityList = new ArrayList<>();
                        markDefEntityList.add(markDefEntity);
                        markDefDao.addMarkDefList(markDefEntityList);

                        //处理字段信息
                        List<MarkFieldMapEntity> markFieldMapList = markFieldMapDao.getMarkFieldMapByDefAndPubDefId(oldMarkDefId, markDefEntity.getRealMarkDefId(), user.getTenantKey());
                        // The rows were looked up by the source id together with realMarkDefId,
                        // which the code above leaves untouched. They are re-inserted under the
                        // new definition id with new row ids and the current user as creator.
                        if (markFieldMapList.size() > 0) {
                            for (MarkFieldMapEntity markFieldMapEntity : markFieldMapList) {
                                markFieldMapEntity.setId(IdGenerator.generate());
                                markFieldMapEntity.setMarkDefId(newMarkDefId);
                                markFieldMapEntity.setCreateTime(LocalDateTime.now());
                                markFieldMapEntity.setUpdateTime(LocalDateTime.now());
                                markFieldMapEntity.setCreator(user.getUserId());
                                //防止是空字符串
                                if (!"-1".equals(markFieldMapEntity.getRelateObjValue()) && !StringUtils.isEmpty(markFieldMapEntity.getRelateObjValue())) {
                                    // Reached only for values other than "-1" and empty, which
                                    // must parse as a long. A mapped id replaces the value and an
                                    // unmapped one becomes "", which the next check turns into
                                    // "-1". Example: "300" with 300 mapped to 800 gives "800";
                                    // "301" with no mapping gives "-1"; "" gives "-1". Unlike the
                                    // field rows of the private branch, no row is dropped.
                                    Map<Long, Long> contextIdMapping = requestParams.getContextIdMapping();
                                    Long newContextId = contextIdMapping.get(Long.parseLong(markFieldMapEntity.getRelateObjValue()));
                                    markFieldMapEntity.setRelateObjValue(newContextId != null ? newContextId + "" : "");
                                }
                                if (StringUtils.isEmpty(markFieldMapEntity.getRelateObjValue())) {
                                    markFieldMapEntity.setRelateObjValue("-1");
                                }
                            }
                            markFieldMapDao.addMarkFieldMapList(markFieldMapList);
                        }
                    }
                }
                if (saveType == SaveTypeEnum.COPY && workflowAlone == 1) {
                    //流程私有1
                    Boolean onlyCopyForm = requestParams.isOnlyCopyForm();
                    if(null==onlyCopyForm||onlyCopyForm.equals(true)){
                        continue;
                    }
                    WfpBelongType belongType = requestParams.getBelongType();
                    long newMarkDefId = IdGenerator.generate();
                    long oldMarkDefId = markDefEntity.getId();
                    markDefEntity.setWorkflowId(newWorkflowId);
                    markDefEntity.setId(newMarkDefId);
                    // Context ids other than 0 and -1 are swapped through contextIdMapping,
                    // keeping the old id when none is mapped.
                    if (markDefEntity.getContextId() != 0&&markDefEntity.getContextId() != -1) {
                        Map<Long, Long> contextIdMapping = requestParams.getContextIdMapping();
                        Long newContextId = contextIdMapping.get(markDefEntity.getContextId());
                        if (newContextId!=null){
                            markDefEntity.setContextId(newContextId);
                        }
                    }
                    Map<Long, Long> nodeIdMapping = requestParams.getLinkIdMapping();
                    String newTriggerObjIds = parNodeId(markDefEntity.getTriggerObjIds(), nodeIdMapping);
                    markDefEntity.setTriggerObjIds(newTriggerObjIds);

                    //如果只复制表单或复制到共享至团队，将触发时机改为离开节点
                    if((null!=onlyCopyForm&&onlyCopyForm.equals(true)) || belongType.getCode()==0 || requestParams.isMemberToTeam()){
                        // Reached when belongType has code 0 or isMemberToTeam is true. The copy
                        // then fires on leaving a node, and the remapped trigger nodes set just
                        // above are cleared. A null belongType makes getCode throw and ends the
                        // hook through the outer catch.
                        markDefEntity.setTriggerType(MarkTriggerType.LEAVE_NODE);
                        markDefEntity.setTriggerObjIds("");
                    }

                    List<MarkDefEntity> markDefEntityList = new ArrayList<>();
                    markDefEntity.setUpdateTime(LocalDateTime.now());
                    markDefEntityList.add(markDefEntity);
                    markDefDao.addMarkDefList(markDefEntityList);

                    //处理字段值信息
                    List<MarkFieldEntity> markFieldEntities = markFieldDao.getMarkEtFieldByWfIdAndMarkDefId(oldMarkDefId, user.getTenantKey());
                    // Same ET form field change as in the new-version branch, made on the source
                    // rows before the field list is read.
                    for (MarkFieldEntity markFieldEntity : markFieldEntities) {
                        if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.ET_FORM_FIELD)) {
                            long fieldContextId = wfpContextUtil.addFormContext(markFieldEntity.getWorkflowId(), wfpRelateFormUtil.getFirstRelateForm(markFieldEntity.getWorkflowId(), user).getId(), markFieldEntity.getRelateObjValue(), user);
                            markFieldDao.updateEtMarkField(markFieldEntity.getId(), MarkFieldTypeEnum.FORM_FIELD.getCode(), fieldContextId + "", user.getTenantKey());
                        }
                    }

                    List<MarkFieldEntity> markFieldByMarkList = markFieldDao.getListMarkFieldByMarkDefId(oldMarkDefId, user.getTenantKey());
                    if (markFieldByMarkList.size() > 0) {
                        markFieldByMarkList.forEach(item -> {
                            item.setMarkDefId(newMarkDefId);
                            item.setId(IdGenerator.generate());
                            // Same relate-value rule as in the new-version branch: unmapped ids
                            // turn into "null" and are removed below. No seqAlone map is built
                            // here, and sequence rows are not copied in this branch.
                            if (item.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD) ||
                                    (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY) && !"-2".equals(item.getRelateObjValue()))
                                    || (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH) && !"-2".equals(item.getRelateObjValue()))
                                    || (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR) && !"-2".equals(item.getRelateObjValue()))) {
                                Map<Long, Long> contextIdMapping = requestParams.getContextIdMapping();
                                Long newContextId = contextIdMapping.get(Long.parseLong(item.getRelateObjValue()));
                                item.setRelateObjValue(newContextId + "");
                            }
                            item.setUpdateTime(LocalDateTime.now());
                        });
                        markFieldByMarkList.removeIf(item -> StringUtils.isEmpty(item.getRelateObjValue())||"null".equals(item.getRelateObjValue()));
                        markFieldDao.addMarkFieldList(markFieldByMarkList);
                    }

                    // Maps old form field ids to the copied form's field ids; used below for
                    // short-name, department and sub-company field ids.
                    Map<Long, Long> fieldIdMapping = requestParams.getWfCnvFormEntity().getFieldIdMapping();

                    //处理字段选择框简码
                    try {
                        // Kept in its own try so that a failure while copying short-name settings
                        // is only logged, and the department and sub-company copies still run.
                        List<ShortNameSetting> shortNameSettingList = shortNameSettingDao.getShortNameSettingByMarkDefId(oldMarkDefId, user.getTenantKey());
                        if (shortNameSettingList.size() > 0) {
                            Map<Long, Long> optionRelateIds = requestParams.getWfCnvFormEntity().getOptionRelateIds();
                            for (int i = 0; i < shortNameSettingList.size(); i++) {
                                shortNameSettingList.get(i).setMarkDefId(newMarkDefId);
                                //字段选择框中的字段id进行修改
                                Long newFieldId = fieldIdMapping.get(shortNameSettingList.get(i).getFieldId());
                                // An unmapped field id becomes null in the copy.
                                shortNameSettingList.get(i).setFieldId(newFieldId);
                                //字段选择框取值为字段选项id获取字段选项的
                                if(shortNameSettingList.get(i).getFieldValue()!=-1L){
                                    // A fieldValue of -1 is kept as is. Any other value is an
                                    // option id swapped through optionRelateIds, and it becomes
                                    // null when unmapped. Example: option 7 mapped to 17 gives 17.
                                    shortNameSettingList.get(i).setFieldValue(optionRelateIds.get(shortNameSettingList.get(i).getFieldValue()));
                                }
                                shortNameSettingList.get(i).setId(IdGenerator.generate());
                                shortNameSettingList.get(i).setUpdateTime(LocalDateTime.now());
                            }
                            shortNameSettingDao.saveShortNameSettingList(shortNameSettingList);
                        }
                    }catch (Exception e){
                        logger.error("选择框代字复制数据异常:",e);
                    }

                    //处理部门简码表
                    List<DeptAbbrEntity> deptAbbrEntityList = deptAbbrDao.getDeptAbbrByMarkDefId(oldMarkDefId, user.getTenantKey());
                    if (deptAbbrEntityList.size() > 0) {
                        for (DeptAbbrEntity item : deptAbbrEntityList) {
                            item.setMarkDefId(newMarkDefId);
                            // Both sides are compared as text. The approval-department system
                            // field id is kept, and any other field id is replaced by its mapped
                            // new id, null when unmapped.
                            if(!(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue()+"").equals(item.getFieldId()+"") && !StringUtils.isEmpty(item.getFieldId()+"")){
                                Long newFieldId = fieldIdMapping.get(item.getFieldId());
                                item.setFieldId(newFieldId);
                            }
                            item.setId(IdGenerator.generate());
                            item.setCreateTime(LocalDateTime.now());
                            item.setUpdateTime(LocalDateTime.now());
                        }
                        deptAbbrDao.saveDeptAbbrList(deptAbbrEntityList);
                    }

                    //处理分部代字
                    List<SubComAbbrEntity> subComAbbrEntityList = subComAbbrDao.getSubComAbbrByMarkDefId(oldMarkDefId, user.getTenantKey());
                    if (subComAbbrEntityList.size() > 0) {
                        subComAbbrEntityList.forEach(item -> {
                            item.setMarkDefId(newMarkDefId);
                            if(!StringUtils.isEmpty(item.getFieldId()+"")){
                                // The two approval sub-department system field ids are kept. Any
                                // other field id is swapped through fieldIdMapping and becomes
                                // null when unmapped.
                                if(!(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue()+"").equals(item.getFieldId()+"")
                                        && !(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue()+"").equals(item.getFieldId()+"")){
                                    Long newFieldId = fieldIdMapping.get(item.getFieldId());
                                    item.setFieldId(newFieldId);
                                }
                            }
                            item.setUpdateTime(LocalDateTime.now());
                            item.setId(IdGenerator.generate());
                            item.setCreateTime(LocalDateTime.now());
                        });
                        subComAbbrDao.saveSubComAbbrList(subComAbbrEntityList);
                    }

                }
                if (saveType == SaveTypeEnum.COPY&&workflowAlone==0) {
                    //流程分类
                    Map<Long, Long> formIdMapping = requestParams.getWfCnvFormEntity().getFormIdMapping();
                    // formIdMapping is read just above, before this check, so getWfCnvFormEntity
                    // is called even when this definition is then skipped. As in the private copy
                    // branch, a null or true onlyCopyForm skips the definition.
                    Boolean onlyCopyForm = requestParams.isOnlyCopyForm();
                    if(null==onlyCopyForm||onlyCopyForm.equals(true)){
                        continue;
                    }
                    // Two definitions are inserted for a form-bound definition on copy. The first
                    // is this defaults row, which gives the new workflow its own definition with
                    // form -1, fired on leaving a node. The second is the form-bound definition
                    // itself, moved to the new form under a new id.
                    List<MarkDefEntity> defaultMarkDefList = new ArrayList<>();
                    MarkDefEntity defaultMarkDefEntity = new MarkDefEntity();
                    defaultMarkDefEntity.setUse(0);
                    defaultMarkDefEntity.setRegenerate(0);
                    defaultMarkDefEntity.setId(IdGenerator.generate());
                    defaultMarkDefEntity.setContextId(-1L);
                    defaultMarkDefEntity.setDisableInput(1);
                    defaultMarkDefEntity.setWorkflowSeqAlone(0);
                    defaultMarkDefEntity.setStartSequenceId(1L);
                    defaultMarkDefEntity.setMainCode(markDefEntity.getMainCode());
                    defaultMarkDefEntity.setTriggerType(MarkTriggerType.LEAVE_NODE);
                    defaultMarkDefEntity.setCreateTime(LocalDateTime.now());
                    defaultMarkDefEntity.setCreator(requestParams.getUser().getUserId());
                    defaultMarkDefEntity.setDeleteType(0);
                    defaultMarkDefEntity.setIsAlreadySetting(markDefEntity.getIsAlreadySetting());
                    defaultMarkDefEntity.setTenantKey(user.getTenantKey());
                    defaultMarkDefEntity.setWorkflowId(newWorkflowId);
                    defaultMarkDefEntity.setFormId(-1L);
                    defaultMarkDefList.add(defaultMarkDefEntity);
                    markDefDao.addMarkDefList(defaultMarkDefList);
                    WfpBelongType belongType = requestParams.getBelongType();
                    long newMarkDefId = IdGenerator.generate();
                    long oldMarkDefId = markDefEntity.getId();
                    // The new form id is looked up from oldFormId, the form of the old workflow,
                    // not from the definition's own formId, and it is null when the mapping lacks
                    // it. workflowId stays -1, as the kind-0 test requires.
                    Long newFormId = formIdMapping.get(oldFormId);
                    markDefEntity.setFormId(newFormId);
                    markDefEntity.setId(newMarkDefId);
                    if (markDefEntity.getContextId() != 0&&markDefEntity.getContextId() != -1) {
                        // Here the context id goes through the form's field-id mapping rather than
                        // the context-id mapping used for private definitions; an unmapped id
                        // keeps the old value.
                        Map<Long, Long> fieldIdMapping = requestParams.getWfCnvFormEntity().getFieldIdMapping();
                        Long newFieldId = fieldIdMapping.get(markDefEntity.getContextId());
                        if(newFieldId!=null) {
                            markDefEntity.setContextId(newFieldId);
                        }
                    }
                    Map<Long, Long> nodeIdMapping = requestParams.getLinkIdMapping();
                    String newTriggerObjIds = parNodeId(markDefEntity.getTriggerObjIds(), nodeIdMapping);
                    markDefEntity.setTriggerObjIds(newTriggerObjIds);

                    //如果只复制表单或复制到共享至团队，将触发时机改为离开节点
                    if((null!=onlyCopyForm&&onlyCopyForm.equals(true)) || belongType.getCode()==0 || requestParams.isMemberToTeam()){
                        // Same reset as in the private copy branch: with belongType code 0 or
                        // isMemberToTeam, the copy fires on leaving a node with no trigger nodes.
                        markDefEntity.setTriggerType(MarkTriggerType.LEAVE_NODE);
                        markDefEntity.setTriggerObjIds("");
                    }
                    markDefEntity.setUpdateTime(LocalDateTime.now());
                    List<MarkDefEntity> newMarkDefList = new ArrayList<>();
                    newMarkDefList.add(markDefEntity);
                    markDefDao.addMarkDefList(newMarkDefList);
                    //处理字段值信息
                    List<MarkFieldEntity> markFieldEntities = markFieldDao.getMarkEtFieldByWfIdAndMarkDefId(oldMarkDefId, user.getTenantKey());
                    // Same ET form field change as the other branches, made on the source rows
                    // before they are read back as a list.
                    for (MarkFieldEntity markFieldEntity : markFieldEntities) {
                        if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.ET_FORM_FIELD)) {
                            long fieldContextId = wfpContextUtil.addFormContext(markFieldEntity.getWorkflowId(), wfpRelateFormUtil.getFirstRelateForm(markFieldEntity.getWorkflowId(), user).getId(), markFieldEntity.getRelateObjValue(), user);
                            markFieldDao.updateEtMarkField(markFieldEntity.getId(), MarkFieldTypeEnum.FORM_FIELD.getCode(), fieldContextId + "", user.getTenantKey());
                        }
                    }
                    List<MarkFieldEntity> markFieldByMarkList = markFieldDao.getListMarkFieldByMarkDefId(oldMarkDefId, user.getTenantKey());
                    if (markFieldByMarkList.size() > 0) {
                        markFieldByMarkList.forEach(item -> {
                            item.setMarkDefId(newMarkDefId);
                            item.setId(IdGenerator.generate());
                            if (item.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD) ||
                                    (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_DAY) && !"-2".equals(item.getRelateObjValue()))
                                    || (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_MONTH) && !"-2".equals(item.getRelateObjValue()))
                                    || (item.getMarkFieldType().equals(MarkFieldTypeEnum.DATE_YEAR) && !"-2".equals(item.getRelateObjValue()))) {
                                // Relate values of form and date fields are translated through the
                                // field-id mapping in this branch. Unmapped ones become "null" and
                                // are removed before the insert.
                                Map<Long, Long> fieldIdMap = requestParams.getWfCnvFormEntity().getFieldIdMapping();
                                Long newFieldId = fieldIdMap.get(Long.parseLong(item.getRelateObjValue()));
                                item.setRelateObjValue(newFieldId + "");
                            }
                            item.setUpdateTime(LocalDateTime.now());
                        });
                        markFieldByMarkList.removeIf(item -> StringUtils.isEmpty(item.getRelateObjValue())||"null".equals(item.getRelateObjValue()));
                        markFieldDao.addMarkFieldList(markFieldByMarkList);
                    }
                    Map<Long, Long> fieldIdMapping = requestParams.getWfCnvFormEntity().getFieldIdMapping();

                    //处理字段选择框简码
                    try {
                        List<ShortNameSetting> shortNameSettingList = shortNameSettingDao.getShortNameSettingByMarkDefId(oldMarkDefId, user.getTenantKey());
                        if (shortNameSettingList.size() > 0) {
                            Map<Long, Long> optionRelateIds = requestParams.getWfCnvFormEntity().getOptionRelateIds();
                            for (int i = 0; i < shortNameSettingList.size(); i++) {
                                shortNameSettingList.get(i).setMarkDefId(newMarkDefId);
                                //字段选择框中的字段id进行修改
                                Long newFieldId = fieldIdMapping.get(shortNameSettingList.get(i).getFieldId());
                                shortNameSettingList.get(i).setFieldId(newFieldId);
                                //字段选择框取值为字段选项id获取字段选项的
                                if(shortNameSettingList.get(i).getFieldValue()!=-1L){
                                    shortNameSettingList.get(i).setFieldValue(optionRelateIds.get(shortNameSettingList.get(i).getFieldValue()));
                                }
                                shortNameSettingList.get(i).setId(IdGenerator.generate());
                                shortNameSettingList.get(i).setUpdateTime(LocalDateTime.now());
                            }
                            shortNameSettingDao.saveShortNameSettingList(shortNameSettingList);
                        }
                    }catch (Exception e){
                        logger.error("选择框代字复制数据异常:",e);
                    }

                    //处理部门简码表
                    List<DeptAbbrEntity> deptAbbrEntityList = deptAbbrDao.getDeptAbbrByMarkDefId(oldMarkDefId, user.getTenantKey());
                    if (deptAbbrEntityList.size() > 0) {
                        for (DeptAbbrEntity item : deptAbbrEntityList) {
                            item.setMarkDefId(newMarkDefId);
                            if(!(MarkSystemFieldTypeEnum.APPROVALDEPARTMENT.getValue()+"").equals(item.getFieldId()+"") && !StringUtils.isEmpty(item.getFieldId()+"")){
                                Long newFieldId = fieldIdMapping.get(item.getFieldId());
                                item.setFieldId(newFieldId);
                            }
                            item.setUpdateTime(LocalDateTime.now());
                            item.setId(IdGenerator.generate());
                            item.setCreateTime(LocalDateTime.now());
                        }
                        deptAbbrDao.saveDeptAbbrList(deptAbbrEntityList);
                    }

                    //处理分部代字
                    List<SubComAbbrEntity> subComAbbrEntityList = subComAbbrDao.getSubComAbbrByMarkDefId(oldMarkDefId, user.getTenantKey());
                    if (subComAbbrEntityList.size() > 0) {
                        subComAbbrEntityList.forEach(item -> {
                            item.setMarkDefId(newMarkDefId);
                            if(!StringUtils.isEmpty(item.getFieldId()+"")){
                                if(!(MarkSystemFieldTypeEnum.APPROVALSUBDEPARTMENT.getValue()+"").equals(item.getFieldId()+"")
                                        && !(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue()+"").equals(item.getFieldId()+"")){
                                    Long newFieldId = fieldIdMapping.get(item.getFieldId());
                                    item.setFieldId(newFieldId);
                                }
                            }
                            item.setUpdateTime(LocalDateTime.now());
                            item.setId(IdGenerator.generate());
                            item.setCreateTime(LocalDateTime.now());
                        });
                        subComAbbrDao.saveSubComAbbrList(subComAbbrEntityList);
                    }

                }
                if (saveType == SaveTypeEnum.COPY&&workflowAlone==2) {
                    //流程分类复制
                    long newMarkDefId = IdGenerator.generate();
                    long oldMarkDefId = markDefEntity.getId();
                    // A form-bound ruleType 1 definition gives two rows on copy: a defaults row
                    // for the new workflow, and the definition itself under the new id with
                    // workflowId left at -1. Trigger nodes and context id are remapped through the
                    // link and context-id mappings.
                    if (markDefEntity.getWorkflowId() == -1 && markDefEntity.getFormId() != -1) {
                        List<MarkDefEntity> defaultMarkDefList = new ArrayList<>();
                        MarkDefEntity defaultMarkDefEntity = new MarkDefEntity();
                        defaultMarkDefEntity.setUse(0);
                        defaultMarkDefEntity.setRegenerate(0);
                        defaultMarkDefEntity.setId(IdGenerator.generate());
                        defaultMarkDefEntity.setContextId(-1L);
                        defaultMarkDefEntity.setDisableInput(1);
                        defaultMarkDefEntity.setWorkflowSeqAlone(0);
                        defaultMarkDefEntity.setStartSequenceId(1L);
                        defaultMarkDefEntity.setMainCode(markDefEntity.getMainCode());
                        defaultMarkDefEntity.setTriggerType(MarkTriggerType.LEAVE_NODE);
                        defaultMarkDefEntity.setCreateTime(LocalDateTime.now());
                        defaultMarkDefEntity.setCreator(requestParams.getUser().getUserId());
                        defaultMarkDefEntity.setDeleteType(0);
                        defaultMarkDefEntity.setIsAlreadySetting(markDefEntity.getIsAlreadySetting());
                        defaultMarkDefEntity.setTenantKey(user.getTenantKey());
                        defaultMarkDefEntity.setWorkflowId(newWorkflowId);
                        defaultMarkDefEntity.setFormId(-1L);
                        defaultMarkDefList.add(defaultMarkDefEntity);
                        markDefDao.addMarkDefList(defaultMarkDefList);
                        Map<Long, Long> formIdMapping = requestParams.getWfCnvFormEntity().getFormIdMapping();
                        // Looked up from oldFormId, the old workflow's form, and null when the
                        // mapping lacks it.
                        Long newFormId = formIdMapping.get(oldFormId);
                        if (markDefEntity.getFormId() != -1) {
                            markDefEntity.setFormId(newFormId);
                        }
                        markDefEntity.setId(newMarkDefId);
                        markDefEntity.setUpdateTime(LocalDateTime.now());
                        //重新解析触发节点
                        Map<Long, Long> nodeIdMapping = requestParams.getLinkIdMapping();
                        String newTriggerObjIds = parNodeId(markDefEntity.getTriggerObjIds(), nodeIdMapping);
                        markDefEntity.setTriggerObjIds(newTriggerObjIds);
                        if (markDefEntity.getContextId() != -1 && markDefEntity.getContextId() != 0) {
                            Map<Long, Long> contextIdMapping = requestParams.getContextIdMapping();
                            Long newContextId = contextIdMapping.get(markDefEntity.getContextId());
                            if(newContextId!=null) {
                                markDefEntity.setContextId(newContextId);
                            }
                        }
                        List<MarkDefEntity> markDefEntityList = new ArrayList<>();
                        markDefEntityList.add(markDefEntity);
                        markDefDao.addMarkDefList(markDefEntityList);

                    } else {
                        // Same handling as the kind-2 new-version branch: workflowId is moved only
                        // when it is not -1, and trigger nodes and context id are remapped.
                        if (markDefEntity.getWorkflowId() != -1) {
                            markDefEntity.setWorkflowId(newWorkflowId);
                        }
                        markDefEntity.setId(newMarkDefId);
                        markDefEntity.setUpdateTime(LocalDateTime.now());
                        //重新解析触发节点
                        Map<Long, Long> nodeIdMapping = requestParams.getLinkIdMapping();
                        String newTriggerObjIds = parNodeId(markDefEntity.getTriggerObjIds(), nodeIdMapping);
                        markDefEntity.setTriggerObjIds(newTriggerObjIds);
                        if (markDefEntity.getContextId() != -1 && markDefEntity.getContextId() != 0) {
                            Map<Long, Long> contextIdMapping = requestParams.getContextIdMapping();
                            Long newContextId = contextIdMapping.get(markDefEntity.getContextId());
                            if(newContextId!=null) {
                                markDefEntity.setContextId(newContextId);
                            }
                        }
                        List<MarkDefEntity> markDefEntityList = new ArrayList<>();
                        markDefEntityList.add(markDefEntity);
                        markDefDao.addMarkDefList(markDefEntityList);
                    }

                    //处理字段信息
                    List<MarkFieldMapEntity> markFieldMapList = markFieldMapDao.getMarkFieldMapByDefAndPubDefId(oldMarkDefId, markDefEntity.getRealMarkDefId(), user.getTenantKey());
                    // Runs after both cases above, so on copy the field-map rows are copied for
                    // form-bound definitions too, while the new-version branch copies them only
                    // for the other case. Values follow the same rule: "-1" and empty stay or
                    // become "-1", mapped ids are swapped, and unmapped ones fall back to "-1".
                    if (markFieldMapList.size() > 0) {
                        for (MarkFieldMapEntity markFieldMapEntity : markFieldMapList) {
                            markFieldMapEntity.setId(IdGenerator.generate());
                            markFieldMapEntity.setMarkDefId(newMarkDefId);
                            markFieldMapEntity.setCreateTime(LocalDateTime.now());
                            markFieldMapEntity.setUpdateTime(LocalDateTime.now());
                            markFieldMapEntity.setCreator(user.getUserId());
                            //防止是空字符串
                            if (!"-1".equals(markFieldMapEntity.getRelateObjValue()) && !StringUtils.isEmpty(markFieldMapEntity.getRelateObjValue())) {
                                Map<Long, Long> contextIdMapping = requestParams.getContextIdMapping();
                                Long newContextId = contextIdMapping.get(Long.parseLong(markFieldMapEntity.getRelateObjValue()));
                                markFieldMapEntity.setRelateObjValue(newContextId != null ? newContextId + "" : "");
                            }
                            if (StringUtils.isEmpty(markFieldMapEntity.getRelateObjValue())) {
                                markFieldMapEntity.setRelateObjValue("-1");
                            }
                        }
                        markFieldMapDao.addMarkFieldMapList(markFieldMapList);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from any branch ends the loop here. This catch does not undo rows
            // already inserted, and handler still returns true.
            logger.error("===========dev=====WfCnvMarkHookImpl====流程编号存为新版异常", e);
        }
        return true;
    }


    /**
     * 替换seqAloneInfo中的字段信息
     */
    public String replaceSeqAloneInfo(String seqAloneInfo, Map<String, String> markFieldMap) {
        // An empty map or null text is returned unchanged.
        if (markFieldMap.isEmpty() || seqAloneInfo == null) {
            return seqAloneInfo;
        }
        // Each key is searched as a plain substring and every occurrence is replaced by its mapped
        // value, one key at a time in the map's iteration order. Example: {"300" -> "800"} turns
        // "a300b" into "a800b".
        for (String key : markFieldMap.keySet()) {
            if (seqAloneInfo.indexOf(key) > -1) {
                seqAloneInfo = seqAloneInfo.replace(key, markFieldMap.get(key));
            }
        }
        return seqAloneInfo;
    }

    /**
     * 获取新的节点id
     */
    public String parNodeId(String triggerObjIds, Map<Long, Long> nodeIdMapping) {
        // Null or empty input gives "" without touching the mapping.
        if (StringUtils.isEmpty(triggerObjIds)) {
            return "";
        }
        if (!StringUtils.isEmpty(triggerObjIds)) {
            // Split on commas only; ids keep their order in the result.
            List<String> triggerObjIdList = Arrays.asList(triggerObjIds.split(","));
            List<Long> newTriggerObjIdList = new ArrayList<>();
            for (String oldNodeId : triggerObjIdList) {
                // Each entry must be a bare long, with no spaces; otherwise parseLong throws. An
                // id missing from the mapping is left out. For example, 101,102 with only 101
                // mapped to 201 gives 201.
                Long newNodeId = nodeIdMapping.get(Long.parseLong(oldNodeId));
                if (newNodeId != null) {
                    newTriggerObjIdList.add(newNodeId);
                }
            }
            // Joins the mapped ids with commas, and gives "" if none were mapped. Example:
            // "101,102" with 101 mapped to 201 and 102 mapped to 202 gives "201,202".
            return StringUtils.join(newTriggerObjIdList.toArray(), ",");
        }
        return "";
    }



    /**
     * rollBack has an empty body, so calling it removes none of the rows that handler inserted.
     */
    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception{

    }
}
