/*
 * Saves one workflow's resource-share settings for the current user's tenant. It inserts a new
 * record when the workflow has none and updates the existing record otherwise. Before the write,
 * the chosen related-matter entries become a comma-joined id string plus a log display value. The
 * chosen form fields are registered as context fields, and their ids are kept in a multi-value
 * record referenced by fieldSelectMultikey. After the write, an add or update audit entry is built
 * from the old and new entities, and the workflow's cached config is deleted so the next read
 * reloads it.
 */
package com.zalmevel.workflow.engine.pathset.cmd.resourceshare;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpMatterRangeBrowserType;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.resourceshare.WfpResourceShareConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.applyset.util.relatematter.RelateMatterSetUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.resourceshare.WfpResourceShareConfigDao;
import com.zalmevel.workflow.engine.pathset.dto.resourceshare.WfpResourceShareConfigDTO;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 资源共享配置
 *
 */
public class SaveResourceShareConfigCmd extends AbstractCommonCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(SaveResourceShareConfigCmd.class);

    /**
     * Input supplied by the constructor; execute copies its same-named properties onto a fresh
     * entity rather than saving it directly.
     */
    private WfpResourceShareConfigDTO wfpResourceShareConfigDTO;

    @Autowired
    private WfpResourceShareConfigDao wfpResourceShareConfigDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private RelateMatterSetUtil relateMatterSetUtil;

    @Autowired
    private BaseCache baseCache;

    /**
     * Remote form service, used only by writeLog to turn old context ids back into field labels.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    /**
     * The user is stored in the inherited field and supplies the tenant key, the user id and the
     * identity for every service call below.
     */
    public SaveResourceShareConfigCmd(WfpResourceShareConfigDTO wfpResourceShareConfigDTO, WeaUser user) {
        this.wfpResourceShareConfigDTO = wfpResourceShareConfigDTO;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Looks up the existing config by workflow and tenant. Null selects the insert branch;
        // otherwise the entity also serves as the old side of the audit log.
        WfpResourceShareConfigEntity oldValue = wfpResourceShareConfigDao.getResourceShareConfig(wfpResourceShareConfigDTO.getWorkflowId(),user.getTenantKey());
        WfpResourceShareConfigEntity wfpResourceShareConfigEntity = new WfpResourceShareConfigEntity();
        // Id, creator, timestamps and tenant are set explicitly below, overwriting whatever the
        // copy put there.
        BeanUtils.copyProperties(wfpResourceShareConfigDTO,wfpResourceShareConfigEntity);
        //关联事项浏览按钮值处理
        String relateRangeBrowserValue = "";
        // Each browser entry's "id" is joined with commas, e.g. [{id:11},{id:12}] gives "11,12". A
        // null or empty list leaves the value as "".
        List<Map<String, Object>> relateRangeBrowser = wfpResourceShareConfigEntity.getRelateRangeBrowser();
        if (relateRangeBrowser != null && !relateRangeBrowser.isEmpty()) {
            relateRangeBrowserValue = StringUtils.join(relateRangeBrowser.stream()
                            .map(map -> DataTransUtil.null2String(map.get("id")))
                            .collect(Collectors.toList()),
                    ",");
        }
        //关联事项浏览按钮值
        wfpResourceShareConfigEntity.setRelateRangeValue(relateRangeBrowserValue);
        //关联事项日志值
        wfpResourceShareConfigEntity.setRelateRangeValueLogVal(relateMatterSetUtil.getRelateMatterLogValue(wfpResourceShareConfigEntity.getRelateRangeValue(), WfpMatterRangeBrowserType.RelateMatter));

        if (oldValue == null) {
            // Insert branch: the record gets a freshly generated id and the creator's audit
            // fields.
            wfpResourceShareConfigEntity.setId(IdGenerator.generate());
            wfpResourceShareConfigEntity.setCreator(user.getUserId());
            wfpResourceShareConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpResourceShareConfigEntity.setTenantKey(user.getTenantKey());

            // Must run before addData, because it registers the selected fields as context fields
            // and also fills the field-name log value.
            List<Long> contextIds = getContextIds(wfpResourceShareConfigEntity);
            //有上下文字段时才新增多值数据
            if(contextIds.size() > 0){
                //新增表单字段FieldSelect的多值数据，得到多值编号
                long formFieldMultiKey = MultiDataUtilNew.addData(wfpResourceShareConfigEntity.getWorkflowId(), contextIds, MultiDataSceneEnum.WFP_FUNCTION_RESOURCESHARE_FORMFIELD, user);
                // With no selected fields, this stays unset and the multikey keeps whatever value
                // the copy gave it.
                wfpResourceShareConfigEntity.setFieldSelectMultikey(formFieldMultiKey);
            }
            wfpResourceShareConfigDao.addResourceShareConfig(wfpResourceShareConfigEntity);
        } else {
            // Update branch: only the update time is stamped; creator and create time are not set
            // here.
            wfpResourceShareConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpResourceShareConfigEntity.setTenantKey(user.getTenantKey());
            // Computed before the multikey check so both sub-branches can use the new id list.
            List<Long> contextIds = getContextIds(wfpResourceShareConfigEntity);
            // An existing multi-value record is reused. Its contents are replaced by the new ids
            // even when the new list is empty, and its key is carried over to the new entity.
            if(oldValue.getFieldSelectMultikey()>0){
                // Read before updateData so the log can show the previous fields; reading
                // afterwards would return the new ids.
                List<Long> contextIdList = MultiDataUtilNew.getData(oldValue.getFieldSelectMultikey(), MultiDataSceneEnum.WFP_FUNCTION_RESOURCESHARE_FORMFIELD, user);
                oldValue.setFieldSelectMultikeyContextIdList(contextIdList);
                //更新
                MultiDataUtilNew.updateData(wfpResourceShareConfigEntity.getWorkflowId(), oldValue.getFieldSelectMultikey(),contextIds, MultiDataSceneEnum.WFP_FUNCTION_RESOURCESHARE_FORMFIELD, user);
                //沿用之前表单字段FieldSelect的多值编号
                wfpResourceShareConfigEntity.setFieldSelectMultikey(oldValue.getFieldSelectMultikey());
            }else{
                // No previous multi-value record exists, so one is created only when fields are
                // actually selected.
                if(contextIds.size() > 0){
                    //新增
                    long formFieldMultiKey = MultiDataUtilNew.addData(wfpResourceShareConfigEntity.getWorkflowId(), contextIds, MultiDataSceneEnum.WFP_FUNCTION_RESOURCESHARE_FORMFIELD, user);
                    wfpResourceShareConfigEntity.setFieldSelectMultikey(formFieldMultiKey);
                }
            }
            wfpResourceShareConfigDao.updateResourceShareConfig(wfpResourceShareConfigEntity);
            //日志老数据处理
            oldValue.setRelateRangeValueLogVal(relateMatterSetUtil.getRelateMatterLogValue(oldValue.getRelateRangeValue(), WfpMatterRangeBrowserType.RelateMatter));

        }

        // On insert, oldValue is still null, which makes writeLog record an ADD.
        writeLog(oldValue, wfpResourceShareConfigEntity);
        // 清除缓存
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_RESOURCE_CONFIG", DataTransUtil.null2String(wfpResourceShareConfigEntity.getWorkflowId()));
        return true;
    }

    /**
     * Registers each selected form field as a context field of the workflow under the
     * resource-share scene and returns the resulting context ids. As a side effect it sets
     * fieldSelectMultikeyLogVal to the comma-joined field names. With no fields selected, it
     * returns a new empty list and leaves the log value untouched.
     */
    private List<Long> getContextIds(WfpResourceShareConfigEntity wfpResourceShareConfigEntity) {
        long workflowId = wfpResourceShareConfigEntity.getWorkflowId();
        //表单字段有值才加入上下文模块
        List<Map<String, Object>> formFieldBrowsers = wfpResourceShareConfigEntity.getFieldSelectBrowser();
        // Context fields are tied to the workflow's first related form; relateId stays -1 when the
        // workflow has none.
        WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(workflowId, user);
        long relateId = -1;
        if (null != firstRelateForm) {
            relateId = firstRelateForm.getId();
        }
        if (null != formFieldBrowsers && formFieldBrowsers.size() > 0) {
            //日志中间值处理
            List<String> fieldNames = formFieldBrowsers.stream()
                    .map(formField -> DataTransUtil.null2String(formField.get("name")))
                    .collect(Collectors.toList());
            wfpResourceShareConfigEntity.setFieldSelectMultikeyLogVal(StringUtils.join(fieldNames,","));
            List<String> fieldIds = formFieldBrowsers.stream()
                    .map(formField -> DataTransUtil.null2String(formField.get("id")))
                    .collect(Collectors.toList());
            // Only the map's values, the context ids, are returned, in the map's iteration order.
            Map<String, Long> contextMap = ServiceUtil.getService(ContextServiceImpl.class).batchAddContextField(workflowId, relateId, fieldIds, ContextUsageScene.RESOURCE_SHARE, user);
            return new ArrayList<>(contextMap.values());
        }
        return new ArrayList<>();
    }

    /**
     * Builds one audit entry targeting the workflow id. The workflow name fills the target name
     * and description when base info is found.
     */
    private void writeLog(WfpResourceShareConfigEntity oldValue, WfpResourceShareConfigEntity newValue) {
        if (oldValue == null && newValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_RESOURCE_SHARE_SET);
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
        if (null != wfpBaseComInfo) {
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
        }
        //日志fieldSelectMultikey老数据处理
        if (oldValue != null && oldValue.getFieldSelectMultikey() > 0 && oldValue.getFieldSelectMultikeyContextIdList() != null) {
            List<Long> contextIdList = oldValue.getFieldSelectMultikeyContextIdList();
            //日志中间值
            List<String> fieldNames = new ArrayList<>();
            for (Long contextId : contextIdList) {
                WfFormFieldEntity contextFieldInfo = wfcFormRest.getContextFieldInfo(contextId, user.getUserId());
                fieldNames.add(contextFieldInfo.getFieldLabel());
            }
            oldValue.setFieldSelectMultikeyLogVal(StringUtils.join(fieldNames,","));
        }
        // ADD when no config existed before this save, UPDATE otherwise.
        logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }

}
