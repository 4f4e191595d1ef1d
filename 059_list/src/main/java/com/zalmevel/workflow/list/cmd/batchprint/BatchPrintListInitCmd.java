/*
 * Sets the print flag to 1 for a comma-separated list of request ids, using the current time. The
 * ids are parsed into longs, logged together with the tenant key, and passed to the DAO in a
 * single call. It returns false only when the id string is null or empty; otherwise it returns
 * true once the DAO call completes.
 */
package com.zalmevel.workflow.list.cmd.batchprint;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestBatchPrintListDao;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量打印批量操作初始化表数据
 *
 */
public class BatchPrintListInitCmd extends AbstractCommand<Boolean> {

    /**
     * logger
     **/
    private Logger logger = LoggerFactory.getLogger(BatchPrintListInitCmd.class);
    @Autowired
    RequestBatchPrintListDao  requestBatchPrintListDao;

    private  String requestIds;

    public BatchPrintListInitCmd(String requestIds, WeaUser user) {
        this.user= user;
        this.requestIds = requestIds;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if(StringUtils.isEmpty(requestIds)){
            return false;
        }
        // Each comma-separated piece is converted by DataTransUtil.getLongValue, so "12,34"
        // becomes [12, 34]. The ids keep their input order, and duplicates are kept.
        List<Long> requestIdList = Stream.of(requestIds.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
        logger.info("本次批量打印参数：TenantKey:{},requestIdList:{}",user.getTenantKey(),JSONObject.toJSONString(requestIdList));
        // Every parsed id gets flag value 1 in this one call, timestamped with the current time.
        requestBatchPrintListDao.batchInitPrintFlag(requestIdList,1, LocalDateTime.now());
        return true;
    }
}
