/*
 * Builds the display rows of management ranges for one main record and scene. It queries the range
 * rows that match the user's tenant key, a delete_type of 0, the common_id and the scene code,
 * oldest first. For each row it renders an operator-range text and a receiver-range text through
 * the range utility. Both renderers follow one pattern per entry: item names for objtypes 10 to
 * 14, a role level for the assign-role type, job text for type 14, and a security-level range when
 * enabled. The user set in the constructor supplies the tenant and is passed to every lookup.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeObjTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.constant.receiver.WfpOperatorRangeRoleLevelEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.receiver.WfpReceiverRangeRoleLevelEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeAdDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpReceiverRangeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @ClassName GetReceiverRangeAdListCmd
 * @Desc 管理范围 列表数据
 */
public class GetReceiverRangeAdListCmd extends AbstractCommonCommand<Map<String,Object>> {
    /**
     * Matched against common_id, so it selects the range rows that belong to one main record.
     */
    private long mainId;
    /**
     * Its code filters the scene column, so it must be non-null before execute runs.
     */
    private ReceiverRangeSceneEnum sceneEnum;

    /**
     * Joins the minimum and maximum security level, as in "2-8".
     */
    private static final String SEPARATOR = "-";

    @Autowired
    private ReceiverRangeAdDao receiverRangeAdDao;
    @Autowired
    private WfpReceiverRangeUtil wfpReceiverRangeUtil;


    /**
     * Sets user as well as the filters, because the query and every name lookup read user.
     */
    public GetReceiverRangeAdListCmd(long mainId, ReceiverRangeSceneEnum sceneEnum, WeaUser user) {
        this.mainId = mainId;
        this.sceneEnum = sceneEnum;
        this.user = user;
    }

    /**
     * Returns null, so this command gives no business-log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String,Object> result = new HashMap<>();

        // Total is just the size of this list; all matching rows are loaded with no paging.
        List<Map<String, Object>> datas = getDataList();
        result.put("data",datas);

        long total = datas.size();
        result.put("total",total);

        return result;
    }

    /**
     * 列表数据
     * @return 列表行数据
     */
    private List<Map<String, Object>> getDataList() {
        List<Map<String, Object>> datas = new ArrayList<>();
        // Filters by tenant, keeps only rows with delete_type 0, then narrows to this record and
        // scene, ordered by create_time so rows come out in the order they were created.
        QueryWrapper<Map<String,Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key",user.getTenantKey());
        queryWrapper.eq("delete_type",0);
        queryWrapper.eq("common_id",mainId);
        queryWrapper.eq("scene",sceneEnum.getCode());
        queryWrapper.orderByAsc("create_time");

        // Passes null as the first argument and relies only on the wrapper's conditions.
        List<Map<String, Object>> mainEntityList = receiverRangeAdDao.getRangeInfoList(null,queryWrapper);

        // With no matching rows the empty list is returned, and execute reports total 0.
        if(mainEntityList.size() > 0){
            for (Map<String, Object> mainEntity : mainEntityList) {
                // The row id keys both the operator lookup and the receiver lookup below.
                long id = DataTransUtil.getLongValue(mainEntity.get("id"));
                Map<String,Object> item = new HashMap<>();

                // 操作范围
                String operator =  getOperatorData(id);
                item.put("operator",operator);

                // 接受范围
                String receiver = getReceiverData(id);
                item.put("receiver",receiver);

                // Put as a string rather than a number.
                item.put("id",id + "");
                datas.add(item);
            }
        }

        return datas;
    }



