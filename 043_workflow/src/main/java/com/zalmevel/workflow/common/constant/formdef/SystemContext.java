/*
 * Enum of built-in workflow system fields, each with a unique negative code, a reference name that
 * may be empty, and a label id that is turned into display text by SystemEnv. The code is the
 * lookup key, since several constants share one label id. Public static arrays pick out subsets,
 * in display order, for titles, lists, templates, watermarks and reminders. The static helpers
 * scan values() or one of these arrays to find a constant by code or name, or turn a subset into
 * DTOs or maps for the caller.
 */
package com.zalmevel.workflow.common.constant.formdef;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleColumsDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * <p>系統內建字段</p>
 *
 */
public enum SystemContext {

    /** 系統內建字段編碼-引用名稱-標簽id */
    // 流程信息
    WORKFLOW_NAME(-100, "title", 55572),
    REQUEST_ID(-101, "", 65630),
    REQ_REQUEST_NAME(-102, "name", 19591),
    // 創建人信息
    CREATE_USER(-201, "submitorName", 1914),
    CREATE_DATE(-203, "createDate", 58924),
    CREATE_TIME(-204, "createTime", 61432),
    CREATE_DEPT(-205, "creatorDepartment", 1916),
    CREATE_SUB(-206, "", 1917),
    CREATE_JOB(-207, "creatorPosition", 1918),
    CREATE_RANK(-208, "creatorGrade", 1919),

    REQ_SUBMIT_USER(-301, "requestCreator", 61483),
    REQ_SUBMIT_DEPT(-302, "requestDepartment", 65933),
    /**
     * Shares label id 61432 with CREATE_TIME and CREATE_DATETIME, so all three show the same text
     * and only the code tells them apart.
     */
    REQ_REQUESTTIME(-303, "requestTime", 61432),
    REQ_SUBMIT_USER_DEP(-304, "submitorDep", 1916),
    REQ_SUBMIT_USER_POS(-305, "submitorPos", 1918),
    REQ_SUBMIT_USER_RANK(-306, "submitorRank", 1919),
    REQ_RELATE_SUBMIT_USER(-307, "creator", 1914),

    REQ_CURRENT_USER(-308, "currentUser", 1920),
    REQ_STATUS(-309, "flowStatus", 27783),
    SERIANO(-310, "seriaNo", 65635),

    FINISH_TIME(-311, "finishTime", 61433),
    REQUEST_NO(-312, "requestNo", 58253),
    REQUEST_NAME(-313, "workflowName", 1913),
    REQUEST_LEVEL(-314, "emergencyDegree", 11610),
    FINISH_DATE(-315, "finishDate", 86346),
    REQUEST_SECRET_LEVEL(-316, "requestSecretLevel", 95077),
    AFTERSAVE_TITLE(-317, "afterSaveTitle",59191), // 保存后标题
    EMAILAPPROVE_BTN(-318, "",106912), // 邮件审批按钮
    PRINT_COUNT(-319, "printCount", 109619), // 打印次数
    REQUEST_NAME_LINK(-320, "", 116242), // 直接审批链接,只用于邮件模板

    CURRENT_OPERATER_NO(-331, "", 118179),
    CURRENT_OPERATER_EMAIL(-332, "", 118180),
    CURRENT_OPERATER_LOGIN_NAME(-333, "", 118181),
    CURRENT_OPERATER_PHONE(-335, "", 118182),
    CURRENT_OPERATER_NAME(-336, "", 118183),
    CURRENT_OPERATER_DEPART(-337, "", 118184),
    CURRENT_OPERATER_SUB(-338, "",  118185),
    CURRENT_OPERATER_DATA(-339, "", 58761),
    CURRENT_OPERATER_TIME(-340, "", 58763),
    WORKFLOW_TYPE(-341, "", 53778),
    CURRENT_NODE(-342, "", 91348),
    CURRENT_LINK(-343, "", 118186),
    CURRENT_OPERATER_ID(-344, "", 65634),
    CREATE_DATETIME(-345, "", 61432),
    WORKFLOW_DESC(-346, "", 55629),
    REQUEST_LIST_TITLE(-347, "", 59273),
    REQ_HANDLER_TYPE(-348, "", 139472),
    REQUEST_LABEL(-349, "", 153885),
    /**
     * Same label id as REQ_STATUS, but with an empty reference name, so
     * convertEtName("flowStatus") can only yield REQ_STATUS's code, -309.
     */
    FLOW_STATUS(-350, "", 27783),
    CURRENT_OPERATER_MARK(-351, "", 177848),
    CURRENT_OPERATER_LOGIN_ID(-352, "", 178229),
    RECEIVER_MAX_NUM(-353, "", 217577),
    WORKFLOW_ID(-354, "", 153064),
    FINISH_ONLY_TIME(-355, "", 61433),
    LIMIT_TIME(-356, "limitTime", 237032),
    ;

