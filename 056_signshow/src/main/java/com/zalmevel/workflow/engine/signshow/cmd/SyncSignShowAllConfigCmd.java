/*
 * Copies a node's whole sign-show setting record to a list of target nodes in the same workflow,
 * scene and tenant. It reads the source record first. If there is none, each target that has a
 * record has its display fields reset to fixed values. If there is a source, targets with no
 * record get a new copy of it and targets that have one get its content and display fields. New
 * records are inserted in pages of 50, and all changed records are written in one batchUpdate
 * call.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpSignShowConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.signshow.dao.SignShowDao;
import com.zalmevel.workflow.engine.signshow.util.WfpSignShowUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SyncSignShowAllConfigCmd extends AbstractCommonCommand<Boolean> {
    private long workflowId;
    private long fromNodeId;
    private List<Long> toNodeIds;
    private WfpSignShowSceneEnum scene;

    @Autowired
    private SignShowDao signShowDao;
    @Autowired
    private WfpSignShowUtil wfpSignShowUtil;



    public BizLogContext getLogContext() {
        return null;
    }

    public SyncSignShowAllConfigCmd(long workflowId, long fromNodeId, List<Long> toNodeIds, WfpSignShowSceneEnum scene, WeaUser user) {
        this.workflowId = workflowId;
        this.fromNodeId = fromNodeId;
        this.toNodeIds = toNodeIds;
        this.scene = scene;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // toNodeIds must not be null, because size() is called on it here. Zero or negative ids,
        // an empty target list, or a missing scene or user all return false before any database
        // access.
        if(workflowId<=0L || fromNodeId<=0L || toNodeIds.size()==0 || scene==null || user==null){
            return false;
        }

        List<WfpSignShowConfigEntity> addList=new ArrayList<>();
        List<WfpSignShowConfigEntity> updateList=new ArrayList<>();
        // Lookups pass the node id as a string, the scene as its code and the user's tenant key.
        // Each target is then queried on its own, so n targets cost n + 1 selects.
        WfpSignShowConfigEntity fromEntity=signShowDao.selectConfig(workflowId,fromNodeId+"",scene.getCode(), user.getTenantKey());
        if(fromEntity==null){
            // With no source record, targets that also have no record are skipped, so nothing is
            // created in this branch.
            for (Long toNodeId:toNodeIds){
                WfpSignShowConfigEntity toEntity=signShowDao.selectConfig(workflowId,toNodeId+"",scene.getCode(), user.getTenantKey());
                if(toEntity==null){
                    continue;
                }

                // Fixed reset values: view type select 0 with an empty view type, and the flags
                // set to 1, 1, 1, 0 and 1 in the order written.
                toEntity.setViewTypeSelect(0);
                toEntity.setViewType("");

                toEntity.setNotShowEmpty(1);
                toEntity.setShowColumn(1);
                toEntity.setShowType(1);
                toEntity.setIsGroup(0);
                toEntity.setPrintControl(1);

                updateList.add(toEntity);
            }
        }else {
            // Example: targets [11, 12] where only 11 has a record; 11 is overwritten from the
            // source and goes to updateList, while 12 gets a new record and goes to addList.
            for (Long toNodeId:toNodeIds){
                WfpSignShowConfigEntity toEntity=signShowDao.selectConfig(workflowId,toNodeId+"",scene.getCode(), user.getTenantKey());
                if(toEntity==null){
                    WfpSignShowConfigEntity addEntity=new WfpSignShowConfigEntity();
                    // copyProperties copies every matching property, including the source's id,
                    // tenant, creator and target. The lines below replace those, so the new record
                    // keeps only the source's settings.
                    BeanUtils.copyProperties(fromEntity,addEntity);

                    addEntity.setId(IdGenerator.generate());
                    addEntity.setDeleteType(0);
                    addEntity.setTenantKey(user.getTenantKey());
                    addEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    addEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    addEntity.setCreator(user.getUserId());
                    addEntity.setTargetId(toNodeId+"");
                    addList.add(addEntity);
                }else {

                    // The existing target keeps its own id, creator and target id, and only the
                    // settings below are taken from the source.
                    toEntity.setSelectFormat(fromEntity.getSelectFormat());
                    toEntity.setSignShowDesc(fromEntity.getSignShowDesc());
                    toEntity.setShowDesc(fromEntity.getShowDesc());
                    toEntity.setPrintControl(fromEntity.getPrintControl());
                    toEntity.setViewContents(fromEntity.getViewContents());
                    toEntity.setViewTypeSelect(fromEntity.getViewTypeSelect());
                    toEntity.setViewType(fromEntity.getViewType());

                    toEntity.setNotShowEmpty(fromEntity.getNotShowEmpty());
                    toEntity.setShowColumn(fromEntity.getShowColumn());
                    toEntity.setShowType(fromEntity.getShowType());
                    toEntity.setIsGroup(fromEntity.getIsGroup());
                    toEntity.setPrintControl(fromEntity.getPrintControl());

                    updateList.add(toEntity);
                }
            }
        }

        if(addList.size()>0){
            // WorkflowPageUtil takes the whole list with a page size of 50, and each page it hands
            // over is passed to batchInsert.
            WorkflowPageUtil.wrapperInsertPageExecute(addList, (List<WfpSignShowConfigEntity> tempList) -> {
                signShowDao.batchInsert(tempList);
            },50);
        }
        if(updateList.size()>0){
            // All updated records get the same current time and the user's tenant key in one
            // batchUpdate call.
            signShowDao.batchUpdate(DateTimeUtil.getCurrentDate(),updateList, user.getTenantKey());
        }

        // Returns true even when no target had a record and both lists are empty.
        return true;
    }

}
