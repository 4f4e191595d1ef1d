/*
 * Copies a source node's sign-show content settings (select format, view contents, show
 * description and sign-show description) to target nodes in one workflow, scene and tenant.
 * Without a source record, each existing target has these four fields cleared to 0 or empty
 * strings. With a source, a target that has no record gets a full copy of the source, while an
 * existing target gets only the four content fields. New records are inserted in pages of 50, and
 * updates go through batchUpdateViewContent.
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

public class SyncSignShowContentCmd extends AbstractCommonCommand<Boolean> {
    private long workflowId;
    private long fromNodeId;
    private List<Long> toNodeIds;
    private WfpSignShowSceneEnum scene;

    @Autowired
    private SignShowDao signShowDao;



    public BizLogContext getLogContext() {
        return null;
    }

    public SyncSignShowContentCmd(long workflowId, long fromNodeId, List<Long> toNodeIds, WfpSignShowSceneEnum scene, WeaUser user) {
        this.workflowId = workflowId;
        this.fromNodeId = fromNodeId;
        this.toNodeIds = toNodeIds;
        this.scene = scene;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // toNodeIds must be non-null because size() is read here. Non-positive ids, an empty list
        // or a missing scene or user return false without any query.
        if(workflowId<=0L || fromNodeId<=0L || toNodeIds.size()==0 || scene==null || user==null){
            return false;
        }

        List<WfpSignShowConfigEntity> addList=new ArrayList<>();
        List<WfpSignShowConfigEntity> updateList=new ArrayList<>();
        // Every lookup uses the node id as a string, the scene code and the tenant key. Each
        // target costs one more select.
        WfpSignShowConfigEntity fromEntity=signShowDao.selectConfig(workflowId,fromNodeId+"",scene.getCode(), user.getTenantKey());
        if(fromEntity==null){
            for (Long toNodeId:toNodeIds){
                WfpSignShowConfigEntity toEntity=signShowDao.selectConfig(workflowId,toNodeId+"",scene.getCode(), user.getTenantKey());
                if(toEntity==null){
                    continue;
                }

                // Clearing sets the format to 0 and the three text fields to empty strings.
                // Display settings such as view type or print control are not touched.
                toEntity.setSelectFormat(0);
                toEntity.setViewContents("");
                toEntity.setShowDesc("");
                toEntity.setSignShowDesc("");
                updateList.add(toEntity);
            }
        }else {
            for (Long toNodeId:toNodeIds){
                WfpSignShowConfigEntity toEntity=signShowDao.selectConfig(workflowId,toNodeId+"",scene.getCode(), user.getTenantKey());
                if(toEntity==null){
                    WfpSignShowConfigEntity addEntity=new WfpSignShowConfigEntity();
                    // The copy takes every source property, display settings included. The lines
                    // below replace its id, delete type, tenant, both timestamps, creator and
                    // target node.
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
                    // Only these four content fields come from the source, and the rest of the
                    // existing record stays as it was.
                    toEntity.setSelectFormat(fromEntity.getSelectFormat());
                    toEntity.setViewContents(fromEntity.getViewContents());
                    toEntity.setShowDesc(fromEntity.getShowDesc());
                    toEntity.setSignShowDesc(fromEntity.getSignShowDesc());
                    updateList.add(toEntity);
                }
            }
        }

        if(addList.size()>0){
            // New records go to WorkflowPageUtil with a page size of 50, and each page is handed
            // to batchInsert.
            WorkflowPageUtil.wrapperInsertPageExecute(addList, (List<WfpSignShowConfigEntity> tempList) -> {
                signShowDao.batchInsert(tempList);
            },50);
        }
        if(updateList.size()>0){
            // Updated records are written in one call that shares a single current time and the
            // tenant key.
            signShowDao.batchUpdateViewContent(DateTimeUtil.getCurrentDate(),updateList, user.getTenantKey());
        }

        return true;
    }
}
