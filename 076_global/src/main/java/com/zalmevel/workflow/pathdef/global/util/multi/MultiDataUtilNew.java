/*
 * Stores and reads multi-select values for workflow path settings as rows grouped by a foreign key
 * and a scene, using a DAO that the Spring bean passes to its static methods. Callers keep only
 * the foreign key. The add methods create rows, generating a key when none is given, and return
 * that key. The update methods replace every row under a key and scene, the delete methods mark
 * rows deleted, and getData reads the values back as a list of longs. The copy methods reinsert
 * all rows of a key under a newly generated key, optionally under another workflow and with values
 * remapped through an old-to-new id map. Rejected input and failed writes come back as -1 or false
 * rather than as exceptions.
 */
package com.zalmevel.workflow.pathdef.global.util.multi;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataHandleTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfMultiDataEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.dao.MultiDataDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so the container injects the DAO; the data methods are static and
 * reach the DAO through the instance saved at startup.
 */
@Component
public class MultiDataUtilNew {

    /**
     * Static handle to the Spring-managed instance, set in init; every static DAO call goes
     * through it, so none of those methods can work before the container has initialized this
     * bean.
     */
    private static MultiDataUtilNew multiDataUtilNew ;

    @Autowired
    MultiDataDao multiDataDao;

    @PostConstruct
    public void init() {
        // Publishing this instance to the static field is what lets the static methods use the
        // injected DAO.
        multiDataUtilNew = this;
        multiDataUtilNew.multiDataDao = this.multiDataDao;
    }

   /**
    * Delimiter for string inputs such as "1,2,3"; the string is split on a plain comma before the
    * numeric check.
    */
   private final static String SEPARATOR = ",";


    /**
     * 核心执行，使用字符串的接口
     * @param workflowId
     * @param foreignKey
     * @param dataStr
     * @param scene
     * @param handleType
     * @param user
     * @return
     */
   public static Object excute(long workflowId,
                        long foreignKey,
                        String dataStr,
                        MultiDataSceneEnum scene,
                        MultiDataHandleTypeEnum handleType,
                        WeaUser user){
       // handleType must not be null, since switching on a null enum throws NullPointerException.
       // INSERT and UPDATE return the foreign key or -1 as a Long, DELETE returns a Boolean, and
       // any other type falls through to a read that returns the list of values.
       switch (handleType){
           case INSERT:
               return addData(workflowId,foreignKey,dataStr,scene,user);
           case DELETE:
               return deleteData(foreignKey,scene,user);
           case UPDATE:
               // The string UPDATE goes through updataData, which parses dataStr and then calls
               // the list-based updateData.
               return updataData(workflowId,foreignKey,dataStr,scene,user);
           default:
               return getData(foreignKey,scene,user);

       }

    }

    /**
     * 核心执行，使用list集合的接口
     * @param workflowId
     * @param foreignKey
     * @param dataList
     * @param scene
     * @param handleType
     * @param user
     * @return
     */
    public static Object excute(long workflowId,
                                long foreignKey,
                                List<Long> dataList,
                                MultiDataSceneEnum scene,
                                MultiDataHandleTypeEnum handleType,
                                WeaUser user){
        // Same dispatch as the string version, except that INSERT and UPDATE go straight to the
        // list-based add and update.
        switch (handleType){
            case INSERT:
                return addData(workflowId,foreignKey,dataList,scene,user);
            case DELETE:
                return deleteData(foreignKey,scene,user);
            case UPDATE:
                return updateData(workflowId,foreignKey,dataList,scene,user);
            default:
                return getData(foreignKey,scene,user);

        }

    }

    /***
     * 通过外键和场景获取多选值的集合
     * @param foreignKey
     * @param scene
     * @param user
     * @return
     */
    public static List<Long> getData(long foreignKey, MultiDataSceneEnum scene,WeaUser user){
        List<Long> dataList =new ArrayList<>();
        // A non-positive key, or a missing scene or user, yields an empty list rather than null,
        // so callers can iterate without checks; otherwise the lookup is scoped by the user's
        // tenant key.
        if (foreignKey <= 0L || scene == null || user == null) {
            return dataList;
        }
        return getData(foreignKey,scene,user.getTenantKey());
    }

