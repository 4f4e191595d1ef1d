/*
 * Creates or edits a general sub-workflow detail setting, then saves the field-value ("diff")
 * table rows of its sub-set and returns the entity with that table reloaded. execute checks the
 * user's rights on the workflow and the sub-set's owner. It derives the read-comment flags and
 * turns a creator field into a form context id. It then inserts the row, or updates it after
 * writing an audit log, before running saveDiffSubWf and reloading the table. The request entity
 * held in a field is changed in place and is also the result payload.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfCreatorTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfArchiveSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveDetailSetCmd extends AbstractCommonCommand<WeaResult>{

    @Autowired
    SubWfSetDao setDao;
    @Autowired
    SubWfArchiveSetDao archiveSetDao;


    @Autowired
    WfpContextUtil wfpContextUtil;
    @Autowired
    WfpRelateFormUtil relateFormUtil;
    @Autowired
    BaseInfoDao wfpBaseInfoDao;
    @Autowired
    WfpSubWfSetUtil subWfSetUtil;
    @Autowired
    PathAuthUtil pathAuthUtil;

    /**
     * Set by the constructor; execute fills in tenant, id, flags and context id, then returns it.
     */
    private SubWfDetailSetEntity detailSetEntity;

    public SaveDetailSetCmd(SubWfDetailSetEntity detailSetEntity, WeaUser user){
        this.detailSetEntity = detailSetEntity;
        this.user = user;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        // A null request is rejected before any field is read.
        if(detailSetEntity == null){
            return WeaResult.fail("Add fail,entity is null");
        }
        //判断这个用户有没有创建权限

        if(!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(detailSetEntity.getWorkflowId()),user)){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458L,"对不起，您暂时没有权限！"));
        }
        // A sub-set tied to another workflow is rejected; a sub-set that is not found passes.
        SubWfSetEntity subSet = setDao.getSetById(detailSetEntity.getSubSetId(),user.getTenantKey());
        if(subSet != null && DataTransUtil.getLongValue(subSet.getWorkflowId()) != DataTransUtil.getLongValue(detailSetEntity.getWorkflowId())){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458L,"对不起，您暂时没有权限！"));
        }
        // Each read-comment flag is true only when its param array has at least one element; a
        // null or empty array gives false, and ["x"] gives true.
        detailSetEntity.setReadMainComment(
                detailSetEntity.getReadMainCommentParam()!=null && detailSetEntity.getReadMainCommentParam().length>=1);
        detailSetEntity.setReadSubComment(
                detailSetEntity.getReadSubCommentParam()!=null && detailSetEntity.getReadSubCommentParam().length>=1);
        detailSetEntity.setReadParalleComment(
                detailSetEntity.getReadParalleCommentParam()!=null && detailSetEntity.getReadParalleCommentParam().length>=1);


        //如果是根据提交人字段创造人的值，则需要获取字段ctxid
        boolean result = paraseCreatorField2ContextId();
        if(!result)
            return WeaResult.fail(SystemEnv.getHtmlLabelName(53781L,"保存失败！"));

        detailSetEntity.setTenantKey(user.getTenantKey());


        detailSetEntity.setReadMainComment(
                detailSetEntity.getReadMainCommentParam()!=null && detailSetEntity.getReadMainCommentParam().length>=1);
        detailSetEntity.setReadSubComment(
                detailSetEntity.getReadSubCommentParam()!=null && detailSetEntity.getReadSubCommentParam().length>=1);
        detailSetEntity.setReadParalleComment(
                detailSetEntity.getReadParalleCommentParam()!=null && detailSetEntity.getReadParalleCommentParam().length>=1);
        // New row: the id is generated, the creator comes from OrgUtil.getCurrentUser(), and the
        // creator type defaults to current operator only when none was sent.
        if(Strings.isNullOrEmpty(detailSetEntity.getId())){
            detailSetEntity.setId(String.valueOf(IdGenerator.generate()));
            detailSetEntity.setCreator(String.valueOf(OrgUtil.getCurrentUser().getUserId()));
            detailSetEntity.setCreateTime(Timestamp.valueOf(LocalDateTime.now()));
            if(detailSetEntity.getCreatorType()==null) detailSetEntity.setCreatorType(WfpSubWfCreatorTypeEnum.MAIN_REQ_CURRENT_OPERATOR);

            List<SubWfDetailSetEntity> detailSetEntities = new ArrayList<>();
            detailSetEntities.add(detailSetEntity);
            // The batch insert call is reused with a one-element list.
            setDao.addDetailSet(detailSetEntities);
        }else{
            // The stored row must exist under this tenant and belong to the same workflow.
            SubWfDetailSetEntity oldDetailSet = setDao.getDetailSetById(detailSetEntity.getId(),user.getTenantKey());
            if(oldDetailSet == null || DataTransUtil.getLongValue(oldDetailSet.getWorkflowId())
                    != DataTransUtil.getLongValue(detailSetEntity.getWorkflowId())){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(99458L,"对不起，您暂时没有权限！"));
            }


            String oldSubWfId = oldDetailSet.getSubWfId();
            String newSubWfId = detailSetEntity.getSubWfId();
            // Snapshot of the logged fields taken before any change, because params may point at
            // oldDetailSet, which is changed below.
            SubWfDetailSetEntity oldLogValue = new SubWfDetailSetEntity();
            oldLogValue.setCreatorType(oldDetailSet.getCreatorType());
            oldLogValue.setStopCreateNode(oldDetailSet.isStopCreateNode());
            oldLogValue.setDataRuleId(oldDetailSet.getDataRuleId());
            oldLogValue.setReadSubComment(oldDetailSet.isReadSubComment());
            oldLogValue.setReadMainComment(oldDetailSet.isReadMainComment());
            oldLogValue.setReadParalleComment(oldDetailSet.isReadParalleComment());
            SubWfDetailSetEntity params = detailSetEntity;
            //如果是多对一流程，编辑时只保存子流程和根据条件更新的属性
            if(oldDetailSet.isDiffWf()){
                params = oldDetailSet;
                params.setSubWfId(detailSetEntity.getSubWfId());
                params.setReadMain(detailSetEntity.isReadMain());
                params.setReadSub(detailSetEntity.isReadSub());
                params.setReadParalle(detailSetEntity.isReadParalle());
                params.setReadSubNodes(detailSetEntity.getReadSubNodes());
                params.setReadParalleNodes(detailSetEntity.getReadParalleNodes());
                params.setReadMainNodes(detailSetEntity.getReadMainNodes());
                params.setReadSubNodeType(detailSetEntity.getReadSubNodeType());
                params.setReadMainNodeType(detailSetEntity.getReadMainNodeType());
                params.setReadParalleNodeType(detailSetEntity.getReadParalleNodeType());
                params.setReadSubComment(detailSetEntity.isReadSubComment());
                params.setReadMainComment(detailSetEntity.isReadMainComment());
                params.setReadParalleComment(detailSetEntity.isReadParalleComment());
            }
            //子流程变更时清除数据处理配置和节点设置
            if(Strings.isNullOrEmpty(newSubWfId) || !newSubWfId.equals(oldSubWfId)){
                params.setDataRuleId("");
                subWfSetUtil.clearNodeSet(oldDetailSet.getId(),user.getTenantKey());
            }
            params.setUpdateTime(Timestamp.valueOf(LocalDateTime.now()));
            // Written before the update. The old values come from a copy taken before any change.
            writeLog(oldLogValue,params,DataTransUtil.getLongValue(oldDetailSet.getWorkflowId()));
            setDao.updateDetailSet(params);
        }

        // Diff rows are written after the main row; the return value is ignored.
        saveDiffSubWf();

        // Reloading the sub-set makes the returned table reflect what was just stored.
        SubWfSetEntity baseInfo = setDao.getSetById(detailSetEntity.getSubSetId(),user.getTenantKey());
        List<Map<String,Object>> datas = subWfSetUtil.getDiffSubWfTableDatas(baseInfo,user);

        detailSetEntity.setDiffSubWfTableDatas(datas);


        return WeaResult.success(detailSetEntity);
    }


    /**
    * 如果是根据提交人字段创造人的值，需要获取字段的ctxid
    */
    private boolean  paraseCreatorField2ContextId(){
        // Only the MAIN_REQ_FIELD creator type needs work: its creator value is a field id, which
        // is registered as a form context on the workflow's first related form under the SUBWF_SET
        // scene. The new context id is stored as creatorValueCtxId. Other creator types return
        // true with nothing changed.
        WfpSubWfCreatorTypeEnum creatorType = detailSetEntity.getCreatorType();
        if(creatorType!=null && creatorType == WfpSubWfCreatorTypeEnum.MAIN_REQ_FIELD){
            long workflowId = DataTransUtil.getLongValue(detailSetEntity.getWorkflowId());
            // The form is looked up with OrgUtil.getCurrentUser(), while the context below is
            // added with this.user.
            WfpRelateFormEntity relateForm = relateFormUtil.getFirstRelateForm(workflowId, OrgUtil.getCurrentUser());
            long relateFormId = relateForm.getId();
            String fieldId = detailSetEntity.getCreatorValue();
            long createFieldContextId = wfpContextUtil.addFormContext(workflowId,
                    relateFormId,ContextUsageScene.SUBWF_SET,fieldId,this.user);
            // A context id of zero or below counts as failure, and execute then answers with the
            // save-failed message.
            if(createFieldContextId<=0L)
                return false;
            detailSetEntity.setCreatorValueCtxId(String.valueOf(createFieldContextId));
        }
        return true;
    }


    /**
    * 写入日志
    */
    private void writeLog(SubWfDetailSetEntity oldValue,SubWfDetailSetEntity newValue,long targetId){
        //参数只留下相关属性
        SubWfDetailSetEntity oldParams = new SubWfDetailSetEntity();
        // Copying six fields into fresh entities keeps the log diff to creator type,
        // stop-create-node, data rule and the three read-comment flags.
        oldParams.setCreatorType(oldValue.getCreatorType());
        oldParams.setStopCreateNode(oldValue.isStopCreateNode());
        oldParams.setDataRuleId(oldValue.getDataRuleId());
        oldParams.setReadSubComment(oldValue.isReadSubComment());
        oldParams.setReadMainComment(oldValue.isReadMainComment());
        oldParams.setReadParalleComment(oldValue.isReadParalleComment());

        SubWfDetailSetEntity newParams = new SubWfDetailSetEntity();
        newParams.setCreatorType(newValue.getCreatorType());
        newParams.setStopCreateNode(newValue.isStopCreateNode());
        newParams.setDataRuleId(newValue.getDataRuleId());
        newParams.setReadSubComment(newValue.isReadSubComment());
        newParams.setReadMainComment(newValue.isReadMainComment());
        newParams.setReadParalleComment(newValue.isReadParalleComment());


        // Logged as an UPDATE in the path sub-workflow category, with the workflow id as target.
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_SUBWF);
        logEntity.setTargetId(String.valueOf(targetId));
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        String desc = SystemEnv.getHtmlLabelName(82070L,"修改子流程明细设置");
        logEntity.setOperatedesc(desc);

        WfpBaseInfoEntity wfpBaseInfoEntity = wfpBaseInfoDao.getBaseInfo(targetId,user.getTenantKey(), ModuleUtil.getModule());
        // The workflow name is read for the current module and tenant; an empty name is logged
        // when no base info is found.
        logEntity.setTargetName(wfpBaseInfoEntity==null?"":wfpBaseInfoEntity.getWorkflowName());
        logEntity.setOldValues(oldParams);
        logEntity.setNewValues(newParams);
        WfpLogUtil.writeLog(logEntity);
    }


    /**
     * Same flow as the default-setting save: maps with "isAdd" true are inserted, other maps
     * update stored rows of the sub-set, and unknown ids are skipped. New rows here leave
     * delOldSubRequest unset, and a changed sub workflow on an existing row also clears its node
     * settings.
     */
    private boolean saveDiffSubWf(){
        List<Map<String,Object>> diffSubWfTable = detailSetEntity.getDiffSubWfTableDatas();
        if(diffSubWfTable!=null && diffSubWfTable.size()>0){
            List<SubWfDetailSetEntity> oldDiffSubWfSetList = setDao.getDiffSubwfSetList(detailSetEntity.getSubSetId(),user.getTenantKey());

            List<SubWfDetailSetEntity> addParams = new ArrayList<>();
            List<SubWfDetailSetEntity> updateParams = new ArrayList<>();

            for(int index=0;index<diffSubWfTable.size();index++){
                Map<String,Object> datas = diffSubWfTable.get(index);
                Object isAdd = datas.get("isAdd");
                // A missing "isAdd" means update; a present value is cast straight to Boolean.
                boolean isAdd2 = isAdd==null?false:(boolean)isAdd;

                String id = DataTransUtil.null2String(datas.get("id")) ;
                if(isAdd2){
                    //新增
                    SubWfDetailSetEntity param = new SubWfDetailSetEntity();
                    // New table rows use the current-operator creator type and keep the id given
                    // in the map.
                    param.setCreatorType(WfpSubWfCreatorTypeEnum.MAIN_REQ_CURRENT_OPERATOR);
                    param.setId(id);
                    param.setSubSetId(detailSetEntity.getSubSetId());
                    param.setWorkflowId(detailSetEntity.getWorkflowId());
                    param.setDiffFieldValue(DataTransUtil.null2String(datas.get("diffFieldValue")));
                    param.setSubWfId(DataTransUtil.null2String(datas.get("subWfId")));
                    param.setModuleType(DataTransUtil.null2String(datas.get("moduleType")));
                    param.setCreator(String.valueOf(user.getUserId()));
                    param.setCreateTime(Timestamp.valueOf(LocalDateTime.now()));
                    param.setTenantKey(user.getTenantKey());
                    addParams.add(param);
                }else {
                    //修改
                    String subWfId = DataTransUtil.null2String(datas.get("subWfId"));
                    String moduleType = DataTransUtil.null2String(datas.get("moduleType"));
                    String diffFieldValue = DataTransUtil.null2String(datas.get("diffFieldValue"));
                    //看下原来的
                    String dataRuleId = null;
                    boolean exists = false;
                    for(SubWfDetailSetEntity oldDiffSubWfSet:oldDiffSubWfSetList){
                        if(oldDiffSubWfSet.getId().equals(id)){
                            exists = true;
                            dataRuleId = oldDiffSubWfSet.getDataRuleId();
                            if(!subWfId.equals(oldDiffSubWfSet.getSubWfId())){
                                dataRuleId = null;
                                // Node settings are cleared during the scan, before the row update
                                // itself is written.
                                subWfSetUtil.clearNodeSet(oldDiffSubWfSet.getId(),user.getTenantKey());
                            }
                        }
                    }
                    // Rows whose id matches no stored row are dropped without error.
                    if(!exists){
                        continue;
                    }
                    SubWfDetailSetEntity param = new SubWfDetailSetEntity();
                    param.setId(id);
                    param.setDiffFieldValue(diffFieldValue);
                    param.setSubWfId(subWfId);
                    param.setModuleType(moduleType);
                    param.setDataRuleId(dataRuleId);
                    param.setUpdateTime(Timestamp.valueOf(LocalDateTime.now()));
                    param.setTenantKey(user.getTenantKey());
                    updateParams.add(param);
                }
            }

            // Inserts go in one batch call; updates follow one call per row.
            if(addParams.size()>0)
                setDao.addDetailSet(addParams);
            if(updateParams.size()>0){
                for(SubWfDetailSetEntity p:updateParams){
                    setDao.updateDiffSubWfTableSet(p);
                }
            }
        }
        return true;
    }


    public BizLogContext getLogContext() {
        return null;
    }
}
