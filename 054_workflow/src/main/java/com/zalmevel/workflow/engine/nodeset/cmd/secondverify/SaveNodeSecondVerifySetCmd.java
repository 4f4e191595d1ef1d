/*
 * Saves the second-verify settings of one workflow node, and can copy them to other nodes of the
 * same workflow. execute looks up the stored record by workflow, node and tenant, then inserts or
 * updates it. It then evicts the node's cache entry and writes an operation log. handlerSetData
 * turns the browser selections into verifier ids, log display strings and a multi-data key of
 * context-field ids, while setBrowserLogValue fills readable names on the stored record for the
 * log. syncNodeSecondVerifySet pushes the chosen ranges to other nodes. One entity instance is
 * changed in place by every step, so the order of calls in execute matters.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.secondverify;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.secondverify.WfpNodeSecondVerifySetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.WeaUserUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.nodeset.dao.secondverify.NodeSecondVerifyDao;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存 节点设置-节点二次验证
 */
public class SaveNodeSecondVerifySetCmd extends AbstractCommonCommand<Map<String,Object>> {

    /**
     * The request entity. It is changed in place by handlerSetData and the sync, and the sync
     * reuses it as the insert template for every target node.
     */
    private WfpNodeSecondVerifySetEntity wfpNodeSecondVerifySetEntity;
    private static Logger logger = LoggerFactory.getLogger(SaveNodeSecondVerifySetCmd.class);
    @Autowired
    private NodeSecondVerifyDao nodeSecondVerifyDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    BaseCache baseCache;

    @Autowired
    private WfpEngineNodeUtil wfpEngineNodeUtil;

