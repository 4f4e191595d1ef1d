/*
 * Search converter for the attention list. It sends the ATTENTION dimension and subtracts a fixed
 * offset from snapshot ids before the shared converter uses them for lookups.
 */
package com.zalmevel.workflow.list.cmd.searchconvert;

import com.zalmevel.common.component.entity.search.SnapsEntity;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 流程列表-我的关注
 */
@Component("wfcl-searchad-attention")
public class AttentionListAdvanceSearchConvert extends AbstractListAdvanceSearchConvert{
    /**
     * This value is subtracted from every non-null snapshot id.
     */
    private int offset = 5;

    @Override
    protected Map<String, Object> getSearchAdParam(SnapsEntity snapsEntity) {
        Map<String, Object> searchAdParam = new HashMap<>(16);
        searchAdParam.put("dimension", RequestListDimensionEnum.ATTENTION.getDimension());
        return searchAdParam;
    }

    @Override
    protected Long getOriginalId(Long id) {
        // A null id is returned as null. Otherwise a stored id of 15 becomes 10.
        if (id!= null){
            id = id - this.offset;
        }
        return id;
    }
}