    /**
     * 操作范围数据
     * @param mainId 主表ID
     * @return 操作范围展示文本
     */
    private String getOperatorData(long mainId) {
        StringBuilder result = new StringBuilder();
        List<Map<String,Object>> entityList = wfpReceiverRangeUtil.getOperatorListByMainId(mainId,user);

        // Starts at -1 so there is a stored previous type; the i > 0 check means no separator is
        // written before the first entry.
        int oldType = -1;
        for (int i=0;i<entityList.size();i++){
            Map<String, Object> map = entityList.get(i);
            int objtype = DataTransUtil.getIntValue(map.get("objtype"));
            // The type name is shown only for objtypes outside 10 to 14.
            String rangeTypeName = wfpReceiverRangeUtil.getRangeTypeName(objtype);

            StringBuilder content = new StringBuilder();
            // 这些类型需要展示所选数据的名称
            if (objtype == 10 ||
                    objtype == 11 ||
                    objtype == 12 ||
                    objtype == 13 ||
                    objtype == 14) {
                long multi_key = DataTransUtil.getLongValue(map.get("multi_key"));
                // The multi_key is resolved to a list of selected ids under the operator-range
                // scene.
                List<Long> ids = MultiDataUtilNew.getData(multi_key, MultiDataSceneEnum.WFP_OPERATOR_RANGE,user);
                // 名称从浏览框数据获取
                for (int j=0;j<ids.size();j++){
                    // Ids of zero or less are skipped; the "、" between names is chosen by position
                    // in the list.
                    if(ids.get(j) > 0){
                        String browserName = wfpReceiverRangeUtil.getBrowserName(ids.get(j),objtype, user);
                        if(j < ids.size() - 1){
                            content.append(browserName).append("、");
                        }else{
                            content.append(browserName);
                        }
                    }
                }

                // Adds a role-level suffix only when objtype is the assign-role type, using the
                // operator enum.
                appendRoleLevelName(content,DataTransUtil.getIntValue(map.get("rolelevel")),objtype,true);

                if(objtype == 14){
                    // 拼接岗位信息
                    int joblevel = DataTransUtil.getIntValue(map.get("joblevel"));
                    long multi_job_key = DataTransUtil.getLongValue(map.get("multi_job_key"));
                    // Type 14 also gets job text, built from joblevel and the ids under
                    // multi_job_key.
                    wfpReceiverRangeUtil.appendJobStr(content, joblevel, multi_job_key, user,MultiDataSceneEnum.WFP_OPERATOR_RANGE_JOB);
                }
            }else{
                // 其他类型直接展示类型名称
                content.append(rangeTypeName);
            }

            // Runs for every objtype; appendSecLevelInfo decides whether anything is added.
            appendSecLevelInfo(objtype, map, content);

            // 同类型之间用逗号分隔，不同类型之间用分号分隔
            if(i > 0 && i < entityList.size()){
                if(oldType == objtype){
                    result.append("，");
                }else{
                    result.append("；");
                }
            }
            result.append(content);


            oldType = objtype;
        }

        return result.toString();
    }