    public static List<Long> getData(long foreignKey, MultiDataSceneEnum scene,String tenantKey){

        List<Long> dataList =new ArrayList<>();
        //判空
        if (foreignKey <= 0L || scene == null || tenantKey == null) {
            return dataList;
        }
        // Rows are fetched for one key, scene id and tenant; only their values are kept, in the
        // order the DAO returns them.
        List<WfMultiDataEntity> entityList = multiDataUtilNew.multiDataDao.selectByForeignKeyAndSceneId(foreignKey,scene.getId(),tenantKey);
        for(WfMultiDataEntity entity :entityList){
            long value = entity.getValue();
            dataList.add(value);
        }
        return dataList;
    }



    /**
     * *******************************************************************************************************************************************************
     * *******************************************  新增数据                                        *************************************************************
     * *********************************************************************************************************************************************************
     */
    /***
     * 自动生成外键关联键，通过字符串新增
     * @param workflowId
     * @param dataStr  数据，以逗号分隔。如：1,2,3..
     * @param scene
     * @param user
     * @return
     */
    public static long addData(long workflowId,String dataStr, MultiDataSceneEnum scene,WeaUser user){
        // Empty or blank input is rejected before a key is generated, so a key is only generated
        // when there is something to store.
        if (dataStr == null || "".equals(dataStr.trim()) || scene == null){
           return -1L;
        }
        long foreignKey = IdGenerator.generate();
        return addData(workflowId,foreignKey,dataStr,scene,user);
    }
    /**
     * 使用外系关联键，通过字符串新增
     * @param foreignKey
     * @param dataStr  数据，以逗号分隔。如：1,2,3..
     * @param scene
     * @param user
     * @return
     */

    public static long addData(long workflowId, long foreignKey,String dataStr, MultiDataSceneEnum scene,WeaUser user){
        if(dataStr == null || "".equals(dataStr.trim()) || scene == null){
            return  -1L;
        }
        //判断是否为数字型
        boolean isNumber = Arrays.stream(dataStr.split(SEPARATOR))
                .allMatch(NumberUtils::isCreatable);
        if (!isNumber){
            return -1L;
        }
        //转换为集合格式，执行新增
        List<Long> values;
        try {
            // Each piece is trimmed before Long.parseLong; a piece that overflows a long also ends
            // in the catch and returns -1.
            values = Arrays.stream(dataStr.split(SEPARATOR))
                    .map(item -> Long.parseLong(item.trim()))
                    .collect(Collectors.toList());
        } catch (NumberFormatException e) {
            return -1L;
        }
        return addData(workflowId, foreignKey, values, scene, user);
    }

    /**
     * 自动生成外键关联键，通过集合新增
     * @param workflowId
     * @param list
     * @param scene
     * @param user
     * @return
     */
    public static long addData(long workflowId, List<Long> list, MultiDataSceneEnum scene,WeaUser user){
        // The list must be non-empty here, unlike updateData, which accepts an empty list in order
        // to clear a key.
        if(list == null || list.size() == 0 || scene == null ){
            return -1L;
        }
        long foreignKey = IdGenerator.generate();
        return addData(workflowId,foreignKey,list,scene,user);
    }

