/*
 * Checks whether any of the given documents or attachments mentions a keyword in its name or
 * content. The first positional argument is a comma-separated list of document ids and the second
 * is the keyword. The ids are turned into Long values and passed in one call to
 * WfpFunctionServiceImpl, whose boolean answer is returned.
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

public class CheckKeyWordForDoc extends AbstractFunction {
    Logger logger = LoggerFactory.getLogger(CheckKeyWordForDoc.class);

    @Override
    public Object getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) throws Exception {
        Map<Integer, Object> valueMap = FunctionUtil.getFunctionValueMap(params, valueParams);
        String docFieldIds = DataTransUtil.null2String(valueMap.get(0));
        String keyWord = DataTransUtil.null2String(valueMap.get(1));
        logger.info("校验附件/文档名称或者内容中是否含有某些关键词:keyWord-"+keyWord+":docFieldIds-"+docFieldIds);
        // Either argument being empty yields false without calling the service.
        if ("".equals(keyWord)||"".equals(docFieldIds)){
           return false;
        }
        // StringUtils.split treats adjacent commas as one separator and drops empty tokens, so
        // "5,,6" gives two ids.
        List<String> docFieldIdsArr = Arrays.asList(StringUtils.split(docFieldIds, ","));
        boolean hasKeyWord=false;
        try {
            List<Long> docIdList = docFieldIdsArr.stream().map(s -> DataTransUtil.getLongValue(s)).collect(Collectors.toList());
            hasKeyWord = ServiceUtil.getService(WfpFunctionServiceImpl.class).checkKeyWordForDoc(docIdList, keyWord);
            logger.info(":hasKeyWord-"+hasKeyWord);
        }catch (Exception e){
            logger.error("校验附件/文档名称或者内容中是否含有某些关键词",e);
            throw e;
        }
        return hasKeyWord;
    }
}
