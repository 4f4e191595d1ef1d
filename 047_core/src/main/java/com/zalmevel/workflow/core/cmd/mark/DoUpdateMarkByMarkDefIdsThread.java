/*
 * Runnable that moves the request marks of one workflow from an old mark definition to a new one,
 * then rebuilds request titles and drops cached entries. run reads the three ids from params and
 * lets judgeHistory back-fill records for legacy requests. It then looks up mark info for both
 * definitions, and whether each list is empty decides which of clearManyBatchRequestMark and
 * innerUpdateRequestMark run, and in what order. The params map and both MarkDefEntity objects
 * passed to the constructor are shared by all three methods.
 */
package com.zalmevel.workflow.core.cmd.mark;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.mark.WfcMarkRecordDao;
import com.zalmevel.workflow.core.util.mark.MarkRecordInsertUtil;
import com.zalmevel.workflow.list.requestname.services.RequestTitleParseHandler;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoUpdateMarkByMarkDefIdsThread implements Runnable {
    private static Logger logger = LoggerFactory.getLogger(DoUpdateMarkByMarkDefIdsThread.class);
    private Map<String, Object> params = new HashMap<>();
    /**
     * The three ids stay -1 until run parses them, so the public methods called directly before
     * run would see -1 here.
     */
    private Long oldMarkDefId = -1l;
    private Long newMarkDefId = -1l;
    private Long workflowId = -1l;
    protected WeaUser user;
    private BaseCache baseCache;
    private WfcMarkRecordDao wfcMarkRecordDao;

    private MarkRecordInsertUtil markRecordInsertUtil;

    /**
     * run replaces both lists, and only their emptiness selects the branch in run.
     */
    List<Map<String, Object>> oldMarkInfoList = new ArrayList<>();
    List<Map<String, Object>> newMarkInfoList = new ArrayList<>();
    MarkDefEntity oldMarkDefEntity = null;
    MarkDefEntity newMarkDefEntity = null;

    /**
     * The constructor only stores references; ids are read from params only when run executes.
     */
    public DoUpdateMarkByMarkDefIdsThread(Map<String, Object> params, WeaUser user, MarkDefEntity oldMarkDefEntity, MarkDefEntity newMarkDefEntity, BaseCache baseCache, WfcMarkRecordDao wfcMarkRecordDao, MarkRecordInsertUtil markRecordInsertUtil) {
        super();
        this.params = params;
        this.user = user;
        this.oldMarkDefEntity = oldMarkDefEntity;
        this.newMarkDefEntity = newMarkDefEntity;

        this.baseCache = baseCache;
        this.wfcMarkRecordDao = wfcMarkRecordDao;
        this.markRecordInsertUtil = markRecordInsertUtil;
    }

    @Override
    public void run() {
        // Each id must be stored in params as a String, since any other type fails this cast with
        // ClassCastException.
        oldMarkDefId = DataTransUtil.getLongValue((String) params.get("oldMarkDefId"));  //旧
        newMarkDefId = DataTransUtil.getLongValue((String) params.get("newMarkDefId"));  //新
        workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));

        logger.info("=============DoUpdateMarkByMarkDefIdsThread======oldMarkDefId:" + oldMarkDefId + "==newMarkDefId：" + newMarkDefId + "====workflowId:" + workflowId);
        //1、判断是否有老数据需要处理
        judgeHistory(workflowId, oldMarkDefId, newMarkDefId);

        //2、查询是否启用拆分
        oldMarkInfoList = wfcMarkRecordDao.getMarkInfoByMarkDefId(oldMarkDefId, user.getTenantKey());
        // judgeHistory has already run at this point, so any records it inserted for the old
        // definition exist before these lookups.
        newMarkInfoList = wfcMarkRecordDao.getMarkInfoByMarkDefId(newMarkDefId, user.getTenantKey());

        logger.info("=============DoUpdateMarkByMarkDefIdsThread======oldMarkInfoList.size():" + oldMarkInfoList.size() + "==newMarkInfoList.size()：" + newMarkInfoList.size());
        //不拆分
        if (oldMarkInfoList.size() == 0 && newMarkInfoList.size() == 0) {
            //清除缓存
            baseCache.del("WORKFLOW_CORE", "szh" + oldMarkDefId);
            // With both lists empty, no request table or title is touched, and only the two cache
            // keys are dropped.
            baseCache.del("WORKFLOW_CORE", "szh" + newMarkDefId);
            return;
        } else if (oldMarkInfoList.size() == 0 && newMarkInfoList.size() > 0) {
            // Only the new definition has mark info, so marks are written from it (and possibly
            // from a form-level definition), and titles for this workflow are rebuilt after the
            // marks change.
            innerUpdateRequestMark(newMarkDefId);
            //3、处理流程标题
            RequestTitleParseHandler requestTitleParseHandler = ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user);

            List<Long> workflowIdList = new ArrayList<>();
            workflowIdList.add(workflowId);
            requestTitleParseHandler.reSetAllRequestNameHtml(workflowIdList);

            baseCache.del("WORKFLOW_CORE", "szh" + oldMarkDefId);
            baseCache.del("WORKFLOW_CORE", "szh" + newMarkDefId);
            return;
        } else if (oldMarkInfoList.size() > 0 && newMarkInfoList.size() == 0) {
            // Only the old definition has mark info, so the workflow-wide update runs, and it
            // already rebuilds titles, so no separate title step follows.
            clearManyBatchRequestMark(workflowId);

            baseCache.del("WORKFLOW_CORE", "szh" + oldMarkDefId);
            baseCache.del("WORKFLOW_CORE", "szh" + newMarkDefId);
            return;
        } else if (oldMarkInfoList.size() > 0 && newMarkInfoList.size() > 0) {
            // With both lists non-empty, the workflow-wide update runs first and the
            // per-definition update second, so the new definition's marks are written last; titles
            // are rebuilt again because the first rebuild happened before those marks existed.
            clearManyBatchRequestMark(workflowId);
            innerUpdateRequestMark(newMarkDefId);
            //3、处理流程标题
            RequestTitleParseHandler requestTitleParseHandler = ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user);

            List<Long> workflowIdList = new ArrayList<>();
            workflowIdList.add(workflowId);
            requestTitleParseHandler.reSetAllRequestNameHtml(workflowIdList);

            // Every branch ends by deleting the "WORKFLOW_CORE" keys made of "szh" plus each id,
            // e.g. "szh12" and "szh34" for ids 12 and 34.
            baseCache.del("WORKFLOW_CORE", "szh" + oldMarkDefId);
            baseCache.del("WORKFLOW_CORE", "szh" + newMarkDefId);
            return;
        } else {
            baseCache.del("WORKFLOW_CORE", "szh" + oldMarkDefId);
            baseCache.del("WORKFLOW_CORE", "szh" + newMarkDefId);
            return;
        }

    }


    /**
     * set null工作流中编号
     */
    public void clearManyBatchRequestMark(long workflowId) {
        wfcMarkRecordDao.updateRequestMarkList("wfc_requestbase", workflowId, LocalDateTime.now(), user.getTenantKey());
        wfcMarkRecordDao.updateRequestMarkList("wfc_operate_todo", workflowId, LocalDateTime.now(), user.getTenantKey());
        wfcMarkRecordDao.updateRequestMarkList("wfc_operate_done", workflowId, LocalDateTime.now(), user.getTenantKey());

        //3、处理流程标题
        RequestTitleParseHandler requestTitleParseHandler = ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user);
        List<Long> workflowIdList = new ArrayList<>();
        workflowIdList.add(workflowId);
        requestTitleParseHandler.reSetAllRequestNameHtml(workflowIdList);
    }

    /**
     * The definition level is taken from newMarkDefEntity, not from markDefId. A form-level
     * definition has workflowId -1 and a formId other than -1. Any form-level update from params
     * runs before the three updates for markDefId.
     */
    public void innerUpdateRequestMark(Long markDefId) {
        //1. 查询父级id(如果流程编号从流程级上升到表单级，或者从表单级降到流程级)
        if (newMarkDefEntity.getWorkflowId() == -1l && newMarkDefEntity.getFormId() != -1l) {//表单级
            // "formMarkDefEntity" is optional; when it is absent, only the updates for markDefId
            // below run.
            MarkDefEntity formMarkDefEntity = (MarkDefEntity) params.get("formMarkDefEntity");
            if (formMarkDefEntity != null) {
                wfcMarkRecordDao.updateBatchRequestMark("wfc_requestbase", formMarkDefEntity.getId(), user.getTenantKey());
                wfcMarkRecordDao.updateBatchRequestMark("wfc_operate_todo", formMarkDefEntity.getId(), user.getTenantKey());
                wfcMarkRecordDao.updateBatchRequestMark("wfc_operate_done", formMarkDefEntity.getId(), user.getTenantKey());
            }
        } else {//流程级
            MarkDefEntity formMarkDefEntity = (MarkDefEntity) params.get("formMarkDefEntity");
            if (formMarkDefEntity != null) {
                // Here the form definition is applied only if the old definition was
                // workflow-level too. E.g. an old workflowId 5 with formId -1 applies it, while an
                // old form-level definition skips it.
                if (oldMarkDefEntity.getWorkflowId() != -1l && oldMarkDefEntity.getFormId() == -1l) {
                    wfcMarkRecordDao.updateBatchRequestMark("wfc_requestbase", formMarkDefEntity.getId(), user.getTenantKey());
                    wfcMarkRecordDao.updateBatchRequestMark("wfc_operate_todo", formMarkDefEntity.getId(), user.getTenantKey());
                    wfcMarkRecordDao.updateBatchRequestMark("wfc_operate_done", formMarkDefEntity.getId(), user.getTenantKey());
                }
            }
        }

        // These run in every case and come last, so marks from markDefId override any form-level
        // pass.
        wfcMarkRecordDao.updateBatchRequestMark("wfc_requestbase", markDefId, user.getTenantKey());
        wfcMarkRecordDao.updateBatchRequestMark("wfc_operate_todo", markDefId, user.getTenantKey());
        wfcMarkRecordDao.updateBatchRequestMark("wfc_operate_done", markDefId, user.getTenantKey());
    }


    /**
     * 是否需要处理
     *
     * @param workflowId
     */
    public void judgeHistory(Long workflowId, Long oldMarkDefId, Long newMarkDefId) {
        // A flag above 0 ends the method, and a negative flag fails both checks, so only 0 can
        // lead to back-filling.
        Integer historyDealFlag = wfcMarkRecordDao.getHistoryDealFlag(workflowId, user.getTenantKey());
        /*  0：未处理数据  1：拆分数据（历史不用重新处理）   2：直接拆分/没有/创建日期>2023 （无老数据）*/
        if (historyDealFlag > 0) {
            return;
        }
        // With flag 0, the back-fill runs when the old definition has no create time, or when it
        // was created before a fixed cutoff and also before the new definition. An old definition
        // created after the cutoff is skipped even when it is older than the new one.
        if (historyDealFlag == 0
                && ((oldMarkDefEntity.getCreateTime() == null)
                || ((oldMarkDefEntity.getCreateTime() != null && oldMarkDefEntity.getCreateTime().isBefore(LocalDateTime.of(2023, 1, 1, 0, 0, 0)))
                && ((oldMarkDefEntity.getCreateTime() != null && oldMarkDefEntity.getCreateTime().isBefore(newMarkDefEntity.getCreateTime())))))) {
            // The casts below need "workflowMark" to be a String and "requestId" a Long in every
            // row.
            List<Map<String, Object>> markInfoByMarkDefIdFromBase = wfcMarkRecordDao.getMarkInfoByMarkDefIdFromBase(workflowId, user.getTenantKey());
            List<MarkRecordEntity> markRecordEntities = new ArrayList<>();
            if (markInfoByMarkDefIdFromBase.size() > 0) {
                markInfoByMarkDefIdFromBase.stream().forEach(item -> {
                    // Rows with a null or empty mark are skipped, so a workflow whose rows have no
                    // marks gets no per-request records.
                    if (!StringUtils.isEmpty((String) item.get("workflowMark"))) {
                        MarkRecordEntity markRecord = new MarkRecordEntity();
                        // Each copy keeps the request's existing mark as both template and value
                        // under oldMarkDefId.
                        markRecord.setId(IdGenerator.generate());
                        markRecord.setMarkDefId(oldMarkDefId);
                        markRecord.setMarkSeqId(-1L);
                        markRecord.setRequestId((Long) item.get("requestId"));
                        markRecord.setWorkflowId(workflowId);
                        markRecord.setSequenceId(-1);
                        markRecord.setWorkflowMarkTemplate((String) item.get("workflowMark"));
                        markRecord.setWorkflowMark((String) item.get("workflowMark"));
                        markRecord.setWorkflowMarkType(-2);
                        markRecord.setCreator(user.getUserId());
                        markRecord.setTenantKey(user.getTenantKey());
                        markRecord.setRequestFlowFlag(0);
                        markRecord.setCreateTime(LocalDateTime.now());
                        markRecord.setUpdateTime(LocalDateTime.now());
                        markRecord.setIsTest(0);
                        markRecord.setDatasrc(2);  //用2标识 非新生成的 属于历史老数据处理 (把requestId是-1的数据按照requestId跑一遍)
                        markRecordEntities.add(markRecord);
                    }
                });
                if (markRecordEntities.size() > 0) {
                    try {
                        // A failed batch insert is only logged, and the marker record below is
                        // still written.
                        markRecordInsertUtil.batchInsert(markRecordEntities);
                    } catch (Exception e) {
                        logger.error("处理老数据异常", e);
                    }
                }
            }

            // The marker record is written once per back-fill, even when no per-request records
            // were built, with markDefId and requestId both -2 and datasrc 1.
            MarkRecordEntity markRecord = new MarkRecordEntity();
            markRecord.setId(IdGenerator.generate());
            markRecord.setMarkDefId(-2L);
            markRecord.setMarkSeqId(-1L);
            markRecord.setRequestId(-2L);
            markRecord.setWorkflowId(workflowId);
            markRecord.setSequenceId(-1);
            markRecord.setWorkflowMarkTemplate(null);
            markRecord.setWorkflowMark(null);
            markRecord.setWorkflowMarkType(-2);
            markRecord.setCreator(user.getUserId());
            markRecord.setTenantKey(user.getTenantKey());
            markRecord.setRequestFlowFlag(0);
            markRecord.setCreateTime(LocalDateTime.now());
            markRecord.setUpdateTime(LocalDateTime.now());
            markRecord.setIsTest(0);
            markRecord.setDatasrc(1);  //用1标识 已经拆分
            wfcMarkRecordDao.addMarkRecord(markRecord);
        }

    }
}
