/*
 * Migrates a workflow request whose record came from the ET or EC source into this module's data,
 * at most once per request. Each entry point takes a per-request distributed lock and loads the
 * base record. It skips the request unless the source matches and isTransfer is not 1, runs the
 * source-specific transfer steps, then sets isTransfer to 1 so later calls return early. Both
 * return false only when a step throws; a lock held elsewhere or a skipped record counts as true.
 * A third method derives a request's trigger source from the client value stored on its first
 * form's data.
 */
package com.zalmevel.workflow.core.util.flow.etTransfer;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.RequestFormInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.ETOperateDataDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.form.util.RequestFormInfoUtil;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;

import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("etRequestTransferMainUtil")
public class EtRequestTransferMainUtil {

    private static Logger logger = LoggerFactory.getLogger(EtRequestTransferMainUtil.class);

    @Autowired
    private RequestBaseDao requestBaseDao;
    @Autowired
    private ETOperateDataDao etOperateDataDao;
    @Autowired
    private FlowInfoTransferUtil flowinfoUtil;
    @Autowired
    private EcRequestLogTransferUtil ecRequestLogTransferUtil;

    @Autowired
    private OperateOvertimeTransferUtil operateOvertimeTransferUtil;

    @Autowired
    private OperateDataTransferUtil operateDataTransferUtil;

    @Autowired
    RequestFormInfoUtil formInfoUtil;
    @Autowired
    private FormDataService formDataService;

    @Autowired
    private DistributionLockInterface distributionLockInterface;

    @Resource
    private EcFlowInfoTransferUtil ecFlowInfoTransferUtil;