    /**
     * Remote form service, used only in setBrowserLogValue to turn field ids into form-field
     * entities.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    public SaveNodeSecondVerifySetCmd(WfpNodeSecondVerifySetEntity wfpNodeSecondVerifySetEntity, WeaUser user) {
        this.wfpNodeSecondVerifySetEntity = wfpNodeSecondVerifySetEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {

        // A null result means the node has no stored settings yet. That selects the insert branch
        // here and makes the log an ADD entry.
        WfpNodeSecondVerifySetEntity nodesecondVerifySetInfo=nodeSecondVerifyDao.getNodeSecondVerifySetInfo(wfpNodeSecondVerifySetEntity.getWorkflowId(),wfpNodeSecondVerifySetEntity.getNodeId(),user.getTenantKey());
        long row=-1;
        if(null==nodesecondVerifySetInfo){
            wfpNodeSecondVerifySetEntity.setId(IdGenerator.generate());
            wfpNodeSecondVerifySetEntity.setCreator(user.getUserId());
            wfpNodeSecondVerifySetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpNodeSecondVerifySetEntity.setTenantKey(user.getTenantKey());
            // The old value is null here, so handlerSetData always adds a new multi-data key
            // instead of updating one.
            handlerSetData(wfpNodeSecondVerifySetEntity,nodesecondVerifySetInfo);
            row=nodeSecondVerifyDao.addNodeSecondVerifySet(wfpNodeSecondVerifySetEntity);
        }else{
            wfpNodeSecondVerifySetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpNodeSecondVerifySetEntity.setTenantKey(user.getTenantKey());
            // Fills display names on the stored record so the log can compare readable names, not
            // only raw ids.
            setBrowserLogValue(nodesecondVerifySetInfo);
            handlerSetData(wfpNodeSecondVerifySetEntity,nodesecondVerifySetInfo);
            row=nodeSecondVerifyDao.updateNodeSecondVerifySet(wfpNodeSecondVerifySetEntity);
        }
        // Evicts the cached settings of this node, keyed by its id as a string, so the next read
        // loads the saved values.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODESET_SECONDVERIFY", DataTransUtil.null2String(wfpNodeSecondVerifySetEntity.getNodeId()));
        // Must run before the sync block, because the sync overwrites the id, node id, creator and
        // times on this same entity.
        writeLog(wfpNodeSecondVerifySetEntity,nodesecondVerifySetInfo);
        //同步其他节点
        if(wfpNodeSecondVerifySetEntity.isSync()){
            String syncType=wfpNodeSecondVerifySetEntity.getSyncType();
            String syncNodes=wfpNodeSecondVerifySetEntity.getSyncNodes();
            String syncRanges= wfpNodeSecondVerifySetEntity.getSyncRanges();
            List<Long> nodeIds= nodeBaseDao.getNodeIdsByWorkflowId(wfpNodeSecondVerifySetEntity.getWorkflowId(),user.getTenantKey());
            // Wrapping the id in Long makes remove(Object) drop the current node by value; a
            // primitive argument would pick remove(int) and remove by index.
            nodeIds.remove(Long.valueOf(wfpNodeSecondVerifySetEntity.getNodeId()));
            syncNodeSecondVerifySet(wfpNodeSecondVerifySetEntity,syncType,syncNodes,syncRanges,nodeIds);
        }
        Map<String,Object> result=new HashMap<>();
        // "row" holds the value returned by the insert or update DAO call. Both branches assign
        // it, so the initial -1 is never returned.
        result.put("row",row);

        return result;

    }

    /**
     * Resolves both verifier browsers into ids and log strings, then stores a multi-data key that
     * points to one new context-field entry for each selected protected field.
     */
    private void handlerSetData(WfpNodeSecondVerifySetEntity newValue,WfpNodeSecondVerifySetEntity oldValue){
      //处理浏览框数据
        transPersonBrowserData(newValue,"view");
        transPersonBrowserData(newValue,"hand");
        //字段批量设置
        List<Map<String,Object>> fieldDataProtectBrowser=newValue.getFieldDataProtectBrowser();
        List<Long> contextIds=new ArrayList<>();
        if(null!=fieldDataProtectBrowser&&fieldDataProtectBrowser.size()>0){
            String newFieldDataProtectValue="";
            for(Map<String,Object> browser:fieldDataProtectBrowser){
                // Builds a space-separated name list with a trailing space, e.g. names A and B
                // give "A B ". A missing name gives "null ".
                newFieldDataProtectValue+=String.valueOf(browser.get("name"))+" ";
            }
            newValue.setFieldDataProtectLogValue(newFieldDataProtectValue);
            // Only runs when fields are selected. With no selection, contextIds stays empty, yet a
            // key is still written below.
            contextIds=  getContextIdsByFieldBrowser(fieldDataProtectBrowser,newValue.getWorkflowId(),user);
        }
        long newkey=-1;
        // The update reuses the stored record's multi-data key, but only when a record exists and
        // its stored key is above 0. Otherwise a new key is added, even for an empty id list.
        if(null!=oldValue&&oldValue.getFieldDataProtect()>0){
            //旧key不为空,进行修改
            newkey=MultiDataUtilNew.updateData(newValue.getWorkflowId(), oldValue.getFieldDataProtect(), contextIds, MultiDataSceneEnum.WFP_NODE_DATAPROTECTFIELD, user);
        }else{
            //旧key为空,进行新增
            newkey=MultiDataUtilNew.addData(newValue.getWorkflowId(), contextIds, MultiDataSceneEnum.WFP_NODE_DATAPROTECTFIELD, user);
        }
        // Stores the key, whether new or returned by the update, so the following DAO insert or
        // update saves it.
        newValue.setFieldDataProtect(newkey);
    }

