/*
 * Supplies the default behaviour of the MarkSDKService hooks that a business module plugs into the
 * mark module. The class is abstract, so a module subclasses it and overrides only the hooks it
 * needs. Most hooks hand back their input unchanged (forms, tables, row lists, names, ids) or
 * return a fixed flag or value, and the log and record-writing hooks do nothing. Three methods run
 * commands through the commandExecutor inherited from WeaService: otherOperation reserves,
 * doComposeMarkDef builds a definition, and getMarkSeqInfo runs two commands in a required order
 * to derive a sequence key and then the sequence.
 */
package com.zalmevel.workflow.mark.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.mark.cmd.compose.DoComposeMarkDefCmd;
import com.zalmevel.workflow.mark.cmd.compose.DoGetNewSeqAloneKeyCmd;
import com.zalmevel.workflow.mark.cmd.compose.DoGetSequenceIdByNewSeqAloneKeyCmd;
import com.zalmevel.workflow.mark.cmd.compose.DoMarkReserveCmd;
import com.zalmevel.workflow.mark.constant.MarkFieldTypeShowEnum;
import com.zalmevel.workflow.mark.constant.MarkSetShowEnum;
import com.zalmevel.workflow.mark.dto.MarkSeqAloneInfoDto;
import com.zalmevel.workflow.mark.entity.DeptAbbrEntity;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldMapEntity;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldOptionEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntityDto;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkNodeInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkNodelinkEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.mark.entity.ShortNameSetting;
import com.zalmevel.workflow.mark.entity.SubComAbbrEntity;
import com.zalmevel.workflow.mark.services.MarkSDKService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract  class MarkSDKServiceImpl extends WeaService implements MarkSDKService {

    /**
     * 新建模板列表，若是不时父子关系, 返回当前relateId
     * @param markObjId
     * @param user
     */
    @Override
    public  List<Long> getIdListMarkObjIdById(Long markObjId, WeaUser user){
        // With no parent/child templates, the list holds just the id passed in, so 7 gives [7],
        // and a null id gives a one-element list holding null.
        List<Long> resultList = new ArrayList<Long>();
        resultList.add(markObjId);
        return resultList;
    }

    /**
     * 判断用户是否具有该模板的权限；
     * @param markObjId
     * @param user
     */
    @Override
    public  Boolean judgeMarkObjIdRight(Long markObjId, WeaUser user){
        // Fixed true for every template and user, so nothing is filtered out unless a subclass
        // overrides this.
        return  true;
    }
    /**
     * 是否是平台上的特定情况，如果是平台业务下的节点，则拼接现有信息
     * @param markObjId
     * @param user
     */
    @Override
    public  Boolean judgeMarkObjIdFree(Long markObjId, WeaUser user){
        // Fixed false for every id and user; a subclass overrides it where the platform case
        // applies.
        return  false;
    };

    /**
     * 是否是平台上的个人模板
     */
    @Override
    public  Boolean judgeMarkObjIdPersonal(Long markObjId, WeaUser user){
        // Fixed true regardless of markObjId and user.
        return true;
    };
    /**
     * 是否是平台上的分权用户
     * @param user
     */
    @Override
    public  Boolean judgeUserIsDetachable(WeaUser user){
        // Fixed true for any user, including a null one, since the argument is never read.
        return true;
    }
    /**
     * 处理多语言
     * @param user
     */
    @Override
    public  List<Map<String, Object>> dealMultiling(   List<Map<String, Object>>  codeMaintenanceList,WeaUser user){
        // Hands back the same list object, so no entries are translated and later changes by the
        // caller show through both references.
        return  codeMaintenanceList;
    }
    /**
     * 获取特权用户范围
     * @param user
     */
    @Override
    public List<Long> getDetachOrgIds(WeaUser user){
        // Returns null, not an empty list, so callers must check for null before iterating.
        return  null;
    }
    /**
     * 新建模板列表，若是不时父子关系, 返回当前relateId
     * @param markObjId
     * @param user
     */
    @Override
    public long getFirstMarkRelateId(long markObjId,WeaUser user){
        // The template id itself serves as the first relate id, which matches the single-element
        // list from getIdListMarkObjIdById.
        return  markObjId;
    }
    /**
     * 返回关联类型;
     * @param markObjId
     * @param user
     */
    @Override
    public int judgeFirstMarkRelateType(long markObjId,WeaUser user){
        // Fixed relate type 1 whatever markObjId is passed.
        return  1;

    };
    /**
     * 返回当前contextId;
     * @param markObjId,fieldId
     * @param user
     */
    @Override
    public long addMarkSdkContextId(long markObjId,String fieldId,WeaUser user){
      // The context id is the field id parsed as a long: "25" gives 25, while a null or
      // non-numeric fieldId throws NumberFormatException.
      return  Long.parseLong(fieldId);
    };
    /**
     * 返回FieldId;
     * @param contextId
     * @param user
     */
    @Override
    public long getMarkSdkFieldId(long contextId,WeaUser user){
        // Reverses addMarkSdkContextId in this default, because the context id already is the
        // field id: "25" became 25, and 25 maps back to 25.
        return  contextId;
    };
    /**
     * 修改自定义WeaForm;
     * @param weaForm
     */
    @Override
    public WeaForm changeWeaForm(WeaForm weaForm){
        // Returns the same form object, so any changes a subclass makes are made to the caller's
        // form.
        return weaForm;
    };
    /**
     * 保存标识设置时的处理;
     * @param params
     */
    @Override
    public void saveMarkSetAndDef(Map<String, Object> params){
    };
    /**
     * 前端左侧tab页显示;
     */
    @Override
    public List<Integer> getShowMarkSetInfo(){

        // Adds one entry per MarkSetShowEnum constant in declaration order, so every tab is shown
        // by default. Integer.valueOf needs each code to be an int or numeric text.
        List<Integer> resultList = new ArrayList<Integer>();
        for(MarkSetShowEnum markSetShowEnum :MarkSetShowEnum.values()){
            resultList.add(Integer.valueOf(markSetShowEnum.getCode()));
        }
        return resultList;
    };
    /**
     * 前端各配置页签表单字段控制显示;
     */
    @Override
    public List<Integer> getShowMarkFieldType(){
        // Same pattern over MarkFieldTypeShowEnum: every field type is shown, in enum order.
        List<Integer> resultList = new ArrayList<Integer>();
        for(MarkFieldTypeShowEnum markFieldShowType :MarkFieldTypeShowEnum.values()){
            resultList.add(Integer.valueOf(markFieldShowType.getCode()));
        }
        return resultList;
    };
    /**
     * By default a module offers digit serial numbers only, starting from 1.
     */
    @Override
    public boolean isSupportLetterNumber(){
        return false;
    }

    /**
     * Default false; a module overrides this to return true.
     */
    @Override
    public boolean isSupportSerialNumberZero(){
        return false;
    }
    /**
     * 获取可使用记录编号的字段，传入文档需要关联的contextId列表，返回对于的字段信息列表
     */
    @Override
    public  Map<String, MarkSdkFormFieldEntity>  getMarkSdkRelateFieldInfoList (long markObjId, List<MarkFieldEntity> markFieldEntityList,WeaUser user){
        // Returns null rather than an empty map, so callers need a null check.
        return  null;
    };

    /**
     * 根据markRelateId获取表单layoutId ，
     */
    @Override
    public long getLayoutIdByMarkRelateId (long markRelateId,WeaUser user){
        // The layout id defaults to the relate id itself.
        return markRelateId;
    };

    /**
     * 标识设置编辑日志
     */
    @Override
    public void writeMarkSetLog(MarkSetEntity oldValue, MarkSetEntity newValue){

    };
    /**
     * 标识定义编辑日志
     */
    @Override
    public void writeMarkDefLog(MarkDefEntity oldValue, MarkDefEntity newValue){

    };
    /**
     * 标识字段编辑日志
     */
    @Override
    public void writeMarkFieldLog(MarkFieldEntity oldValue, MarkFieldEntity newValue){

    };
    /**
     * 标识流水编辑日志
     */
    @Override
    public void writeMarkSeqLog(MarkSeqEntity oldValue, MarkSeqEntity newValue){

    };
    /**
     * 标识分配单号编辑日志
     */
    @Override
    public void writeMarkReservedLog(MarkReservedEntity oldValue, MarkReservedEntity newValue){

    };
    /**
     * 标识变量短名称编辑日志
     */
    @Override
    public void writeMarkShortNameSettingLog(ShortNameSetting oldValue, ShortNameSetting newValue){

    };
    /**
     * 标识部门简称编辑日志
     */
    @Override
    public void writeDeptAbbrLog(DeptAbbrEntity oldValue, DeptAbbrEntity newValue){

    };
    /**
     * 标识分部简称编辑日志
     */
    @Override
    public void writeSubComabbrLog(SubComAbbrEntity oldValue, SubComAbbrEntity newValue){

    };

    /**
     * 标识字段映射编辑日志
     */
    @Override
    public void writeMarkFieldMapEntityLog(MarkFieldMapEntity oldValue, MarkFieldMapEntity newValue){

    };

    /**
     * 处理编号预留
     */
    @Override
    public void otherOperation(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity, MarkRecordEntity markRecordEntity, Map<String, String> requestContext){
        // Reservation is done entirely by DoMarkReserveCmd run through the inherited executor,
        // with all four arguments handed over as given.
        this.commandExecutor.execute(new DoMarkReserveCmd(markInfoEntity, markDefEntity,markRecordEntity,  requestContext));
    }

    /**
     * 平台需要获取的节点连接信息
     */
    @Override
    public List<MarkSdkNodelinkEntity> getAllNodeLinkByMarkObjId(long markObjId,WeaUser user){
        // Null, not an empty list, by default.
        return null;
    }
    /**
     * 平台需要获取的节点信息
     */
    @Override
    public   List<MarkSdkNodeInfoEntity> getAllNodeInfoByMarkObjId(long markObjId,WeaUser user){
        // Null, not an empty list, by default, like getAllNodeLinkByMarkObjId.
        return null;
    }

    /**
     * 组装MarkDefEntity
     * @param markInfoEntity
     * @param user
     * @param creator
     */
    @Override
    public MarkDefEntity doComposeMarkDef(MarkInfoEntity markInfoEntity,WeaUser user, long creator){
        // Runs DoComposeMarkDefCmd on markInfoEntity and returns the definition it produces.
        return this.commandExecutor.execute(new DoComposeMarkDefCmd(markInfoEntity));
    }


    /**
     * 获取SDK标识类型字段选项
     * @param markObjId
     * @param user
     * @return  List<MarkSdkFieldOptionEntity>
     */
    @Override
    public List<MarkSdkFieldOptionEntity> getMarkSdkFieldOption(long markObjId, String fieldId, WeaUser user, int isDelete ) {
        // A new empty list on each call, so callers can iterate without a null check and can add
        // to it freely.
        return new ArrayList<MarkSdkFieldOptionEntity>();
    }

    /**
     * Two commands must run in this order. DoGetNewSeqAloneKeyCmd first derives the seqAlone info
     * from the definition, the field values and the mark's create time.
     * DoGetSequenceIdByNewSeqAloneKeyCmd then resolves the sequence from that info. The
     * markSDKService argument, not this, is passed to both, so the caller's module hooks drive the
     * key building.
     */
    @Override
    public MarkSeqEntity getMarkSeqInfo(MarkInfoEntity markInfoEntity ,MarkDefEntity markDefEntity, Map<String,MarkSdkFieldValueEntityDto> markSdkFieldValueEntityMap, MarkSDKService markSDKService){
        MarkSeqEntity markSeqEntity =new MarkSeqEntity();
        // The user comes from markInfoEntity, not from the service, and it goes to the sequence
        // lookup.
        WeaUser user=markInfoEntity.getUser();
        //生成一个新的seqAlone
        MarkSeqAloneInfoDto markSeqAloneInfoDto =this.commandExecutor.execute(new DoGetNewSeqAloneKeyCmd(markInfoEntity,markDefEntity,markSdkFieldValueEntityMap, markInfoEntity.getCreateDateTime(),markSDKService));
        //根据seqAlone获取流水
        markSeqEntity = this.commandExecutor.execute(new DoGetSequenceIdByNewSeqAloneKeyCmd(markInfoEntity,markDefEntity,markSeqAloneInfoDto,1,user,markSDKService));

        return  markSeqEntity;
    };
    /**
    * @Description 根据部门ID获取部门编码
    * @Param [id]
    * @return java.lang.String
    **/
    @Override
    public String getDepCodeById(Long id, WeaUser user){
        // Returns an empty string, never null, for any id.
        return "";
    }
    /**
     * @Description 根据部部门ID集合获取部门编码集合
     * @Param [idString]
     * @return java.lang.String
     **/
    @Override
    public String getDepCodesByIdList(String idString, WeaUser user){
        // Returns an empty string for any id list, as getDepCodeById does.
        return "";
    }

    /**
     * This form without the common params returns the table map unchanged. It and the overload
     * with common params are separate hooks, so each must be overridden on its own.
     */
    @Override
    public Map<String, Object> getSdkMarkFieldEditTable(Map<String, Object> markFieldEditTable, List<MarkFieldEntity> markFieldEntityList, WeaUser user){
        return  markFieldEditTable;
    }
    /**
     * 获取业务侧的标识名称
     * @param defaultName
     * @param user
     * @return
     */
    @Override
    public String getPublicMarkDefName(String defaultName,WeaUser user,Long targetId, Map<String, Object> otherParams){
        // Keeps the engine's default name unless a subclass supplies another one.
        return  defaultName;
    }
    /**
     * 添加标识字段获取Table的处理
     * @param markFieldEditTable
     * @param markFieldEntityList
     * @param markFieldCommonParams
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> getSdkMarkFieldEditTable(Map<String, Object> markFieldEditTable, List<MarkFieldEntity> markFieldEntityList, Map<String, Object> markFieldCommonParams, WeaUser user){
        // Same pass-through as the shorter overload; the common params are not read here.
        return  markFieldEditTable;
    }
    /**
     * 添加标识字段获取Table的处理
     * @param params
     * @param datas
     * @return
     */
    @Override
    public List<Map<String, Object>> dealAddMarkFieldData(Map<String, Object> params, List<Map<String, Object>>  datas){
        // Returns the same row list, so no rows are added or changed.
        return  datas;
    }
    /**
     * 获取流水按钮右边的参数，方便平台侧进行过滤操作
     * @param paramMap
     * @param markSeqAloneList
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> getSdkMarkStartSeqParams(Map<String, Object> paramMap, List<MarkFieldEntity> markSeqAloneList, WeaUser user) {
        // Hands back the same parameter map, so the platform adds no filter by default.
        return  paramMap;
    }

    /**
     * 获取流水Table
     * @param editTableEntity
     * @param markSeqAloneList
     * @param user
     * @return
     */
    @Override
    public EditTableEntity<Map<String, Object>>  getSdkMarkStartSeqList(EditTableEntity<Map<String, Object>>  editTableEntity, List<MarkFieldEntity> markSeqAloneList, WeaUser user) {
        // Returns the caller's table unchanged.
        return  editTableEntity;
    }

    /**
     * 获取添加标识字段Form
     * @param workflowId
     * @param weaForm
     * @param user
     * @return
     */
    @Override
    public WeaForm getSdkMarkFieldAddForm(long workflowId, WeaForm weaForm, WeaUser user){
        // Returns the caller's form unchanged, whatever workflowId is given.
        return  weaForm;
    }

    /**
     * 对标识定义Table进行处理
     * @param workflowId
     * @param editTableEntity
     * @return
     */
    @Override
    public EditTableEntity<Map<String, Object>> changeMarkDefEditTable(long workflowId, EditTableEntity<Map<String, Object>> editTableEntity){
        // Returns the caller's table unchanged.
        return  editTableEntity;
    };


    /**
     * Does nothing by default: the record is written only if a subclass overrides this.
     */
    @Override
    public  void addWfcMarkRecord(MarkRecordEntity markRecordEntity){

    }

    /**
     * Deprecated id-keyed update; the default body is empty.
     */
    @Override
    @Deprecated
    public void updateWfcMarkRecord(Long id,String workflowMark, String workflowMarkTemplate, LocalDateTime updateTime, String tenantKey) {

    }

    /**
     * Update keyed by request id and definition id; the default body is empty.
     */
    @Override
    public void updateWfcMarkRecord(Long requestId, Long markDefId, String workflowMark, String workflowMarkTemplate, LocalDateTime updateTime, String tenantKey) {

    }

    /**
     * This deprecated overload returns null and runs no command. The sequence lookup happens only
     * in the overload that also takes a MarkSDKService.
     */
    @Override
    @Deprecated
    public MarkSeqEntity getMarkSeqInfo(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity, Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityMap) {
        return null;
    }


}
