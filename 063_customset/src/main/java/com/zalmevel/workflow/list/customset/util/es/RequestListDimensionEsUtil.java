/*
 * Builds search-condition trees for request-list dimensions, in the BaseConditionEntity form used
 * by the esearch API. getDimensionSearchCondition passes only the dimension on to
 * getCommonCondition. For six dimensions, getCommonCondition returns one nested condition: an OR
 * of an AND group and a triggerSource test. Every other dimension gets an empty list. The class
 * also holds SQL filter fragments, tab keys and static string-keyed maps, and init publishes the
 * Spring-created instance in a static field.
 */
package com.zalmevel.workflow.list.customset.util.es;

import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.customset.dao.CustomSetDao;
import com.zalmevel.workflow.list.customset.dao.RequestListDimensionDao;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring creates this bean and fills the autowired DAO and utility fields, but the condition
 * builders below are static and read none of them.
 */
@Component
public class RequestListDimensionEsUtil {

    @Autowired
    CustomSetDao customSetDao;
    @Autowired
    RequestListDimensionDao dimensionDao;
    @Autowired
    WfDeployUtil deployUtil;
    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    /**
     * 服务端缓存
     */
    private static Map<String,List<RequestListDimensionEntity>> systemTabConfiguration = new ConcurrentHashMap<>();
    /**
     * 个人定义标签的配置
     */
    private static Map<String,List<RequestListDimensionEntity>> userTabConfiguration = new ConcurrentHashMap<>();
    /**
     * 用户维度的标签标识，没自定义为false 。有自定义为true
     */
    private static Map<String,Boolean> userSelfTabConfigFlag = new ConcurrentHashMap<>();
    /**
     * Stays null until Spring has built the bean and called init, so static code that reads it
     * before then gets null.
     */
    private static RequestListDimensionEsUtil d_util;
    /**
     * Runs once after injection; if a second instance were ever created, it would overwrite the
     * static reference with itself.
     */
    @PostConstruct
    public  void init() {
        d_util = this;
    }
    private static Logger logger = LoggerFactory.getLogger(RequestListDimensionEsUtil.class);
    /**
     * Keys for the bottom tabs of the list: all, unread and feedback; they pair with the GLOBAL,
     * UNREAD and FEEDBACK tab condition fragments below.
     */
    private  static  final  String GLOBAL_TABKEY = "flowAll";
    private  static  final  String UNREAD_TABKEY = "flowUnRead";
    private  static  final  String FEEDBACK_TABKEY = "flowFeedBack";
    //列表顶start
    //待办的基本条件
    private  static  final String REQUEST_LIST_TODO_CONDITION = " (t1.flowstatus <> 0 or (t1.flowstatus = 0 and t1.trigger_source <> 0)) ";

    //已办的基本条件
    private  static  final String REQUEST_LIST_DONE_CONDITION = "";
    //我发起的相关：我的，请假中
    private  static  final String REQUEST_LIST_MINE_CONDITION = " t1.creator_master_id = t1.user_master_id ";
    //草稿的基本条件
    private static  final  String REQUEST_LIST_DRAFT_BASE_CONDITION = " t1.flowstatus = 0 and t1.trigger_source in ("+ TriggerSourceEnum.getTriggerSourceCodeStr(1)+") ";
    //草稿减去删除草稿标志
    private static  final  String REQUEST_LIST_DRAFT_ISREMARK_CONDITION = " t1.isremark not in (" + RequestListDimensionUtil.getTodoOperateIsremark()  +  ") ";
    //回收站标志
    private  static  final  String REQUEST_LIST_RECYCLE_CONDITION = " t1.delete_type = 1 ";
    //全部的基本条件
    private static  final String REQUEST_LIST_ALL_CONDITION = "";
    //监控
    private static  final  String REQUEST_LIST_MONITOR_CONDITION = "( t1.delete_type = 0 and t1.istest=0 )";
    //批打的基本条件
    private static  final  String REQUEST_LIST_BATCHTODOC_CONDITION = "( t1.delete_type = 0 and t1.istest=0 )";
    //分享的基本条件
    private  static  final  String REQUEST_LIST_SHARE_CONDITION = " t1.delete_type = 0 ";
    //关注的基本条件
    private  static  final  String REQUEST_LIST_ATTENTION_CONDITION = " t1.delete_type = 0  ";
    //列表顶end

