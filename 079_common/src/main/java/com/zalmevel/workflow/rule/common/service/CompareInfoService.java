/*
 * Declares a single operation that stores a CompareInfo record.
 */
package com.zalmevel.workflow.rule.common.service;

import com.zalmevel.workflow.rule.common.entity.CompareInfo;

public interface CompareInfoService {
    void saveCompareInfo(CompareInfo compareInfo);
}