    /**
     * 接受范围数据
     * @param mainId 主表ID
     * @return 接受范围展示文本
     */
    private String getReceiverData(long mainId){
        StringBuilder result = new StringBuilder();
        // Same flow as getOperatorData, but it uses the receiver-range data scenes and the
        // receiver role-level enum.
        List<Map<String,Object>> entityList = wfpReceiverRangeUtil.getReceiverListByMainId(mainId,1,user);

        int oldType = -1;
        for (int i=0;i<entityList.size();i++){
            Map<String, Object> map = entityList.get(i);
            int objtype = DataTransUtil.getIntValue(map.get("objtype"));
            String rangeTypeName = wfpReceiverRangeUtil.getRangeTypeName(objtype);

            StringBuilder content = new StringBuilder();
            // 这些类型需要展示所选数据的名称
            if (objtype == 10 ||
                    objtype == 11 ||
                    objtype == 12 ||
                    objtype == 13 ||
                    objtype == 14) {
                long multi_key = DataTransUtil.getLongValue(map.get("multi_key"));
                // Uses the receiver-range scene, so ids come from the receiver side of the
                // multi-data store.
                List<Long> ids = MultiDataUtilNew.getData(multi_key, MultiDataSceneEnum.WFP_RECEIVER_RANGE,user);
                // 名称从浏览框数据获取
                for (int j=0;j<ids.size();j++){
                    if(ids.get(j) > 0){
                        String browserName = wfpReceiverRangeUtil.getBrowserName(ids.get(j),objtype, user);
                        if(j < ids.size() - 1){
                            content.append(browserName).append("、");
                        }else{
                            content.append(browserName);
                        }
                    }
                }
                // false selects the receiver role-level enum.
                appendRoleLevelName(content,DataTransUtil.getIntValue(map.get("rolelevel")),objtype,false);

                if(objtype == 14){
                    // 拼接岗位信息
                    int joblevel = DataTransUtil.getIntValue(map.get("joblevel"));
                    long multi_job_key = DataTransUtil.getLongValue(map.get("multi_job_key"));
                    wfpReceiverRangeUtil.appendJobStr(content,joblevel,multi_job_key,user,MultiDataSceneEnum.WFP_RECEIVER_RANGE_JOB);
                }
            }else{
                // 其他类型直接展示类型名称
                content.append(rangeTypeName);
            }
            appendSecLevelInfo(objtype, map, content);

            // 关系字段为0 包含，否则 排除
            String item = "";
            int relationship = DataTransUtil.getIntValue(map.get("relationship"));
            // A relationship of 0 is labeled include; any other value is labeled exclude.
            String relationshipStr = relationship == 0 ? SystemEnv.getHtmlLabelName(58774L,"包含") : SystemEnv.getHtmlLabelName(58121L,"排除");
            // The label goes in front in parentheses, so an excluded entry reads
            // "(exclude-label)content".
            item = "(" + relationshipStr + ")"  +content;

            // 同类型之间用逗号分隔，不同类型之间用分号分隔
            if(i > 0 && i < entityList.size()){
                if(oldType == objtype){
                    result.append("，");
                }else{
                    result.append("；");
                }
            }
            result.append(item);

            oldType = objtype;
        }


        return result.toString();
    }

    /**
     * Calls enableSecurityLevel again for each entry, so a text with many entries queries it many
     * times.
     */
    private void appendSecLevelInfo(int objtype, Map<String, Object> map, StringBuilder content) {
        // 是否开启安全级别
        boolean enableSecurityLevel = wfpReceiverRangeUtil.enableSecurityLevel(user);
        // 开启安全级别时，指定类型需要展示安全级别范围
        if(enableSecurityLevel && (
                objtype == 10
                        || objtype == 11
                        || objtype == 13
                        || objtype == 15
        )){
            // Example: min 2 and max 8 append "(security-level label2-8)". Type 15 gets this range
            // but no item names, since it is outside 10 to 14.
            int minSeclevel = DataTransUtil.getIntValue(map.get("min_seclevel"));
            int maxSeclevel = DataTransUtil.getIntValue(map.get("max_seclevel"));
            String seclevel = "(" + SystemEnv.getHtmlLabelName(58949L,"安全级别") + minSeclevel + SEPARATOR + maxSeclevel + ")";
            content.append(seclevel);
        }
    }

    /**
     * 角色类型需要拼接级别名称
     * @param content 拼接内容
     * @param roleLevel 角色级别
     * @param objtype 类型
     * @param isOperator 是否操作范围
     */
    public void appendRoleLevelName(StringBuilder content, int roleLevel, int objtype,boolean isOperator) {
        // Only the assign-role objtype gets a level. Other types leave content unchanged.
        if(objtype == ReceiverRangeObjTypeEnum.ASSIGN_ROLE.getCode()){
            String name = "";
            if(isOperator){
                WfpOperatorRangeRoleLevelEnum level = WfpOperatorRangeRoleLevelEnum.getLevel(roleLevel);
                // 无值
                name = level == null ? "" : SystemEnv.getHtmlLabelName(level.getLableId(),level.getDesc());
            }else{
                WfpReceiverRangeRoleLevelEnum level = WfpReceiverRangeRoleLevelEnum.getLevel(roleLevel);
                // 无值
                name = level == null ? "" : SystemEnv.getHtmlLabelName(level.getLableId(),level.getDesc());
            }


            // The result is "/" then the level name then a trailing space, added after the
            // selected item names.
            content.append("/");
            content.append(name + " ");
        }
    }


}
