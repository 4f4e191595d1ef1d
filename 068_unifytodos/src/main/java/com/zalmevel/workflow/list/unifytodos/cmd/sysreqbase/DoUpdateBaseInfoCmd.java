/*
 * Applies an SDK base-info update to the stored aggregated request row. It checks the DTO, then
 * loads the row by request code, tenant key and module. It compares the title, title HTML, last
 * comment time and last feedback operator, and marks each changed field with a need-update flag on
 * the entity. It then writes the row while holding a distributed lock keyed on the same three
 * values. The result is false for invalid input, a missing row, or a lock or write failure, and
 * true otherwise, including when nothing changed.
 */
package com.zalmevel.workflow.list.unifytodos.cmd.sysreqbase;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKBaseInfoDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutRequestBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutRequestBaseDao;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *  update 需要更新的内容：
 *         标题
 *         标题Html
 *         最后评论时间
 *         最后反馈人
 */
public class DoUpdateBaseInfoCmd extends AbstractCommand<Boolean> {
    /**
     * Supplied at construction; execute only reads it.
     */
    private RequestSDKBaseInfoDto baseInfoDto;
    @Autowired
    RequestIutRequestBaseDao requestBaseDao;
    @Resource
    private DistributionLockInterface distributionLock;
    private static final Logger logger = LoggerFactory.getLogger(DoUpdateBaseInfoCmd.class);

    public DoUpdateBaseInfoCmd(RequestSDKBaseInfoDto baseInfoDto) {
        this.baseInfoDto = baseInfoDto;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Module must be positive and tenant key non-empty; the whole DTO is logged as JSON so the
        // rejected input can be inspected.
        if (baseInfoDto == null || baseInfoDto.getModule() <= 0 || StringUtils.isEmpty(baseInfoDto.getTenantKey())) {
            logger.error("sdk聚合基本信息更新异常,入参不符合要求:{}", JSONObject.toJSONString(baseInfoDto));
            return false;
        }
        String requestCode = baseInfoDto.getRequestCode();
        if (StringUtils.isEmpty(requestCode)) {
            logger.error("sdk聚合基本信息更新异常,requestCode为空");
            return false;
        }
        String tenantKey = String.valueOf(baseInfoDto.getTenantKey());
        int module = baseInfoDto.getModule();
        // A null row means the request was never aggregated here, which is logged at info level
        // and reported as false, not treated as an error.
        RequestIutRequestBaseEntity iutRequestBaseEntity = requestBaseDao.getIutRequestBaseByReqCode4ReqName(requestCode, tenantKey, module);
        if (iutRequestBaseEntity == null) {
            logger.info("该数据未聚合到流程模块，无需更新:requestCode:{}, module:{}", requestCode, module);
            return false;
        }
        //更新标题
        if (!StringUtils.isEmpty(baseInfoDto.getRequestNameTitle()) && !DataTransUtil.null2String(iutRequestBaseEntity.getRequestNameTitle()).equals(DataTransUtil.null2String(baseInfoDto.getRequestNameTitle()))) {
            iutRequestBaseEntity.setNeedUpRequestNameTitle(true);
            iutRequestBaseEntity.setRequestNameTitle(DataTransUtil.null2String(baseInfoDto.getRequestNameTitle()));
        }
        //更新标题Html
        if (!StringUtils.isEmpty(baseInfoDto.getRequestNameHtml()) && !DataTransUtil.null2String(iutRequestBaseEntity.getRequestNameHtml()).equals(DataTransUtil.null2String(baseInfoDto.getRequestNameHtml()))) {
            iutRequestBaseEntity.setNeedUpRequestNameHtml(true);
            iutRequestBaseEntity.setRequestNameHtml(DataTransUtil.null2String(baseInfoDto.getRequestNameHtml()));
        }
        //更新最后评论时间
        if (baseInfoDto.getLastCommentDateTime() != null && (iutRequestBaseEntity.getLastCommentDateTime() == null ||
                baseInfoDto.getLastCommentDateTime().isAfter(iutRequestBaseEntity.getLastCommentDateTime()))) {
            iutRequestBaseEntity.setNeedUpLastCommentDateTime(true);
            iutRequestBaseEntity.setLastCommentDateTime(baseInfoDto.getLastCommentDateTime());
        }
        //最后反馈人不一致，则更新
        if (baseInfoDto.getLastFeedbackOperator() > 0 &&
                baseInfoDto.getLastFeedbackOperator() != iutRequestBaseEntity.getLastFeedbackOperator()) {
            iutRequestBaseEntity.setNeedUpLastFeedbackOperator(true);
            iutRequestBaseEntity.setLastFeedbackOperator(baseInfoDto.getLastFeedbackOperator());
        }
        // The write runs only if at least one flag was set above, so an unchanged request skips
        // the lock and the update but still returns true.
        if (iutRequestBaseEntity.isNeedUpRequestNameTitle() || iutRequestBaseEntity.isNeedUpRequestNameHtml()
                || iutRequestBaseEntity.isNeedUpLastCommentDateTime() || iutRequestBaseEntity.isNeedUpLastFeedbackOperator()) {
            iutRequestBaseEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            // Key format tenant_requestCode_module, for example "t1_R100_3", the same format
            // DoUpdateReqNameCmd builds, so both commands contend for one lock per request.
            String lockKey = tenantKey + "_" + requestCode + "_" + module;
            try {
                // An exception here returns false before the write, and no unlock is attempted
                // because the finally belongs only to the next try.
                distributionLock.tryLock(lockKey);
            } catch (Exception e) {
                logger.error("err", e);
                return false;
            }
            try {
                requestBaseDao.updateRequBaseInfo(iutRequestBaseEntity);
            } catch (Exception e) {
                logger.error("sdk聚合基础信息更新异常:", e);
                return false;
            } finally {
                // Unlock failures are only logged; the result stays as decided by the write.
                try {
                    distributionLock.unLock(lockKey);
                } catch (Exception e) {
                    logger.error("error", e);
                    logger.info("sdk聚合基础信息更新解锁异常--lockKey：{}", lockKey);
                }
            }
        }
        return true;
    }
}