    /**
     * 对来源为ET且未迁移的非草稿流程执行数据迁移，迁移完成后标记为已迁移。
     * 迁移失败时返回false，其余情况返回true。
     * @param user
     * @param requestId
     * @return
     */
    public boolean executeTransfer(WeaUser user, Long requestId) {
        // The suffix differs from the EC key, so an ET and an EC transfer of the same request use
        // separate locks.
        String key = requestId+"_etdata_main_transfer";
        boolean needTransfer = false;
        try {
            // 1、分布式锁加锁
            boolean lockFlag = distributionLockInterface.isSuccessTryLock(key);
            // A caller that fails to get the lock gets true without any work done, so the request
            // may still be untransferred when this returns.
            if (!lockFlag){
                logger.info("一个流程多人同时打开  requestid："+requestId);
                return true;
            }
            String tenantKey = user.getTenantKey();
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, tenantKey);
            // A missing record, another source or an already-transferred record (isTransfer == 1)
            // returns true without changes; the flag check is what makes repeated calls no-ops.
            if (requestBaseInfoEntity == null || requestBaseInfoEntity.getDataSrc() != DataSrcEnum.ET || requestBaseInfoEntity.getIsTransfer() == 1) {
                return true;
            }

            // Drafts are skipped without setting the flag, so a later call made after the status
            // changes will still transfer them.
            if (requestBaseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.DRAFT) {
                return true;
            }

            // Set only once all filters pass; the finally block uses it to log completion just for
            // requests that reached the transfer steps.
            needTransfer = true;

            logger.info("executeTransfer,flowinfoUtil.ETDataTransfer,requestid："+requestId);
            // The steps run one after another in the calling thread. If any step throws, the
            // remaining steps and the flag update are skipped, and the flag stays unset, so the
            // next call starts again from this first step.
            flowinfoUtil.ETDataTransfer(requestId, tenantKey);
            logger.info("executeTransfer,operateDataUtil.ETDataTransfer_signuser,requestid："+requestId);
            operateDataTransferUtil.ETDataTransfer_signuser(requestId, tenantKey);
            logger.info("executeTransfer,operateDataUtil.ETDataTransfer_operatetype,requestid："+requestId);
            operateDataTransferUtil.ETDataTransfer_operatetype(requestId, tenantKey);
            logger.info("executeTransfer,operateDataUtil.fixEtDataTransferCurrentData,requestid："+requestId);
            operateDataTransferUtil.fixEtDataTransferCurrentData(requestBaseInfoEntity,user);
            logger.info("executeTransfer,operateOvertimeTransferUtil.transferETOerateOvertime,requestid："+requestId);
            operateOvertimeTransferUtil.transferETOerateOvertime(requestId, user);

            logger.info("executeTransfer,etOperateDataDao.updateIsTransfer,requestid："+requestId);
            // The flag is written last, only after every preceding step returned normally.
            etOperateDataDao.updateIsTransfer(requestId, 1, tenantKey, LocalDateTime.now());
            logger.info("executeTransfer,转换完成,requestid："+requestId);
        } catch (Exception e) {
            logger.error("executeTransfer,转换失败,requestid：{} msg:{}", requestId,e.getMessage(),e);
            return false;
        } finally {
            // 4、 分布式锁解锁
            try {
                // Runs on every exit path, including the early returns and the path where the lock
                // was not obtained; an unlock error is only logged and does not change the return
                // value.
                distributionLockInterface.unLock(key);
            } catch (Exception e) {
                logger.error("executeTransfer,解锁失败,requestid：{} msg: {}",requestId, e.getMessage(),e);
            }
            if (needTransfer){
                logger.info("executeTransfer,解锁完毕,requestid："+requestId);
            }
        }
        return true;
    }

    /**
     * EC variant: same lock, lookup and flag pattern with its own key, but with no draft check,
     * and it runs only the feedback-log and flow-info transfers.
     */
    public boolean executeTransfer_ec(WeaUser user, Long requestId) {
        String key = requestId+"_ecdata_main_transfer";
        boolean needTransfer = false;
        try {
            // 1、分布式锁加锁
            boolean lockFlag = distributionLockInterface.isSuccessTryLock(key);
            if (!lockFlag){
                logger.info("一个流程多人同时打开  requestid："+requestId);
                return true;
            }
            String tenantKey = user.getTenantKey();
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, tenantKey);
            if (requestBaseInfoEntity == null || requestBaseInfoEntity.getDataSrc() != DataSrcEnum.EC || requestBaseInfoEntity.getIsTransfer() == 1) {
                return true;
            }
            needTransfer = true;

            //任意节点操作日志
            WfcThreadPoolUtil.getFlowPageThreadPool().submit(new LocalRunnable() {
                @Override
                public void execute() throws Exception {
                    ecRequestLogTransferUtil.transferECFeedBack(requestBaseInfoEntity, user);
                }
            });

            //流程阶段（状态）
            ecFlowInfoTransferUtil.transferFlowInfo(requestBaseInfoEntity, user);

            logger.info("executeTransfer,etOperateDataDao.updateIsTransfer,requestid："+requestId);
            etOperateDataDao.updateIsTransfer(requestId, 1, tenantKey, LocalDateTime.now());
            logger.info("executeTransfer,转换完成,requestid："+requestId);
        } catch (Exception e) {
            logger.error("executeTransfer,转换失败,requestid：{} msg: {}", requestId,e.getMessage(),e);
            return false;
        } finally {
            // 4、 分布式锁解锁
            try {
                distributionLockInterface.unLock(key);
            } catch (Exception e) {
                logger.error("executeTransfer,解锁失败,requestid：{} msg: {}",requestId, e.getMessage(),e);
            }
            if (needTransfer){
                logger.info("executeTransfer,解锁完毕,requestid："+requestId);
            }
        }
        return true;
    }



    /**
     * Falls back to the trigger source already stored on the base record whenever the form data
     * cannot be resolved.
     */
    public TriggerSourceEnum getEtRequestTriggerSource(RequestBaseInfoEntity baseInfo,WeaUser user) {
        try {
            logger.info("~~~devB~~~getEtRequestTriggerSource");
            List<RequestFormInfoEntity> formInfos = formInfoUtil.buildFormInfo(baseInfo.getRequestId(),baseInfo.getWorkflowId(),user);
            logger.info("~~~devB~~~formInfos:{}",JSONObject.toJSONString(formInfos));
            // With no form info there is no data id to look up, so the stored trigger source is
            // returned.
            if (formInfos == null || formInfos.size() == 0 ){
                return baseInfo.getTriggerSource();
            }
            // Only the first form info is consulted; any others are ignored.
            RequestFormInfoEntity formInfo = formInfos.get(0);
            long dataId = formInfo.getDataId();
            // The form data is read as the current user, resolved to an employee by user id.
            SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
            FormData formData = formDataService.getById(dataId, employee);
            logger.info("~~~devB~~~formData:{} dataId = {}",JSONObject.toJSONString(formData),dataId);
            if (formData == null){
                return baseInfo.getTriggerSource();
            }
            String client = DataTransUtil.null2String(formData.getClient());
            // Each of the four listed client values has its own trigger source, for example
            // "import" gives IMPORT_FROM_EXCEL; any other value gives NORMAL.
            switch (client){
                case "openapi":
                    return TriggerSourceEnum.OPENAPI_TRIGGER;
                case "timingCreate":
                    return TriggerSourceEnum.PLAN_TRIGGER;
                case "datarule":
                    return TriggerSourceEnum.RULE_TRIGGER;
                case "import":
                    return TriggerSourceEnum.IMPORT_FROM_EXCEL;
                default:
                    return TriggerSourceEnum.NORMAL;
            }
        } catch (Exception e) {
            logger.error("err",e);
            return baseInfo.getTriggerSource();
        }
    }

}
