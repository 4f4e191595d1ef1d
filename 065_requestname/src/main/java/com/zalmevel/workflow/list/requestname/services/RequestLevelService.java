package com.zalmevel.workflow.list.requestname.services;

import com.zalmevel.workflow.common.dto.titleparse.RequestLevelParseResultDto;

import java.util.List;
import java.util.Map;

/**
 * <p>
 *  流程等级解析结果
 * </p>
 *
 */
public interface RequestLevelService {


    /**
     * 获取流程等级解析结果
     */
    List<RequestLevelParseResultDto> getRequestLevelParseRst();

    /**
     * 获取流程等级解析结果，requestLevel为key
     */
    Map<Integer, RequestLevelParseResultDto> getRequestLevelParseRst(List<Integer> requestLevels);

}
