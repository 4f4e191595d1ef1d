package com.zalmevel.workflow.common.dto.docshare;

import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * RPC parameters for granting document share of a request: the request, the documents and files,
 * the org field values and the data options to grant to, and the operating user.
 */
@Data
public class WfDocShareRpcParamDto implements Serializable {

    private Long requestId;

    private List<Long> docIds;

    private List<Long> fileIds;

    private List<WfDocShareOrgFieldValueDto> orgFieldValueDtos;

    private List<FormDataOptionDto> dataOptions;

    private Long userId;
}
