/*
 * Renders a watermark preview by replacing each "$" followed by an optional minus sign and digits
 * with a value for that id. Ids and names come from DoGetWaterMarkFieldsCmd through getFields. A
 * positive id is replaced by its field name. A negative id is replaced by the live value that
 * getContent computes for the matching SystemContext, from the current user, employee, time or
 * workflow info, and falls back to the field name when that value is empty. Tokens with no value,
 * including "$0", stay in the text unchanged.
 */
package com.zalmevel.workflow.engine.pathset.cmd.watermark;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaJobLevel;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 水印预览
 */
public class GetWaterMarkPreviewCmd extends AbstractCommonCommand<String> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    private long workflowId; //流程id

    private String text; //需要替换的文本

    public GetWaterMarkPreviewCmd(long workflowId, String text, WeaUser weaUser){
        this.workflowId=workflowId;
        this.text=text;
        this.user = weaUser;
    }
    @Override
    public String execute(CommandContext commandContext) {
        // StringBuffer is the type that Matcher.appendReplacement and appendTail write into.
        StringBuffer result = new StringBuffer();
        // The time and employee are read once, so every token in one preview uses the same instant
        // and the same operator.
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
        // The id-to-name map is built once and shared by every getValue call in the loop.
        Map<String, String> fields = getFields(workflowId, user);

        String leftStr = "\\$"; //开始符 $
        // Matches "$", an optional minus sign, then digits; group 1 is the number. For example "$-3"
        // gives "-3" and "$105" gives "105".
        String regex=leftStr+"(-?[0-9]+)";
        Pattern replacePattern = Pattern.compile(regex);   //pattern里面不有正则表达式里的对象，不能new，需要调用compile(正则表达式语法)来使用
        Matcher replaceMatcher = replacePattern.matcher(text);   //先在参数里面写好正则表达式，pattern就是调用compile逻辑写好的正则表达式
        // Worked example: for "By $-3 on $0", where -3 resolves to X, the first match appends "By
        // X". The second match finds no value for 0 and appends " on $0". appendTail then adds the
        // empty rest.
        while(replaceMatcher.find()){
            // 匹配到的字段id
            String group = replaceMatcher.group(1);
            String oldText=replaceMatcher.group();
            String newText=oldText;

            if(!"".equals(group)){
                //替换
                String value = getValue(workflowId, group, fields, currentDate, user, employee);
                // An empty or null value keeps the original token, with its "$" escaped to "\$" so
                // appendReplacement copies it as text instead of reading it as a group reference.
                // A non-empty value goes through quoteReplacement, so any "$" or "\" in it also
                // comes out literally.
                if(null==value||"".equals(value)){
                    if(newText.indexOf("$")>-1){
                        newText=newText.replaceAll("\\$","\\\\\\$"); //将特殊字符$进行处理
                    }
                }else{ newText=Matcher.quoteReplacement(value); }
            }
            replaceMatcher.appendReplacement(result,newText);    //从头到appendReplacement结束位置，进行文本追加，其后的内容未进行追加
        }

        replaceMatcher.appendTail(result);         //进行剩余文本的拼接
        return result.toString();
    }

    //根据id获取对应的值
    private String getValue(long workflowid, String group, Map<String, String> fields, LocalDateTime currentDate, WeaUser user, SimpleEmployee employee) {
        String result = "";
        // Long.valueOf accepts the optional minus sign. A digit run too long for a long throws
        // NumberFormatException, which is caught neither here nor in execute. An id of 0 matches
        // neither branch and returns "".
        Long matcherId = Long.valueOf(group);
        if (matcherId > 0) { //表单字段id值为正数
            // A form-field token is replaced by the field's name from the fields map, not by a
            // field value; an id absent from the map gives "".
            result = DataTransUtil.null2String(fields.get(group));
        } else if(matcherId <0) { //系统字段id值为负数
            // Integer.parseInt is used here, so a negative id outside the int range throws
            // NumberFormatException. A code with no SystemContext leaves result empty and goes to
            // the fallback below.
            SystemContext systemContext = SystemContext.getSystemContext(Integer.parseInt(group));
            if (null != systemContext) {
                result = getContent(systemContext, workflowid, currentDate, user, employee);
            }
            // Null and "" both count as empty here, so getContent cases that return null also end
            // up with the system field's display name, or "" when the id is not in the list.
            if(null==result||"".equals(result)){ //值为空,替代为原字段名称
                result = DataTransUtil.null2String(fields.get(group));
            }
        }
        return result;
    }

    //获取所有带编号的字段
    private Map<String, String> getFields(long workflowId, WeaUser user) {
        // Running the field-list command through CommandExecutorUtil gives the preview the same
        // ids and names, including the tenant-dependent CREATE_SUB removal.
        List<Map<String, Object>> list = CommandExecutorUtil
                .execute(new DoGetWaterMarkFieldsCmd(workflowId, user));
        Map<String, String> result = new HashMap<>();
        // A null list yields an empty map, so positive tokens then resolve to "" and negative ones
        // only to live system values.
        if (null != list) {
            for (Map<String, Object> map : list) {
                result.put(DataTransUtil.null2String(map.get("id")), DataTransUtil.null2String(map.get("name")));
            }
        }
        return result;
    }

    //获取系统字段的值
    private String getContent(SystemContext sysContext, long workflowid
            , LocalDateTime currentDate, WeaUser user, SimpleEmployee employee) {
        String result = "";
        // Any exception inside a case is logged and swallowed, and result keeps whatever it held
        // before the throw, normally "". A null job level object or a null department are
        // examples.
        try {
            switch (sysContext) {
                // 部门(创建者)
                case CREATE_DEPT:
                    // In the preview, the creator cases use the current user and the shared
                    // currentDate.
                    result = OrgUtil.getUserDepartMent(user.getUserId()).getDepartMentName();
                    break;
                // 归属分部(创建者)
                case CREATE_SUB:
                    WeaSubCompany creatorSubCompany = OrgConfig.getUserService().getUserSubCompany(user.getUserId());
                    if (null != creatorSubCompany) {
                        result = creatorSubCompany.getSubCompanyName();
                    }
                    break;
                // 当前操作者编号
                case CURRENT_OPERATER_NO:
                    result = employee == null ? "" : employee.getJobNum();
                    break;
                // 当前操作者电子邮箱
                case CURRENT_OPERATER_EMAIL:
                    result = employee == null ? "" : employee.getEmail();
                    break;
                // 创建日期(创建者)
                case CREATE_DATE:
                    // The date and time cases all format the one currentDate, with yyyy-MM-dd,
                    // HH:mm:ss, or both joined by a space.
                    result = currentDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                    break;
                // 创建时间(创建者)
                case CREATE_TIME:
                    result = currentDate.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
                    break;
                // 创建日期时间(创建者)
                case CREATE_DATETIME:
                    result = currentDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                    break;
                // 岗位级别(创建者)
                case CREATE_RANK:
                    Long jobLevel = user.getJobLevel();
                    if (jobLevel != null) {
                        WeaJobLevel jobLevelObj = OrgUtil.getJobLevel(jobLevel);
                        result = DataTransUtil.null2String(jobLevelObj.getJobLevelName());
                    }
                    break;
                // 岗位(创建者)
                case CREATE_JOB:
                    List<WeaJob> jobs = OrgUtil.getUserJob(user.getUserId());
                    if (jobs != null && jobs.size() > 0) {
                        result = DataTransUtil.null2String(jobs.get(0).getJobName());
                    }
                    break;
                // 当前操作者ID
                case CURRENT_OPERATER_ID:
                    // This case gives null rather than "" when no employee was found; getValue
                    // treats both as empty.
                    result = employee == null ? null : employee.getId() + "";
                    break;
                // 当前操作者姓名
                case CURRENT_OPERATER_NAME:
                // Name and login name share one branch, and both yield the employee name.
                case CURRENT_OPERATER_LOGIN_NAME:
                    result = employee == null ? "" : employee.getName();
                    break;
                // 当前操作者手机号
                case CURRENT_OPERATER_PHONE:
                    result = employee == null ? null : employee.getMobile();
                    break;
                // 当前操作者部门
                case CURRENT_OPERATER_DEPART:
                    result = employee == null ? null : employee.getDepartment().getName();
                    break;
                // 当前操作者分部
                case CURRENT_OPERATER_SUB:
                    WeaSubCompany operatorSubCompany = OrgConfig.getUserService().getUserSubCompany(user.getUserId());
                    if (operatorSubCompany != null) {
                        result = operatorSubCompany.getSubCompanyName();
                    }
                    break;
                // 当前操作者岗位
                case REQ_SUBMIT_USER_POS:
                    // Only the user's first job is used when several exist.
                    List<WeaJob> operatorJobs = OrgUtil.getUserJob(user.getUserId());
                    if (operatorJobs != null && operatorJobs.size() > 0) {
                        result = DataTransUtil.null2String(operatorJobs.get(0).getJobName());
                    }
                    break;
                // 当前操作者岗位级别
                case REQ_SUBMIT_USER_RANK:
                    Long operatorJobLevel = user.getJobLevel();
                    if (operatorJobLevel != null) {
                        WeaJobLevel operatorJobLevelObj = OrgUtil.getJobLevel(operatorJobLevel);
                        result = DataTransUtil.null2String(operatorJobLevelObj.getJobLevelName());
                    }
                    break;
                // 当前操作者部门
                case REQ_SUBMIT_USER_DEP:
                    result = OrgUtil.getUserDepartMent(user.getUserId()).getDepartMentName();
                    break;
                // 当前操作者
                case REQ_SUBMIT_USER:
                    result = DataTransUtil.null2String(user.getUserName());
                    break;
                // 当前时间
                case CURRENT_OPERATER_TIME:
                    result = currentDate.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
                    break;
                // 当前日期
                case CURRENT_OPERATER_DATA:
                    result = currentDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                    break;
                // 当前操作者
                case REQ_CURRENT_USER:
                    result = DataTransUtil.null2String(user.getUserName());
                    break;
                // 提交部门
                case REQ_SUBMIT_DEPT:
                    result = OrgUtil.getUserDepartMent(user.getUserId()).getDepartMentName();
                    break;
                // 创建人
                case CREATE_USER:
                    result = user.getUserName();
                    break;
                // 当前日期
                case REQ_REQUESTTIME:
                    result = currentDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                    break;
                // 流程描述
                case WORKFLOW_DESC:
                    // Description and name read the base info without a null check; if it is null,
                    // the exception is caught and result stays "".
                    WfpBaseInfoEntity wfpBaseInfoEntity2 = wfpComInfoUtil.getWfpBaseComInfo(workflowid, user);
                    result = wfpBaseInfoEntity2.getWorkflowDesc();
                    break;
                // 流程名称
                case WORKFLOW_NAME:
                    WfpBaseInfoEntity wfpBaseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(workflowid, user);
                    result = wfpBaseInfoEntity.getWorkflowName();
                    break;
                // 流程类型
                case WORKFLOW_TYPE:
                    // The type name is looked up from the base info's workflow type; a missing
                    // type gives null and so leads to the field-name fallback.
                    WfpBaseInfoEntity wfpBaseInfoEntity1 = wfpComInfoUtil.getWfpBaseComInfo(workflowid, user);
                    if (null != wfpBaseInfoEntity1) {
                        WfpTypeInfoEntity wfpTypeInfoEntity = wfpComInfoUtil.getWfpTypeComInfo(wfpBaseInfoEntity1.getWorkflowType());
                        result = null == wfpTypeInfoEntity ? null : wfpTypeInfoEntity.getTypeName();
                    }
                    break;
                // 当前日期时间
                case FINISH_TIME:
                    result = currentDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                    break;
                // 当前日期
                case FINISH_DATE:
                    result = currentDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                    break;
                // Codes without a case keep "" and fall back to the field name in getValue.
                default:
                    break;
            }
        } catch (Exception e) {
            logger.error("获取系统字段数据异常!"+e);
        }
        return result;
    }


    /**
     * No business log context is supplied for this command, the same as for the other watermark
     * commands.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