    /**
     * The code is unique across all constants; getSystemContext and getSysFieldByIds rely on that.
     * The reference name is never null but is often empty.
     */
    private int code;
    private String etname;
    private int labelId;

    SystemContext(int code, String etname, int labelId){
        this.code = code;
        this.etname = etname;
        this.labelId = labelId;
    }

    public int getCode() {
        return code;
    }

    public String getEtname() {
        return etname;
    }

    /**
     * Resolves the label through SystemEnv on every call rather than caching it, so the text is
     * whatever SystemEnv returns at call time.
     */
    public String getLaebel(){
        return SystemEnv.getHtmlLabelName(this.labelId, "");
    }

    public int getLabelId() {
        return labelId;
    }

    /***
     * 根据编码获取自定义属性内容
     * @param code
     * @return
     */
    public static SystemContext getSystemContext(int code){
        // Linear scan in declaration order; a code no constant has, such as 0 or any positive
        // number, falls through to null, so callers must check for null.
        for (SystemContext item : SystemContext.values()){
            if(item.getCode() == code){
                return item;
            }
        }
        return null;
    }

    /***
     * 根据name获取code
     * @param etname
     * @return
     */
    public static int convertEtName(String etname){
        // The first match in declaration order wins. An empty name therefore matches REQUEST_ID
        // and yields -101. Because every constant's name is a literal, item.getEtname() is never
        // null, and a null argument simply fails every equals and returns 0.
        for (SystemContext item : SystemContext.values()){
            if(item.getEtname().equals(etname)){
                return item.getCode();
            }
        }
        // No constant has code 0, so 0 means the name was not found.
        return 0;
    }

    /**
     * 提交标题
     */
    public static SystemContext[] submitTitleContexts = new SystemContext[]
            { REQUEST_ID, WORKFLOW_NAME, REQUEST_NO, REQUEST_LEVEL, CREATE_USER, CREATE_SUB, CREATE_DEPT, CREATE_JOB, CREATE_RANK, CREATE_DATE, CREATE_TIME, LIMIT_TIME};

    /**
     * Builds one DTO per submitTitleContexts entry, in that array's order, each marked as not
     * deletable.
     */
    public static List<WfpTitleColumsDto> getAllTitles() {
        List<WfpTitleColumsDto> wfpTitleColumsDtoList = new ArrayList<>();
        for (SystemContext systemContext : submitTitleContexts) {
            WfpTitleColumsDto dto = new WfpTitleColumsDto();
            // The code is sent as a decimal string, so LIMIT_TIME becomes "-356".
            dto.setCode(systemContext.getCode()+"");
            dto.setLabel(systemContext.getLaebel());
            dto.setDeleteType(false);
            wfpTitleColumsDtoList.add(dto);
        }
        return wfpTitleColumsDtoList;
    }

    /**
     * 自定义列表标题
     */
    public static SystemContext[] listCustomTitleContexts = new SystemContext[]
            { REQUEST_ID, WORKFLOW_NAME, CURRENT_LINK, CURRENT_NODE, REQUEST_NAME, REQUEST_NO, REQUEST_LEVEL, CREATE_USER, CREATE_SUB, CREATE_DEPT, CREATE_JOB,
                    CREATE_RANK, CREATE_DATE, CREATE_TIME, LIMIT_TIME};

    /**
     * Same entries and order as listCustomTitleContexts, except that LIMIT_TIME is left out.
     */
    public static SystemContext[] applySetListCustomTitleContexts = new SystemContext[]{REQUEST_ID, WORKFLOW_NAME, CURRENT_LINK, CURRENT_NODE, REQUEST_NAME,
                    REQUEST_NO, REQUEST_LEVEL, CREATE_USER, CREATE_SUB, CREATE_DEPT, CREATE_JOB,
                    CREATE_RANK, CREATE_DATE, CREATE_TIME};

    /**
     * Each entry gets a new HashMap, with code and labelId as Integer values and label as the
     * resolved text.
     */
    public static List<Map<String, Object>> getListTitleAbout() {
        return Arrays.stream(listCustomTitleContexts).map(item -> {
            Map<String, Object> maps = new HashMap<>();
            maps.put("code", item.getCode());
            maps.put("label", item.getLaebel());
            maps.put("labelId", item.getLabelId());
            return maps;
        }).collect(Collectors.toList());
    }
    
