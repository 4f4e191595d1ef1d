/*
 * Workflow condition function that reports whether one user has read any of the documents named in
 * a comma-separated field value. It reads the ids from argument 0 and the user from argument 1,
 * and converts both to longs. It returns the boolean from WfpFunctionServiceImpl.hasReadFieldDoc,
 * or false when either input is empty or the lookup fails.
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

public class HasReadFieldDoc extends AbstractFunction {
    Logger logger = LoggerFactory.getLogger(HasReadFieldDoc.class);

    @Override
    public Object getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) throws Exception {

        Map<Integer, Object> valueMap = FunctionUtil.getFunctionValueMap(params, valueParams);
        String docIdsStr = DataTransUtil.null2String(valueMap.get(0));
        String userId = DataTransUtil.null2String(valueMap.get(1));
        // A missing argument becomes an empty string, so the guard returns false without a service
        // call.
        if ("".equals(docIdsStr) || "".equals(userId)){
            return false;
        }

        // Only the value returned by FunctionUtil.getFirstValue is used as the user id.
        userId = FunctionUtil.getFirstValue(userId);

        // Empty tokens are dropped by StringUtils.split, so a value made only of commas returns
        // false.
        List<String> docIds = Arrays.asList(StringUtils.split(docIdsStr, ","));
        if(docIds == null || (docIds != null && docIds.size() == 0)){
            return false;
        }

        boolean hasRead = false;
        // Conversion or service failures are logged and swallowed, so hasRead stays false and the
        // condition simply does not match.
        try {
            List<Long> docIdList = docIds.stream().map(s -> DataTransUtil.getLongValue(s)).collect(Collectors.toList());
            long userIdLong = DataTransUtil.getLongValue(userId);
              hasRead = ServiceUtil.getService(WfpFunctionServiceImpl.class).hasReadFieldDoc(docIdList, userIdLong);
        } catch (Exception e) {
            logger.error("验证用户是否阅读过指定文档/附件字段中的文档", e);
        }
        return hasRead;
    }
}
