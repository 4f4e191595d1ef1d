/*
 * Runs data-protection handling for a request, and updates a request's protection status, each by
 * passing its inputs to one command run as the current user. dataProtection takes the
 * "secondVerifySet" and "dataProtectInfo" entries from the parameter map, converts the first into
 * a DTO, and passes both along with the request id.
 */
package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSecondVerifySetRpcDTO;
import com.zalmevel.workflow.common.entity.dataProtection.WfcRequestDataProtectionParamEntity;
import com.zalmevel.workflow.common.entity.dataProtection.WfcRequestDataProtectionResultEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.dataProtection.DoDataProtectionLeaddingCmd;
import com.zalmevel.workflow.core.cmd.dataProtection.DoUpdateDataProtectionStatusCmd;
import com.zalmevel.workflow.core.services.RequestDataProtectionService;

import java.util.Map;

public class RequestDataProtectionServiceImpl extends WeaService implements RequestDataProtectionService {
    @Override
    public WfcRequestDataProtectionResultEntity dataProtection(WfcRequestDataProtectionParamEntity dataProtectionParam) {
        long requestId = dataProtectionParam.getRequestId();
        // Serialising the map entry to JSON and parsing it back turns a generic map into the typed
        // DTO, as long as its field names match.
        WfpSecondVerifySetRpcDTO wfpSecondVerifySetRpcDTO = JSON.parseObject(JSON.toJSONString(dataProtectionParam.getDataProtectionParams().get("secondVerifySet")), WfpSecondVerifySetRpcDTO.class);
        // Unchecked cast: the entry must be a Map or null, or a ClassCastException is thrown here.
        Map<String, Object> dataProtectInfo = (Map<String, Object>) dataProtectionParam.getDataProtectionParams().get("dataProtectInfo");
        return commandExecutor.execute(new DoDataProtectionLeaddingCmd(requestId, wfpSecondVerifySetRpcDTO, dataProtectInfo, user));
    }

    @Override
    public boolean updateDataProtectionStatus(Map<String, Object> dataProtectionParam) {
        // The map is passed through unchanged, and the command's result is unboxed to the boolean
        // return.
        return commandExecutor.execute(new DoUpdateDataProtectionStatusCmd(dataProtectionParam, user));
    }
}
