package com.zalmevel.workflow.common.entity.rpc;

import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Result of the RPC query of company workflows; the paging values are filled for paged queries.
 */
@Data
public class WfpBaseListQueryResult implements Serializable {

    private List<WfpBaseInfoEntity> baseInfoList = new ArrayList<>();

    private int currentPage;

    private int pageSize;

    private long total;
}
