/*
 * Builds the default set of reminder-content entities for one workflow and one delivery channel,
 * chosen by a numeric content-type string. The public entry point resolves the channel through
 * WfpRemindTypeEnum and fetches the tenant's default language once from WfpMultiLangUtil. It then
 * passes both to one of three private builders, for SMS, email and system reminders. Each builder
 * returns a new list of eleven entities, one per RemindTypeEnum constant from APPROVAL to CHUANYUE
 * in a fixed order, whose texts come from SystemEnv label lookups in that language. No state is
 * kept between calls except the injected language helper.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.constant.remind.RemindTypeEnum;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so the language helper can be injected; initDefaultEntityList is an
 * instance method that depends on that injected field, so it is reached through the bean.
 */
@Component
public class RemindContentInitUtil {

    /**
     * Used only to read the tenant's default language id. If it were not injected, any recognized
     * channel would fail with a NullPointerException, while an unrecognized channel would still
     * return an empty list because that path exits before this field is touched.
     */
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Returns the default reminder entities for one channel, or an empty list for an unrecognized
     * channel, never null, so callers can iterate the result without a check. The workflowId,
     * scence and nodeId values are passed unchanged to every entity constructor. nodeId is a boxed
     * Long and is not checked for null here.
     */
    public List<WfpRemindContentEntity> initDefaultEntityList(long workflowId, String contentType, String scence,
        Long nodeId, String tenentKey) {
        // The string is first turned into an int by DataTransUtil and then mapped to an enum
        // constant. The builders still receive the original string, not the int, as each entity's
        // content type.
        WfpRemindTypeEnum remindType = WfpRemindTypeEnum.getRemindType(DataTransUtil.getIntValue(contentType));
        // A null constant means the integer matched no channel. Returning here also skips the
        // language lookup below, so unknown types cost no tenant query.
        if (remindType == null) {
            // A new ArrayList rather than a shared empty list, so the caller may add to it.
            return new ArrayList<WfpRemindContentEntity>();
        }
        // Fetched once per call and shared by all label lookups in the chosen builder, so every
        // text in one result uses the same language id.
        int defaultLang = this.wfpMultiLangUtil.selectTeamDefaultLang(tenentKey);

        // Each branch passes the same five arguments; the branches differ only in which builder is
        // called.
        switch (remindType) {
            case SMS:
                return getSmsList(workflowId, contentType, scence, nodeId, defaultLang);
            case EMAIL:
                return getEmailList(workflowId, contentType, scence, nodeId, defaultLang);
            case SYSTEM:
                return getSystemList(workflowId, contentType, scence, nodeId, defaultLang);
            // Any other WfpRemindTypeEnum constant that reaches the switch falls here and gets an
            // empty list, the same result as an unknown code.
            default:
                return new ArrayList<WfpRemindContentEntity>();
        }
    }