    /***
     *  使用外部关联键，通过集合新增
     * @param foreignKey
     * @param list
     * @param scene
     * @param user
     * @return
     */
    public static long addData(long workflowId, long foreignKey,List<Long> list, MultiDataSceneEnum scene,WeaUser user){
        if(list == null || list.size()==0 || scene ==null){
            return -1L;
        }
        // A zero key means none was supplied, so one is generated; the returned key is then the
        // only handle to the new rows.
        if(foreignKey==0L){
            foreignKey = IdGenerator.generate();
        }
        // Existing rows under the key and scene are read only to continue their ordering; the new
        // rows are appended and do not replace them. The user must be non-null here because its
        // tenant key is read.
        List<WfMultiDataEntity> oldList = multiDataUtilNew.multiDataDao.selectByForeignKeyAndSceneId(foreignKey, scene.getId(),user.getTenantKey());

        float orderid = 0f;
        // Ordering starts one past the last returned row's order. If the last row has 4.0, three
        // new values get 5.0, 6.0 and 7.0; with no existing rows they get 0.0, 1.0 and 2.0.
        if (oldList.size()>0){
            WfMultiDataEntity lastEntity = oldList.get(oldList.size() -1);
            orderid = lastEntity.getOrderId()+1f;
        }
        List<WfMultiDataEntity> newDatalist = new ArrayList<>();
        for(int i = 0 ;i < list.size();i++) {
            long value = list.get(i);
            WfMultiDataEntity entity = new WfMultiDataEntity(workflowId, foreignKey, value, scene, i);
            // Each row gets its own generated id and is stamped with the user's id and tenant, the
            // current time as both create and update time, and deleteType 0.
            entity.setId(IdGenerator.generate());
            entity.setCreator(user.getUserId());
            entity.setTenantKey(user.getTenantKey());
            entity.setCreateTime(DateTimeUtil.getCurrentDate());
            entity.setUpdateTime(DateTimeUtil.getCurrentDate());
            entity.setDeleteType(0);
            entity.setOrderId(orderid);
            newDatalist.add(entity);
            orderid += 1f;
        }
        // The key is returned only when the batch insert reports success; otherwise the result is
        // -1.
        boolean result = multiDataUtilNew.multiDataDao.batchAddMultiData(newDatalist);
        if(result){
            return foreignKey;
        }else {
            return -1L;
        }
    }

    /**
     * *******************************************************************************************************************************************************
     * *******************************************  更新数据                                        *************************************************************
     * *********************************************************************************************************************************************************
     */
    /***
     * 使用外系关联键，通过字符串更新。
     * @param workflowId
     * @param foreignKey
     * @param dataStr  数据，以逗号分隔。如：1,2,3..
     * @param scene
     * @param user
     * @return
     */
    public static long updataData(long workflowId, long foreignKey,String dataStr, MultiDataSceneEnum scene,WeaUser user){

        // Unlike add, this requires a positive existing key but allows an empty or blank string.
        // Such a string becomes an empty list, which clears all rows for the key and scene.
        if(foreignKey <= 0L || dataStr == null || scene == null){
            return  -1L;
        }
        //非空时判断是否为数字型
        if(!"".equals(dataStr.trim()) ){
            boolean isNumber = Arrays.stream(dataStr.split(SEPARATOR))
                    .allMatch(NumberUtils::isCreatable);
            if (!isNumber){
                return -1L;
            }
        }

        //转换为集合格式，执行更新
        List<Long> list = new ArrayList<>();
        if(!"".equals(dataStr.trim())){
            try {
                list = Arrays.stream(dataStr.split(SEPARATOR))
                        .map(item -> Long.parseLong(item.trim()))
                        .collect(Collectors.toList());
            } catch (NumberFormatException e) {
                return -1L;
            }
        }

        // The parsed values go to the list-based updateData, which performs the delete followed by
        // the insert.
        return updateData(workflowId,foreignKey,list,scene,user);
    }

    /**
     * 使用外部关联键，通过集合更新
     * @param workflowId
     * @param foreignKey
     * @param list
     * @param scene
     * @param user
     * @return
     */

