package com.zalmevel.workflow.mark.cmd.reserved;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.exception.ECException;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.constant.MarkReserveLogSourceEnum;
import com.zalmevel.workflow.mark.constant.MarkReserveSourceEnum;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkRecordDao;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkLogEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkLogService;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.services.impl.MarkLogServiceImpl;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;
import com.zalmevel.workflow.mark.util.MarkReservedLogUtils;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能描述:手动修改编号 (the request's mark field holds a mark typed in or kept by hand).
 * The new mark becomes the request's mark record (source INPUT_MARK); a reserved entry of the new mark is
 * set used; the request's former mark, when it came from the sequence, is released into the reserve
 * (ChangeMark_RESERVED), as ChooseMarkReservedCmd does for a chosen reserved mark. Params: requestId,
 * workflowId, markDefId, requestMark, requestName, requestCreator, isTest, contextId, markModule.
 */
public class ChangeMarkCmd extends AbstractCommonCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(ChangeMarkCmd.class);
    private Map<String, Object> params = new HashMap<>();

    @Autowired
    private MarkRecordDao markRecordDao;

    @Autowired
    private MarkDefDao markDefDao;

    @Autowired
    private MarkReservedDao markReservedDao;

    @Autowired
    private MarkSeqDao markSeqDao;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    @Autowired
    private MarkReservedLogUtils markReservedLogUtils;

    public ChangeMarkCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        long requestId = DataTransUtil.getLongValue(params.get("requestId"));
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // 编号id
        long markDefIdSingle = DataTransUtil.getLongValue(params.get("markDefId"));
        // 实际编号id
        long markDefId = markDefIdSingle;
        MarkDefEntity markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());
        if (markDefEntity != null && markDefEntity.getRuleType() == 1) {
            markDefId = markDefEntity.getRealMarkDefId();
        }
        boolean isTest = params.get("isTest") != null && DataTransUtil.getBooleanValue(params.get("isTest"));
        String newRequestMark = DataTransUtil.null2String(params.get("requestMark"));
        String requestName = DataTransUtil.null2String(params.get("requestName"));
        long requestCreator = params.get("requestCreator") == null ? -1L : DataTransUtil.getLongValue(params.get("requestCreator"), -1L);
        long contextId = params.get("contextId") == null ? -1L : DataTransUtil.getLongValue(params.get("contextId"), -1L);

        String markModule = (String) params.get("markModule");
        MarkSDKService markSDKService = markSDKServiceFactory.getMarkSDKServiceFromFactory(markModule);
        if (markSDKService == null) {
            markSDKService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        }

        MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestIdAndMarkDefId(requestId, markDefIdSingle, user.getTenantKey());
        String oldRequestMark = markRecordEntity == null ? "" : markRecordEntity.getWorkflowMark();
        // The mark the request already holds: nothing changes.
        if (markRecordEntity != null && newRequestMark.equals(oldRequestMark)) {
            return true;
        }

        long sequenceId = 0L;
        try {
            // A reserved entry of the new mark is now in use.
            if (!StringUtils.isEmpty(newRequestMark)) {
                List<MarkReservedEntity> newMarkReservedList = isTest
                        ? markReservedDao.getMarkTestReserveByIdAndMark(markDefId, newRequestMark, user.getTenantKey())
                        : markReservedDao.getMarkReserveByIdAndMark(markDefId, newRequestMark, user.getTenantKey());
                if (newMarkReservedList != null && newMarkReservedList.size() > 0) {
                    sequenceId = newMarkReservedList.get(0).getReservedId();
                    if (isTest) {
                        markReservedDao.updateTestUseByWorkflowId(markDefId, newRequestMark, 1, user.getUserId(), user.getTenantKey(), LocalDateTime.now());
                    } else {
                        markReservedDao.updateUseByWorkflowId(markDefId, newRequestMark, 1, user.getUserId(), user.getTenantKey(), LocalDateTime.now());
                    }
                }
            }
            // The former mark goes back to the reserve, unless it was typed in by hand.
            if (!StringUtils.isEmpty(oldRequestMark)) {
                List<MarkReservedEntity> markReservedEntityList = isTest
                        ? markReservedDao.getMarkTestReserveByIdAndMark(markDefId, oldRequestMark, user.getTenantKey())
                        : markReservedDao.getMarkReserveByIdAndMark(markDefId, oldRequestMark, user.getTenantKey());
                if (markReservedEntityList == null || markReservedEntityList.size() == 0) {
                    if (markRecordEntity.getWorkflowMarkType() != MarkSourceTypeEnum.INPUT_MARK.getValue()) {
                        List<MarkReservedEntity> releasedList = new ArrayList<>();
                        MarkReservedEntity markReservedEntity = new MarkReservedEntity();
                        markReservedEntity.setId(IdGenerator.generate());
                        markReservedEntity.setMarkDefId(markDefId);
                        markReservedEntity.setMarkSeqId(markRecordEntity.getMarkSeqId());
                        MarkSeqEntity markSeqEntity = markSeqDao.getMarkSeqById(markRecordEntity.getMarkSeqId(), user.getTenantKey());
                        if (markSeqEntity != null) {
                            markReservedEntity.setMarkDefId(markSeqEntity.getMarkDefId());
                        }
                        markReservedEntity.setReservedId(markRecordEntity.getSequenceId());
                        markReservedEntity.setUsed(0);
                        markReservedEntity.setDeleteType(0);
                        markReservedEntity.setCreateTime(LocalDateTime.now());
                        markReservedEntity.setUpdateTime(LocalDateTime.now());
                        markReservedEntity.setCreator(user.getUserId());
                        markReservedEntity.setTenantKey(user.getTenantKey());
                        markReservedEntity.setReservedMark(oldRequestMark);
                        markReservedEntity.setReservedDesc(SystemEnv.getHtmlLabelName(93983, "手动修改编号，原编号释放"));
                        markReservedEntity.setReserveDate(new Timestamp(System.currentTimeMillis()));
                        markReservedEntity.setReservedType(isTest ? MarkReserveSourceEnum.TEST_RESEREVED.getCode() : MarkReserveSourceEnum.SYSTEM_RESERVED.getCode());
                        markReservedEntity.setReservedTypeLog(MarkReserveLogSourceEnum.ChangeMark_RESERVED.getCode());
                        markReservedEntity.setRequestId(requestId + "");
                        markReservedEntity.setRequestName(requestName);
                        markReservedEntity.setRequestCreator(requestCreator);
                        releasedList.add(markReservedEntity);
                        markReservedDao.addMarkReservedList(releasedList);
                        if (!isTest) {
                            markReservedLogUtils.addMarkReservedLog(releasedList);
                        }
                    }
                } else {
                    if (isTest) {
                        markReservedDao.updateTestUseByWorkflowId(markDefId, oldRequestMark, 0, user.getUserId(), user.getTenantKey(), LocalDateTime.now());
                    } else {
                        markReservedDao.updateUseByWorkflowId(markDefId, oldRequestMark, 0, user.getUserId(), user.getTenantKey(), LocalDateTime.now());
                        markReservedEntityList.forEach(item -> {
                            item.setReservedTypeLog(MarkReserveLogSourceEnum.ChangeMark_RESERVED.getCode());
                            item.setRequestId(requestId + "");
                            item.setRequestName(requestName);
                            item.setRequestCreator(requestCreator);
                        });
                        markReservedLogUtils.addMarkReservedLog(markReservedEntityList);
                    }
                }
            }

            MarkRecordEntity newRecordEntity = new MarkRecordEntity();
            newRecordEntity.setId(IdGenerator.generate());
            newRecordEntity.setMarkDefId(markDefIdSingle);
            newRecordEntity.setMarkSeqId(markRecordEntity == null ? 0L : markRecordEntity.getMarkSeqId());
            newRecordEntity.setRequestId(requestId);
            newRecordEntity.setWorkflowId(workflowId);
            newRecordEntity.setSequenceId((int) sequenceId);
            newRecordEntity.setWorkflowMarkTemplate(markRecordEntity == null ? "" : markRecordEntity.getWorkflowMarkTemplate());
            newRecordEntity.setWorkflowMark(newRequestMark);
            newRecordEntity.setWorkflowMarkType(MarkSourceTypeEnum.INPUT_MARK.getValue());
            newRecordEntity.setCreator(user.getUserId());
            newRecordEntity.setTenantKey(user.getTenantKey());
            newRecordEntity.setRequestFlowFlag(0);
            newRecordEntity.setCreateTime(LocalDateTime.now());
            newRecordEntity.setUpdateTime(LocalDateTime.now());
            newRecordEntity.setIsTest(isTest ? 1 : 0);
            markRecordDao.addMarkRecord(newRecordEntity);

            //向流程模块的编号表添加一条记录
            if (markSDKService != null && "workflow".equals(markSDKService.getModuleUrl())) {
                markSDKService.addWfcMarkRecord(newRecordEntity);
            }
        } catch (Exception e) {
            logger.error("=====ChangeMarkCmd====error", e);
            throw new ECException(SystemEnv.getHtmlLabelName(93628, "审批编号保存失败"));
        }
        try {
            // 插入到编号日志
            MarkLogEntity markLogEntity = new MarkLogEntity();
            markLogEntity.setMark(newRequestMark);
            markLogEntity.setWorkflowId(workflowId);
            markLogEntity.setRequestId(requestId + "");
            markLogEntity.setMarkDefId(markDefId);
            markLogEntity.setCreator(user.getUserId());
            markLogEntity.setTenantKey(user.getTenantKey());
            markLogEntity.setMarkSeqId(-1L);
            markLogEntity.setCreateTime(LocalDateTime.now());
            markLogEntity.setUpdateTime(LocalDateTime.now());
            markLogEntity.setSequenceId(-1);
            markLogEntity.setContextId(contextId);
            markLogEntity.setDeleteType(isTest ? -1 : 0);
            markLogEntity.setMarkSourceType(MarkSourceTypeEnum.INPUT_MARK.getValue());
            markLogEntity.setRequestName(requestName);
            markLogEntity.setRequestCreator(requestCreator);
            List<MarkLogEntity> markLogEntityList = new ArrayList<>();
            markLogEntityList.add(markLogEntity);
            MarkLogService markLogService = new MarkLogServiceImpl();
            markLogService.addMarkRecord(markLogEntityList);
        } catch (Exception e) {
            logger.error("insert into wfp_marklog====", e);
        }
        return true;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
