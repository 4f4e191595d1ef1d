/*
 * Workflow condition function that counts how often one user downloaded the documents listed in a
 * comma-separated field value. It reads the document ids from argument 0 and the user from
 * argument 1, and converts both to longs. It asks WfpFunctionServiceImpl.getFilesDownloadCount for
 * the count and returns 0 when either input is empty or the lookup throws.
 */
package com.zalmevel.workflow.pathdef.condition.cfg.function;

import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.cfg.FunctionUtil;
import com.zalmevel.workflow.pathdef.condition.service.impl.WfpFunctionServiceImpl;
import com.zalmevel.workflow.rule.common.cfg.function.AbstractFunction;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetFieldDocDownloadTimes extends AbstractFunction {

    Logger logger = LoggerFactory.getLogger(GetFieldDocDownloadTimes.class);

    @Override
    public Object getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) throws Exception {
        int downloadTimes = 0;

        Map<Integer, Object> valueMap = FunctionUtil.getFunctionValueMap(params, valueParams);
        // A missing argument becomes an empty string, so the guard below returns 0 instead of
        // calling the service.
        String docIdsStr = DataTransUtil.null2String(valueMap.get(0));
        String userId = DataTransUtil.null2String(valueMap.get(1));
        if ("".equals(docIdsStr) || "".equals(userId)){
            return downloadTimes;
        }

        // Only the result of FunctionUtil.getFirstValue is used as the user id.
        userId = FunctionUtil.getFirstValue(userId);

        // StringUtils.split drops empty tokens, so an input such as ",," produces an empty list
        // and returns 0.
        List<String> docIds = Arrays.asList(StringUtils.split(docIdsStr, ","));
        if(docIds == null || (docIds != null && docIds.size() == 0)){
            return downloadTimes;
        }

        // Any exception from the conversion or the service is logged and swallowed. downloadTimes
        // keeps its initial 0 because the assignment never completes.
        try {
            List<Long> docIdList = docIds.stream().map(s -> DataTransUtil.getLongValue(s)).collect(Collectors.toList());
            downloadTimes = ServiceUtil.getService(WfpFunctionServiceImpl.class).getFilesDownloadCount(docIdList, DataTransUtil.getLongValue(userId));
        } catch (Exception e) {
            logger.error("获取用户，对指定文档/附件字段中， 文档的下载次数", e);
        }
        return downloadTimes;
    }
}