    //列表底部标签的条件start
    //全部的基本条件
    private  static  final  String REQUEST_LIST_GLOBAL_TAB_CONDITION = "";
    //未读的基本条件
    private  static  final  String REQUEST_LIST_UNREAD_TAB_CONDITION = " t1.viewdatetime is null ";
    //反馈的基本条件
    private  static  final  String REQUEST_LIST_FEEDBACK_TAB_CONDITION = " t1.needwfback = 1 and t1.lastfeedbackdatetime > t1.viewdatetime and t1.lastfeedbackoperator != t1.userid ";
    //列表底部标签的条件end
    //参与的基本条件
    private  static  final  String REQUEST_LIST_PARTICIPANT_CONDITION = "";


    /**
     * The result depends only on the dimension, because the user argument is not passed on to
     * getCommonCondition.
     */
    public static List<BaseConditionEntity> getDimensionSearchCondition(RequestListDimensionEnum dimension, WeaUser  user){
        return getCommonCondition(dimension);
    }


    /**
     * 基础条件
     *
     *  对分享、关注、下属、批打、全部、参与维度：
     *  (flowStatus = 7 且 creator 为当前用户) 或 triggerSource 不为 7、8
     */
    public static List<BaseConditionEntity> getCommonCondition(RequestListDimensionEnum dimensionEnum) {

        // A fresh list is built on every call, so callers may add to the returned list without
        // affecting later calls.
        List<BaseConditionEntity> commonCondition = new ArrayList<>();
        // Switching on a null dimension throws NullPointerException before any condition is built.
        switch (dimensionEnum){
            case SHARE:
            case ATTENTION:
            case SUBORDINATE:
            case BATCH_PRINT:
            case ALL:
            case PARTICIPANT:
                // Entries in the should list are alternatives (OR), while entries in the must list
                // must all match (AND).
                List<BaseConditionEntity> pendingShouldList = new ArrayList<BaseConditionEntity>();
                List<BaseConditionEntity> pendingMustList = new ArrayList<BaseConditionEntity>();
                pendingMustList.add(new BaseConditionEntity("flowStatus", Arrays.asList(7), QueryOpertorEnum.EQ));
                // For a current user whose id is 42, this group matches only flowStatus 7 records
                // whose creator is 42.
                pendingMustList.add(new BaseConditionEntity("creator", Arrays.asList(OrgUtil.getCurrentUser().getUserId()), QueryOpertorEnum.EQ));
                Map<QueryConditionRelationEnum, List<BaseConditionEntity>> mustNestingConditionMap = new HashMap<QueryConditionRelationEnum, List<BaseConditionEntity>>();
                mustNestingConditionMap.put(QueryConditionRelationEnum.MUST, pendingMustList);
                // A condition with an empty field name, no values and no operator acts only as a
                // container, so the must map nests as a single branch of the OR.
                pendingShouldList.add(new BaseConditionEntity("", null, null, mustNestingConditionMap));
                // Together with the branch above, a record passes if it is the user's own
                // flowStatus 7 record or its triggerSource is neither 7 nor 8.
                pendingShouldList.add(new BaseConditionEntity("triggerSource", Arrays.asList(7, 8), QueryOpertorEnum.NOTEQ));
                Map<QueryConditionRelationEnum, List<BaseConditionEntity>> shouldNestingConditionMap = new HashMap<QueryConditionRelationEnum, List<BaseConditionEntity>>();
                shouldNestingConditionMap.put(QueryConditionRelationEnum.SHOULD, pendingShouldList);
                // The whole OR group is wrapped again, so the returned list holds exactly one
                // top-level condition for these dimensions.
                commonCondition.add(new BaseConditionEntity("", null, null, shouldNestingConditionMap));
                break;
            default:
                break;
        }
        // Returns an empty list, never null, when no case matched.
        return commonCondition;
    }

}