    /**
     * 邮件模板
     */
    public static SystemContext[] emailTemplateContexts = new SystemContext[]{REQUEST_ID, WORKFLOW_NAME, REQUEST_NAME_LINK, REQUEST_NAME,
                    REQUEST_NO, REQUEST_LEVEL, CREATE_USER, CREATE_SUB, CREATE_DEPT, CREATE_JOB, CREATE_RANK, CREATE_DATE, CREATE_TIME,EMAILAPPROVE_BTN};

    /**
     * Same as the email template set, minus REQUEST_NAME_LINK and EMAILAPPROVE_BTN.
     */
    public static SystemContext[] msgTemplateContexts = new SystemContext[]{REQUEST_ID, WORKFLOW_NAME, REQUEST_NAME, REQUEST_NO, REQUEST_LEVEL, CREATE_USER, CREATE_SUB, CREATE_DEPT, CREATE_JOB,
                    CREATE_RANK,CREATE_DATE, CREATE_TIME};

    /**
     * These three entries back both getHistoryApplyContexts overloads.
     */
    public static SystemContext[] historyApplyContexts = new SystemContext[]{REQ_STATUS, REQ_RELATE_SUBMIT_USER, CREATE_TIME};

    public static SystemContext[] todocContexts = new SystemContext[]{
            REQUEST_ID,WORKFLOW_NAME,REQUEST_NAME
    };

    public static int[] todocContextIds = new int[]{
            REQUEST_ID.getCode(),WORKFLOW_NAME.getCode(),REQUEST_NAME.getCode()
    };

    /**
     * The watermark set holds only the current operator fields, plus the workflow, request and
     * creator fields.
     */
    public static SystemContext[] waterMarkContextIds = new SystemContext[]{
            // 当前操作人
            CURRENT_OPERATER_NAME, CURRENT_OPERATER_ID, CURRENT_OPERATER_NO,
            CURRENT_OPERATER_PHONE, CURRENT_OPERATER_EMAIL, CURRENT_OPERATER_LOGIN_NAME,
            CURRENT_OPERATER_DEPART, CURRENT_OPERATER_SUB, CURRENT_OPERATER_DATA,
            CURRENT_OPERATER_TIME,
            // 工作流类型、工作流名称
            WORKFLOW_TYPE, WORKFLOW_NAME,
            // 请求信息
            REQUEST_ID, REQUEST_NO, REQUEST_LEVEL, 
            // 创建人信息
            CREATE_USER, CREATE_SUB, CREATE_DEPT, CREATE_JOB,
            CREATE_RANK, CREATE_DATE, CREATE_TIME,
            CURRENT_NODE,CURRENT_LINK, REQUEST_NAME, REQ_STATUS
    };

    /**
     * Holds both REQ_STATUS and FLOW_STATUS, which resolve to the same label text.
     */
    public static SystemContext[] flowPageTitleContexts = new SystemContext[]{WORKFLOW_NAME,CURRENT_LINK, CURRENT_NODE, REQ_STATUS, FLOW_STATUS, REQUEST_LIST_TITLE, REQUEST_ID,
            REQ_REQUEST_NAME, REQUEST_NO, REQUEST_LEVEL, CREATE_USER, CREATE_SUB, CREATE_DEPT, CREATE_JOB, CREATE_RANK, CREATE_DATE, CREATE_TIME,REQ_HANDLER_TYPE,REQUEST_LABEL, LIMIT_TIME};

    public static SystemContext[] formCompContexts = new SystemContext[]
            {REQUEST_ID, WORKFLOW_NAME, WORKFLOW_DESC, WORKFLOW_TYPE, REQ_REQUEST_NAME, REQUEST_NO,
                    PRINT_COUNT, CREATE_DATE, CREATE_TIME, REQUEST_LEVEL, REQUEST_SECRET_LEVEL, CREATE_USER,
                    CREATE_SUB, CREATE_DEPT, CREATE_JOB, CREATE_RANK, CREATE_DATETIME, FINISH_TIME, LIMIT_TIME};

    /**
     * Same entries as systemRemindContexts; emailRemindContexts adds only REQUEST_NAME_LINK.
     */
    public static SystemContext[] smsRemindContexts = new SystemContext[]{
            REQUEST_ID, WORKFLOW_NAME, REQUEST_NAME, REQUEST_NO, REQUEST_LEVEL,
            CREATE_USER, CREATE_SUB, CREATE_DEPT, CREATE_JOB, CREATE_RANK, CREATE_DATE, CREATE_TIME,
            CURRENT_OPERATER_NAME, LIMIT_TIME
    };
    
