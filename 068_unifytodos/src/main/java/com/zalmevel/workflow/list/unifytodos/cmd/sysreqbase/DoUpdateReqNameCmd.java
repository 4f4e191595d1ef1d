/*
 * Updates only the title and title HTML of an aggregated request row, using a parsed title result
 * instead of the base-info DTO. It takes the request code from the parsed result's request id and
 * loads the row by code, tenant key and module. It flags whichever of the two fields differ, then
 * writes the row under the same tenant_requestCode_module distributed lock that
 * DoUpdateBaseInfoCmd uses. It returns false on invalid input, a missing row, or a lock or write
 * failure, and true otherwise.
 */
package com.zalmevel.workflow.list.unifytodos.cmd.sysreqbase;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKReqNameDto;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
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
 * note 老代码编辑标题command
 */
@Deprecated
public class DoUpdateReqNameCmd extends AbstractCommand<Boolean> {
    private RequestSDKReqNameDto reqNameDto;
    @Autowired
    RequestIutRequestBaseDao requestBaseDao;
    @Resource
    private DistributionLockInterface distributionLock;
    private static final Logger logger = LoggerFactory.getLogger(DoUpdateReqNameCmd.class);

    public DoUpdateReqNameCmd(RequestSDKReqNameDto reqNameDto) {
        this.reqNameDto = reqNameDto;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Besides a positive module and non-empty tenant key, the parsed title entity is required,
        // since both the request code and the new values come from it.
        if (reqNameDto == null || reqNameDto.getModule() <= 0 || reqNameDto.getTitleParseResultVoEntity() == null || StringUtils.isEmpty(reqNameDto.getTenantKey())) {
            logger.error("sdk聚合标题更新异常,入参不符合要求:{}", JSONObject.toJSONString(reqNameDto));
            return false;
        }
        // The request id becomes the lookup code via String.valueOf, e.g. id 100 gives "100".
        String requestCode = String.valueOf(reqNameDto.getTitleParseResultVoEntity().getRequestId());
        String tenantKey = String.valueOf(reqNameDto.getTenantKey());
        int module = reqNameDto.getModule();
        RequestTitleParseResultVoEntity titleParseResultVoEntity = reqNameDto.getTitleParseResultVoEntity();
        RequestIutRequestBaseEntity iutRequestBaseEntity = requestBaseDao.getIutRequestBaseByReqCode4ReqName(requestCode, tenantKey, module);
        if (iutRequestBaseEntity == null) {
            logger.info("该数据未聚合到流程模块，无需更新:requestCode:{}", requestCode);
            return false;
        }
        // Unlike DoUpdateBaseInfoCmd, an empty incoming value is not skipped: stored "A" with
        // incoming null compares "A" with "", so the title is set to "" and written.
        if (!DataTransUtil.null2String(iutRequestBaseEntity.getRequestNameTitle()).equals(DataTransUtil.null2String(titleParseResultVoEntity.getUpdateRequestNameTitle()))) {
            iutRequestBaseEntity.setNeedUpRequestNameTitle(true);
            iutRequestBaseEntity.setRequestNameTitle(DataTransUtil.null2String(titleParseResultVoEntity.getUpdateRequestNameTitle()));
        }
        if (!DataTransUtil.null2String(iutRequestBaseEntity.getRequestNameHtml()).equals(DataTransUtil.null2String(titleParseResultVoEntity.getUpdateRequestNameHtml()))) {
            iutRequestBaseEntity.setNeedUpRequestNameHtml(true);
            iutRequestBaseEntity.setRequestNameHtml(DataTransUtil.null2String(titleParseResultVoEntity.getUpdateRequestNameHtml()));
        }
        // Only a changed title or HTML triggers the lock and write; otherwise true is returned
        // without touching storage.
        if (iutRequestBaseEntity.isNeedUpRequestNameTitle() || iutRequestBaseEntity.isNeedUpRequestNameHtml()) {
            iutRequestBaseEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            String lockKey = tenantKey + "_" + requestCode + "_" + module;
            try {
                // A lock exception aborts with false before any write and without an unlock
                // attempt.
                distributionLock.tryLock(lockKey);
            } catch (Exception e) {
                logger.error("err", e);
                return false;
            }
            try {
                requestBaseDao.updateRequBaseInfo(iutRequestBaseEntity);
            } catch (Exception e) {
                logger.error("sdk聚合标题更新异常:", e);
                return false;
            } finally {
                // Unlock errors are logged but do not change the returned value.
                try {
                    distributionLock.unLock(lockKey);
                } catch (Exception e) {
                    logger.error("error", e);
                    logger.info("sdk聚合标题更新解锁异常--lockKey：{}", lockKey);
                }
            }
        }
        return true;
    }
}