    public static long updateData(long workflowId, long foreignKey,List<Long> list, MultiDataSceneEnum scene,WeaUser user){
        // Replaces rather than appends. All rows for the key and scene are logically deleted, and
        // the list is inserted again with orders 0 to n-1. For example, [7, 9] becomes rows with
        // order 0 and 1, even if earlier rows had higher orders.
        if(foreignKey <= 0L  || list == null || scene == null ){
            return -1L;
        }

        List<WfMultiDataEntity> datalist = new ArrayList<>();
        for(int i = 0 ;i < list.size();i++){
            long value = list.get(i);
            WfMultiDataEntity entity = new WfMultiDataEntity(workflowId,foreignKey,value,scene,i);
            entity.setId(IdGenerator.generate());
            entity.setCreator(user.getUserId());
            entity.setTenantKey(user.getTenantKey());
            entity.setCreateTime(DateTimeUtil.getCurrentDate());
            entity.setUpdateTime(DateTimeUtil.getCurrentDate());
            entity.setDeleteType(0);
            entity.setOrderId(i);
            datalist.add(entity);
        }
        boolean  result = false;
        // The delete runs before the insert; when the list is non-empty, its result is overwritten
        // by the insert's result.
        result = multiDataUtilNew.multiDataDao.deleteByForeignKeyAndSceneId(foreignKey,scene.getId(),DateTimeUtil.getCurrentDate(),user.getTenantKey()); //逻辑删除外系关联中所有数据
        //如果数据集合大于0，就执行批量新增,
        if(list.size()>0){
            result = multiDataUtilNew.multiDataDao.batchAddMultiData(datalist);
        }
        //如果result为false,可能原因为删除失败，新增失败。如果新增的集合为空的话，result为删除的结果，没有执行新增。
        if(result){
            return foreignKey;
        }else{
            return -1L;
        }
    }
    /***********************************************delete操作**************************************************************/
    /**
     * 逻辑删除数据
     * @param foreignKey
     * @param scene
     * @param user
     * @return
     */
    public static boolean deleteData(long foreignKey,MultiDataSceneEnum scene,WeaUser user){
        // A non-positive key or a null scene returns false without calling the DAO. Otherwise the
        // delete is logical, stamped with the current time and scoped to the user's tenant.
        if(foreignKey <= 0L || scene == null){
            return false;
        }
        return multiDataUtilNew.multiDataDao.deleteByForeignKeyAndSceneId(foreignKey,scene.getId(),DateTimeUtil.getCurrentDate(),user.getTenantKey());
    }

    /***
     * 批量删除逻辑删除
     * @param foreignKeys
     * @param scene
     * @param user
     * @return
     */
    public static boolean batchDeleteData(List<Long> foreignKeys,MultiDataSceneEnum scene,WeaUser user){
        // Marks the rows of every listed key for one scene in a single DAO call; a null or empty
        // key list returns false.
        if(foreignKeys == null || foreignKeys.size()==0 || scene == null){
            return false;
        }
        return multiDataUtilNew.multiDataDao.batchDeleteByForeignKeys(foreignKeys,scene.getId(),DateTimeUtil.getCurrentDate(),user.getTenantKey());
    }


