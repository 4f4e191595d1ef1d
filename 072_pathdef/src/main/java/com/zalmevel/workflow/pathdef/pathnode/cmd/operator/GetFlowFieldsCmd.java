/*
 * Builds the list of fields that can be picked when setting operators, then filters it by name.
 * type 0 gives both the nine fixed system fields and the main-table fields of the workflow's
 * related form, 1 gives only the system fields, and 2 gives only the form fields. Each form field
 * is registered as an operator-usage form context, and its id is replaced by the new context id.
 * Any exception is logged, and the list built up to that point is returned.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetFlowFieldsCmd extends AbstractCommonCommand<List<WfFormFieldEntity>> {
    Logger logger = LoggerFactory.getLogger(GetFlowFieldsCmd.class);
    protected long workflowId;
    protected long nodeId;
    /**
     * Chooses the field groups: 0 for all, 1 for system fields, 2 for related-form fields. Any
     * other value adds nothing, so the result is empty.
     */
    protected int type;
    /**
     * An empty string turns off name filtering.
     */
    protected String searchKey;

    private WeaUser user;

    @Autowired
    protected WfpFormUtil wfpFormUtil;

    @Autowired
    private WfpContextUtil wfpContextUtil;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    public GetFlowFieldsCmd() {
    }

    public GetFlowFieldsCmd(long workflowId, long nodeId,int type, String searchKey, WeaUser user) {
        this.workflowId = workflowId;
        this.type = type;
        this.searchKey = searchKey;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfFormFieldEntity> execute(CommandContext commandContext) {
        List<WfFormFieldEntity> wfFormFieldEntityList = new ArrayList<>();
        try{
            //系统字段
            if (type == 0 || type == 1) {
                WfFormFieldEntity wfFormFieldEntity1 = new WfFormFieldEntity();
                wfFormFieldEntity1.setId(-1L);
                wfFormFieldEntity1.setFieldType("requestid");//requestid
                wfFormFieldEntity1.setFieldDbType("long");
                wfFormFieldEntity1.setName(SystemEnv.getHtmlLabelName(65630L, "流程ID"));
                wfFormFieldEntityList.add(wfFormFieldEntity1);

                WfFormFieldEntity wfFormFieldEntity2 = new WfFormFieldEntity();
                wfFormFieldEntity2.setId(-1L);
                wfFormFieldEntity2.setFieldType("workflowid");//workflowid
                wfFormFieldEntity2.setFieldDbType("long");
                wfFormFieldEntity2.setName(SystemEnv.getHtmlLabelName(153064L, "工作流ID"));
                wfFormFieldEntityList.add(wfFormFieldEntity2);

                WfFormFieldEntity wfFormFieldEntity3 = new WfFormFieldEntity();
                wfFormFieldEntity3.setId(-1L);
                wfFormFieldEntity3.setFieldType("nodeid");//nodeid
                wfFormFieldEntity3.setFieldDbType("long");
                wfFormFieldEntity3.setName(SystemEnv.getHtmlLabelName(86476L, "当前节点ID"));
                wfFormFieldEntityList.add(wfFormFieldEntity3);

                WfFormFieldEntity wfFormFieldEntity4 = new WfFormFieldEntity();
                wfFormFieldEntity4.setId(-1L);
                wfFormFieldEntity4.setFieldType("creater");//creater
                wfFormFieldEntity4.setFieldDbType("long");
                wfFormFieldEntity4.setName(SystemEnv.getHtmlLabelName(91349L, "发起人"));
                wfFormFieldEntityList.add(wfFormFieldEntity4);

                WfFormFieldEntity wfFormFieldEntity5 = new WfFormFieldEntity();
                wfFormFieldEntity5.setId(-1L);
                wfFormFieldEntity5.setFieldType("createrdepartment");//createrdepartment
                wfFormFieldEntity5.setFieldDbType("long");
                wfFormFieldEntity5.setName(SystemEnv.getHtmlLabelName(1916L, "发起人部门"));
                wfFormFieldEntityList.add(wfFormFieldEntity5);

                WfFormFieldEntity wfFormFieldEntity6 = new WfFormFieldEntity();
                wfFormFieldEntity6.setId(-1L);
                wfFormFieldEntity6.setFieldType("creatersubcompany");//creatersubcompany
                wfFormFieldEntity6.setFieldDbType("long");
                wfFormFieldEntity6.setName(SystemEnv.getHtmlLabelName(1917L, "发起人分部"));
                wfFormFieldEntityList.add(wfFormFieldEntity6);

                WfFormFieldEntity wfFormFieldEntity7 = new WfFormFieldEntity();
                wfFormFieldEntity7.setId(-1L);
                wfFormFieldEntity7.setFieldType("userid");//userid
                wfFormFieldEntity7.setFieldDbType("long");
                wfFormFieldEntity7.setName(SystemEnv.getHtmlLabelName(1920L, "当前操作人"));
                wfFormFieldEntityList.add(wfFormFieldEntity7);

                WfFormFieldEntity wfFormFieldEntity8 = new WfFormFieldEntity();
                wfFormFieldEntity8.setId(-1L);
                wfFormFieldEntity8.setFieldType("usersubcompany");//usersubcompany
                wfFormFieldEntity8.setFieldDbType("long");
                wfFormFieldEntity8.setName(SystemEnv.getHtmlLabelName(153084L, "操作人分部"));
                wfFormFieldEntityList.add(wfFormFieldEntity8);

                WfFormFieldEntity wfFormFieldEntity9 = new WfFormFieldEntity();
                wfFormFieldEntity9.setId(-1L);
                wfFormFieldEntity9.setFieldType("userdepartment");//userdepartment
                wfFormFieldEntity9.setFieldDbType("long");
                wfFormFieldEntity9.setName(SystemEnv.getHtmlLabelName(153085L, "操作人部门"));
                wfFormFieldEntityList.add(wfFormFieldEntity9);
            }
            if (type == 0 || type == 2) {
                //关联表单
                List<WfFormFieldEntity> wfFormFieldEntities = CommandExecutorUtil.execute(new GetRelateFlowTableFieldsCmd(workflowId, -1, user));
                WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
                if (wfFormFieldEntities != null && wfFormFieldEntities.size() > 0) {
                    // Only fields tagged as main-table fields are kept, and the filter uses the
                    // command user's id.
                    wfFormFieldEntities = wfpFormUtil.filterFieldByTypeTags(WfFieldTypeTag.WF_MAIN.getTag(), wfFormFieldEntities, user.getUserId());
                    for (WfFormFieldEntity wfFormFieldEntity : wfFormFieldEntities) {
                        if(wfFormFieldEntity.isDelete()){
                            continue;
                        }
                        // Each kept field is tied to the first related form, so that form's id is
                        // the one stored in every context.
                        long formId = wfpRelateFormEntity.getId();
                        long fieldId = wfFormFieldEntity.getId();
                        // The original field id becomes the context's key as a string. The context
                        // id then replaces the field id, so callers receive context ids for these
                        // fields and not form field ids.
                        long contextId = wfpContextUtil.addFormContext(workflowId, formId, ContextUsageScene.OPERATOR, DataTransUtil.null2String(fieldId), this.user);
                        wfFormFieldEntity.setId(contextId);
                        wfFormFieldEntityList.add(wfFormFieldEntity);
                    }
                }
            }
            // Filtering runs after both groups are built, so it applies to system and form fields
            // alike.
            if(!"".equals(searchKey)){
                wfFormFieldEntityList = this.search(searchKey,wfFormFieldEntityList);
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return wfFormFieldEntityList;
    }

    /**
     * Keeps the entries whose name contains name, in list order. Matching is case-sensitive, and a
     * null field name goes through null2String first.
     */
    public List<WfFormFieldEntity> search(String name, List<WfFormFieldEntity> list){
        List<WfFormFieldEntity> results = new ArrayList<WfFormFieldEntity>();
        // 按字面内容匹配字段名称
        Pattern p = Pattern.compile(Pattern.quote(name));
        for(int i = 0; i < list.size();i++){
            String fieldName = DataTransUtil.null2String(list.get(i).getName());
            Matcher m = p.matcher(fieldName);
            if(m.find()){
                //添加到查询对象的集合list中
                results.add(list.get(i));
            }
        }
        return results;
    }

    /**
     * Uses the tenant of the given user, or the current tenant when no user was supplied.
     */
    private String getTenantKey() {
        if(user != null){
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
