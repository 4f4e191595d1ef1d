package com.zalmevel.teams.domain.hr.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 考核流程数据: the flows found for a FlowDataListReq and their total count.
 */
@Data
public class FlowData implements Serializable {

    private long total;

    private List<FlowSimpleDetail> flows = new ArrayList<>();
}
