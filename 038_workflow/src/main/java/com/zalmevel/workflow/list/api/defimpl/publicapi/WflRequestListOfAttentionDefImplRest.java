package com.zalmevel.workflow.list.api.defimpl.publicapi;

import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRequestListOfAttentionRest;

import java.util.List;

public class WflRequestListOfAttentionDefImplRest implements WflRequestListOfAttentionRest {
    /**
     * keywords is not read, so a null or empty keyword string gives the same 0 as any other
     * string.
     */
    @Override
    public int getAttentionedRequestCount(String tenantKey, long userId, String keywords) {
        return 0;
    }

    @Override
    public List<RequestListDataVoEntity> getAttentionedRequest(String tenantKey, long userId, int pageSize, int pageNo, String keywords) {
        return null;
    }

    @Override
    public int getTagedRequestListCount(String tenantKey, long tagId, long userId, String keywords) {
        return 0;
    }

    @Override
    public List<RequestListDataVoEntity> getTagedRequest(String tenantKey, long tagId, long userId, int pageSize, int pageNo, String keywords) {
        return null;
    }

    /**
     * Returns null, not an empty WeaTree, so code that walks the tree needs a null check.
     */
    @Override
    public WeaTree getTodoListTree(String tenantKey,long userId,RequestListParamVoEntity listParamVoEntity){
        return  null;
    }
}
