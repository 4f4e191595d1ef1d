/*
 * Defines the fixed set of actions a workflow sign record can carry, each with an integer code, a
 * Chinese display name and an integer label id, and answers which of those actions apply in a
 * given context. Codes run from 0 to 44 in declaration order, so getViewType can turn a stored
 * code back into a constant. getSignShowConfig returns one fixed selection, while getOperationType
 * picks a selection by scene code; for the scene codes held in EXECLUDED_SCENE_CODE it instead
 * returns every constant except the ones picked. No method keeps state between calls, and each
 * list is built during the call that returns it.
 */
package com.zalmevel.workflow.common.constant.pathdef.signshow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Constants are looked up by code in getViewType, so each code must stay unique; a new constant
 * needs the next free code and, wherever it should appear, an entry in the lists built below.
 */
public enum WfpSignShowViewTypeEnum {

    /**
     * The code, not the ordinal, is what gets matched, though here the two coincide:
     * VIEW_TYPE_APPROVE has code 0 and ordinal 0, and REGAIN has code 44 and ordinal 44.
     */
    VIEW_TYPE_APPROVE(0,"提交", 63087),
    VIEW_TYPE_REALIZE(1,"批准/确认",101098),
    VIEW_TYPE_FORWARD(2,"转发",57697),
    VIEW_TYPE_POSTIL(3,"转发批注",84973),
    VIEW_TYPE_HANDLE_FORWARD(4,"转办",90812),
    VIEW_TYPE_TAKING_OPTIONS(5,"意见征询",65318),
    VIEW_TYPE_TPOSTIL(6,"征询回复",91432),
    VIEW_TYPE_TAK_FORWARD(7,"征询转办",93633),
    VIEW_TYPE_END_TAK(8,"结束征询",86482),
    VIEW_TYPE_RECIPIENT(9,"抄送",57696),
    VIEW_TYPE_RPOSTIL(10,"抄送批注",84974),
    VIEW_TYPE_REJECT(11,"退回",80799),
    VIEW_TYPE_SUPERINTEND(12,"督办",58832),
    VIEW_TYPE_OVER(13,"强制结束",100163),
    VIEW_TYPE_INTERVENOR(14,"干预",57858),
    VIEW_TYPE_CHUANYUE(15,"传阅",57698),
    VIEW_TYPE_CHUANYUE_REC(16,"传阅批示",91274),
    VIEW_TYPE_WITHDRAW(17,"撤回",58980),
    ADD_SIGN(18,"加签",64827),
    JOIN_SIGN(19,"加审",106837),
    REJECT_APPLY(20,"退回申请",61436),
    CHUANYUE_REC(21,"批示",65332),
    ENTEUSTED(22,"委托",57868),
    Remind(23,"催办",64892),
    RECOMMIT(24,"重新提交",65574),
    TIMEOUTINTERVENE(25,"超时干预",103424),
    EXCEPTIONINTERVENE(26,"异常干预",107061),
    OVERTIME_DESIGNATE_INTERVENER(27,"超时处理",61615),
    SUBMITTOREJECTNODE(28,"提交到退回节点",123024),
    SAVE(29,"保存",53484),
    REFUSE_REJECT(30,"拒绝退回申请",80111),
    EXCEPTION_PERSON(31,"异常指定干预人",107920),
    MINUS_OPERATOR(32,"减审",140016),
    DRAFT_OPINION(33,"拟签意见",178245),
    RESERVED_OPINIONS(34,"保留意见",176583),
    REJECT_APPLY_AGREE(35,"接受退回申请",12087),
    CUSTOM_FLOW(36,"自定义流转",64688),
    FINISH_TODO(37,"结束待办",155709),
    RECOVER_TODO(38,"恢复待办",155710),
    GENERATERECORD(39,"代录意见",157661),
    APPEND_REMARK(40,"追加意见",157782),
    STOP(41,"暂停",65315), 
    OPEN(42,"启用",107), 
    CANCEL(43,"撤销",59804),
    REGAIN(44,"恢复",58831);


    /**
     * The fields are set once in the constructor and are only read through the getters below.
     */
    private int code;
    private String name;
    /**
     * labelId is stored and returned exactly as given; nothing in this enum interprets it.
     */
    private int labelId;

