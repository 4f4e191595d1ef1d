/*
 * Works out which form or forms a workflow relates to, and chooses between a per-request lookup
 * and the remote relate-form service. A workflow whose id is in the tenant's form-range list takes
 * its form from the relate form id stored for the request. Any other workflow asks
 * wfpRelateFormRest by workflow id. The form-range list comes from WfFormRangeCacheUtil's cache
 * when present, and otherwise from wfpPathRest. It also rewrites layout ref ids for historical
 * layout relations and records in the module cache that this was done.
 */
package com.zalmevel.workflow.core.form.util;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleUpdateParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.dto.formrelate.WfNodeLayoutRelateDto;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.pathdef.WfFormRangeCacheUtil;
import com.zalmevel.workflow.engine.formdef.dao.DataRelateDao;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.List;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfcRelateFormUtil {
    private static Logger logger = LoggerFactory.getLogger(WfcRelateFormUtil.class);

    @RpcReference(group = "workflow_engine")
    WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    private WfFormRangeCacheUtil wfFormRangeCacheUtil;
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @Autowired
    private DataRelateDao dataRelateDao;
    @Autowired
    private BaseCache baseCache;
    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    /**
     * Forwards to the remote relate-form service, identifying the caller by user id only.
     */
    public List<Long> getWorkflowIdsByRelateKey(long relateKey, WfpRelateFormType relateType, WeaUser user){
        return wfpRelateFormRest.getWorkflowIdsByRelateKey(relateKey,relateType,user.getUserId());
    }

    public List<Long> getWorkflowIdsByRelateKeys(List<Long> relateKeys,WfpRelateFormType relateType,WeaUser user){
        return wfpRelateFormRest.getWorkflowIdsByRelateKeys(relateKeys,relateType,user.getUserId());
    }


    /**
     * 获取流程关联的表单
     * @param worklowId
     * @param user
     * @param requestId
     * @return
     */
    public WfpRelateFormEntity getFirstRelateForm(long worklowId, WeaUser user,long requestId){
        // For a form-range workflow the answer depends on the request, so it is null when
        // requestId is not positive or the request has no stored relate form.
        if(isChooseFormRangeByWfId(worklowId, user)){
            return this.getRelateFormByRequestId(requestId,user);
        }
        return wfpRelateFormRest.getFirstRelateForm(worklowId,user);
    }

    /**
     * In the form-range case the list holds at most one form, taken from the request. Otherwise
     * the remote service supplies the full list.
     */
    public List<WfpRelateFormEntity> getRelateFormList(long worklowId, WeaUser user,long requestId){
        if(isChooseFormRangeByWfId(worklowId, user)){
            List<WfpRelateFormEntity> relateFormList=new ArrayList<>();
            WfpRelateFormEntity relateForm = this.getRelateFormByRequestId(requestId, user);
            if(relateForm != null){
                relateFormList.add(relateForm);
            }
            return relateFormList;
        }
        return wfpRelateFormRest.getRelateFormList(worklowId,user);
    }

    /**
     * Gives the same answer as isChooseFormRangeByWfId.
     */
    public boolean isNoFormByWfId(long workflowId, WeaUser user) {
        return isChooseFormRangeByWfId(workflowId, user);
    }

    /**
     * Fetches the whole form-range list on every call and checks membership with the boxed
     * workflow id.
     */
    public boolean isChooseFormRangeByWfId(long workflowId, WeaUser user) {
        List<Long> allFormRangeWfIds = getAllFormRangeWfIds(user);
        return allFormRangeWfIds.contains(workflowId);
    }

    /**
     * Returns null for a non-positive request id, or when the stored relate form id is not
     * positive. In both cases the remote service is not called.
     */
    private WfpRelateFormEntity getRelateFormByRequestId(long requestId,WeaUser user){
        if(requestId<=0){
            return null;
        }
        long relateFormId=dataRelateDao.getRelateFormIdByRequestId(requestId,user.getTenantKey());
        if(relateFormId<=0){
            return null;
        }
        return wfpRelateFormRest.getRelateForm(relateFormId,user);
    }

    /**
     * An empty tenant key yields an empty list, so no workflow counts as form-range for that user.
     */
    public List<Long> getAllFormRangeWfIds(WeaUser user){
        String tenantKey = DataTransUtil.null2String(user.getTenantKey());
        if(tenantKey.isEmpty()){
            logger.error("租户key异常"+tenantKey);
            return new ArrayList<>();
        }
        List<Long> result = null;
        // A cache hit that holds null falls through to the remote call, and the remote result is
        // not written back to the cache here.
        if(wfFormRangeCacheUtil.checkHasCache(user)){
            result = wfFormRangeCacheUtil.getCacheValue(user);
        }
        if(result != null){
            return result;
        }
        return wfpPathRest.getAllFreeFormWfIds(user);
    }

    /**
     * Builds one update parameter per relation, using the layout id as the row id, the workflow id
     * as the new ref id, and the relation's own tenant key.
     */
    public boolean dealWithLayoutRefIdHistoricalData(List<WfNodeLayoutRelateDto> relateList){
        List<FormLayoutMultipleUpdateParam> paramList=new ArrayList<>();
        // An empty list returns false without updating layouts or writing the cache flag.
        if(relateList.size()>0){
            for(WfNodeLayoutRelateDto relateDto:relateList){
                FormLayoutMultipleUpdateParam param=new FormLayoutMultipleUpdateParam();
                param.setId(relateDto.getLayoutId());
                param.setRefId(relateDto.getWorkflowId());
                param.setTenantKey(relateDto.getTenantKey());
                paramList.add(param);
            }
            // Puts "allDS" in ShardingSphere's route thread-local before the batch layout update.
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
            formLayoutMultipleService.batchUpdateRefIdByParam(paramList);
            // Sets the WFP_LAYOUT_HISTORICALDATA flag in the module cache only after the batch
            // update returns.
            baseCache.set(WfpModuleCacheKey.getModuleCacheKey(),"WFP_LAYOUT_HISTORICALDATA",true);
            return true;
        }
        return false;
    }

}
