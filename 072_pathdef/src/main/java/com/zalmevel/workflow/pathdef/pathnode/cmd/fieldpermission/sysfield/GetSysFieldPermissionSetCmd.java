/*
 * Returns the system field permissions for one workflow, target and scene. When dbData is set it
 * returns the DAO rows unchanged. Otherwise it reads the stored rows through a cache entry keyed
 * by workflowId_targetId_scene and fills that entry from the DAO on a miss. It then adds a default
 * row for each field type with no stored row, and reshapes the expiry-time row. That reshaping
 * uses the workflow's limit-time config and whether the target is a start node.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeConditionsEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpApproveLimitTimeConfigServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.fieldpermission.NodeSysFieldPermissionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetSysFieldPermissionSetCmd extends AbstractCommonCommand<List<WfpSysFieldPermissionEntity>> {
    /**
    * 日志logger
    */
    private static final Logger logger = LoggerFactory.getLogger(GetSysFieldPermissionSetCmd.class);
    private Long workflowId;
    private Long targetId;
    private WfpSysFieldPermissonSceneEnum permissonSenceEnum;
    /**
     * Built once in the constructor and used as the key for both the cache lookup and the cache
     * write in execute.
     */
    private String cacheKey;
    /**
     * When true, execute returns the DAO result directly, with no cache and no default rows, so
     * the result can be null if the DAO returns null.
     */
    private boolean dbData = false;

    @Autowired
    NodeSysFieldPermissionDao nodeSysFieldPermissionDao;

    @Autowired
    BaseCache baseCache;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * The scene must be non-null because getSence is called while building the key. For example,
     * workflowId 100 and targetId 5 give "100_5_" followed by the scene's getSence value.
     */
    public GetSysFieldPermissionSetCmd(Long workflowId, Long targetId, WfpSysFieldPermissonSceneEnum permissonSenceEnum, WeaUser user) {
        this.workflowId = workflowId;
        this.targetId = targetId;
        this.permissonSenceEnum = permissonSenceEnum;
        this.user = user;
        this.cacheKey = DataTransUtil.null2String(workflowId) + "_" + DataTransUtil.getLongValue(targetId) + "_" + permissonSenceEnum.getSence();
    }

    /**
     * Same as the other constructor, but also sets dbData so that execute can skip the cache and
     * the defaults.
     */
    public GetSysFieldPermissionSetCmd(Long workflowId, Long targetId, WfpSysFieldPermissonSceneEnum permissonSenceEnum, boolean dbData, WeaUser user) {
        this.workflowId = workflowId;
        this.targetId = targetId;
        this.permissonSenceEnum = permissonSenceEnum;
        this.user = user;
        this.dbData = dbData;
        this.cacheKey = DataTransUtil.null2String(workflowId) + "_" + DataTransUtil.getLongValue(targetId) + "_" + permissonSenceEnum.getSence();
    }

    public BizLogContext getLogContext() {
        return  null;
    }

    @Override
    public List<WfpSysFieldPermissionEntity> execute(CommandContext commandContext) {
        if (dbData) {
            return nodeSysFieldPermissionDao.getSysFieldPermissionList(workflowId,targetId,permissonSenceEnum,user.getTenantKey());
        }
        // getCache yields null both when the key is absent and when the cached value is null, so
        // either case reloads from the DAO.
        List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList = getCache();
        if (sysFieldPermissionEntityList == null) {
            sysFieldPermissionEntityList = nodeSysFieldPermissionDao.getSysFieldPermissionList(workflowId, targetId, permissonSenceEnum, user.getTenantKey());
            // Replacing a null DAO result with an empty list means the stream and the add calls
            // below always get a list to work on.
            if (sysFieldPermissionEntityList == null) {
                sysFieldPermissionEntityList = new ArrayList<>();
            }
            // The list is written to the cache here, before any default rows are appended in the
            // loop below.
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "SYS_FIELD_PERMISSION", cacheKey, sysFieldPermissionEntityList, WfpCacheKey.getTableName("SYS_FIELD_PERMISSION"));
        }

        // Keys the rows by field type, and when two rows share a type the first one wins. The map
        // is taken before the loop changes the list, so it reflects only the stored rows.
        Map<WfpSysFieldType,WfpSysFieldPermissionEntity> sysFieldPermissionEntityMap = sysFieldPermissionEntityList.stream().collect(Collectors.toMap(WfpSysFieldPermissionEntity::getFieldType, entity -> entity, (k1, k2) -> k1));
        boolean isCreateNode = false;
        // Start-node detection applies only to the node scene with a positive target id. In every
        // other case isCreateNode stays false.
        if (permissonSenceEnum == WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION && DataTransUtil.getLongValue(targetId) > 0) {
            WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(targetId, user);
            if (nodeBaseEntity != null) {
                isCreateNode = nodeBaseEntity.getNodeType() == WfpNodeType.START;
            }
        }
        final LimitTimeConditionsEntity conditionsEntity = new LimitTimeConditionsEntity(user.getTenantKey(),0L,workflowId,false,false);
        // The limit-time config is looked up once per call for this workflow and tenant, and is
        // shared by both expiry-time branches in the loop.
        LimitTimeConfigDto limitTimeConfigDto =ServiceUtil.getService(WfpApproveLimitTimeConfigServiceImpl.class).getLimitTimeConfigByWorkflowidTenantKey(conditionsEntity);
        // Walks every field type. A type with no stored row gets a default row, and a stored
        // expiry-time row is adjusted or removed.
        for (WfpSysFieldType item : WfpSysFieldType.values()) {
            if (!sysFieldPermissionEntityMap.containsKey(item)) {
                boolean defaultIsEdit = item.isDefaultIsEdit();
                boolean defaultIsView = item.isDefaultIsView();
                boolean defaultIsMandatory = item.isDefaultIsMandatory();

                // On a start node, the request name default becomes visible, editable and
                // mandatory, whatever the type's own defaults are.
                if (isCreateNode && item == WfpSysFieldType.REQUEST_NAMEL) {
                    defaultIsView = true;
                    defaultIsEdit = true;
                    defaultIsMandatory = true;
                }
                // With no config, or with a config that is not in use, no default expiry-time row
                // is added at all.
                if(item == WfpSysFieldType.EXPIRY_TIME){
                    if(null==limitTimeConfigDto||!BoolTransUtil.toBool(limitTimeConfigDto.getIsUsed())){
                        continue;
                    }
                    // 非创建节点或限时类型不为2时，过期时间仅可查看
                    if(!isCreateNode||limitTimeConfigDto.getLimitTimeType()!=2){
                        defaultIsView = true;
                        defaultIsEdit = false;
                        defaultIsMandatory = false;
                    }
                }
                // The id is the negated generated value. Workflow, target, scene and tenant come
                // from this command, and the order id is the field type's default.
                WfpSysFieldPermissionEntity sysFieldPermissionEntity = WfpSysFieldPermissionEntity.Build()
                        .withId(-IdGenerator.generate())
                        .withCreateTime(DateTimeUtil.getCurrentDate())
                        .withCreator(user.getUserId())
                        .withTenantKey(user.getTenantKey())
                        .withWorkflowId(workflowId)
                        .withTargetId(targetId)
                        .withScene(permissonSenceEnum)
                        .withFieldType(item)
                        .withIsedit(defaultIsEdit)
                        .withIsview(defaultIsView)
                        .withIsmandatory(defaultIsMandatory)
                        .withOrderid(item.getDefaultOrderId())
                        .build();
                sysFieldPermissionEntityList.add(sysFieldPermissionEntity);
            }else if(item == WfpSysFieldType.EXPIRY_TIME){
                if(null==limitTimeConfigDto||!BoolTransUtil.toBool(limitTimeConfigDto.getIsUsed())){
                    sysFieldPermissionEntityList.removeIf(weaFlowDocField -> weaFlowDocField.getFieldType()== WfpSysFieldType.EXPIRY_TIME);
                }else{
                    // The adjusted stored row is later removed from the list, along with any
                    // duplicate expiry-time rows that the map ignored, and then re-added, so it
                    // ends up last in the list.
                    final WfpSysFieldPermissionEntity expiryTimePermission = sysFieldPermissionEntityMap.get(item);
                    int limitTimeType =  limitTimeConfigDto.getLimitTimeType();
                    boolean defaultIsView = item.isDefaultIsView();
                    boolean defaultIsEdit = item.isDefaultIsEdit();
                    boolean defaultIsMandatory = item.isDefaultIsMandatory();
                    // Only limit-time type 2 on a start node keeps the type's own defaults. Every
                    // other combination becomes view-only, not editable and not mandatory.
                    if(!isCreateNode||limitTimeType!=2){
                        defaultIsView = true;
                        defaultIsEdit = false;
                        defaultIsMandatory = false;
                    }
                    // With type 2 on a start node, view and edit are reset to the type defaults
                    // and the stored mandatory flag is kept. With type 2 on another node, edit and
                    // mandatory are cleared and the stored view flag stays.
                    if(limitTimeType==2){
                        if(isCreateNode){
                            expiryTimePermission.setIsview(BoolTransUtil.toInt(defaultIsView));
                            expiryTimePermission.setIsedit(BoolTransUtil.toInt(defaultIsEdit));
                        }else{
                            expiryTimePermission.setIsedit(BoolTransUtil.toInt(defaultIsEdit));
                            expiryTimePermission.setIsmandatory(BoolTransUtil.toInt(defaultIsMandatory));
                        }
                    }else{
                        // 过期时间不可编辑、非必填
                        expiryTimePermission.setIsedit(BoolTransUtil.toInt(defaultIsEdit));
                        expiryTimePermission.setIsmandatory(BoolTransUtil.toInt(defaultIsMandatory));
                    }
                    if(expiryTimePermission.getIsedit()==0){
                        expiryTimePermission.setIsedit(0);
                    }
                    // Clears mandatory whenever the row ends up not editable. For example, type 2
                    // on a start node with a type default edit of false leaves mandatory at 0.
                    if(expiryTimePermission.getIsedit()==0){
                        expiryTimePermission.setIsmandatory(0);
                    }
                    //先删除
                    sysFieldPermissionEntityList.removeIf(weaFlowDocField -> weaFlowDocField.getFieldType()== WfpSysFieldType.EXPIRY_TIME);
                    //再重新添加
                    sysFieldPermissionEntityList.add(expiryTimePermission);
                }
            }
        }
        // Holds the stored rows plus any defaults, with the adjusted expiry-time row moved to the
        // end.
        return sysFieldPermissionEntityList;
    }

    /**
     * Returns the cached list only when the key exists and its value is non-null. The hit is
     * logged as JSON before the null check, and the value is cast to the list type without a
     * check.
     */
    private List<WfpSysFieldPermissionEntity> getCache() {
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "SYS_FIELD_PERMISSION", cacheKey)) {
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "SYS_FIELD_PERMISSION", cacheKey);
            logger.info("WfpSysFieldPermissionEntity 走缓存 cachekey:" + cacheKey + "obj:" + JSON.toJSONString(obj));
            if (obj != null) {
                return  (List<WfpSysFieldPermissionEntity>)obj;
            }
        }
        return null;
    }
}
