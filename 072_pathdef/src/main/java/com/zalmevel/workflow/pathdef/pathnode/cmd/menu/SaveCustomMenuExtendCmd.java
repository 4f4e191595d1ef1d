/*
 * Saves the extension settings of a custom menu on a workflow node and writes an audit log of the
 * change. execute hands off to doSave, which first adds a node menu row when the incoming menu id
 * is negative and no row exists. It then inserts or updates the extension record keyed by menu id,
 * then inserts or updates the menu title for the user's language. Before writing it copies the
 * stored record into an old log entity, and after writing it copies the saved record into a new
 * one. doWriteLog then adds type-specific fields to both and passes them to the workflow log.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.doc.client.compare.entity.DocCompareSourceFileSetting;
import com.zalmevel.doc.client.compare.entity.DocCompareSourceForm;
import com.zalmevel.doc.client.compare.entity.response.CompareSourceSearchResponse;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuExtendDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.CustomMenuExtendEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.CustomMenuExtendLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.DocCompareUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程节点自定义菜单-保存命令
 */
public class SaveCustomMenuExtendCmd extends AbstractCommonCommand<Boolean> {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Before and after action types for the log; only the four-argument constructor sets them, and
     * doWriteLog reads them only when the menu type is CUSTOM.
     */
    private CustomMenuExtendLogEntity oldActionEntity;
    private CustomMenuExtendLogEntity newActionEntity;
    @Autowired
    BaseCache baseCache;
    @Autowired
    NodeMenuDao nodeMenuDao;
    @Autowired
    NodeMenuLangDao nodeMenuLangDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    DocCompareUtil docCompareUtil;
    @Autowired
    OperationTypeUtil operationTypeUtil;

    @Autowired
    private CustomMenuExtendDao customMenuExtendDao;
    /**
     * Request data; its menu id, node id, workflow id, business key, menu type, flags and display
     * name feed every write in doSave.
     */
    private CustomMenuExtendEntity menuExtendEntity;



    /**
     * Builds the command with only the request data and the user; both action entities stay unset.
     */
    public SaveCustomMenuExtendCmd(CustomMenuExtendEntity menuExtendEntity, WeaUser user) {
        this.menuExtendEntity = menuExtendEntity;
        this.user = user;
    }