    /**
     * syncType 1 targets only the listed nodes, and 2 targets all other nodes except the listed
     * ones. Any other value keeps all other nodes. Existing records matched by the wrapper are
     * updated per range, and nodes without a record get a new record inserted.
     */
    private void syncNodeSecondVerifySet(WfpNodeSecondVerifySetEntity wfpNodeSecondVerifySetEntity,String syncType,String syncNodes, String syncRanges,List<Long> allNodeIds ){
        QueryWrapper<Map<String,Object>> queryWrapper=wfpEngineNodeUtil.getQueryWrapper(wfpNodeSecondVerifySetEntity.getWorkflowId(), wfpNodeSecondVerifySetEntity.getNodeId(), Integer.parseInt(syncType), syncNodes, user);
        // Nodes that already have a record under the wrapper's conditions; these are updated in
        // place and skipped by the insert loop.
        List<Long> hasSetNodeList= nodeSecondVerifyDao.getHasSetNodeList(queryWrapper);
        List<Map<String,Object>> fieldDataProtectBrowser= wfpNodeSecondVerifySetEntity.getFieldDataProtectBrowser();
        // Creates a second set of context-field entries, separate from those made in
        // handlerSetData, so synced nodes do not share the current node's entries.
        List<Long> contextIds= getContextIdsByFieldBrowser(fieldDataProtectBrowser,wfpNodeSecondVerifySetEntity.getWorkflowId(),user);
        // Comma-separated ranges: "0" view settings, "1" handle settings, "2" data-protection
        // settings. A null syncRanges would throw here.
        String[] syncRangesList=syncRanges.split(",");
        wfpNodeSecondVerifySetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        for(String syncRange: syncRangesList){
            switch (syncRange) {
                case "0":
                    nodeSecondVerifyDao.syncViewSet(wfpNodeSecondVerifySetEntity,queryWrapper);
                    break;
                case "1":
                    nodeSecondVerifyDao.syncHandleSet(wfpNodeSecondVerifySetEntity,queryWrapper);
                    break;
                case "2":
                    if(contextIds.size()>0){
                        // With no selected fields the entity keeps the key set by handlerSetData,
                        // and the update then writes that key to the matched records.
                        wfpNodeSecondVerifySetEntity.setFieldDataProtect(MultiDataUtilNew.addData(wfpNodeSecondVerifySetEntity.getWorkflowId(), contextIds, MultiDataSceneEnum.WFP_NODE_DATAPROTECTFIELD, user));
                    }
                    nodeSecondVerifyDao.syncDataProtectSet(wfpNodeSecondVerifySetEntity,queryWrapper);
                    break;
            }
        }
        //区分是全部同步还是同步其他
        List<String> syncNodeList = Arrays.asList(syncNodes.split(","));
        if(Integer.parseInt(syncType)==1){
            // Replaces the candidate list with exactly the listed ids, so the current node is
            // included if it is listed.
            allNodeIds=new ArrayList<>();
           for(String needSyncNodeId :syncNodeList){
               allNodeIds.add(Long.valueOf(Long.parseLong(needSyncNodeId)));
           }
        }
        // Removes the listed ids from the other nodes of the workflow; ids not in that list are
        // ignored.
        if(Integer.parseInt(syncType)==2){
            for(String needSyncNodeId :syncNodeList){
                allNodeIds.remove(Long.valueOf(Long.parseLong(needSyncNodeId)));
            }
        }
        // Only nodes without a record get an insert, but every candidate node has its cache entry
        // evicted.
        for(Long syncNodeId:allNodeIds){
            if(!hasSetNodeList.contains(syncNodeId)){
                // Each insert reuses the shared entity, so it gets a fresh id, creator and create
                // time, and the update time is cleared.
                wfpNodeSecondVerifySetEntity.setId(IdGenerator.generate());
                wfpNodeSecondVerifySetEntity.setCreator(user.getUserId());
                wfpNodeSecondVerifySetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpNodeSecondVerifySetEntity.setTenantKey(user.getTenantKey());
                wfpNodeSecondVerifySetEntity.setUpdateTime(null);
                wfpNodeSecondVerifySetEntity.setNodeId(syncNodeId);
                //判断非同步范围是否为全选，如果不是全选则需要对非选的值进行默认化处理
                List<String> allSetRange = Arrays.asList("0", "1", "2");
                // Ranges not being synced, e.g. syncRanges "0,2" leaves ["1"], so the new record's
                // handle settings are reset to 0 and verifier -1.
                allSetRange=allSetRange.stream().filter(range->!Arrays.asList(syncRangesList).contains(range)).collect(Collectors.toList());
                if(allSetRange.size()>0){
                    for(String range:allSetRange){
                        switch (range) {
                            case "0":
                                wfpNodeSecondVerifySetEntity.setEnableViewAuth(0);
                                wfpNodeSecondVerifySetEntity.setEnableDoubleAuth(0);
                                wfpNodeSecondVerifySetEntity.setAuthVerifier(-1L);
                                break;
                            case "1":
                                wfpNodeSecondVerifySetEntity.setEnableHandleAuth(0);
                                wfpNodeSecondVerifySetEntity.setEnableHandDoubleAuth(0);
                                wfpNodeSecondVerifySetEntity.setHandAuthVerifier(-1L);
                                break;
                            case "2":
                                wfpNodeSecondVerifySetEntity.setEnableDataProtect(0);
                                // -1 means no multi-data key, which matches the >0 check that
                                // handlerSetData and setBrowserLogValue use.
                                wfpNodeSecondVerifySetEntity.setFieldDataProtect(-1L);
                                wfpNodeSecondVerifySetEntity.setEnableSignatures(0);
                                break;
                        }
                    }
                }
                // When data protection is synced, each new record gets its own new key over the
                // same context ids; with none selected the previous key stays.
                if(!allSetRange.contains("2")){
                    if(contextIds.size()>0){
                        wfpNodeSecondVerifySetEntity.setFieldDataProtect(MultiDataUtilNew.addData(wfpNodeSecondVerifySetEntity.getWorkflowId(), contextIds, MultiDataSceneEnum.WFP_NODE_DATAPROTECTFIELD, user));
                    }

                }
                nodeSecondVerifyDao.addNodeSecondVerifySet(wfpNodeSecondVerifySetEntity);
            }
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODESET_SECONDVERIFY", DataTransUtil.null2String(syncNodeId));
        }
    }

