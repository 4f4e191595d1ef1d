/*
 * Resolves external form addresses through GetExternalFormConfigCmd. The single lookup wraps its
 * parameter in a one-element batch and picks its entry from the batch result. The batch lookup
 * converts the command's string keys to longs. The map-based lookup passes the caller's keys
 * through unchanged and uses a client value that defaults to 2.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormBatchParamDTO;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormParamDTO;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormQueryResult;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.external.ExternalFormUtil;
import com.zalmevel.workflow.core.cmd.externalform.GetExternalFormConfigCmd;
import com.zalmevel.workflow.core.services.ExternalFormService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ExternalFormServiceImpl extends WeaService implements ExternalFormService {
    private static final Logger logger = LoggerFactory.getLogger(ExternalFormServiceImpl.class);
    @Autowired
    private ExternalFormUtil externalFormUtil;
    @Override
    public ExternalFormQueryResult getExternalFormUrl(ExternalFormParamDTO paramDTO) {
        ExternalFormBatchParamDTO batchParamDTO = new ExternalFormBatchParamDTO();
        batchParamDTO.setClient(paramDTO.getClient());
        batchParamDTO.setRequestList(Arrays.asList(paramDTO));
        Map<Long, ExternalFormQueryResult> result = this.batchGetExternalFormUrl(batchParamDTO);
        // The result key depends on the create flag: the workflow id when the flag converts to
        // true, otherwise the request id. A missing key yields null.
        if (BoolTransUtil.toBool(paramDTO.getIsCreate())) {
            return result.get(paramDTO.getWorkflowId());
        } else {
            return result.get(paramDTO.getRequestId());
        }
    }

    @Override
    public Map<Long, ExternalFormQueryResult> batchGetExternalFormUrl(ExternalFormBatchParamDTO paramDTO) {
        Map<Long, ExternalFormQueryResult> result = new HashMap<>();
        Map<String, ExternalFormQueryResult> resultMap = commandExecutor.execute(new GetExternalFormConfigCmd(paramDTO.getClient(), paramDTO.getRequestList(), user));
        for (String key : resultMap.keySet()) {
            // Each key is converted with DataTransUtil.getLongValue, so lookups on the returned
            // map must use Long ids.
            result.put(DataTransUtil.getLongValue(key), resultMap.get(key));
        }
        return result;
    }

    @Override
    public Boolean enableExternalForm() {
        return externalFormUtil.enableExternalForm(this.user);
    }

    /**
     * 批量获取外部表单地址
     * @param jsonMap 请求集合
     * @param flagMap 其它参数, 包含client
     * @return 按jsonMap中的key对应的结果
     */
    @Override
    public Map<String, ExternalFormQueryResult> batchGetUrlMap(Map<String, String> jsonMap, Map<String, String> flagMap) {
        // A null flagMap gives -1, which the next line turns into 2; any parsed value of zero or
        // less also becomes 2.
        int client = flagMap == null ? -1 : DataTransUtil.getIntValue(flagMap.get("client"));
        // 未传入有效client时默认为2
        client = client <= 0 ? 2 : client;
        return this.commandExecutor.execute(new GetExternalFormConfigCmd(client, jsonMap, user));
    }
}