    public SaveCustomMenuExtendCmd(CustomMenuExtendEntity menuExtendEntity, CustomMenuExtendLogEntity oldActionEntity, CustomMenuExtendLogEntity newActionEntity, WeaUser user) {
        this.menuExtendEntity = menuExtendEntity;
        this.oldActionEntity = oldActionEntity;
        this.newActionEntity = newActionEntity;
        this.user = user;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {

        return doSave();
    }

    private boolean doSave() {
        // 自定义菜单不存在时，在流程节点菜单表中记录信息
        long menuId = menuExtendEntity.getMenuId();
        // A negative menu id marks a menu that may have no node menu row yet; its absolute value
        // is the id used from here on, so -1005 becomes 1005 for the lookup, the insert, the
        // extension record and the language row.
        if(menuId < 0){
            menuId = Math.abs(menuId);
            WfpNodeMenuEntity nodeMenuEntity = nodeMenuDao.getNodeMenuInfoById(menuId, user.getTenantKey());
            if(null == nodeMenuEntity){
                // The new row is placed after the node's last menu: if the highest order is 7 it
                // gets 8. Its title is left empty because the visible name is written to the
                // language table further down. It is top-level when menuBigType is 0.
                int maxOrderId = nodeMenuDao.getMaxOrderId(menuExtendEntity.getNodeId(), user.getTenantKey());


                WfpNodeMenuEntity addNodeMenuEntity = WfpNodeMenuEntity.Build()
                        .withId(menuId)
                        .withWorkflowId(menuExtendEntity.getWorkflowId())
                        .withNodeId(menuExtendEntity.getNodeId())
                        .withCreator(user.getUserId())
                        .withCreateTime(DateTimeUtil.getCurrentDate())
                        .withTenantKey(user.getTenantKey())
                        .withMenutype(menuExtendEntity.getMenuType())
                        .withUseable(true)
                        .withTitle("")
                        .withIstop(menuExtendEntity.getMenuBigType() == 0)
                        .withOrderid(maxOrderId + 1)
                        .build();
                nodeMenuDao.addNodeMenuInfo(addNodeMenuEntity);
                // Drops the cached menus for this node so the next read reloads them, including
                // the row just added.
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"NODE_MENU",
                        DataTransUtil.null2String(menuExtendEntity.getNodeId()));

            }
        }

        // 自定义菜单扩展信息
        WfpCustomMenuExtendEntity entity = null;
        // Only the first match is used; a null or empty result leaves entity null, which selects
        // the insert branch below.
        List<WfpCustomMenuExtendEntity> list = customMenuExtendDao.getCustomMenuExtendSetByMenuIds(Arrays.asList(menuId),user.getTenantKey());
        if (null != list && list.size()>0) {
            entity = list.get(0);
        }

        // The snapshot must be taken now, because the update branch changes the same entity
        // object. It stays null when no record existed, and doWriteLog then logs an ADD instead of
        // an UPDATE.
        CustomMenuExtendLogEntity oldEntity = null;
        if (null != entity) {
            oldEntity = new CustomMenuExtendLogEntity();
            BeanUtils.copyProperties(entity, oldEntity);
            // The operation type is passed as a string, so 3 becomes "3", and the display value it
            // returns is stored for the log.
            oldEntity.setOperationTypeLogValue(operationTypeUtil.getOperationTypeLogValue(oldEntity.getOperationType()+"", user));
        }


        // On insert, an id of 0 is replaced by a generated one. The update branch writes the
        // request id as given.
        long id = menuExtendEntity.getId();
        if(null == entity){
            if(id == 0){
                id = IdGenerator.generate();
            }
            entity = new WfpCustomMenuExtendEntity();
            entity.setId(id);
            entity.setMenuId(menuId);
            entity.setTenantKey(user.getTenantKey());
            entity.setCreateTime(DateTimeUtil.getCurrentDate());
            entity.setCreator(user.getUserId());
            entity.setDeleteType(0);
            entity.setBusinessKey(menuExtendEntity.getBusinessKey());
            entity.setDisplaySigninput(menuExtendEntity.getDisplaySigninput());
            entity.setMustInput(menuExtendEntity.getMustInput());
            entity.setMustSignature(menuExtendEntity.getMustSignature());
            // The operation type comes from the "id" entry of the first map in operationTypeDto,
            // so [{id: 4}] gives 4. A null or empty list gives -1.
            entity.setOperationType(menuExtendEntity.getOperationTypeDto() != null && 0 < menuExtendEntity.getOperationTypeDto().size() ? DataTransUtil.getIntValue(menuExtendEntity.getOperationTypeDto().get(0).get("id")) : -1);
            customMenuExtendDao.addCustomMenuExtend(entity);

        }else{

            // Update path: creator, create time and delete type keep their stored values because
            // only the fields below are reassigned. The row is located by menu id.
            entity.setId(id);
            entity.setMenuId(menuId);
            entity.setBusinessKey(menuExtendEntity.getBusinessKey());
            entity.setUpdateTime(DateTimeUtil.getCurrentDate());
            entity.setDisplaySigninput(menuExtendEntity.getDisplaySigninput());
            entity.setMustInput(menuExtendEntity.getMustInput());
            entity.setMustSignature(menuExtendEntity.getMustSignature());
            entity.setOperationType(menuExtendEntity.getOperationTypeDto() != null && 0 < menuExtendEntity.getOperationTypeDto().size() ? DataTransUtil.getIntValue(menuExtendEntity.getOperationTypeDto().get(0).get("id")) : -1);
            customMenuExtendDao.updateByMenuId(entity);

        }

        // The new log snapshot copies the record as saved. The display name comes from the
        // request, passed through DataTransUtil.null2String, because the extension record does not
        // carry it.
        CustomMenuExtendLogEntity newEntity = new CustomMenuExtendLogEntity();
        BeanUtils.copyProperties(entity, newEntity);
        String cusName = DataTransUtil.null2String(menuExtendEntity.getCusName());
        newEntity.setCusName(cusName);
        newEntity.setOperationTypeLogValue(operationTypeUtil.getOperationTypeLogValue(newEntity.getOperationType()+"", user));

        //菜单名称
        List<Long> menuIds = new ArrayList<>();
        menuIds.add(menuId);
        // Only rows for the user's language are fetched. Collectors.toMap throws
        // IllegalStateException if two returned rows share a language id.
        List<WfpNodeMenuLanguageEntity> nodeMenuLanguageEntityList = nodeMenuLangDao.getMenuLangSetByMenuIdsAndlangId(menuIds, user.getLanguageId(), user.getTenantKey());
        Map<Integer, WfpNodeMenuLanguageEntity> multilangsetBeanMap = nodeMenuLanguageEntityList.stream()
                .collect(Collectors.toMap(WfpNodeMenuLanguageEntity::getLanguageId, languageEntity -> languageEntity));

        WfpNodeMenuLanguageEntity languageEntity = new WfpNodeMenuLanguageEntity();
        languageEntity.setMenuId(menuId);
        languageEntity.setTenantKey(user.getTenantKey());
        languageEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        languageEntity.setLanguageId(user.getLanguageId());
        languageEntity.setTitle(cusName);
        int langid = user.getLanguageId();
        // If a title row exists for this language, its id is reused and it is rewritten only when
        // the name differs. Its stored title also becomes the old name in the log. Otherwise a new
        // row is inserted with a fresh id, creator and create time.
        if(multilangsetBeanMap.containsKey(langid)){
            WfpNodeMenuLanguageEntity oldValue = multilangsetBeanMap.get(langid);
            languageEntity.setId(oldValue.getId());
            if(!cusName.equals(DataTransUtil.null2String(oldValue.getTitle()))){
                nodeMenuLangDao.updateMenuLangSet(languageEntity);
            }
            if(null != oldEntity){
                oldEntity.setCusName(DataTransUtil.null2String(oldValue.getTitle()));
            }
        }else{
            languageEntity.setId(IdGenerator.generate());
            languageEntity.setCreator(user.getUserId());
            languageEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            nodeMenuLangDao.addMenuLangSet(languageEntity);
        }


        // The log is written last, after every table write, with an old snapshot that is null for
        // a new record.
        doWriteLog(oldEntity,newEntity);
        return true;
    }

