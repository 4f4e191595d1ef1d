/*
 * Builds the second-verification settings of one workflow node as seen by the current user. The
 * stored node settings come from the module cache keyed by node id, else from the DAO, else from
 * an all-off default. On a cache miss the resulting entity, the default included, is written back
 * at the end. The entity is then turned into a DTO: view and handling checks are narrowed by the
 * remote data-security service for this employee, and protected context fields are resolved into
 * form fields. Workflow-level shielding is applied to the DTO only, so the cached entity stays
 * unshielded.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.secondverify;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.datasecurity.remote.DSSecondAuthShareRemotingService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpDataProtectSetStatus;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeSecondVerifySetDTO;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.secondverify.WfpNodeSecondVerifySetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.engine.nodeset.dao.secondverify.NodeSecondVerifyDao;
import com.zalmevel.workflow.engine.nodeset.util.SecondVerifyUseRangeUtil;
import com.zalmevel.workflow.engine.nodeset.util.WfpNodeSecondVerifySetUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeSecondVerifySetInfoCmd extends AbstractCommonCommand<WfpNodeSecondVerifySetDTO> {
    private static Logger logger = LoggerFactory.getLogger(GetNodeSecondVerifySetInfoCmd.class);

    /**
     * Used with nodeId for the DAO lookup and the workflow-level shield check, and as the workflow
     * filter when protected form fields are resolved.
     */
    private long workflowId;

    /**
     * Converted to a string, this alone forms the cache key; it is also passed to both use-range
     * lookups.
     */
    private long nodeId;

    @Autowired
    private NodeSecondVerifyDao nodeSecondVerifyDao;

    @Autowired
    BaseCache baseCache;

    @Autowired
    private WfpNodeSecondVerifySetUtil wfpNodeSecondVerifySetUtil;

    /**
     * Converts protected form field ids into form field entities for the data-protection list.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    @Autowired
    private SecondVerifyUseRangeUtil secondVerifyUseRangeUtil;

    /**
     * Decides per call whether the current employee falls inside a node's verification use range.
     */
    @RpcReference
    private DSSecondAuthShareRemotingService dsSecondAuthShareRemotingService ;

    /**
     * The user goes into the inherited field; its tenant key scopes the DAO and remote calls, and
     * its employee id drives the range checks.
     */
    public GetNodeSecondVerifySetInfoCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    /**
     * Supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeSecondVerifySetDTO execute(CommandContext commandContext) {
        WfpNodeSecondVerifySetEntity nodesecondVerifySetInfo = null;
        // Set only when the cache gave nothing, so the entity is written back once at the end and
        // a cache hit never rewrites it.
        boolean needSetCache = false;
        // Both a missing key and a key holding null fall through to the DAO below.
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"NODESET_SECONDVERIFY",
                DataTransUtil.null2String(nodeId)))
        {
            Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"NODESET_SECONDVERIFY",
                    DataTransUtil.null2String(nodeId));
            if(cache != null) nodesecondVerifySetInfo = (WfpNodeSecondVerifySetEntity) cache;
        }

        if(null == nodesecondVerifySetInfo)
        {
            nodesecondVerifySetInfo = nodeSecondVerifyDao.getNodeSecondVerifySetInfo(workflowId,nodeId,user.getTenantKey());
            needSetCache = true;
        }

        WfpNodeSecondVerifySetDTO wfpNodeSecondVerifySetDTO = new WfpNodeSecondVerifySetDTO();

        // With no stored row, the entity gets every flag at 0 and the verifier and field ids at
        // -1. This default is what gets cached, so later calls for the node take the cache path
        // and then the else branch with these values.
        if(null == nodesecondVerifySetInfo)
        {
            //给默认值
            nodesecondVerifySetInfo = new WfpNodeSecondVerifySetEntity();
            nodesecondVerifySetInfo.setEnableViewAuth(0);
            nodesecondVerifySetInfo.setEnableDoubleAuth(0);
            nodesecondVerifySetInfo.setAuthVerifier(-1l);
            nodesecondVerifySetInfo.setEnableHandleAuth(0);
            nodesecondVerifySetInfo.setEnableDataProtect(0);
            nodesecondVerifySetInfo.setFieldDataProtect(-1l);
            nodesecondVerifySetInfo.setEnableSignatures(0);
            nodesecondVerifySetInfo.setEnableHandDoubleAuth(0);
            nodesecondVerifySetInfo.setHandAuthVerifier(-1l);

            SetDefaultValue(wfpNodeSecondVerifySetDTO);
        }
        else
        {
            wfpNodeSecondVerifySetDTO.setWorkflowId(workflowId);
            wfpNodeSecondVerifySetDTO.setNodeId(nodeId);

            //查看权限的二次验证
            boolean enableViewAuth = BoolTransUtil.toBool(nodesecondVerifySetInfo.getEnableViewAuth());
            // The remote call runs only when the node enables view verification. Its result then
            // narrows the flag, so the DTO shows true only when the node enables it and the
            // service says this employee needs second auth in the view use range.
            if(enableViewAuth) {
                enableViewAuth = dsSecondAuthShareRemotingService.isNeedSecondAuth(secondVerifyUseRangeUtil.getEncryptSecondAuth(nodeId,"VIEWAUTHUSERANGE",user), OrgUtil.transWeaUser2Employee(user).getEmployeeId(), user.getTenantKey());
            }
            wfpNodeSecondVerifySetDTO.setEnableViewAuth(enableViewAuth);

            //查看权限二次验证的校验人
            wfpNodeSecondVerifySetDTO.setEnableDoubleAuth(BoolTransUtil.toBool(nodesecondVerifySetInfo.getEnableDoubleAuth()));
            // The verifier id is kept as stored and also expanded into user browser data for
            // display.
            wfpNodeSecondVerifySetDTO.setAuthVerifierBrowser(wfpNodeSecondVerifySetUtil.getUserBrowserData(nodesecondVerifySetInfo.getAuthVerifier(),user));
            wfpNodeSecondVerifySetDTO.setAuthVerifier(nodesecondVerifySetInfo.getAuthVerifier());

            //处理权限的二次验证
            boolean enableHandleAuth = BoolTransUtil.toBool(nodesecondVerifySetInfo.getEnableHandleAuth());
            // Same narrowing as for view, checked against the handling use range instead.
            if(enableHandleAuth){
                enableHandleAuth = dsSecondAuthShareRemotingService.isNeedSecondAuth(secondVerifyUseRangeUtil.getEncryptSecondAuth(nodeId,"HANDAUTHUSERANGE",user), OrgUtil.transWeaUser2Employee(user).getEmployeeId(), user.getTenantKey());
            }
            wfpNodeSecondVerifySetDTO.setEnableHandleAuth(enableHandleAuth);

            //处理权限二次验证的校验人
            wfpNodeSecondVerifySetDTO.setEnableHandDoubleAuth(BoolTransUtil.toBool(nodesecondVerifySetInfo.getEnableHandDoubleAuth()));
            wfpNodeSecondVerifySetDTO.setHandAuthVerifierBrowser(wfpNodeSecondVerifySetUtil.getUserBrowserData(nodesecondVerifySetInfo.getHandAuthVerifier(),user));
            wfpNodeSecondVerifySetDTO.setHandAuthVerifier(nodesecondVerifySetInfo.getHandAuthVerifier());

            //启用数据保护
            wfpNodeSecondVerifySetDTO.setEnableDataProtect(BoolTransUtil.toBool(nodesecondVerifySetInfo.getEnableDataProtect()));
            List<Object> fieldDataProtectBrowserEntities = new ArrayList<>();
            Map<Long,Long> contextFieldMap = new HashMap<>();
            // Only a positive multi-data id points to stored protected fields; the -1 default or 0
            // skips the lookup and leaves the list empty.
            if(nodesecondVerifySetInfo.getFieldDataProtect() > 0)
            {
                try
                {
                    List<Long> contextIds = MultiDataUtilNew.getData(nodesecondVerifySetInfo.getFieldDataProtect(),MultiDataSceneEnum.WFP_NODE_DATAPROTECTFIELD,user);

                    List<Long> fieldIds = new ArrayList<>();
                    // Each context field's key is parsed as a long form field id, and a
                    // non-numeric key throws into the catch below. contextFieldMap maps that field
                    // id back to its context id. If two contexts share a key, the later one wins
                    // the map while fieldIds holds the id twice. Contexts that are not found are
                    // skipped.
                    for(Long contextId : contextIds)
                    {
                        WfpContextFieldEntity contextField = ServiceUtil.getService(ContextServiceImpl.class).getContextField(contextId,user);
                        if(null != contextField)
                        {
                            contextFieldMap.put(Long.parseLong(contextField.getFieldKey()),contextField.getId());
                            fieldIds.add(Long.parseLong(contextField.getFieldKey()));
                        }
                    }
                    logger.info("cmllog==contextIds="+contextIds+" wfcFormRest:"+ JSON.toJSONString(wfcFormRest)+" user:"+ JSON.toJSONString(user));
                    WfFormFieldCondition condition = new WfFormFieldCondition();
                    condition.setWorkflowId(workflowId);
                    condition.setFieldIdList(fieldIds);
                    // The returned list may be shorter than fieldIds; the loop below uses only
                    // what comes back.
                    fieldDataProtectBrowserEntities = wfcFormRest.convertIdsToEntity(condition,user.getUserId());
                }catch (Exception e)
                {
                    // Failures are logged and rethrown, so the node is never returned without its
                    // protected fields.
                    logger.error("cmllog==fieldDataProtectBrowserException",e);
                    throw new RuntimeException(e);
                }
            }

            List<Map<String,Object>> fieldDataProtect = new ArrayList<>();
            // Each entity is cast to WfFormFieldEntity and paired with its context id. Example:
            // context 501 with field key "9001" puts 9001→501 in the map, so the entry becomes
            // contextId "501", fieldId "9001" and that field's name.
            for(int i=0; i<fieldDataProtectBrowserEntities.size(); i++)
            {
                WfFormFieldEntity wfFormFieldEntity = (WfFormFieldEntity) fieldDataProtectBrowserEntities.get(i);
                Map<String,Object> fieldInfo = new HashMap<>();
                fieldInfo.put("contextId",DataTransUtil.null2String(contextFieldMap.get(wfFormFieldEntity.getId())));
                fieldInfo.put("fieldId",DataTransUtil.null2String(wfFormFieldEntity.getId()));
                fieldInfo.put("fieldName",wfFormFieldEntity.getName());
                fieldDataProtect.add(fieldInfo);
            }

            wfpNodeSecondVerifySetDTO.setFieldDataProtect(fieldDataProtect);

            wfpNodeSecondVerifySetDTO.setEnableSignatures(BoolTransUtil.toBool(nodesecondVerifySetInfo.getEnableSignatures()));
        }

        //根据流程基础配屏蔽
        WfpDataProtectSetStatus dataProtectSetStatus = wfpNodeSecondVerifySetUtil.getDataProtectSetStatus(workflowId,false,true,user);

        // Full shielding turns off data protection and signatures and empties the protected field
        // list.
        if(dataProtectSetStatus == WfpDataProtectSetStatus.ALL_SHIELD){
            wfpNodeSecondVerifySetDTO.setEnableDataProtect(false);
            wfpNodeSecondVerifySetDTO.setFieldDataProtect(new ArrayList<>());
            wfpNodeSecondVerifySetDTO.setEnableSignatures(false);
        }
        // Field shielding only empties the field list and leaves enableDataProtect as computed.
        if(dataProtectSetStatus == WfpDataProtectSetStatus.SHIELD_DATA_PROTECT_FIELD){
            wfpNodeSecondVerifySetDTO.setFieldDataProtect(new ArrayList<>());
        }
        // The cache holds the raw entity, not the DTO, so the per-employee range checks, field
        // resolution and shielding are redone on every call. The entry is written together with
        // the table name from WfpCacheKey.
        if(needSetCache){
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),"NODESET_SECONDVERIFY",
                    DataTransUtil.null2String(nodeId),nodesecondVerifySetInfo, WfpCacheKey.getTableName("NODESET_SECONDVERIFY"));
        }


        return wfpNodeSecondVerifySetDTO;
    }
    /**
     * Fills the DTO with every switch off and with empty verifier browser and field lists. It is
     * used only on the call that found no stored row; the verifier ids themselves are not set
     * here.
     */
    private void SetDefaultValue(WfpNodeSecondVerifySetDTO wfpNodeSecondVerifySetDTO)
    {
        wfpNodeSecondVerifySetDTO.setWorkflowId(workflowId);
        wfpNodeSecondVerifySetDTO.setNodeId(nodeId);
        //查看权限的二次验证
        wfpNodeSecondVerifySetDTO.setEnableViewAuth(false);
        //查看权限二次验证的校验人
        wfpNodeSecondVerifySetDTO.setEnableDoubleAuth(false);
        wfpNodeSecondVerifySetDTO.setAuthVerifierBrowser(new ArrayList<>());
        //处理权限的二次验证
        wfpNodeSecondVerifySetDTO.setEnableHandleAuth(false);
        //启用数据保护
        wfpNodeSecondVerifySetDTO.setEnableDataProtect(false);
        wfpNodeSecondVerifySetDTO.setFieldDataProtect(new ArrayList<>());
        wfpNodeSecondVerifySetDTO.setEnableSignatures(false);
        //处理权限二次验证的校验人
        wfpNodeSecondVerifySetDTO.setEnableHandDoubleAuth(false);
        wfpNodeSecondVerifySetDTO.setHandAuthVerifierBrowser(new ArrayList<>());
    }
}
