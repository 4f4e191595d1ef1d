/*
 * Copies sign-show display settings from an old workflow version's layouts to a new version. If
 * layout copying is turned off, it instead adds mapped new node ids to the existing node-scope
 * data. doCopy checks the copy parameters and then takes one of two paths: it hands off to
 * repalceMultiNode and stops, or it clones layout-level config rows and then component-scene
 * sign-show rows. The id maps carried by paramDto drive every remapping, and the user's tenant key
 * limits every query. Each clone gets a fresh generated id, the current user as creator and
 * current timestamps, and is inserted in pages of 50.
 */
package com.zalmevel.workflow.pathdef.global.version.signshow;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpLayoutSignShowConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpSignShowConfigEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.signshow.dao.LayoutSignShowDao;
import com.zalmevel.workflow.engine.signshow.dao.SignShowDao;
import com.zalmevel.workflow.engine.signshow.services.WfpSignShowUtilService;
import com.zalmevel.workflow.pathdef.global.entity.WfpCopyComponentParamDto;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfCnvCopySignShowConfigImpl {
    private static final Logger log = LoggerFactory.getLogger(WfCnvCopySignShowConfigImpl.class);

    @Autowired
    private LayoutSignShowDao layoutSignShowDao;
    @Autowired
    private SignShowDao signShowDao;
    @Autowired
    private WfpSignShowUtilService wfpSignShowUtilService;

    /**
     * A null paramDto returns silently. Non-positive workflow ids or an empty layoutIdMap log an
     * error and return before anything is read or written.
     */
    public void doCopy(WfpCopyComponentParamDto paramDto, WeaUser user) {
        if(paramDto == null){
            return;
        }

        long oldWorkflowId = paramDto.getOldWorkflowId();
        long newWorkflowId = paramDto.getNewWorkflowId();
        Map<Long, Long> layoutIdMap = paramDto.getLayoutIdMap();
        if(oldWorkflowId <= 0 || newWorkflowId <= 0 || layoutIdMap == null || layoutIdMap.size() == 0){
            log.error("参数异常:" + paramDto);
            return;
        }
        // Missing node or component-key maps become empty maps, so lookups later simply miss
        // instead of failing.
        Map<Long, Long> nodeIdMapping = paramDto.getNodeIdMapping() == null ? new HashMap<>() : paramDto.getNodeIdMapping();
        Map<String, String> componentKeyMap = paramDto.getComponentKeyMap() == null ? new HashMap<>() : paramDto.getComponentKeyMap();

        // The keys are the old layout ids, which select the old config rows to clone.
        List<Long> layoutIds = new ArrayList<>(layoutIdMap.keySet());

        // 不需要复制布局设置，只需要处理一下多节点
        if(!paramDto.isNewVersionCopyLayout()){
            // On this path no rows are inserted; only existing node scopes are extended with the
            // new node ids.
            repalceMultiNode(layoutIds, nodeIdMapping, user);
            return;
        }

        // 布局签章显示设置
        {
            QueryWrapper<WfpLayoutSignShowConfigEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("delete_type", 0);
            queryWrapper.eq("tenant_key", user.getTenantKey());
            WorkflowPageUtil.wrapperIn(queryWrapper, "layoutid", layoutIds);
            List<WfpLayoutSignShowConfigEntity> oldLayoutEntityList = layoutSignShowDao.selectByCusCondition(null, queryWrapper);
            List<WfpLayoutSignShowConfigEntity> newLayoutEntityList = new ArrayList<>();

            for (WfpLayoutSignShowConfigEntity oldLayoutEntity : oldLayoutEntityList) {
                WfpLayoutSignShowConfigEntity newLayoutEntity = new WfpLayoutSignShowConfigEntity();
                BeanUtils.copyProperties(oldLayoutEntity, newLayoutEntity);
                newLayoutEntity.setId(IdGenerator.generate());
                newLayoutEntity.setCreator(user.getUserId());
                newLayoutEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                newLayoutEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                // Layout-level copies are stored with workflow id -1, while the component copies
                // below get newWorkflowId. The new workflow id reaches a layout copy only through
                // selectedWfid, and only when workflowOption is 0.
                newLayoutEntity.setWorkflowId(-1L);
                if(newLayoutEntity.getWorkflowOption() == 0){
                    newLayoutEntity.setSelectedWfid(newWorkflowId);
                }

                // Maps the old layout id to the new one; for example, with layoutIdMap {101→201},
                // a row on layout 101 is copied onto layout 201.
                newLayoutEntity.setLayoutId(layoutIdMap.get(newLayoutEntity.getLayoutId()));

                // A component key with no mapping keeps the old value that copyProperties already
                // set.
                String newComponentKey = componentKeyMap.get(newLayoutEntity.getComponentKey());
                if (newComponentKey != null) {
                    newLayoutEntity.setComponentKey(newComponentKey);
                }

                // 选中节点
                long oldMultikey = oldLayoutEntity.getNodescopeMultikey();
                // With a key of 0 or less, the copy keeps the old key taken from copyProperties.
                // With workflowOption 0, the multi-value copy is also given nodeIdMapping; other
                // options copy it without node mapping.
                if (oldMultikey > 0) {
                    if (oldLayoutEntity.getWorkflowOption() == 0) {
                        long newMultikey = MultiDataUtilNew.copyData(oldMultikey, MultiDataSceneEnum.WFP_SIGN_SHOW_CONFIG, user, nodeIdMapping, newWorkflowId);
                        newLayoutEntity.setNodescopeMultikey(newMultikey);
                    } else {
                        long newMultikey = MultiDataUtilNew.copyData(oldMultikey, MultiDataSceneEnum.WFP_SIGN_SHOW_CONFIG, user, newWorkflowId);
                        newLayoutEntity.setNodescopeMultikey(newMultikey);
                    }
                }

                // 使用者范围
                long receiverRangeKey = oldLayoutEntity.getReceiverRangeKey();
                // The receiver range is copied through the service into a new key; a non-positive
                // key is left as the copied old value.
                if (receiverRangeKey > 0) {
                    long newKey = wfpSignShowUtilService.copyReceiverRangeData(receiverRangeKey, newWorkflowId, user);
                    newLayoutEntity.setReceiverRangeKey(newKey);
                }
                newLayoutEntityList.add(newLayoutEntity);
            }
            if (newLayoutEntityList.size() > 0) {
                // Rows go to batchInsert through the paging helper with a page size of 50.
                WorkflowPageUtil.wrapperInsertPageExecute(newLayoutEntityList, tempList -> {
                    layoutSignShowDao.batchInsert(tempList);
                }, 50);
            }
        }

        // 签章元素
        {
            // Returning here skips only the component step; the layout rows above are already
            // inserted.
            if(componentKeyMap.size() == 0){
                return;
            }
            List<String> componentKeys = new ArrayList<>(componentKeyMap.keySet());
            QueryWrapper<WfpSignShowConfigEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("delete_type", 0);
            queryWrapper.eq("tenant_key", user.getTenantKey());
            // Only active component-scene rows whose targetid is one of the old component keys are
            // loaded.
            WorkflowPageUtil.wrapperIn(queryWrapper, "targetid", componentKeys);
            queryWrapper.eq("scene", WfpSignShowSceneEnum.COMPONENT.getCode());
            List<WfpSignShowConfigEntity> oldSignShowList = signShowDao.selectByCusCondition(null, queryWrapper);
            List<WfpSignShowConfigEntity> newSignEntityList = new ArrayList<>();
            for (WfpSignShowConfigEntity oldSignEntity : oldSignShowList) {
                WfpSignShowConfigEntity newEntity = new WfpSignShowConfigEntity();
                BeanUtils.copyProperties(oldSignEntity, newEntity);
                newEntity.setId(IdGenerator.generate());
                newEntity.setCreator(user.getUserId());
                newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                // Unlike the layout copies, component copies carry the new workflow id directly.
                newEntity.setWorkflowId(newWorkflowId);

                // The query filtered on the map's keys, so this lookup normally hits; on a miss,
                // the old target id stays.
                String newComponentKey = componentKeyMap.get(newEntity.getTargetId());
                if (newComponentKey != null) {
                    newEntity.setTargetId(newComponentKey);
                }
                newSignEntityList.add(newEntity);
            }
            if (newSignEntityList.size() > 0) {
                WorkflowPageUtil.wrapperInsertPageExecute(newSignEntityList, tempList -> {
                    signShowDao.batchInsert(tempList);
                }, 50);
            }
        }
    }

    /**
     * 旧版本复制，只替换选中节点的多值互斥
     */
    private void repalceMultiNode(List<Long> layoutIds, Map<Long, Long> nodeIdMapping, WeaUser user) {
        // Only active rows are selected: in the given layouts, with workflowOption 0,
        // nodescope_type 1 or 2, and a positive multi-value key.
        QueryWrapper<WfpLayoutSignShowConfigEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", user.getTenantKey());
        WorkflowPageUtil.wrapperIn(queryWrapper, "layoutid", layoutIds);
        queryWrapper.eq("workflow_option", 0);
        queryWrapper.in("nodescope_type", Arrays.asList(1, 2));
        queryWrapper.gt("nodescope_multikey", 0);
        List<WfpLayoutSignShowConfigEntity> oldList = layoutSignShowDao.selectByCusCondition(null, queryWrapper);
        for (WfpLayoutSignShowConfigEntity entity : oldList) {
            long nodeScopeMultikey = entity.getNodescopeMultikey();
            List<Long> oldNodeIds = MultiDataUtilNew.getData(nodeScopeMultikey, MultiDataSceneEnum.WFP_SIGN_SHOW_CONFIG, user);
            List<Long> addNodeIds = new ArrayList<>();
            // The old node ids are kept, and each one that has a mapping adds its new id. For
            // example, old ids [10, 11] with mapping {10→20} become [10, 11, 20].
            for (Long oldNodeId : oldNodeIds) {
                if(nodeIdMapping.containsKey(oldNodeId)){
                    addNodeIds.add(nodeIdMapping.get(oldNodeId));
                }
            }
            // Rows with no mapped node are not updated at all.
            if(addNodeIds.size() > 0){
                oldNodeIds.addAll(addNodeIds);
                // The data is written back under the row's own workflow id and its existing key,
                // so no new key is created and the config row itself is unchanged.
                MultiDataUtilNew.updateData(entity.getWorkflowId(), nodeScopeMultikey, oldNodeIds, MultiDataSceneEnum.WFP_SIGN_SHOW_CONFIG, user);
            }
        }
    }

}