    /**
     * *******************************************************************************************************************************************************
     * *******************************************  数据拷贝                                        *************************************************************
     * *********************************************************************************************************************************************************
     */
    /**
     * 拷贝数据，使用同工作流，返回新的外键关联键。
     * @param oldKey
     * @param scene
     * @param user
     * @return
     */
    public static long copyData(long oldKey,MultiDataSceneEnum scene,WeaUser user){
      // Passing -1 as the workflow id makes the copy keep each row's own workflow id.
      return  copyData(oldKey,scene,user,-1L);
    }
    /**
     * 拷贝数据，切换工作流，返回新的外键关联键。
     * @param oldKey
     * @param scene
     * @param user
     * @return
     */
    public static long copyData(long oldKey,MultiDataSceneEnum scene,WeaUser user,long newWorkflowId){
        if(oldKey <= 0L || scene ==null || user ==null){
            return  -1L;
        }
        // The scene argument selects the rows, but each copied row takes its scene from the row it
        // was read from.
        List<WfMultiDataEntity> oldList = multiDataUtilNew.multiDataDao.selectByForeignKeyAndSceneId(oldKey,scene.getId(),user.getTenantKey());
        // With nothing to copy, no key is generated and -1 is returned.
        if(oldList.size() == 0){
            return -1L;
        }
        // One new key is shared by all copied rows, while each row gets its own new id, and its
        // owner, tenant and timestamps come from the calling user.
        long newKey = IdGenerator.generate();
        List<WfMultiDataEntity> newList = new ArrayList<>();
        for(WfMultiDataEntity oldEntity:oldList){
            WfMultiDataEntity entity = new WfMultiDataEntity();
            entity.setId(IdGenerator.generate());
            entity.setCreator(user.getUserId());
            entity.setTenantKey(user.getTenantKey());
            entity.setCreateTime(DateTimeUtil.getCurrentDate());
            entity.setUpdateTime(DateTimeUtil.getCurrentDate());
            entity.setDeleteType(0);

            // Only a positive newWorkflowId moves the copy to another workflow; zero or a negative
            // value keeps the source row's workflow id.
            if(newWorkflowId > 0L){
                entity.setWorkflowId(newWorkflowId);
            }else{
                entity.setWorkflowId(oldEntity.getWorkflowId());
            }
            entity.setForeignKey(newKey);
            entity.setValue(oldEntity.getValue());
            entity.setScene(oldEntity.getScene());
            // The value, scene and order id are carried over from the source row unchanged.
            entity.setOrderId(oldEntity.getOrderId());

            newList.add(entity);
        }
        // As with add, the new key is returned only when the batch insert succeeds.
        boolean result = multiDataUtilNew.multiDataDao.batchAddMultiData(newList);
        if(result){
            return newKey;
        }else{
            return -1L;
        }
    }
    /**
     *
     *（此方法不具备通用性，引用此方法的业务须注意！！！）
     *
     * 拷贝数据，切换工作流，返回新的外键关联键。并把业务数据根据业务替换为新的业务数据。
     * @param oldKey 被拷贝数据的外键关联键（想拷贝的数据的外键关联键）
     * @param scene
     * @param user
     * @param dataMap  <老业务数据id,新业务数据id>
     * @return
     */
    public static long copyData(long oldKey,MultiDataSceneEnum scene,WeaUser user,Map<Long,Long> dataMap){
        // Delegates with -1, so rows keep their source workflow ids while values are still
        // remapped through dataMap.
        return  copyData(oldKey,scene,user,dataMap,-1L);
    }
    /**
     * 拷贝数据，切换工作流，返回新的外键关联键。并把业务数据根据业务替换为新的业务数据。
     * @param oldKey
     * @param scene
     * @param user
     * @param dataMap  <老业务数据id,新业务数据id>
     * @return
     */
    public static long copyData(long oldKey,MultiDataSceneEnum scene,WeaUser user,Map<Long,Long> dataMap,long newWorkflowId){
        //参数判断
        if (oldKey <= 0L|| scene == null || user == null) {
            return -1L;
        }
        //根据外键关联当前所有数据，都从这里拿出来执行批量插入。
        List<WfMultiDataEntity> oldList = multiDataUtilNew.multiDataDao.selectByForeignKeyAndSceneId(oldKey,scene.getId(),user.getTenantKey());
        //只要拷贝数据为空，就不执行，不产生新的关联数据，
        if(oldList.size()==0){
            return -1L;
        }
        //生成新的关联key，在批量新增的数据中添加上新的关联key
        long newKey = IdGenerator.generate();
        //根据原来的数据集合，生成新数据的集合。
        List<WfMultiDataEntity> newList = new ArrayList<>();
        // Rows are processed in the order the DAO returns them, and some may be skipped, so the
        // copy can hold fewer rows than the source.
        for (WfMultiDataEntity oldEntity : oldList) {

            WfMultiDataEntity entity = new WfMultiDataEntity();
            entity.setId(IdGenerator.generate());
            entity.setCreator(user.getUserId());
            entity.setTenantKey(user.getTenantKey());
            entity.setCreateTime(DateTimeUtil.getCurrentDate());
            entity.setUpdateTime(DateTimeUtil.getCurrentDate());
            entity.setDeleteType(0);
            if(newWorkflowId > 0L){
                entity.setWorkflowId(newWorkflowId);
            }else{
                entity.setWorkflowId(oldEntity.getWorkflowId());
            }
            entity.setForeignKey(newKey);
            entity.setOrderId(oldEntity.getOrderId());
            MultiDataSceneEnum sceneEnum = oldEntity.getScene();
            if(sceneEnum == null){//场景为空时跳过该条数据
                continue;
            }else{
                entity.setScene(sceneEnum);
            }
            long oldValue = oldEntity.getValue();//老的ID
            /**判断此场景是否属于需要替换任务节点，分支id和审批流程id的申请场景**/
            if(needReplace(sceneEnum)){
                //根据老的id的字符串，到上下文中取出上下文Enum，如果能取出且老id小于-1，就直接把老的id放到新数据中。
                SystemContext historyApplySystemContexts =SystemContext.getHistoryApplyContexts(String.valueOf(oldValue));
               // For scenes that need replacement, a value below -1 that
               // SystemContext.getHistoryApplyContexts resolves is kept as it is, without a
               // dataMap lookup; any other value must be mapped to a new id.
               if(oldValue<-1L&&null!=historyApplySystemContexts){
                   entity.setValue(oldValue);
               }else{
                   long newValue = DataTransUtil.getLongValue(dataMap.get(oldValue)) ;//新的id，根据老的id从map中获得。
                   // A mapped value of -1 drops the row from the copy. For example, with dataMap
                   // {10=20}, an old value 10 is stored as 20.
                   if(newValue == -1){ //说明老的id对应的新的id不存在，跳过该条数据。
                       continue;
                   }else{
                       entity.setValue(newValue);//把新值放入到新数据中。
                   }
               }

            }
            newList.add(entity);
        }
        // If every row was skipped, -1 is returned and nothing is inserted, so the generated key
        // is never stored.
        if (newList.size()==0){
            return -1L;
        }
        boolean result = multiDataUtilNew.multiDataDao.batchAddMultiData(newList);
        if(result){
            return newKey;
        }else{
            return -1L;
        }
    }

