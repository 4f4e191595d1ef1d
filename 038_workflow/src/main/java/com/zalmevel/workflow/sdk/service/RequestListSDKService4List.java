/*
 * Declares two lookups that take a list of request ids and return UnOperatorResDto values keyed by
 * String.
 */
package com.zalmevel.workflow.sdk.service;

import com.zalmevel.workflow.common.dto.unoperator.UnOperatorResDto;

import java.util.List;
import java.util.Map;

public interface RequestListSDKService4List {

    Map<String, UnOperatorResDto> getUnOperator(List<Long> requestIds, Integer type, Boolean isSync, Integer userType) ;

    /**
     * Takes the same request ids, type and userType as getUnOperator, but has isToString where
     * that method has isSync, and adds a list of user type strings.
     */
    Map<String, UnOperatorResDto> getUnOperatorByType( List<Long> requestIds, Integer type,
                                                       Boolean isToString,Integer userType,List<String> userTypes );
}
