/*
 * Spring component that gives SDK callers one entry point to the mark module's DAOs. Its read
 * methods fetch definitions, settings, fields, sequences and records by workflow, definition or
 * request id within a tenant. Its write methods pass data to the matching DAO and return the DAO's
 * boolean. Beyond plain delegation, calculateMarkSdkFormFieldEntity fills in field tags,
 * updateBatchRequestIdByOldRequestId short-circuits empty input, and addMarkRecordList inserts
 * through WorkflowPageUtil and returns true.
 */
package com.zalmevel.workflow.mark.util;

import com.zalmevel.workflow.common.constant.formdef.WeaFieldTag;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.mark.dao.DeptAbbrDao;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.dao.MarkRecordDao;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.dao.MarkSetDao;
import com.zalmevel.workflow.mark.dao.MarkTriggerDao;
import com.zalmevel.workflow.mark.dao.ShortNameSettingDao;
import com.zalmevel.workflow.mark.dao.SubComAbbrDao;
import com.zalmevel.workflow.mark.dto.MarkRecoredDto;
import com.zalmevel.workflow.mark.entity.DeptAbbrEntity;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.mark.entity.MarkTriggerEntity;
import com.zalmevel.workflow.mark.entity.ShortNameSetting;
import com.zalmevel.workflow.mark.entity.SubComAbbrEntity;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class MarkSdkCommonUtils {
    /**
     * The injected DAOs are the class's only state. Each method uses at most one of them, either
     * directly or through WorkflowPageUtil.
     */
    @Autowired
    private MarkDefDao markDefDao;
    @Autowired
    private MarkSetDao markSetDao;
    @Autowired
    private MarkFieldDao markFieldDao;
    @Autowired
    private MarkSeqDao markSeqDao;
    @Autowired
    private MarkReservedDao markReservedDao;
    @Autowired
    private MarkRecordDao markRecordDao;
    @Autowired
    private MarkTriggerDao markTriggerDao;
    @Autowired
    private ShortNameSettingDao shortNameSettingDao;
    @Autowired
    private SubComAbbrDao subComAbbrDao;
    @Autowired
    private DeptAbbrDao deptAbbrDao;

    /**
     * This method and the next both query by workflow id, but through different DAO methods:
     * getMarkDefByWorkflowId here and getAllMultiMarkDefByWorkflowId below.
     */
    public List<MarkDefEntity> getMarkDefEntityByWorkflowId(long markObjId, String tenantKey) {
        return markDefDao.getMarkDefByWorkflowId(markObjId, tenantKey);
    }
    public List<MarkDefEntity> getAllMarkDefEntityByWorkflowId(long markObjId, String tenantKey) {
        return markDefDao.getAllMultiMarkDefByWorkflowId(markObjId, tenantKey);
    }

    public MarkSetEntity getMarkSetEntityByWorkflowId(long markObjId, String tenantKey) {
        return markSetDao.getMarkSetByWorkflowId(markObjId, tenantKey);
    }

    /**
     * Despite the method name, the id passed is a mark definition id, and fields are looked up by
     * definition.
     */
    public List<MarkFieldEntity> getMarkFieldEntityListByWorkflowId(long markDefId, String tenantKey) {
        return markFieldDao.getMarkFieldByMarkDefId(markDefId, tenantKey);
    }

    public List<MarkSeqEntity> getMarkSeqEntityByMarkDefId(long markDefId, String tenantKey) {
        return markSeqDao.getMarkSeqByMarkDefId(markDefId, tenantKey);
    }

    public List<MarkRecordEntity> getMarkRecordEntityListByMarkDefId(long markDefId, String tenantKey) {
        return markRecordDao.getMarkRecordByMarkDefId(markDefId, tenantKey);
    }

    public List<MarkRecordEntity> getMarkRecordEntityListByRequestId(long requestid, String tenantKey) {
        return markRecordDao.getMarkRecordByParams(requestid, tenantKey);
    }

    /**
     * Returns null for null input; otherwise it changes and returns the same entity object.
     */
    public MarkSdkFormFieldEntity calculateMarkSdkFormFieldEntity(MarkSdkFormFieldEntity markSdkFormFieldEntity) {
        if (markSdkFormFieldEntity == null) {
            return null;
        }
        List<WfFieldTypeTag> fieldTags = new ArrayList<>();
        // WF_MAIN always comes first, so an entity with no field type still gets a one-element tag
        // list.
        fieldTags.add(WfFieldTypeTag.WF_MAIN);
        if (StringUtils.isEmpty(markSdkFormFieldEntity.getFieldType())) {
            markSdkFormFieldEntity.setFieldTags(fieldTags);
            return markSdkFormFieldEntity;
        }

        // Tags derived from the field type by WeaFieldTag.getFieldTag are appended after WF_MAIN;
        // an empty result leaves only WF_MAIN.
        List<WfFieldTypeTag> fieldTagList = WeaFieldTag.getFieldTag(markSdkFormFieldEntity.getFieldType());
        if (fieldTagList.size() > 0) {
            fieldTags.addAll(fieldTagList);
        }
        markSdkFormFieldEntity.setFieldTags(fieldTags);
        return markSdkFormFieldEntity;
    }

    /**
     * Moves records from one request id to another within the tenant and returns the DAO's success
     * flag.
     */
    public boolean updateRequestIdByOldRequestId(Long oldRequestId, Long newRequestId, String tenantKey) {
        return markRecordDao.updateRequestIdByOldRequestId(oldRequestId, newRequestId, tenantKey);
    }

    public boolean updateBatchRequestIdByOldRequestId(List<MarkRecoredDto> markRecoredDtoList, String tenantKey) {
        // Null or empty input counts as success and skips the database.
        if (markRecoredDtoList == null || markRecoredDtoList.size() == 0) {
            return true;
        }
        return markRecordDao.updateBatchRequestIdByOldRequestId(markRecoredDtoList, tenantKey);
    }

    /**
     * This and the other single-call insert methods pass data to their DAO unchanged and return
     * its result; no ids, timestamps or checks are added here.
     */
    public boolean insertMarkDef(List<MarkDefEntity> markDefEntityList) {
        return markDefDao.addMarkDefList(markDefEntityList);
    }

    public boolean insertMarkSet(MarkSetEntity markSetEntity) {
        return markSetDao.addMarkSet(markSetEntity);
    }

    public boolean insertMarkField(List<MarkFieldEntity> markFieldEntityList) {
        return markFieldDao.addMarkFieldList(markFieldEntityList);
    }

    public boolean insertMarkSeq(List<MarkSeqEntity> markSeqEntityList) {
        return markSeqDao.addMarkSeqList(markSeqEntityList);
    }

    public boolean insertMarkReserve(List<MarkReservedEntity> markReservedEntityList) {
        return markReservedDao.addMarkReservedList(markReservedEntityList);
    }
    public boolean insertMarkRecordEntity(MarkRecordEntity markRecordEntity) {
        return markRecordDao.addMarkRecord(markRecordEntity);
    }

    /**
     * The result of wrapperInsertPageExecute is not used, so true is returned whenever it finishes
     * without throwing; 100 is passed as its size argument.
     */
    public boolean addMarkRecordList(List<MarkRecordEntity> markRecordEntityList) {
        WorkflowPageUtil.wrapperInsertPageExecute(markRecordEntityList,
                (tempList) -> markRecordDao.addMarkRecordList(tempList), 100);
        return true;
    }

    public boolean insertMarkTrigger(List<MarkTriggerEntity> markDefEntityList) {
        return markTriggerDao.addMarkTriggerEntityList(markDefEntityList);
    }
    public boolean insertShortNameSetting(List<ShortNameSetting> shortNameSettingList) {
        return shortNameSettingDao.saveShortNameSettingList(shortNameSettingList);
    }
    public boolean inserSubComAbbrEntity(List<SubComAbbrEntity> subComAbbrEntityList) {
        return subComAbbrDao.saveSubComAbbrList(subComAbbrEntityList);
    }
    public boolean insertDeptAbbrEntity(List<DeptAbbrEntity> deptAbbrEntityList) {
        return deptAbbrDao.saveDeptAbbrList(deptAbbrEntityList);
    }
}
