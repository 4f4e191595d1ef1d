/*
 * Saves the default sub-workflow detail row of a sub-workflow set, then the rows of its
 * field-value ("diff") table, and returns the request entity with that table reloaded from
 * storage. execute first checks the user's rights on the workflow and that the sub-set belongs to
 * the same workflow. It then inserts or updates the default row. saveDiffSubWf writes the table
 * rows sent in the request, and the stored table is read back through WfpSubWfSetUtil. The request
 * entity and the inherited user are set by the constructor, and execute changes that entity in
 * place.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfCreatorTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存默认创建子流程设置
 *
 */
public class SaveDefaultSubWfSetCmd extends AbstractCommonCommand<WeaResult>{


    @Autowired
    SubWfSetDao setDao;

    @Autowired
    WfpContextUtil wfpContextUtil;

    @Autowired
    WfpRelateFormUtil relateFormUtil;

    @Autowired
    BaseInfoDao wfpBaseInfoDao;

    @Autowired
    WfpLogUtil wfpLogUtil;

    @Autowired
    WfpSubWfSetUtil subWfSetUtil;

    @Autowired
    PathAuthUtil pathAuthUtil;

    /**
     * Request payload; execute stamps tenant, creator, id and times onto it, then returns it as
     * the success result.
     */
    private SubWfDetailSetEntity detailSetIinfo;

    /**
     * The user goes into the inherited user field, which supplies the tenant key for every lookup
     * and the creator id on new rows.
     */
    public SaveDefaultSubWfSetCmd(SubWfDetailSetEntity detailSetIinfo, WeaUser user){
        this.detailSetIinfo = detailSetIinfo;
        this.user = user;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        //1.判断这个用户有没有创建权限
        if(!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(detailSetIinfo.getWorkflowId()),user)){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458L,"对不起，您暂时没有权限！"));
        }
        // A sub-set that exists but is tied to another workflow is rejected; a sub-set that is not
        // found passes this check.
        SubWfSetEntity subSet = setDao.getSetById(detailSetIinfo.getSubSetId(),user.getTenantKey());
        if(subSet != null && DataTransUtil.getLongValue(subSet.getWorkflowId()) != DataTransUtil.getLongValue(detailSetIinfo.getWorkflowId())){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458L,"对不起，您暂时没有权限！"));
        }
        // Tenant and creator are stamped on both the insert and the update path.
        detailSetIinfo.setTenantKey(user.getTenantKey());
        detailSetIinfo.setCreator(String.valueOf(user.getUserId()));
        // An empty or null id means a new default row: it gets a generated id, a creation time and
        // the main-request-creator creator type.
        if(Strings.isNullOrEmpty(detailSetIinfo.getId())){
            detailSetIinfo.setId(String.valueOf(IdGenerator.generate()));
            Timestamp timestamp = Timestamp.valueOf(LocalDateTime.now());
            detailSetIinfo.setCreateTime(timestamp);
            detailSetIinfo.setCreateTime(timestamp);
            detailSetIinfo.setCreatorType(WfpSubWfCreatorTypeEnum.MAIN_REQ_CREATOR);
            setDao.addDefaultSubWfSet(detailSetIinfo);
        }else {
            //1.1 如果修改了子流程，就清除数据处理配置
            detailSetIinfo.setUpdateTime(Timestamp.valueOf(LocalDateTime.now()));
            // An existing row must be found under this tenant and belong to the same workflow
            // before it may be overwritten.
            SubWfDetailSetEntity oldDetailSetInfo = setDao.getDetailSetById(detailSetIinfo.getId(),user.getTenantKey());
            if(oldDetailSetInfo == null || DataTransUtil.getLongValue(oldDetailSetInfo.getWorkflowId())
                    != DataTransUtil.getLongValue(detailSetIinfo.getWorkflowId())){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(99458L,"对不起，您暂时没有权限！"));
            }
            String subWfId = detailSetIinfo.getSubWfId();
            // The stored data rule survives only when the new sub workflow id is non-empty and
            // equals the stored one: with stored "A" and rule "R1", sending "A" keeps "R1", while
            // "B" or "" clears it to null.
            detailSetIinfo.setDataRuleId(Strings.isNullOrEmpty(subWfId) ?
                            null : subWfId.equals(oldDetailSetInfo.getSubWfId())?
                                    oldDetailSetInfo.getDataRuleId():null);
            setDao.updateDefaultSubWfSet(detailSetIinfo);
        }

        // Runs after the default row is written; its result is not checked.
        saveDiffSubWf();


        // Re-reading the sub-set lets the returned table show the rows just saved instead of the
        // table the caller sent.
        SubWfSetEntity baseInfo = setDao.getSetById(detailSetIinfo.getSubSetId(),user.getTenantKey());
        List<Map<String,Object>> datas = subWfSetUtil.getDiffSubWfTableDatas(baseInfo,user);

        detailSetIinfo.setDiffSubWfTableDatas(datas);

        return WeaResult.success(detailSetIinfo);
    }

    /**
     * Each map in the request table becomes an insert when "isAdd" is true and an update
     * otherwise; a null or empty table writes nothing. Inserts are batched into one call, and
     * updates are sent one row at a time.
     */
    private boolean saveDiffSubWf(){
        List<Map<String,Object>> diffSubWfTable = detailSetIinfo.getDiffSubWfTableDatas();
        if(diffSubWfTable!=null && diffSubWfTable.size()>0){
            // Stored diff rows of the same sub-set; an update is applied only if its id is found
            // here.
            List<SubWfDetailSetEntity> oldDiffSubWfSetList = setDao.getDiffSubwfSetList(detailSetIinfo.getSubSetId(),user.getTenantKey());

            List<SubWfDetailSetEntity> addParams = new ArrayList<>();
            List<SubWfDetailSetEntity> updateParams = new ArrayList<>();

            for(int index=0;index<diffSubWfTable.size();index++){
                Map<String,Object> datas = diffSubWfTable.get(index);
                Object isAdd = datas.get("isAdd");
                // A missing "isAdd" counts as an update; a present value is cast straight to
                // Boolean.
                boolean isAdd2 = isAdd==null?false:(boolean)isAdd;

                String id = DataTransUtil.null2String(datas.get("id")) ;
                if(isAdd2){
                    //新增
                    SubWfDetailSetEntity param = new SubWfDetailSetEntity();
                    // New table rows use the current-operator creator type, keep the id given in
                    // the map and set delOldSubRequest to 1.
                    param.setCreatorType(WfpSubWfCreatorTypeEnum.MAIN_REQ_CURRENT_OPERATOR);
                    param.setId(id);
                    param.setSubSetId(detailSetIinfo.getSubSetId());
                    param.setWorkflowId(detailSetIinfo.getWorkflowId());
                    param.setDiffFieldValue(DataTransUtil.null2String(datas.get("diffFieldValue")));
                    param.setSubWfId(DataTransUtil.null2String(datas.get("subWfId")));
                    param.setModuleType(DataTransUtil.null2String(datas.get("moduleType")));
                    param.setCreator(String.valueOf(user.getUserId()));
                    param.setDelOldSubRequest(1);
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
                            }
                        }
                    }
                    // Ids not found among the stored rows are skipped without error.
                    if(!exists){
                        continue;
                    }
                    // The update entity holds only the table fields, the data rule, the update
                    // time and the tenant.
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