    /**
     * @Description 系统提醒
     *
     * @param workflowId
     * @param contentType
     * @param defaultLang
     * @return List<WfpRemindContentEntity>
     */
    private List<WfpRemindContentEntity> getSystemList(long workflowId, String contentType, String scence, Long nodeId,
        int defaultLang) {
        // System reminders pass an empty title as the fifth constructor argument and carry only a
        // content text. Every entry gets its own IdGenerator.generate() id, three false flags, and
        // the code and name of its RemindTypeEnum constant. APPROVAL and CONFIRM are built with
        // the same label id, 173276L, and the same default text, so their initial content is
        // identical; each other constant has its own label id. For example, the APPROVAL entry
        // receives APPROVAL's code, an empty title, the 173276L text, scence, nodeId and
        // APPROVAL's name as its last argument.
        List<WfpRemindContentEntity> entityList = new ArrayList<WfpRemindContentEntity>();
        // 审批提醒
        entityList.add(
            new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.APPROVAL.getCode(),
                "", SystemEnv.getHtmlLabelName(173276L, defaultLang, "您有一个来自[-336]提交的流程<[-313]>，请处理"), false,
                false, false, scence, nodeId, RemindTypeEnum.APPROVAL.getName()));
        // 确认提醒
        entityList.add(
            new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.CONFIRM.getCode(),
                "", SystemEnv.getHtmlLabelName(173276L, defaultLang, "您有一个来自[-336]提交的流程<[-313]>，请处理"), false,
                false, false, scence, nodeId, RemindTypeEnum.CONFIRM.getName()));
        // 退回提醒
        entityList.add(
            new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.BACK.getCode(),
                "", SystemEnv.getHtmlLabelName(173604L, defaultLang, "您有一个来自[-336]退回的流程<[-313]>，请处理"), false,
                false, false, scence, nodeId, RemindTypeEnum.BACK.getName()));
        // 退回申请提醒
        entityList.add(
            new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.BACK_REQUEST.getCode(),
                "", SystemEnv.getHtmlLabelName(173277L, defaultLang, "<[-313]>[-336] 已发起退回申请，请处理"), false, false, false,
                scence, nodeId, RemindTypeEnum.BACK_REQUEST.getName()));
        // 抄送提醒
        entityList
            .add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.CC.getCode(),
                "", SystemEnv.getHtmlLabelName(173278L, defaultLang, "您有一个来自[-336]抄送的流程<[-313]>，请查阅"), false,
                false, false, scence, nodeId, RemindTypeEnum.CC.getName()));
        // 结束提醒
        entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType,
            RemindTypeEnum.END.getCode(), "", SystemEnv.getHtmlLabelName(162904L, defaultLang, "<[-313]>已审批结束，请知晓！"),
            false, false, false, scence, nodeId, RemindTypeEnum.END.getName()));
        // 转发提醒
        entityList
            .add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.FORWARD.getCode(),
                "", SystemEnv.getHtmlLabelName(173279L, defaultLang, "您有一个来自[-336]转发的流程<[-313]>，请查阅"), false,
                false, false, scence, nodeId, RemindTypeEnum.FORWARD.getName()));
        // 转办提醒
        entityList
            .add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.TRANS.getCode(),
                "", SystemEnv.getHtmlLabelName(173285L, defaultLang, "您有一个来自[-336]转办的流程<[-313]>，请处理"), false,
                false, false, scence, nodeId, RemindTypeEnum.TRANS.getName()));
        // 委托提醒
        entityList
            .add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.ENTRUST.getCode(),
                "", SystemEnv.getHtmlLabelName(173286L, defaultLang, "您有一个来自[-336]委托的流程<[-313]>，请处理"), false,
                false, false, scence, nodeId, RemindTypeEnum.ENTRUST.getName()));
        // 意见征询提醒
        entityList
            .add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.TAKE.getCode(),
                "", SystemEnv.getHtmlLabelName(173287L, defaultLang, "您有一个来自[-336]意见征询的流程<[-313]>，请处理"), false,
                false, false, scence, nodeId, RemindTypeEnum.TAKE.getName()));
        // 传阅提醒
        entityList
            .add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.CHUANYUE.getCode(),
                "", SystemEnv.getHtmlLabelName(173288L, defaultLang, "您有一个来自[-336]传阅的流程<[-313]>，请处理"), false,
                false, false, scence, nodeId, RemindTypeEnum.CHUANYUE.getName()));
        // The list holds eleven entries in the order APPROVAL, CONFIRM, BACK, BACK_REQUEST, CC,
        // END, FORWARD, TRANS, ENTRUST, TAKE, CHUANYUE. The email and SMS builders use the same
        // order, so a given constant sits at the same index in all three channels.
        return entityList;
    }

    /**
     * @Description 邮件提醒
     *
     * @param workflowId
     * @param contentType
     * @param defaultLang
     * @return List<WfpRemindContentEntity>
     */
    private List<WfpRemindContentEntity> getEmailList(long workflowId, String contentType, String scence, Long nodeId,
        int defaultLang) {
        // Email is the only channel that passes a non-empty title. Each subject is looked up by a
        // literal label id, while each body's label id comes from the constant's
        // getDefEmailContentlabeLId(). Changing an email body's label therefore means editing the
        // enum, not this method. The Chinese literals are passed as the third lookup argument
        // alongside those ids. Subjects carry the [-313] and [-314] tokens and bodies carry
        // [-320], kept verbatim. From FORWARD onward, the subject literals also append extra
        // wording that the first six do not.
        List<WfpRemindContentEntity> entityList = new ArrayList<WfpRemindContentEntity>();
        // 审批提醒
        entityList.add(
            new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.APPROVAL.getCode(),
                SystemEnv.getHtmlLabelName(175482L, defaultLang, "审批提醒：[-313]([-314])"),
                SystemEnv.getHtmlLabelName(RemindTypeEnum.APPROVAL.getDefEmailContentlabeLId(), defaultLang,
                    "您收到[-201]提交的[-320]审批，请及时处理！"),
                false, false, false, scence, nodeId, RemindTypeEnum.APPROVAL.getName()));
        // 确认提醒
        entityList.add(
            new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.CONFIRM.getCode(),
                SystemEnv.getHtmlLabelName(121022L, defaultLang, "确认提醒：[-313]([-314])"),
                SystemEnv.getHtmlLabelName(RemindTypeEnum.CONFIRM.getDefEmailContentlabeLId(), defaultLang,
                    "[-320]-需要您的确认，请查阅"),
                false, false, false, scence, nodeId, RemindTypeEnum.CONFIRM.getName()));
        // 退回提醒
        entityList.add(
            new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.BACK.getCode(),
                SystemEnv.getHtmlLabelName(121023L, defaultLang, "退回提醒：[-313]([-314])"),
                SystemEnv.getHtmlLabelName(RemindTypeEnum.BACK.getDefEmailContentlabeLId(), defaultLang,
                    "[-320]-被退回，请您了解"),
                false, false, false, scence, nodeId, RemindTypeEnum.BACK.getName()));
        // 退回申请提醒
        entityList.add(
            new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.BACK_REQUEST.getCode(),
                SystemEnv.getHtmlLabelName(121024L, defaultLang, "退回申请提醒：[-313]([-314])"),
                SystemEnv.getHtmlLabelName(RemindTypeEnum.BACK_REQUEST.getDefEmailContentlabeLId(), defaultLang,
                    "您收到[-201]提交的[-320]审批退回申请，请及时处理！"),
                false, false, false, scence, nodeId, RemindTypeEnum.BACK_REQUEST.getName()));
        // 抄送提醒
        entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.CC.getCode(),
            SystemEnv.getHtmlLabelName(121025L, defaultLang, "抄送提醒：[-313]([-314])"),
            SystemEnv.getHtmlLabelName(RemindTypeEnum.CC.getDefEmailContentlabeLId(), defaultLang, "[-320]-抄送给您，请查阅"),
            false, false, false, scence, nodeId, RemindTypeEnum.CC.getName()));
        // 结束提醒
        entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.END.getCode(),
            SystemEnv.getHtmlLabelName(121026L, defaultLang, "结束提醒：[-313]([-314])"),
            SystemEnv.getHtmlLabelName(RemindTypeEnum.END.getDefEmailContentlabeLId(), defaultLang, "[-320]-已审批结束，请知晓！"),
            false, false, false, scence, nodeId, RemindTypeEnum.END.getName()));
        // 转发提醒
        entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.FORWARD.getCode(),
            SystemEnv.getHtmlLabelName(121027L, defaultLang, "转发提醒：[-313]([-314])-转发给您，请查阅"),
            SystemEnv.getHtmlLabelName(RemindTypeEnum.FORWARD.getDefEmailContentlabeLId(), defaultLang, "[-320]-转发给您，请查阅"),
            false, false, false, scence, nodeId, RemindTypeEnum.FORWARD.getName()));
        // 转办提醒
        entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.TRANS.getCode(),
            SystemEnv.getHtmlLabelName(121028L, defaultLang, "转办提醒：[-313]([-314])-转办给您，请查阅"),
            SystemEnv.getHtmlLabelName(RemindTypeEnum.TRANS.getDefEmailContentlabeLId(), defaultLang, "[-320]-转办给您，请查阅"),
            false, false, false, scence, nodeId, RemindTypeEnum.TRANS.getName()));
        // 委托提醒
        entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.ENTRUST.getCode(),
            SystemEnv.getHtmlLabelName(121029L, defaultLang, "委托提醒：[-313]([-314])委托给您，请查阅"),
            SystemEnv.getHtmlLabelName(RemindTypeEnum.ENTRUST.getDefEmailContentlabeLId(), defaultLang,
                "您收到来自[-201]提交的[-320]审批委托，请及时处理"),
            false, false, false, scence, nodeId, RemindTypeEnum.ENTRUST.getName()));
        // 意见征询提醒
        entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.TAKE.getCode(),
            SystemEnv.getHtmlLabelName(121030L, defaultLang, "意见征询提醒：[-313]([-314])-意见征询给您，请查阅"),
            SystemEnv.getHtmlLabelName(RemindTypeEnum.TAKE.getDefEmailContentlabeLId(), defaultLang, "[-320]-意见征询给您，请查阅"),
            false, false, false, scence, nodeId, RemindTypeEnum.TAKE.getName()));
        // 传阅提醒
        entityList.add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.CHUANYUE.getCode(),
            SystemEnv.getHtmlLabelName(121031L, defaultLang, "传阅提醒：[-313]([-314])-传阅给您，请查阅"),
            SystemEnv.getHtmlLabelName(RemindTypeEnum.CHUANYUE.getDefEmailContentlabeLId(), defaultLang, "[-320]-传阅给您，请查阅"),
            false, false, false, scence, nodeId, RemindTypeEnum.CHUANYUE.getName()));
        // Eleven entries in the same enum order as the system and SMS lists, each with its own
        // IdGenerator.generate() id and three false flags like the other channels.
        return entityList;
    }

    /**
     * @Description 短信提醒
     *
     * @param workflowId
     * @param contentType
     * @param defaultLang
     * @return List<WfpRemindContentEntity>
     */
    private List<WfpRemindContentEntity> getSmsList(long workflowId, String contentType, String scence, Long nodeId,
        int defaultLang) {
        // SMS reminders, like system ones, pass an empty title and carry only a body. Each body
        // uses its own literal label id, 121009L through 121019L in list order, so no two entries
        // share a label id. Their default texts use the [-313] token where the email bodies use
        // [-320], and four of them also use [-201]. Each entry gets a fresh IdGenerator.generate()
        // id, three false flags, scence, nodeId and its constant's name as the last argument.
        List<WfpRemindContentEntity> entityList = new ArrayList<WfpRemindContentEntity>();
        // 审批提醒
        entityList.add(
            new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.APPROVAL.getCode(),
                "", SystemEnv.getHtmlLabelName(121009L, defaultLang, "您收到[-201]提交的[-313]审批，请及时处理！"), false, false, false,
                scence, nodeId, RemindTypeEnum.APPROVAL.getName()));
        // 确认提醒
        entityList.add(
            new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.CONFIRM.getCode(),
                "", SystemEnv.getHtmlLabelName(121010L, defaultLang, "[-313]-需要您的确认，请查阅"), false, false, false, scence, nodeId,
                RemindTypeEnum.CONFIRM.getName()));
        // 退回提醒
        entityList.add(
            new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.BACK.getCode(),
                "", SystemEnv.getHtmlLabelName(121011L, defaultLang, "[-313]-被退回，请您了解"), false, false, false, scence,
                nodeId, RemindTypeEnum.BACK.getName()));
        // 退回申请提醒
        entityList.add(
            new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.BACK_REQUEST.getCode(),
                "", SystemEnv.getHtmlLabelName(121012L, defaultLang, "您收到[-201]提交的[-313]审批退回申请，请及时处理！"), false, false,
                false, scence, nodeId, RemindTypeEnum.BACK_REQUEST.getName()));
        // 抄送提醒
        entityList.add(
            new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.CC.getCode(), "",
                SystemEnv.getHtmlLabelName(121013L, defaultLang, "[-313]-抄送给您，请查阅"), false, false, false, scence, nodeId,
                RemindTypeEnum.CC.getName()));
        // 结束提醒
        entityList.add(
            new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.END.getCode(), "",
                SystemEnv.getHtmlLabelName(121014L, defaultLang, "[-313]已审批结束，请知晓！"), false, false, false, scence, nodeId,
                RemindTypeEnum.END.getName()));
        // 转发提醒
        entityList.add(
            new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.FORWARD.getCode(), "",
                SystemEnv.getHtmlLabelName(121015L, defaultLang, "[-313]-转发给您，请查阅"), false, false, false, scence, nodeId,
                RemindTypeEnum.FORWARD.getName()));
        // 转办提醒
        entityList
            .add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.TRANS.getCode(),
                "", SystemEnv.getHtmlLabelName(121016L, defaultLang, "[-313]-转办给您，请查阅"), false, false, false, scence, nodeId,
                RemindTypeEnum.TRANS.getName()));
        // 委托提醒
        entityList
            .add(new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.ENTRUST.getCode(),
                "", SystemEnv.getHtmlLabelName(121017L, defaultLang, "您收到来自[-201]提交的[-313]审批委托，请及时处理"), false, false,
                false, scence, nodeId, RemindTypeEnum.ENTRUST.getName()));
        // 意见征询提醒
        entityList.add(
            new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.TAKE.getCode(), "",
                SystemEnv.getHtmlLabelName(121018L, defaultLang, "[-313]-意见征询给您，请查阅"), false, false, false, scence, nodeId,
                RemindTypeEnum.TAKE.getName()));
        // 传阅提醒
        entityList.add(
            new WfpRemindContentEntity(IdGenerator.generate(), workflowId, contentType, RemindTypeEnum.CHUANYUE.getCode(), "",
                SystemEnv.getHtmlLabelName(121019L, defaultLang, "[-313]-传阅给您，请查阅"), false, false, false, scence, nodeId,
                RemindTypeEnum.CHUANYUE.getName()));
        // Eleven entries, APPROVAL first and CHUANYUE last, matching the other two builders.
        // Adding a RemindTypeEnum constant adds no entry here or in the other builders unless a
        // block is written in each of the three methods, which keeps the indexes aligned.
        return entityList;
    }


}