    public static SystemContext[] emailRemindContexts = new SystemContext[]{
            REQUEST_ID, WORKFLOW_NAME, REQUEST_NAME, REQUEST_NAME_LINK, REQUEST_NO, REQUEST_LEVEL,
            CREATE_USER, CREATE_SUB, CREATE_DEPT, CREATE_JOB, CREATE_RANK, CREATE_DATE, CREATE_TIME,
            CURRENT_OPERATER_NAME, LIMIT_TIME
    };

    public static SystemContext[] systemRemindContexts = new SystemContext[]{
            REQUEST_ID, WORKFLOW_NAME, REQUEST_NAME, REQUEST_NO, REQUEST_LEVEL,
            CREATE_USER, CREATE_SUB, CREATE_DEPT, CREATE_JOB, CREATE_RANK, CREATE_DATE, CREATE_TIME,
            CURRENT_OPERATER_NAME, LIMIT_TIME
    };

    /**
     * Same as pageTitleContexts without REQUEST_LEVEL and LIMIT_TIME.
     */
    public static SystemContext[] applyPageTitleContexts = new SystemContext[]{REQUEST_ID, WORKFLOW_NAME, CURRENT_LINK,CURRENT_NODE,REQUEST_LIST_TITLE, REQUEST_NAME,
            REQUEST_NO, CREATE_USER, CREATE_SUB, CREATE_DEPT, CREATE_JOB,
            CREATE_RANK, CREATE_DATE, CREATE_TIME};

    public static SystemContext[] pageTitleContexts = new SystemContext[]{ REQUEST_ID, WORKFLOW_NAME, CURRENT_LINK, CURRENT_NODE,REQUEST_LIST_TITLE,REQUEST_NAME,
            REQUEST_NO, REQUEST_LEVEL, CREATE_USER, CREATE_SUB, CREATE_DEPT,
            CREATE_JOB, CREATE_RANK, CREATE_DATE, CREATE_TIME, LIMIT_TIME};

    /**
     * 获取历史审批3个基础框
     * @return
     */
    public static List<Map<String, Object>> getHistoryApplyContexts() {
        // Emits id, typeName, isDelete=false and the reference name, so the three entries carry
        // the names flowStatus, creator and createTime.
        return Arrays.stream(historyApplyContexts).map(item -> {
            Map<String, Object> maps = new HashMap<>();
            maps.put("id", item.getCode());
            maps.put("typeName", item.getLaebel());
            maps.put("isDelete", false);
            maps.put("etname",item.etname);
            return maps;
        }).collect(Collectors.toList());
    }

    public static List<Map<String, String>> getTodocContext() {
        return Arrays.stream(todocContexts).map(item -> {
            Map<String, String> maps = new HashMap<>();
            // Unlike getListTitleAbout, the id is a String here, for example "-313" for
            // REQUEST_NAME.
            maps.put("id", item.getCode() + "");
            maps.put("name", item.getLaebel());
            return maps;
        }).collect(Collectors.toList());
    }

    /**
     * 根据编码获取历史审批字段
     * @param code
     * @return
     */
    public static SystemContext getHistoryApplyContexts(String code) {
        // Compares the code as text, so "-309" matches REQ_STATUS but "309" or " -309" does not. A
        // null code throws NullPointerException, and any code outside the three entries returns
        // null.
        for (SystemContext it : historyApplyContexts) {
            if (code.equals(it.getCode() + "")) {
                return it;
            }
        }
        return null;
    }

    /**
     * 获取代码
     * @param requestListSystemColumnEnum
     * @return
     */
    public static int getCodeBySystemContext(RequestListSystemColumnEnum requestListSystemColumnEnum) {
        // Only three list columns are mapped: CREATER to -307, CREATEDATETIME to -204 and
        // FLOW_STATUS to -309.
        if (requestListSystemColumnEnum == RequestListSystemColumnEnum.CREATER) {
            return REQ_RELATE_SUBMIT_USER.getCode();
        } else if (requestListSystemColumnEnum == RequestListSystemColumnEnum.CREATEDATETIME) {
            return CREATE_TIME.getCode();
        } else if (requestListSystemColumnEnum == RequestListSystemColumnEnum.FLOW_STATUS) {
            return REQ_STATUS.getCode();
        }
        // Any other column gives 0, which no constant uses.
        return 0;
    }

    public static List<SystemContext> getSysFieldByIds(List<Integer> ids) {
        // The output keeps declaration order, not the order of ids: [-354, -100] gives
        // [WORKFLOW_NAME, WORKFLOW_ID]. Repeated or unknown ids add nothing, and contains compares
        // the boxed Integer code.
        return Arrays.stream(SystemContext.values()).filter(i -> ids.contains(i.code)).collect(Collectors.toList());
    }
}