    /**
     * 判断此场景是否是分支或者审批流程场景（即是否是使用了申请时的任务节点id和分支id的场景）
     * @param scene
     * @return true-是申请场景，需要替换ID，  false-不是申请场景，不用不替换id
     */
    public static boolean needReplace(MultiDataSceneEnum scene) {
        boolean  needReplace = false;
        // Switching on a null scene throws NullPointerException; copyData calls this only after
        // skipping rows whose scene is null. Any constant not listed below returns false.
        switch (scene){
            case WFP_FUNCTION_AUTOAPPROVE_ADJACENT_NODES:
            case WFP_FUNCTION_AUTOAPPROVE_FLOW_UP_NODES:
            case WFP_FUNCTION_HISTORYRECORD_SELECTCONTEXTS:
            case WFP_RECOKE_FLOW_UP_NODES:
            case WFP_BE_ALLOW_RECOKE_NODES:
            case WFP_NODESET_MERGE_ASSIGN_NODES:
            case WFP_REMIND_SUBMIT_CONFIRM_NODES :
            case WFP_FUNCTION_BATCHSUBMIT_SELECTNODES:
            case WFP_RECEIVER_RANGE:
            case WFP_RECEIVER_RANGE_JOB:
            case WFP_OPERATOR_RANGE:
            case WFP_OPERATOR_RANGE_JOB:
            case REMIND_ALTER_NODES:
            case ASSIGN_FLOW_RANGE_NODE:
            case WFP_SIGN_SHOW_CONFIG:
            case WFP_FUNCTION_DOCSHARE_FORMFIELD:
            case WFP_PRINTSET_NODE_REFERENCE:
            case WFP_NODE_DATAPROTECTFIELD:
            case WFP_AUTOAPPROVAL_MUSTHANDLENODE:
            case WFP_MINUS_OPERATOR_ALLOW_NODE:
            case WFP_MINUS_OPERATOR_NODE:
            case WFP_PARALLEL_MUST_NODE:
            case WFP_PARALLEL_SRC_NODE:
            case WFP_PARALLEL_RELATE_MUST_NODE:
            case WFP_PARALLEL_RELATE_NO_NODE:
            case WFP_FUNCTION_RESOURCESHARE_FORMFIELD:
            case WFP_ADVANCED_DRAFTOPINION_FINISH_NODE:
            case WFP_ADVANCED_DRAFTOPINION_COPYCLEAR_NODE:
            case WFP_ADVANCED_DRAFTOPINION_AGENTRECORD_NODE:
            case WFP_FUNCTION_BATCHTURNTODO:
            case WFP_FUNCTION_BATCHCONSULT:
            case WFP_NODE_REJECTREMINDNODE:
            case WFP_NODE_REJECTDEFAULTNODE:
            case WFP_FUNSET_LIMIT_RECEIVER_NODE_RANGE:
            case WFP_FUNCTION_EXT_NODERANGE_NODES:
            case WFP_CAN_MODIFY_COMMENT_NODES:
            case WFP_BE_MODIFY_COMMENT_NODES:
                needReplace = true;
                break;
        }
        return  needReplace;
    }


