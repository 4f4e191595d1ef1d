/*
 * Declares the service for received to-do data: saving or updating one data item, clearing
 * received data for a set of system codes, and restoring rows in temporary status to their initial
 * state.
 */
package com.zalmevel.workflow.list.unifytodos.services;

import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.ofs.RequestIutDataDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDataEntity;

import java.util.List;

public interface WflRequestIutDataService {

    RequestIutDataEntity saveOrUpdateIutWorkflow(RequestIutDataDto dataDto);

    /**
     * 清理接收数据
     */
    boolean clearHistoryIutData(List<String> sysCodes, String tenantKey, int module, String header);

    /**
     * 清除分表中状态为临时的数据，还原为初始状态
     */
    WflCommonRtnDTO<Boolean> recoverValidFromTempStatus(String tenantKey, int loginId, String header, long moduleChoice);
}
