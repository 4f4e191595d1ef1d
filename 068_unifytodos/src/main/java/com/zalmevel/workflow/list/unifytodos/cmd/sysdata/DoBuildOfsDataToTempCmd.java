/*
 * Validates a request to build user data into the temp store, then calls buildUserDataToTemp twice
 * with the same request codes, tenant, module and user master id. The first call passes true and
 * the second false, and both share one timestamp. Invalid input returns false without touching the
 * DAO. A DAO failure is logged and rethrown as a RuntimeException instead of returning false.
 */
package com.zalmevel.workflow.list.unifytodos.cmd.sysdata;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.dto.ofs.RequestOfsBuildDataToTempDto;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutDataDao;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class DoBuildOfsDataToTempCmd extends AbstractCommand<Boolean> {
    private RequestOfsBuildDataToTempDto toTempDto;

    @Autowired
    RequestIutDataDao iutDataDao;

    public DoBuildOfsDataToTempCmd(RequestOfsBuildDataToTempDto toTempDto) {
        this.toTempDto = toTempDto;
    }

    private static final Logger logger = LoggerFactory.getLogger(DoBuildOfsDataToTempCmd.class);

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Rejects a null DTO, empty request codes, a null or non-positive module, an empty tenant
        // key, or a non-positive user master id. For example, module 0 returns false.
        if (
                toTempDto == null
                        || CollectionUtils.isEmpty(toTempDto.getRequestCodes())
                        || toTempDto.getModule() == null
                        || toTempDto.getModule() <= 0
                        || StringUtils.isEmpty(toTempDto.getTenantKey())
                        || toTempDto.getUserMasterId() <= 0
        ) {
            return false;
        }

        try {
            // Both calls get the same currentDate.
            LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
            iutDataDao.buildUserDataToTemp(toTempDto.getRequestCodes(), toTempDto.getTenantKey(),
                    toTempDto.getModule(), toTempDto.getUserMasterId(), true, currentDate);
            iutDataDao.buildUserDataToTemp(toTempDto.getRequestCodes(), toTempDto.getTenantKey(),
                    toTempDto.getModule(), toTempDto.getUserMasterId(), false, currentDate);
        } catch (Exception e) {
            logger.error("sdk数据，状态置为无效异常；{}, e",JSONObject.toJSONString(toTempDto), e);
            // Unlike the clear commands, a failure here reaches the caller as an exception.
            throw new RuntimeException(e);
        }

        return true;
    }
}