    WfpSignShowViewTypeEnum(int code,String name,int labelId){
        this.code=code;
        this.name=name;
        this.labelId=labelId;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getLabelId() {
        return labelId;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches, which
     * is the only match while codes stay unique; any code outside 0 to 44, such as 45 or -1,
     * yields null, which callers must check. Example: getViewType(18) returns ADD_SIGN.
     */
    public static WfpSignShowViewTypeEnum getViewType(int code){
        for(WfpSignShowViewTypeEnum item : WfpSignShowViewTypeEnum.values()){
            if(item.getCode()==code){
                return item;
            }
        }
        return null;
    }

    /**
     * 获取签字意见可操作枚举
     * @return
     */
    public static List<WfpSignShowViewTypeEnum> getSignShowConfig() {
        // Builds a new list on each call. It holds 35 of the 45 constants in the order added here
        // rather than code order (MINUS_OPERATOR, code 32, comes before REJECT_APPLY, code 20);
        // left out are VIEW_TYPE_CHUANYUE_REC, Remind, RECOMMIT, SUBMITTOREJECTNODE, SAVE,
        // REJECT_APPLY_AGREE, STOP, OPEN, CANCEL and REGAIN.
        List<WfpSignShowViewTypeEnum> result = new ArrayList<>();
        result.add(VIEW_TYPE_APPROVE);
        result.add(VIEW_TYPE_REALIZE);
        result.add(VIEW_TYPE_FORWARD);
        result.add(VIEW_TYPE_POSTIL);
        result.add(VIEW_TYPE_HANDLE_FORWARD);
        result.add(VIEW_TYPE_TAKING_OPTIONS);
        result.add(VIEW_TYPE_TPOSTIL);
        result.add(VIEW_TYPE_TAK_FORWARD);
        result.add(VIEW_TYPE_END_TAK);
        result.add(VIEW_TYPE_RECIPIENT);
        result.add(VIEW_TYPE_RPOSTIL);
        result.add(VIEW_TYPE_REJECT);
        result.add(VIEW_TYPE_SUPERINTEND);
        result.add(VIEW_TYPE_OVER);
        result.add(VIEW_TYPE_INTERVENOR);
        result.add(VIEW_TYPE_CHUANYUE);
        // This adds CHUANYUE_REC (code 21), not VIEW_TYPE_CHUANYUE_REC (code 16), which this list
        // leaves out.
        result.add(WfpSignShowViewTypeEnum.CHUANYUE_REC);
        result.add(VIEW_TYPE_WITHDRAW);
        result.add(WfpSignShowViewTypeEnum.ADD_SIGN);
        result.add(WfpSignShowViewTypeEnum.JOIN_SIGN);
        result.add(MINUS_OPERATOR);
        result.add(REJECT_APPLY);
        result.add(WfpSignShowViewTypeEnum.REFUSE_REJECT);
        result.add(WfpSignShowViewTypeEnum.ENTEUSTED);
        result.add(WfpSignShowViewTypeEnum.TIMEOUTINTERVENE);
        result.add(WfpSignShowViewTypeEnum.OVERTIME_DESIGNATE_INTERVENER);
        result.add(WfpSignShowViewTypeEnum.EXCEPTIONINTERVENE);
        result.add(WfpSignShowViewTypeEnum.EXCEPTION_PERSON);
        result.add(WfpSignShowViewTypeEnum.DRAFT_OPINION);
        result.add(WfpSignShowViewTypeEnum.CUSTOM_FLOW);
        result.add(WfpSignShowViewTypeEnum.FINISH_TODO);
        result.add(WfpSignShowViewTypeEnum.RECOVER_TODO);
        result.add(WfpSignShowViewTypeEnum.RESERVED_OPINIONS);
        result.add(WfpSignShowViewTypeEnum.GENERATERECORD);
        result.add(WfpSignShowViewTypeEnum.APPEND_REMARK);
        return result;
    }

    /**
     * 获取场景可操作枚举
     * @param sceneCode
     * @return
     */
    public static List<WfpSignShowViewTypeEnum> getOperationType(String sceneCode){
        // Each scene keeps the order in which its constants are added, and that is the order
        // callers receive for scenes outside EXECLUDED_SCENE_CODE.
        List<WfpSignShowViewTypeEnum> result=new ArrayList<>();
        // An empty scene code returns the empty list at once, skipping both the switch and the
        // exclusion step. A null scene code passes this check and reaches the switch, where
        // switching on a null String throws NullPointerException, so callers must not pass null.
        if("".equals(sceneCode)){
            return result;
        }
        // Matching uses String equals, so scene codes are exact and case-sensitive.
        switch (sceneCode) {
                    case "nodeSign":
                        result.add(VIEW_TYPE_APPROVE);//提交
                        result.add(VIEW_TYPE_REALIZE);//批准
                        result.add(RECOMMIT);//重新提交
                        result.add(VIEW_TYPE_REJECT);//退回
                        result.add(ADD_SIGN);//加签
                        result.add(JOIN_SIGN);//加审
                        result.add(MINUS_OPERATOR);//减审
                        result.add(VIEW_TYPE_RECIPIENT);//抄送
                        result.add(VIEW_TYPE_RPOSTIL);//抄送批注
                        result.add(VIEW_TYPE_FORWARD);//转发
                        result.add(VIEW_TYPE_POSTIL);//转发批注
                        result.add(REJECT_APPLY);//退回申请
                        result.add(VIEW_TYPE_CHUANYUE);//传阅
                        result.add(CHUANYUE_REC);//批示
                        result.add(VIEW_TYPE_TAKING_OPTIONS);//意见征询
                        result.add(VIEW_TYPE_TPOSTIL);//征询回复
                        result.add(VIEW_TYPE_TAK_FORWARD);//征询转办
                        result.add(ENTEUSTED);//委托
                        result.add(Remind);//催办
                        result.add(VIEW_TYPE_HANDLE_FORWARD);//转办
                        result.add(VIEW_TYPE_INTERVENOR);//干预
                        result.add(TIMEOUTINTERVENE);//超时干预
                        result.add(EXCEPTIONINTERVENE);//异常干预
                        result.add(VIEW_TYPE_SUPERINTEND);//督办
                        result.add(RESERVED_OPINIONS);//保留意见
                        result.add(FINISH_TODO);//结束待办
                        break;
                    // Both scene codes fall through to the same list, so applySecondVerify and
                    // privacyAgreement always get identical results.
                    case "applySecondVerify": //签字意见二次验证
                    case "privacyAgreement"://隐私协议
                        result.add(VIEW_TYPE_APPROVE);//提交
                        result.add(VIEW_TYPE_REALIZE);//批准
                        result.add(SUBMITTOREJECTNODE); //提交到退回节点
                        result.add(VIEW_TYPE_REJECT); //退回
                        result.add(SAVE); //保存
                        result.add(VIEW_TYPE_FORWARD); //转发
                        result.add(VIEW_TYPE_POSTIL); //转发批注
                        result.add(VIEW_TYPE_HANDLE_FORWARD); //转办
                        result.add(VIEW_TYPE_TAKING_OPTIONS); //意见征询
                        result.add(VIEW_TYPE_TAK_FORWARD); //征询转办
                        result.add(VIEW_TYPE_TPOSTIL); //征询回复
                        result.add(VIEW_TYPE_RECIPIENT); //抄送
                        result.add(VIEW_TYPE_RPOSTIL); //抄送批注
                        result.add(VIEW_TYPE_CHUANYUE); //传阅
                        result.add(VIEW_TYPE_CHUANYUE_REC); //传阅批示
                        result.add(ENTEUSTED);//委托
                        break;
                    // Same constants in the same order as nodeSign, except that Remind,
                    // VIEW_TYPE_INTERVENOR and FINISH_TODO are not added.
                    case "mustSignature"://必须签字意见
                        result.add(VIEW_TYPE_APPROVE);//提交
                        result.add(VIEW_TYPE_REALIZE);//批准
                        result.add(RECOMMIT);//重新提交
                        result.add(VIEW_TYPE_REJECT);//退回
                        result.add(ADD_SIGN);//加签
                        result.add(JOIN_SIGN);//加审
                        result.add(MINUS_OPERATOR);//减审
                        result.add(VIEW_TYPE_RECIPIENT);//抄送
                        result.add(VIEW_TYPE_RPOSTIL);//抄送批注
                        result.add(VIEW_TYPE_FORWARD);//转发
                        result.add(VIEW_TYPE_POSTIL);//转发批注
                        result.add(REJECT_APPLY);//退回申请
                        result.add(VIEW_TYPE_CHUANYUE);//传阅
                        result.add(CHUANYUE_REC);//批示
                        result.add(VIEW_TYPE_TAKING_OPTIONS);//意见征询
                        result.add(VIEW_TYPE_TPOSTIL);//征询回复
                        result.add(VIEW_TYPE_TAK_FORWARD);//征询转办
                        result.add(ENTEUSTED);//委托
                        result.add(VIEW_TYPE_HANDLE_FORWARD);//转办
                        result.add(TIMEOUTINTERVENE);//超时干预
                        result.add(EXCEPTIONINTERVENE);//异常干预
                        result.add(VIEW_TYPE_SUPERINTEND);//督办
                        result.add(RESERVED_OPINIONS);//保留意见
                        break;
                    // Only actions that send the item on to other people are listed here, eight in
                    // all.
                    case "limitReceiver": //提交字意见转发人员范围限制
                        result.add(VIEW_TYPE_FORWARD);//转发
                        result.add(VIEW_TYPE_CHUANYUE);//传阅
                        result.add(VIEW_TYPE_TAKING_OPTIONS);//意见征询
                        result.add(VIEW_TYPE_HANDLE_FORWARD);//转办
                        result.add(VIEW_TYPE_RECIPIENT);//抄送
                        result.add(ADD_SIGN);//加签
                        result.add(JOIN_SIGN);//加审
                        result.add(VIEW_TYPE_TAK_FORWARD);//征询转办
                        break;
                    case "customMenu": //签字意见自定义菜单
                        result.add(VIEW_TYPE_APPROVE);//提交
                        result.add(VIEW_TYPE_REALIZE);//批准
                        result.add(VIEW_TYPE_REJECT);//退回
                        result.add(VIEW_TYPE_OVER);//强制结束
                        result.add(VIEW_TYPE_INTERVENOR);//干预
                        break;
                    // This scene adds 40 constants, every one except VIEW_TYPE_CHUANYUE_REC,
                    // Remind, RECOMMIT, SUBMITTOREJECTNODE and SAVE, so it yields the same set as
                    // viewTypeShow after inversion, but in the order added here rather than
                    // declaration order.
                    case "commentPageSearch": //意见搜索
                        result.add(VIEW_TYPE_REALIZE);//确认
                        result.add(VIEW_TYPE_APPROVE);//提交
                        result.add(VIEW_TYPE_REJECT);//退回
                        result.add(VIEW_TYPE_FORWARD);//转发
                        result.add(VIEW_TYPE_RPOSTIL);//抄送批注
                        result.add(VIEW_TYPE_TAKING_OPTIONS);//意见征询
                        result.add(VIEW_TYPE_TPOSTIL);//征询回复
                        result.add(VIEW_TYPE_CHUANYUE);//传阅
                        result.add(VIEW_TYPE_OVER);//强制结束
                        result.add(VIEW_TYPE_HANDLE_FORWARD);//转办
                        result.add(VIEW_TYPE_INTERVENOR);//干预
                        result.add(VIEW_TYPE_SUPERINTEND);//督办
                        result.add(VIEW_TYPE_RECIPIENT);//抄送
                        result.add(CHUANYUE_REC);//批示
                        result.add(REJECT_APPLY);//退回申请
                        result.add(VIEW_TYPE_WITHDRAW);//撤回
                        result.add(ENTEUSTED);//委托
                        result.add(REFUSE_REJECT);//拒绝退回申请
                        result.add(REJECT_APPLY_AGREE);//接受退回申请
                        result.add(ADD_SIGN);// 加签
                        result.add(JOIN_SIGN);// 加审
                        result.add(CUSTOM_FLOW);//自定义流转
                        result.add(VIEW_TYPE_POSTIL); //转发批注
                        result.add(VIEW_TYPE_END_TAK); //结束征询
                        result.add(VIEW_TYPE_TAK_FORWARD); //征询转办
                        result.add(OVERTIME_DESIGNATE_INTERVENER); //超时处理
                        result.add(TIMEOUTINTERVENE); //超时干预
                        result.add(EXCEPTIONINTERVENE); //异常干预
                        result.add(EXCEPTION_PERSON);//异常指定干预人
                        result.add(MINUS_OPERATOR//减审
                        );
                        result.add(FINISH_TODO);//结束待办
                        result.add(RECOVER_TODO);//恢复待办
                        result.add(RESERVED_OPINIONS);//保留意见
                        result.add(GENERATERECORD);//代录意见
                        result.add(APPEND_REMARK);//追加意见
                        result.add(DRAFT_OPINION);//拟签意见
                        result.add(STOP);//暂停 
                        result.add(OPEN);//启用
                        result.add(CANCEL);//撤销
                        result.add(REGAIN);//恢复
                        break;
                    // For this scene and signShow, the list built here is what gets removed:
                    // because viewTypeShow is in EXECLUDED_SCENE_CODE, the caller receives the
                    // other 40 constants in declaration order.
                    case "viewTypeShow":
                        result.add(VIEW_TYPE_CHUANYUE_REC);
                        result.add(Remind);
                        result.add(RECOMMIT);
                        result.add(SUBMITTOREJECTNODE);
                        result.add(SAVE);
                        break;
                    // Adds REJECT_APPLY_AGREE to the viewTypeShow set, so after the exclusion step
                    // the caller gets the remaining 39 constants.
                    case "signShow":
                        result.add(VIEW_TYPE_CHUANYUE_REC);
                        result.add(Remind);
                        result.add(RECOMMIT);
                        result.add(SUBMITTOREJECTNODE);
                        result.add(SAVE);
                        result.add(REJECT_APPLY_AGREE);
                        break;
                    // The two scenes below split these four actions: flowPointStartNode gets
                    // VIEW_TYPE_APPROVE and RECOMMIT, and flowPointNotStartNode gets
                    // VIEW_TYPE_REALIZE and VIEW_TYPE_REJECT.
                    case "flowPoint":
                        result.add(VIEW_TYPE_APPROVE);//提交
                        result.add(RECOMMIT);//重新提交
                        result.add(VIEW_TYPE_REALIZE);//批准
                        result.add(VIEW_TYPE_REJECT);//退回
                        break;
                    case "flowPointStartNode":
                        //流程采集开始节点操作在此处添加
                        result.add(VIEW_TYPE_APPROVE);//提交
                        result.add(RECOMMIT);//重新提交
                        break;
                    case "flowPointNotStartNode":
                        //流程采集非开始节点界面操作在此处添加
                        result.add(VIEW_TYPE_REALIZE);//批准
                        result.add(VIEW_TYPE_REJECT);//退回
                        break;
                    // An unrecognised scene code leaves the list empty, and because it is not in
                    // EXECLUDED_SCENE_CODE the method returns that empty list.
                    default:
                        break;
                }
        // Inverts the scene's list for signShow and viewTypeShow, so the result becomes every
        // constant from values() that was not picked above, in declaration order; all other scene
        // codes return the picked list unchanged.
        if (!"".equals(sceneCode) && EXECLUDED_SCENE_CODE.contains(sceneCode)) {
            // Copied into a separate variable because result is reassigned below, and a lambda may
            // only capture locals that are effectively final.
            List<WfpSignShowViewTypeEnum> tempResult = result;
            // For each of the 45 constants, contains does a linear scan of the short scene list.
            // The list collected here replaces the scene list entirely.
            result = Arrays.stream(values())
                    .filter(item -> !tempResult.contains(item))
                    .collect(Collectors.toList());
        }
        // Every call returns a list built during that call, so a caller that changes it does not
        // affect later calls.
        return result;
    }

    /**
     * 这些场景中列出的是要排除的类型，返回其余全部类型
     */
    private static List<String> EXECLUDED_SCENE_CODE = Arrays.asList("signShow", "viewTypeShow");
}