    /**
     * Returns a map with two entries: "selectItem", a drop-down for choosing the node scope, and
     * "nodeBrowserItem", a multi-select node browser bound to workflowId.
     */
    public static Map<String, WeaFormItem> getSelectNodeFormItem(long currentNode , long workflowId ,boolean excludeCurrentNode){
        Map<String, WeaFormItem> datas = new HashMap<>();
        //下拉框
        WeaFormItem selectItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> selectOptions = new ArrayList<>();
        // Option values are the scope enum types turned into strings; labels come from SystemEnv
        // by label id, with the given text as the second argument.
        selectOptions.add(new WeaFormOption(WfpNodeScopeEnum.ALL.getType()+"", SystemEnv.getHtmlLabelName(213L,"全部")));
        selectOptions.add(new WeaFormOption(WfpNodeScopeEnum.INCLUDE.getType()+"",SystemEnv.getHtmlLabelName(56327L,"选择")));
        selectOptions.add(new WeaFormOption(WfpNodeScopeEnum.EXCLUDE.getType()+"",SystemEnv.getHtmlLabelName(58121L,"排除")));
        selectItem.setOptions(selectOptions);
        datas.put("selectItem",selectItem);
        //审批流节点浏览按钮
        WeaFormItem nodeBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);

        WeaBrowserBean nodeBrowser = new WeaBrowserBean();
        nodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        nodeBrowser.setType("workflowPathNodeBrowser");
        nodeBrowser.setMultiple(true);
        nodeBrowser.setHasAdvanceSearch(true);

        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId + "");
        //排除当前节点的话。
        if (excludeCurrentNode && currentNode > 0L) {
            params.put("nodeids", currentNode + "");
            params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
        }
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(58131L,"选择审批流节点"));
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        nodeBrowser.setBrowserDialogProps(dialogPropsParams);

        // The same params map is given as the data, complete and dest params, so each of these
        // browser settings carries the same workflow and exclusion filter.
        nodeBrowser.setDataParams(params);
        nodeBrowser.setCompleteParams(params);
        nodeBrowser.setDestDataParams(params);
        nodeBrowserItem.setBrowserBean(nodeBrowser);

        datas.put("nodeBrowserItem", nodeBrowserItem);

        return datas;
    }

}
