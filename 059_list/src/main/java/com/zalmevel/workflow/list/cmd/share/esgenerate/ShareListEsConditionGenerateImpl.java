/*
 * Supplies the inputs that ShareEsConditionGenerateManager passes to
 * BaseDataPermissionServicePerformance.getEsScript when building the share-permission
 * Elasticsearch condition for the request list. Those inputs are an empty parameter list and a map
 * of annotation values. The map fixes the main table, its alias, its key column and the permission
 * id, and adds the target user from the DTO and the tenant and user id from the WeaUser. The order
 * list is only stored and handed back through its accessors.
 */
package com.zalmevel.workflow.list.cmd.share.esgenerate;

import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.workflow.common.dto.list.share.ShareEsConditionGenerateDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 共享列表es条件生成器
 */
public class ShareListEsConditionGenerateImpl implements ShareEsConditionGenerate {


    /**
     * 共享es条件生成器参数类
     */
    private ShareEsConditionGenerateDto shareEsConditionGenerateDto;

    private WeaUser user;

    /**
     * 附加查询参数的集合
     */
    private List<Map<String, Object>> mustListParamList = new ArrayList<>();

    /**
     * 排序字段列表
     */
    private List<RequestListOrderEntity> orderList;

    private static final Logger logger = LoggerFactory.getLogger(ShareListEsConditionGenerateImpl.class);


    /**
     * Both the DTO and the user must be non-null before getShareAnnotationValueMap is called,
     * because it reads from each.
     */
    public ShareListEsConditionGenerateImpl(ShareEsConditionGenerateDto shareEsConditionGenerateDto,WeaUser user) {
        this.shareEsConditionGenerateDto = shareEsConditionGenerateDto;
        this.user = user;
    }

    @Override
    public List<BaseConditionEntity> getShareEsCondition() {
        // Returns null, and the manager does not call it; it uses the parameter list and the
        // annotation map instead.
        return null;
    }

    @Override
    public List<Map<String, Object>> getShareEsConditionParamMapList() {
        // Each call builds a new empty list, so getEsScript gets no extra parameters from this
        // generator.
        return new ArrayList<>();
    }


    @Override
    public Map<String, String> getShareAnnotationValueMap(){
        Map<String, String> annotationMap = new HashMap<>();
        annotationMap.put("mainDataTable","wfc_requestbase");
        annotationMap.put("mainDataTableAlias","t1");
        annotationMap.put("primaryKey","requestid");
        annotationMap.put("permissionId","wfc_share");
        // The permission target comes from the DTO's current user id, which the manager's tabId
        // overload fills with the user's own id. A DTO built elsewhere can set a different target
        // from the currentUserId entry below.
        annotationMap.put("permissionTargetId",shareEsConditionGenerateDto.getCurrentUserId());
        annotationMap.put("tenantKey",user.getTenantKey());
        // Concatenation turns the id into text, so a null id becomes the string "null".
        annotationMap.put("currentUserId",user.getUserId()+"");
        logger.warn("此次获取到的注解参数为:{}",annotationMap);
        return annotationMap;
    }

    public List<RequestListOrderEntity> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<RequestListOrderEntity> orderList) {
        this.orderList = orderList;
    }
}
