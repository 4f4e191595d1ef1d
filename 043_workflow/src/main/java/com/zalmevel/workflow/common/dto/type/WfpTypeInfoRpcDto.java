package com.zalmevel.workflow.common.dto.type;

import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 分页获取流程类型的结果: one page of types with the paging values and the total count.
 */
@Data
public class WfpTypeInfoRpcDto implements Serializable {

    private List<WfpTypeInfoEntity> datas = new ArrayList<>();

    private int currentPage;

    private int pageSize;

    private long total;
}
