/*
 * Copies a source node's sign-show display settings (view type, empty-value, column, show type,
 * grouping and print flags) to target nodes in one workflow, scene and tenant. It reads the source
 * record first. If there is none, targets that have a record get fixed default values and targets
 * without one are left alone. If there is a source, targets without a record get a full copy of it
 * and existing targets get only the display settings. New records are inserted in pages of 50, and
 * updates go through batchUpdatetById.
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

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SyncSignShowCmd extends AbstractCommonCommand<Boolean> {
    private long workflowId;
    private long fromNodeId;
    private List<Long> toNodeIds;
    private WfpSignShowSceneEnum scene;

    @Autowired
    private SignShowDao signShowDao;



    public BizLogContext getLogContext() {
        return null;
    }

    public SyncSignShowCmd(long workflowId, long fromNodeId, List<Long> toNodeIds, WfpSignShowSceneEnum scene, WeaUser user) {
        this.workflowId = workflowId;
        this.fromNodeId = fromNodeId;
        this.toNodeIds = toNodeIds;
        this.scene = scene;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null toNodeIds fails at the size() call. Any other rejected input returns false before
        // the database is touched.
        if(workflowId<=0L || fromNodeId<=0L || toNodeIds.size()==0 || scene==null || user==null){
            return false;
        }

        List<WfpSignShowConfigEntity> addList=new ArrayList<>();
        List<WfpSignShowConfigEntity> updateList=new ArrayList<>();
        // The node id is sent as a string, together with the scene code and the user's tenant key.
        // Targets are read one by one, so n targets cost n + 1 selects.
        WfpSignShowConfigEntity fromEntity=signShowDao.selectConfig(workflowId,fromNodeId+"",scene.getCode(), user.getTenantKey());
        if(fromEntity==null){
            for (Long toNodeId:toNodeIds){
                WfpSignShowConfigEntity toEntity=signShowDao.selectConfig(workflowId,toNodeId+"",scene.getCode(), user.getTenantKey());
                if(toEntity==null){
                    continue;
                }

                // The defaults are view type select 0 with an empty view type, the not-show-empty,
                // column and show-type flags set to 1, grouping set to 0, and print control set to
                // 1.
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
            for (Long toNodeId:toNodeIds){
                WfpSignShowConfigEntity toEntity=signShowDao.selectConfig(workflowId,toNodeId+"",scene.getCode(), user.getTenantKey());
                if(toEntity==null){
                    WfpSignShowConfigEntity addEntity=new WfpSignShowConfigEntity();
                    // A new record copies every property of the source, including its content
                    // fields, so here it gets more than the display subset applied to existing
                    // targets. The lines below replace only the identity, audit and target fields.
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
                    // Content fields on an existing target (format, view contents and
                    // descriptions) are not touched in this command.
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
            // The new records are handed over with a page size of 50, and each page is passed to
            // batchInsert.
            WorkflowPageUtil.wrapperInsertPageExecute(addList, (List<WfpSignShowConfigEntity> tempList) -> {
                signShowDao.batchInsert(tempList);
            },50);
        }
        if(updateList.size()>0){
            // One call writes all updated records with the same current time and the user's tenant
            // key.
            signShowDao.batchUpdatetById(DateTimeUtil.getCurrentDate(),updateList, user.getTenantKey());
        }

        return true;
    }
}
