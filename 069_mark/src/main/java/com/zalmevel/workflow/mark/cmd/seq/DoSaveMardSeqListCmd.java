/*
 * Saves start values for the sequence rows of one mark definition, taken from the
 * "markStartParams" list. An entry whose id already has a row only gets that row's start value
 * updated, with a change log. Any other entry becomes a new row, whose isolation key and new-style
 * isolation info are computed from the definition's isolation fields and the entry's values. New
 * rows are collected and inserted in one batch after the loop, while their logs are written inside
 * it. Before any row is touched, the definition is switched to start-sequence type 1.
 */
package com.zalmevel.workflow.mark.cmd.seq;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.dto.MarkSeqAloneInfoDto;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;
import com.zalmevel.workflow.mark.util.NewSeqAloneKeyUtil;
import com.zalmevel.workflow.mark.util.SeqAloneKeyUtil;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class DoSaveMardSeqListCmd extends AbstractCommonCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(DoSaveMardSeqListCmd.class);
    @Autowired
    private MarkSeqDao markSeqDao;
    @Autowired
    private MarkDefDao markDefDao;

    private MarkSDKService markSdkService = null;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    @Autowired
    private SeqAloneKeyUtil seqAloneKeyUtil;
    @Autowired
    NewSeqAloneKeyUtil newSeqAloneKeyUtil;
    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;
    @Autowired
    private MarkFieldUtils markFieldUtils;
    private long workflowId = -1;


    /**
     * Refilled on every execute with all mark fields of the definition for the requested workflow.
     */
    List<MarkFieldEntity> markFieldEntityList = new ArrayList<MarkFieldEntity>();

    public DoSaveMardSeqListCmd() {
    }

    public DoSaveMardSeqListCmd(Map<String, Object> requestmap, WeaUser weaUser) {
        this.params = requestmap;
        this.user = weaUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        this.workflowId = DataTransUtil.getLongValue((params.get("workflowId")));
        long markDefId = DataTransUtil.getLongValue((params.get("markDefId")));
        MarkDefEntity markDefEntity = new MarkDefEntity();
        markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());


        // Sets the definition's start-sequence type to 1 unconditionally, before the entry list is
        // read, so it applies even when the list has no entries.
        markDefDao.updateStartSequenceIdTypeByWorkflowId(markDefId, 1, user.getTenantKey(), LocalDateTime.now());

        List<Map<String, Object>> markStartParamsList = (List) params.get("markStartParams");

        markFieldEntityList = markFieldUtils.getMarkFieldEntityList(markDefId, workflowId, user);
        // Keeps only the fields that isolate sequences. Their types and display names are computed
        // only when at least one exists, because both feed the keys of new rows.
        List<MarkFieldEntity> seqAloneMarkFieldEntityList = markFieldUtils.getSeqAloneMarkFieldEntityList(markFieldEntityList);


        //计算序列隔离字段类型
        if (seqAloneMarkFieldEntityList.size() > 0) {
            seqAloneMarkFieldEntityList = seqAloneKeyUtil.calculateSeqAloneTypeEnum(seqAloneMarkFieldEntityList, user, markSdkService);
            //计算隔离字段名字
            seqAloneMarkFieldEntityList = markFieldUtils.calculateMarkContextName(markSdkService, seqAloneMarkFieldEntityList, user);
        }
        List<MarkSeqEntity> markSeqEntityList = new ArrayList<>();

        for (Map<String, Object> markSeqParam : markStartParamsList) {
            // Ids arrive as strings and must parse as long; a non-numeric id throws and aborts the
            // rest of the loop.
            String markSeqId = (String) markSeqParam.get("id");
            MarkSeqEntity markSeqEntityTemp = markSeqDao.getMarkSeqById(Long.parseLong(markSeqId), user.getTenantKey());
            if (markSeqEntityTemp != null) {
                // The start value must arrive in the map as an Integer; any other numeric type
                // fails this cast.
                Integer startSequenceId = (Integer) markSeqParam.get("startSequenceId");

                // Existing row: only its start value and update time are written, and the copy
                // below is built only for the log entry.
                markSeqDao.updateStartSequenceIdById(markSeqEntityTemp.getId(), startSequenceId.intValue(),user.getTenantKey(),LocalDateTime.now());

                //新建要更新的序列号信息
                MarkSeqEntity markSeqEntity = new MarkSeqEntity();
                BeanUtils.copyProperties(markSeqEntityTemp, markSeqEntity);
                markSeqEntity.setStartSequenceId(startSequenceId);
                if (markSeqEntityTemp.getStartSequenceId() != markSeqEntity.getStartSequenceId()) {
                    markSdkService.writeMarkSeqLog(markSeqEntityTemp, markSeqEntity);
                }
            } else {

                // New row: the entry's isolation values become the map that both key calculations
                // read.
                Map<String, String> paramsMap = seqAloneKeyUtil.dealSeqAloneInfoParams(seqAloneMarkFieldEntityList, markSeqParam);

                paramsMap.put("isWorkflowSeqAlone", markDefEntity.getWorkflowSeqAlone() + "");
                // A workflow id of -100 replaces the workflow isolation flag with the definition
                // id. For example, markDefId 42 gives "42" instead of the definition's flag value.
                if (workflowId == -100) {
                    paramsMap.put("isWorkflowSeqAlone", markDefId + "");
                }

                String seqAloneInfoKey = seqAloneKeyUtil.calculateSeqAloneInfo(seqAloneMarkFieldEntityList, paramsMap);

                //计算新的seqAloneInfo
                MarkSeqAloneInfoDto markSeqAloneInfoDto = new MarkSeqAloneInfoDto();
                // A failure here is only logged; the still-blank DTO then supplies the new
                // isolation fields, while the older key computed above is stored as usual.
                try {
                    Map<String, String> descMap = newSeqAloneKeyUtil.dealNewSeqAloneInfoDescParams(seqAloneMarkFieldEntityList, markSeqParam);
                    markSeqAloneInfoDto = newSeqAloneKeyUtil.calculateNewSeqAloneInfo(seqAloneMarkFieldEntityList, paramsMap, markSeqAloneInfoDto, descMap);
                } catch (Exception e) {
                    logger.error("计算新的newSeqALoneInfo异常", e);
                }

                Integer startSequenceId = (Integer) markSeqParam.get("startSequenceId");

                MarkSeqEntity markSeqEntity = new MarkSeqEntity();
                // The new row reuses the id sent in the entry rather than generating one.
                markSeqEntity.setId(Long.parseLong(markSeqId));
                markSeqEntity.setMarkDefId(markDefEntity.getId());
                markSeqEntity.setSeqAloneInfo(seqAloneInfoKey);

                //新的计算信息保存
                markSeqEntity.setNewSeqAloneInfo(markSeqAloneInfoDto.getNewSeqAloneInfo());
                markSeqEntity.setNewSeqAloneInfoDesc(markSeqAloneInfoDto.getNewSeqAloneInfoDesc());

                markSeqEntity.setStartSequenceId(startSequenceId);
                // The test start value is seeded with the same submitted start value.
                markSeqEntity.setTestStartSequenceId(startSequenceId);
                markSeqEntity.setCreateTime(LocalDateTime.now());
                markSeqEntity.setUpdateTime(LocalDateTime.now());
                markSeqEntity.setCreator(user.getUserId());
                markSeqEntity.setTenantKey(user.getTenantKey());
                markSeqEntity.setDeleteType(0);

                markSeqEntityList.add(markSeqEntity);
                // Logged with null as the old state to record a creation, before the batch insert
                // below has run.
                markSdkService.writeMarkSeqLog(null, markSeqEntity);

            }
        }
        // The batch insert is skipped when every entry matched an existing row.
        if (markSeqEntityList.size() > 0) {
            markSeqDao.addMarkSeqList(markSeqEntityList);
        }
        return true;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
