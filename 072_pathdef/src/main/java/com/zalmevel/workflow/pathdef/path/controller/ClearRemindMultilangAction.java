/*
 * Runs a time-limited pass over stored reminder texts for the languages given in the request,
 * limited to a fixed set of users. For each language id, each fixed label id is resolved to its
 * text in that language through SystemEnv. That text is then passed with a table-field name to
 * ClearRemindMultilangDao: the SMS and email content fields for the content labels, and the email
 * title field for the title labels. getEndTimeStamp turns the hour argument into a deadline,
 * checked before every label. When the deadline passes, the partial results are returned along
 * with a tip message.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.path.dao.ClearRemindMultilangDao;

import io.swagger.annotations.Api;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 *  清理消息提醒多语言脏数据
 */
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping("/api/bs/workflow/pathdef/clearRemindMultilang")
@Api(tags = "基础设置-功能设置-批量提交")
public class ClearRemindMultilangAction {

    /**
     * Logs the start, the computed deadline, each DAO call's field, language and text, the final
     * result map, and the end.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    ClearRemindMultilangDao clearRemindMultilangDao;

    /**
     * 清理消息提醒多语言脏数据,支持要执行的时长
     * @param hour
     * @return
     */
    @GetMapping(value = "/clear")
    WeaResult<Map<String, Object>> clear(@RequestParam(name = "langids", required = true) String langids
        ,@RequestParam(name = "hour", required = true) int hour) {

        // Users outside judgeLimit's list get a failure and no DAO call is made.
        if (!this.judgeLimit()) return WeaResult.fail(SystemEnv.getHtmlLabelName(103415L, "无权限"));
        Map<String, Object> result = new HashMap<>();

        logger.info("ClearRemindMultilangAction ---dev---start ");

        // Deadline in epoch milliseconds; with hour 2, a run starting at 10:00:00 must stop before
        // any label checked after 12:00:00.
        long endTime = getEndTimeStamp(hour);
        // Eleven label ids as strings, each converted to a long by DataTransUtil; each is used for
        // both the SMS and email content fields.
        List<Long> remindContentLabelId = Arrays.asList("121009","121010","121011","121012","121013","121014","121015",
                "121016","121017","121018","121019").stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
        // Eleven more label ids, used only against the email title field.
        List<Long> remindTitleLabelId = Arrays.asList("121021","121022","121023","121024","121025","121026","121027",
                "121028","121029","121030","121031").stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
        // langids is comma-separated, so "7,8" yields [7, 8]. With 2 languages, a full run makes 2
        // × (11 × 2 + 11) = 66 DAO calls.
        List<Integer> langidarr =  Arrays.asList(langids.split(",")).stream().map(DataTransUtil::getIntValue).collect(Collectors.toList());
        for (Integer langid : langidarr) {
            for (Long labelid : remindContentLabelId) {
                // Checked before each label, so work already done stays done, and a zero or
                // negative hour stops the run at the first check once the clock has passed the
                // deadline.
                if(System.currentTimeMillis()>endTime) {
                    result.put("tip",SystemEnv.getHtmlLabelName(184629L,"执行到规定时间，清理程序终止"));
                    logger.info("执行到规定时间，清理程序终止");
                    return WeaResult.success(result);
                }

                String smsTableField = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_sms_contentName);
                // Label text in this language, with an empty string when SystemEnv has no value
                // for it.
                String fieldValue =  SystemEnv.getHtmlLabelName(labelid,langid,"");
                clearRemindMultilangDao.clearRemindMultilang(smsTableField,langid,fieldValue);
                logger.info("smsTableField:{},langid:{},fieldValue:{}",smsTableField,langid,fieldValue);
                // Keys are field plus language only, so each later label overwrites the entry. The
                // map ends with one entry per field and language, stamped with the last call's
                // time.
                result.put(smsTableField+"_"+langid,"success" + System.currentTimeMillis());

                // Reuses the same label text as the SMS field, so both content fields are passed
                // identical text per label.
                String emailContentTableField = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_contentName);
                clearRemindMultilangDao.clearRemindMultilang(emailContentTableField,langid,fieldValue);
                logger.info("emailContentTableField:{},langid:{},fieldValue:{}",emailContentTableField,langid,fieldValue);
                result.put(emailContentTableField+"_"+langid,"success" + System.currentTimeMillis());
            }
            for (Long labelid : remindTitleLabelId) {
                // Same deadline check as the content loop; hitting it here returns the content
                // results already collected for this language.
                if(System.currentTimeMillis()>endTime) {
                    result.put("tip",SystemEnv.getHtmlLabelName(184629L,"执行到规定时间，清理程序终止"));
                    logger.info("执行到规定时间，清理程序终止");
                    return WeaResult.success(result);
                }
                String emailTitleTableField = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_title);
                String fieldValue =  SystemEnv.getHtmlLabelName(labelid,langid,"");
                clearRemindMultilangDao.clearRemindMultilang(emailTitleTableField,langid,fieldValue);
                logger.info("emailTitleTableField:{},langid:{},fieldValue:{}",emailTitleTableField,langid,fieldValue);
                result.put(emailTitleTableField+"_"+langid,"success" + System.currentTimeMillis());
            }
        }
        // Reached only if every language finished before the deadline, in which case there is no
        // tip key.
        logger.info("result:{}", JSONObject.toJSONString(result));
        logger.info("ClearRemindMultilangAction ---dev---end ");
        return WeaResult.success(result);
    }

    /**
     * Adds hour hours to the current time through Calendar and returns the result as epoch
     * milliseconds, logging both times.
     */
    public long getEndTimeStamp(int hour) {
        SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        logger.info("now:" + format.format(date));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.HOUR, hour);
        date = cal.getTime();
        logger.info("after date:{},stamp：“{}" , format.format(date) , date.getTime());
        cal = null;
        return date.getTime();
    }

    /**
     * Allows only users whose id equals one of the four listed values, compared with List.contains
     * against the current user's id.
     */
    public static boolean judgeLimit() {

        WeaUser user = OrgUtil.getCurrentUser();
        List<Long> list = new ArrayList<>();
        list.add(8852191131717333393L);
        list.add(8434577248601487443L);
        list.add(9080972604278235725L);
        list.add(4540972852756619171L);
        return list.contains(user.getUserId());
    }
}
