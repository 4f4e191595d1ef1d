// Stand-in for the platform's BatchOperateOutDTO (com.zalmevel.intunifytodo.server.config.api.remote.dto); not this product's code.
package com.zalmevel.intunifytodo.server.config.api.remote.dto;

import java.util.Map;
import java.util.List;
import lombok.Data;

@Data
public class BatchOperateOutDTO {

    private List<SubmitResultDTO> submitResult;
    private Map<String, String> failMsg;
}
