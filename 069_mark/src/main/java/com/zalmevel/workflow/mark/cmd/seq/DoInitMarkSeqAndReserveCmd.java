/*
 * Resets the sequence counters, the reserved codes, or both, for one mark definition; the choice
 * depends on how many entries the "initMarkSeqParams" list holds. With one entry, "0" resets the
 * sequences and "1" deletes all reserved codes. With two entries both happen, whatever their
 * values; with none, or with three or more, nothing changes. After each change it reads the
 * affected rows back and writes change logs through the SDK service, catching and logging any
 * error there so the reset itself stands. Every path that does not throw returns true, including
 * the one where the definition is missing.
 */
package com.zalmevel.workflow.mark.cmd.seq;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.util.NewSeqAloneKeyUtil;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 初始化序列号和预留号
 */
public class DoInitMarkSeqAndReserveCmd extends AbstractCommonCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(DoInitMarkSeqAndReserveCmd.class);
    @Autowired
    private MarkSeqDao markSeqDao;
    @Autowired
    private MarkDefDao markDefDao;
    @Autowired
    private MarkReservedDao markReservedDao;

    private MarkSDKService markSdkService = null;

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    @Autowired
    NewSeqAloneKeyUtil newSeqAloneKeyUtil;

    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;

    private long workflowId = -1;

    /**
     * Expects params to hold "markDefId", "workflowId" and "initMarkSeqParams", a list of
     * operation codes given as strings.
     */
    public DoInitMarkSeqAndReserveCmd(Map<String, Object> requestMap, WeaUser user) {
        this.params = requestMap;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();

        long markDefId = DataTransUtil.getLongValue(params.get("markDefId"));
        workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        List<String> initMarkSeqParamsList = (List) params.get("initMarkSeqParams");


        MarkDefEntity markDefEntity = new MarkDefEntity();
        // The lookup replaces the placeholder instance. A null result means there is no such
        // definition in this tenant, and the command ends with true.
        markDefEntity = markDefDao.getMarkDefById(markDefId, user.getTenantKey());
        if (markDefEntity == null) {
            return true;
        }

        // An empty operation list also ends with true and changes nothing.
        if (initMarkSeqParamsList.size() == 0) {
            return true;
        }

        // The definition's start value; sequence rows are reset to it and compared against it when
        // logging.
        Long startSequenceId = markDefEntity.getStartSequenceId();

        if (initMarkSeqParamsList.size() == 1) {
            String firstOperationType = initMarkSeqParamsList.get(0);
            if ("0".equals(firstOperationType)) {
                // Resets every sequence row of the definition in one update, passing 0 and the
                // definition's start value, stamped with the current time.
                markSeqDao.updateMarkSeqSequenceByMarkDefId(markDefId, 0L, startSequenceId, user.getTenantKey(), LocalDateTime.now());
                try {
                    List<MarkSeqEntity> markSeqEntityList = markSeqDao.getMarkSeqByMarkDefId(markDefId, user.getTenantKey());
                    if (markSeqEntityList.size() > 0) {
                        for (MarkSeqEntity markSeqEntity : markSeqEntityList) {
                            // Only rows whose start differs from the definition's are logged. For
                            // example, a definition start of 1 and a row start of 5 give a log
                            // entry with old 5 and new 1, while a row already at 1 gets none.
                            if (markSeqEntity.getStartSequenceId() != startSequenceId.longValue()) {
                                MarkSeqEntity newMarkSeqEntity = new MarkSeqEntity();
                                BeanUtils.copyProperties(markSeqEntity, newMarkSeqEntity);
                                // The Long start is narrowed through string parsing. A value
                                // beyond int range throws NumberFormatException, which the catch
                                // below logs, and the remaining log entries are skipped.
                                newMarkSeqEntity.setStartSequenceId(Integer.parseInt(startSequenceId + ""));
                                markSDKServiceFactory.getMarkSDKServiceFromFactory().writeMarkSeqLog(markSeqEntity, newMarkSeqEntity);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Only the message is logged, with no stack trace; the sequence reset already
                    // written is not undone here.
                    logger.error(e.toString());
                }
            }
            if ("1".equals(firstOperationType)) {
                // Removes all reserved codes of the definition. Each reserved entity fetched
                // afterwards is then logged with null as its new state.
                markReservedDao.deleteAllMarkReservedByMarkDefId(markDefId, user.getTenantKey(), LocalDateTime.now());
                try {

                    List<MarkReservedEntity> markReservedEntityList = markReservedDao.getMarkReservedBymarkDefId(markDefId, user.getTenantKey());
                    for (MarkReservedEntity markReservedEntity : markReservedEntityList) {
                        markSDKServiceFactory.getMarkSDKServiceFromFactory().writeMarkReservedLog(markReservedEntity, null);
                    }
                } catch (Exception e) {
                    logger.error(e.toString());
                }
            }
        }
        // Two entries run both writes, sequences first, before any logging, so an error while
        // logging cannot stop either write.
        if (initMarkSeqParamsList.size() == 2) {

            markSeqDao.updateMarkSeqSequenceByMarkDefId(markDefId, 0L, startSequenceId, user.getTenantKey(), LocalDateTime.now());
            markReservedDao.deleteAllMarkReservedByMarkDefId(markDefId, user.getTenantKey(), LocalDateTime.now());

            try {
                List<MarkSeqEntity> markSeqEntityList = markSeqDao.getMarkSeqByMarkDefId(markDefId, user.getTenantKey());
                if (markSeqEntityList.size() > 0) {
                    for (MarkSeqEntity markSeqEntity : markSeqEntityList) {
                        if (markSeqEntity.getStartSequenceId() != startSequenceId.longValue()) {
                            MarkSeqEntity newMarkSeqEntity = new MarkSeqEntity();
                            BeanUtils.copyProperties(markSeqEntity, newMarkSeqEntity);
                            newMarkSeqEntity.setStartSequenceId(Integer.parseInt(startSequenceId + ""));
                            markSDKServiceFactory.getMarkSDKServiceFromFactory().writeMarkSeqLog(markSeqEntity, newMarkSeqEntity);
                        }
                    }
                }
                List<MarkReservedEntity> markReservedEntityList = markReservedDao.getMarkReservedBymarkDefId(markDefId, user.getTenantKey());
                for (MarkReservedEntity markReservedEntity : markReservedEntityList) {
                    markSDKServiceFactory.getMarkSDKServiceFromFactory().writeMarkReservedLog(markReservedEntity, null);
                }
            } catch (Exception e) {
                logger.error(e.toString());
            }
        }
        return true;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