    /**
     * Works on the stored record before it is replaced. It resolves both verifier ids to user
     * names and the protected-field key to field names, for the log's old values.
     */
    private void setBrowserLogValue(WfpNodeSecondVerifySetEntity wfpNodeSecondVerifySetEntity){
        //处理校验人日志name信息
        List<Long> authVerifierId=new ArrayList<>();
        authVerifierId.add(wfpNodeSecondVerifySetEntity.getAuthVerifier());
        // Joining the single-element list gives just that id as text, e.g. 1001 becomes "1001".
        List<BrowserDataDto> authVerifierBrowser=WeaUserUtil.getUserBorowserData(StringUtils.join(authVerifierId.toArray(),","), user);
        if(null!=authVerifierBrowser&&authVerifierBrowser.size()>0){
            wfpNodeSecondVerifySetEntity.setAuthVerifierLogValue(authVerifierBrowser.get(0).getName());
        }
        List<Long> handAuthVerifierId=new ArrayList<>();
        handAuthVerifierId.add(wfpNodeSecondVerifySetEntity.getHandAuthVerifier());
        List<BrowserDataDto> handAuthVerifierBrowser=WeaUserUtil.getUserBorowserData(StringUtils.join(handAuthVerifierId.toArray(),","), user);
        if(null!=handAuthVerifierBrowser&&handAuthVerifierBrowser.size()>0){
            wfpNodeSecondVerifySetEntity.setHandAuthVerifierLogValue(handAuthVerifierBrowser.get(0).getName());
        }
        List<Object> fieldDataProtectBrowserEntities=new ArrayList<>();
      // Field names are looked up only when a key is stored; otherwise the field log value stays
      // as loaded.
      if(wfpNodeSecondVerifySetEntity.getFieldDataProtect()>0L){
          try {
              //字段
              List<Long>contextIds=  MultiDataUtilNew.getData(wfpNodeSecondVerifySetEntity.getFieldDataProtect(), MultiDataSceneEnum.WFP_NODE_DATAPROTECTFIELD, user);
              List<Long> fieldIds=new ArrayList<>();
              for(Long contextId:contextIds){
                 WfpContextFieldEntity contextField=  ServiceUtil.getService(ContextServiceImpl.class).getContextField(contextId, user);
                  if(null!=contextField){
                      // The context field's key is read as the form field id; a non-numeric key
                      // throws and is caught below.
                      fieldIds.add(Long.parseLong(contextField.getFieldKey()));
                  }
              }
              logger.info("cmllog==contextIds="+contextIds+" wfcFormRest:"+JSON.toJSONString(wfcFormRest)+" user:"+JSON.toJSONString(user));
              WfFormFieldCondition condition=new WfFormFieldCondition();
              condition.setWorkflowId(wfpNodeSecondVerifySetEntity.getWorkflowId());
              condition.setFieldIdList(fieldIds);
              fieldDataProtectBrowserEntities=wfcFormRest.convertIdsToEntity(condition, user.getUserId());
          }catch (Exception e){
              logger.info("cmllog==fieldDataProtectBrowserException",e);
          }

      }
        if(null!=fieldDataProtectBrowserEntities&&fieldDataProtectBrowserEntities.size()>0){
            String oldFieldDataProtectValue="";
            for(Object fieldDataProtectBrowserEntity:fieldDataProtectBrowserEntities){
                // Each element returned by the remote call is cast to WfFormFieldEntity.
                WfFormFieldEntity wfFormFieldEntity=(WfFormFieldEntity) fieldDataProtectBrowserEntity;
                oldFieldDataProtectValue+=wfFormFieldEntity.getName()+" ";
            }
            wfpNodeSecondVerifySetEntity.setFieldDataProtectLogValue(oldFieldDataProtectValue);
        }
    }

