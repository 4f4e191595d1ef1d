/*
 * Search converter for the all-requests list. It sends the ALL dimension to the shared converter
 * and passes snapshot ids through unchanged.
 */
package com.zalmevel.workflow.list.cmd.searchconvert;

import com.zalmevel.common.component.entity.search.SnapsEntity;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 流程列表-全部流程
 */
@Component("wfcl-searchad-all")
public class AllListAdvanceSearchConvert extends AbstractListAdvanceSearchConvert{

    @Override
    protected Map<String, Object> getSearchAdParam(SnapsEntity snapsEntity) {
        Map<String, Object> searchAdParam = new HashMap<>(16);
        searchAdParam.put("dimension", RequestListDimensionEnum.ALL.getDimension());
        return searchAdParam;
    }

    @Override
    protected Long getOriginalId(Long id) {
        // The stored snapshot id is used for the dao lookups as is, with no offset.
        return id;
    }
}
