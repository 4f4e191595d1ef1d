/*
 * Declares three lookups of not-yet-operated participants for a list of request ids: one from
 * loose arguments, one from a parameter DTO, and one restricted to an explicit list of operator
 * type ids.
 */
package com.zalmevel.workflow.unoperator.service;

import com.zalmevel.workflow.common.dto.unoperator.UnOperatorParamDto;
import com.zalmevel.workflow.common.dto.unoperator.UnOperatorResDto;

import java.util.List;
import java.util.Map;

public interface RequestUnOperatorService{

    Map<String, UnOperatorResDto> getUnOperator(List<Long> requestId, Integer size, Boolean pageAble, Integer readMark, Boolean includeOfs);

    Map<String,UnOperatorResDto> getUnOperator(UnOperatorParamDto unOperatorParamDto);

    Map<String,UnOperatorResDto> getUnOperatorByType(List<Long> requestId, Integer size, Boolean pageAble, Integer readMark, List<String> typeList, Boolean includeOfs);
 }
