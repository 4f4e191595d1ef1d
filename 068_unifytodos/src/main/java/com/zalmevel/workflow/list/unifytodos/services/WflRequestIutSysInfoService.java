/*
 * Declares add, update and delete operations on system info, each taking the same DTO and
 * returning a boolean.
 */
package com.zalmevel.workflow.list.unifytodos.services;

import com.zalmevel.workflow.common.dto.ofs.RequestIutSysInfoDto;

public interface WflRequestIutSysInfoService {

    boolean addSysInfo(RequestIutSysInfoDto sysInfoParam);

    boolean updateSysInfo(RequestIutSysInfoDto sysInfoParam);

    boolean deleteSysInfo(RequestIutSysInfoDto sysInfoParam);
}