    /**
     * The log is an ADD entry when no stored record existed and an UPDATE entry otherwise, with
     * both entities attached as old and new values. execute never passes a null new value.
     */
    private void writeLog(WfpNodeSecondVerifySetEntity newValue, WfpNodeSecondVerifySetEntity oldValue){
        if(oldValue==null && newValue==null) return;

        WfpLogEntity logEntity=new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_SECONDVERIFY);
        logEntity.setTargetId(newValue.getNodeId()+"");
        WfpNodeBaseEntity nodeBaseEntity= comInfoUtil.getWfpNodeBaseComInfo(newValue.getNodeId(),user);
        if(null!=nodeBaseEntity) {
            logEntity.setTargetName(nodeBaseEntity.getNodeName());
            logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        }
        logEntity.setOperateType(oldValue==null?WfLogOperateType.ADD:WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }

    /**
     * 处理人员浏览框显示值和id值
     */
    private void transPersonBrowserData(WfpNodeSecondVerifySetEntity wfpNodeSecondVerifySetEntity,String code){
        // "view" selects the view verifier browser and "hand" the handle verifier browser. Any
        // other code leaves the list empty.
        List<Map<String,Object>> authVerifierBrowser=new ArrayList<>();
        if("view".equals(code)){authVerifierBrowser=wfpNodeSecondVerifySetEntity.getAuthVerifierBrowser();}
        if("hand".equals(code)){authVerifierBrowser=wfpNodeSecondVerifySetEntity.getHandAuthVerifierBrowser();}
        List<Long> authVerifierIds=new ArrayList<>();
        String newAuthVerifierValue="";
        if(null!=authVerifierBrowser&&authVerifierBrowser.size()>0){
            // Only the first entry's name and id become the verifier. The other ids are parsed but
            // unused, and a non-numeric id throws.
            newAuthVerifierValue=(String)authVerifierBrowser.get(0).get("name");
            for(Map<String,Object> browser:authVerifierBrowser){
                authVerifierIds.add(Long.parseLong(String.valueOf(browser.get("id"))));
            }
            // An empty selection leaves the stored verifier id unchanged, but the log value below
            // is still set to "".
            if("view".equals(code)){wfpNodeSecondVerifySetEntity.setAuthVerifier(authVerifierIds.get(0));}
            if("hand".equals(code)){wfpNodeSecondVerifySetEntity.setHandAuthVerifier(authVerifierIds.get(0));}
        }

        if("view".equals(code)){wfpNodeSecondVerifySetEntity.setAuthVerifierLogValue(newAuthVerifierValue);}
        if("hand".equals(code)){wfpNodeSecondVerifySetEntity.setHandAuthVerifierLogValue(newAuthVerifierValue);}
    }

    /**
     * 查询字段设置id
     */
    public List<Long> getContextIdsByFieldBrowser(List<Map<String,Object>> fieldDataProtectBrowser ,long workflowId, WeaUser user){
        List<Long> contextIds=new ArrayList<>();
        if(null!=fieldDataProtectBrowser&&fieldDataProtectBrowser.size()>0){
            for(Map<String,Object> browser:fieldDataProtectBrowser){
                try {
                    Long fieldDataProtectNewKey = -1L;
                    //获取第一个关联表单
                    WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(workflowId, user);
                    // -1 is passed as the relate id when the workflow has no related form.
                    long relateId = -1L;
                    if (null != firstRelateForm) {
                        relateId = firstRelateForm.getId();
                    }
                    //表单字段设置
                    String fieldId=String.valueOf(browser.get("id"));
                    // An empty id adds -1 to the list in place of a key. A missing id becomes the
                    // text "null" and is passed on as is.
                    if(!"".equals(fieldId)){
                        fieldDataProtectNewKey= ServiceUtil.getService(ContextServiceImpl.class).addContextField(workflowId,relateId, ContextUsageScene.NODE_SECONDVERIFY_SET,fieldId,user);
                    }
                    contextIds.add(fieldDataProtectNewKey);
                }catch(Exception e){
                    logger.error("NodeSecondVerifySet getContextIdError",e);
                    throw new RuntimeException(e);
                }
            }
        }
        return  contextIds;
    }
}