    /**
     * Only DOC_COMPARE and CUSTOM menu types set a small type. For any other type it stays null
     * and nothing is logged.
     */
    private void doWriteLog(CustomMenuExtendLogEntity oldEntity,CustomMenuExtendLogEntity newEntity){

        long nodeId = menuExtendEntity.getNodeId();

        WfpLogEntity logEntity = new WfpLogEntity();
        if(menuExtendEntity.getMenuType() == WfpMenuType.DOC_COMPARE){   //比较正文
            logEntity.setSmallType(WfpLogSmallType.NODE_CUSTOMMENU_DOC_COMPARE);
            // The new compare settings are fetched by business key, while the old ones are read
            // from the request's otherParams. Both helpers swallow their own errors, so logging
            // continues even if either fails.
            setNewDocCompareData(newEntity);
            setOldDocCompareData(oldEntity);
        }else if (menuExtendEntity.getMenuType() == WfpMenuType.CUSTOM){ //自定义菜单
            logEntity.setSmallType(WfpLogSmallType.NODE_CUSTOMMENU_CUSTOM);
            if(oldEntity != null){
                // The old action type is filled only when a stored record existed, because
                // oldEntity is null otherwise.
                setCustomData(oldEntity, oldActionEntity);
            }
            setCustomData(newEntity, newActionEntity);
        }

        if(null != logEntity.getSmallType()){
            WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
            logEntity.setTargetId(nodeId+"");
            logEntity.setTargetName(nodeBaseEntity.getNodeName());
            // The operation is ADD when no extension record existed before this save, and UPDATE
            // otherwise.
            logEntity.setOperateType(oldEntity == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
            logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
            logEntity.setOldValues(oldEntity);
            logEntity.setNewValues(newEntity);
            WfpLogCommonUtil.writeLog(logEntity, user);
        }

    }

    /**
     * 拼接比较正文原数据
     *
     * @param oldEntity
     */
    private void setOldDocCompareData(CustomMenuExtendLogEntity oldEntity) {

        // Reads the previous compare settings from the request at
        // otherParams.data[0].businessData. Each level is checked for null, presence or emptiness,
        // and a missing level simply leaves oldEntity unchanged.
        try{

            if(null != oldEntity){

                // 获取参数
                Map<String,Object> otherParams = menuExtendEntity.getOtherParams();
                Map<String,Object> businessData = null;
                if (null != otherParams && otherParams.containsKey("data")) {
                    List<Map<String,Object>> data = (List<Map<String,Object>>) otherParams.get("data");
                    if (null != data && data.size() > 0) {
                        Map<String,Object> extendEntityMap = data.get(0);
                        if (extendEntityMap.containsKey("businessData")) {
                            businessData = (Map<String,Object>) extendEntityMap.get("businessData");
                        }
                    }
                }
                //获取原比较正文参数设定值
                CompareSourceSearchResponse oldResponse = null;
                if (null != businessData) {
                    // Serializing the map to JSON and parsing it back turns the loosely typed map
                    // into a CompareSourceSearchResponse with typed lists.
                    oldResponse = JSON.parseObject(JSON.toJSONString(businessData), CompareSourceSearchResponse.class);
                }

                //拼接原数据
                if(null != oldResponse){
                    // Only the first form name and first file name of each list are recorded. An
                    // empty or null list leaves that log field as copied from the stored record.
                    oldEntity.setBaseType(oldResponse.getBaseType());
                    List<DocCompareSourceForm> baseForm = oldResponse.getBaseForm();
                    if(null != baseForm && baseForm.size() > 0){
                        oldEntity.setBaseForm(baseForm.get(0).getName());
                    }
                    List<DocCompareSourceFileSetting> baseFileSources = oldResponse.getBaseFileSources();
                    if(null != baseFileSources && baseFileSources.size() > 0){
                        oldEntity.setBaseFile(baseFileSources.get(0).getFileName());
                    }
                    oldEntity.setCompareType(oldResponse.getCompareType());
                    List<DocCompareSourceForm> compareForm = oldResponse.getCompareForm();
                    if(null != compareForm && compareForm.size() > 0){
                        oldEntity.setCompareForm(compareForm.get(0).getName());
                    }
                    List<DocCompareSourceFileSetting> compareFileSources = oldResponse.getCompareFileSources();
                    if(null != compareFileSources && compareFileSources.size() > 0){
                        oldEntity.setCompareFile(compareFileSources.get(0).getFileName());
                    }
                }
            }
        }catch (Exception e){
            // Any exception here, such as a failed cast of otherParams content or a parse error,
            // is logged and swallowed. The save result and the log entry still go through with
            // whatever fields were already set.
            logger.error(e.getMessage(),e.fillInStackTrace());
        }

    }

    /**
     * 拼接比较正文参数设定值
     *
     * @param newEntity
     */
    private void setNewDocCompareData(CustomMenuExtendLogEntity newEntity) {

        try{

            long businessKey = menuExtendEntity.getBusinessKey();
            // The settings are looked up by business key and by the name of the current module's
            // entity type. A null response leaves newEntity without compare fields.
            CompareSourceSearchResponse response = docCompareUtil.getDocCompareSetting(businessKey, ModuleUtil.getModuleType().getEntityType().name(), user);

            if(null != response){
                newEntity.setBaseType(response.getBaseType());
                List<DocCompareSourceForm> baseForm = response.getBaseForm();
                if(null != baseForm && baseForm.size() > 0){
                    newEntity.setBaseForm(baseForm.get(0).getName());
                }
                List<DocCompareSourceFileSetting> baseFileSources = response.getBaseFileSources();
                if(null != baseFileSources && baseFileSources.size() > 0){
                    newEntity.setBaseFile(baseFileSources.get(0).getFileName());
                }
                // As with the old data, only the first form and first file of each list reach the
                // log.
                newEntity.setCompareType(response.getCompareType());
                List<DocCompareSourceForm> compareForm = response.getCompareForm();
                if(null != compareForm && compareForm.size() > 0){
                    newEntity.setCompareForm(compareForm.get(0).getName());
                }
                List<DocCompareSourceFileSetting> compareFileSources = response.getCompareFileSources();
                if(null != compareFileSources && compareFileSources.size() > 0){
                    newEntity.setCompareFile(compareFileSources.get(0).getFileName());
                }
            }
        }catch (Exception e){
            // Failures are logged and swallowed so that a failed settings lookup does not stop the
            // log entry from being written.
            logger.error(e.getMessage(),e.fillInStackTrace());
        }

    }



    /**
     * Copies only the action type; no other field of the action entity reaches the log.
     */
    private void setCustomData(CustomMenuExtendLogEntity entity , CustomMenuExtendLogEntity actionEntity){
        entity.setActionType(actionEntity.getActionType());
    }

    /**
     * Returns null; this command writes its log itself in doWriteLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
