/*
 * Resolves a workflow node's operators from a business form. Matrix rules on the operator set are
 * turned into three groups of search conditions: request-name text conditions, reporter (creator)
 * conditions, and per-field filter conditions. These go to
 * wfpBusinessFormUtil.getFormReportFieldInfo together with the form id and operator field id. The
 * returned operators are stored on the operator set, pruned of invalid and duplicate users, and
 * given sign-group ids. Type 1 rules take their values from the running request (requestContext
 * and requestInfo), while type 2 rules parse their own content. When no operators remain, or the
 * shared errorKey flag in otherInfo stays false, an error entity describing the rules is attached
 * to the operator set.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.NumberContent;
import com.zalmevel.common.form.stat.domain.search.RelateContent;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.formreport.advSearch.AdvSearchArray;
import com.zalmevel.teams.formreport.advSearch.AdvSearchArrayItem;
import com.zalmevel.teams.formreport.advSearch.AdvSearchText;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSystemField;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaJobLevel;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpBusinessFormUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.OperatorRelateTableContentUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * All per-run state is copied in by the constructor, and execute is the single entry point that
 * reads it.
 */
@SuppressWarnings("all")
public class GetRelateTableOperatorCmd extends AbstractCommonCommand<List<OperatorInfoEntity>> {
    
    Logger logger = LoggerFactory.getLogger(GetRelateTableOperatorCmd.class);
    
    protected OperatorSetEntity operatorSet;
    
    protected OperatorItemType operatorItemType;
    
    /**
     * Its sourceId is used as the business form id and its targetId as the operator field id; it
     * may be null, and execute then falls back to -1.
     */
    protected OperatorMatrixEntity operatorMatrixEntity;
    
    /**
     * Each rule's sourceField decides its builder: CREATOR rules go to getFixedOperators,
     * REQUEST_NAME rules go to getFixedRequestName, and every other rule goes to
     * getFilterFormDatas.
     */
    protected List<OperatorMatrixRuleEntity> operatorMatrixRuleList;
    
    /**
     * Maps a field id of the running request to its values; type 1 rules look up their targetField
     * here.
     */
    protected Map<Long, List<WfFieldValueEntity>> requestContext;
    
    /**
     * Supplies the request's base info (creator user id, creation time), its current user and its
     * create user.
     */
    protected RequestRuntimeDataEntity requestInfo;

    /**
     * The constructor does not set this, so execute, getFilterFormDatas and getErrorMessageContent
     * depend on autowiring having filled it first.
     */
    @Autowired
    protected WfpBusinessFormUtil wfpBusinessFormUtil;

    @Override
    public List<OperatorInfoEntity> execute(CommandContext commandContext) {
        /** 添加节点操作者配置错误详细信息 开始-------- */
        Map<String,Object> otherInfo = new HashMap<String,Object> ();
        // otherInfo is handed to getFormReportFieldInfo and errorKey is read back from it
        // afterwards, so the flag travels through the map rather than this local variable.
        boolean errorKey = false;
        otherInfo.put("errorKey",errorKey);
        /** 添加节点操作者配置错误详细信息 结束---------- */
        List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<OperatorInfoEntity>();
        // Only RELATE_FIELD does any work; every other item type returns an empty list.
        switch (operatorItemType) {
          case RELATE_FIELD:
            // A null matrix entity yields -1 for both ids, so the positivity check below skips the
            // lookup.
            long formId = DataTransUtil.getLongValue(operatorMatrixEntity == null ? -1  : operatorMatrixEntity.getSourceId()); //业务表单ID
            long userFieldId = DataTransUtil.getLongValue(operatorMatrixEntity == null ? -1  : operatorMatrixEntity.getTargetId()); //操作者字段Id
            DataTransUtil.getIntValue(operatorMatrixEntity == null ? -1 : operatorMatrixEntity.getTargetScope());
            // Both the form id and the operator field id must be positive before any conditions
            // are built.
            if(formId > 0 && userFieldId > 0){
                List<AdvSearchText> names = getFixedRequestName(); //上报名称字段（固定字段）
                List<AdvSearchArray> operators = getFixedOperators(); //上报人字段（固定字段）
                List<FilterFormDataParam> filterFormDatas = getFilterFormDatas(); //筛选条件
                // The three condition lists must be built before this call, because they are its
                // inputs; the caller's user id is passed along with them.
                List<OperatorInfoEntity> formReportDatas = wfpBusinessFormUtil.getFormReportFieldInfo(formId,user.getUserId(),userFieldId,names,operators,filterFormDatas,operatorSet,otherInfo);
                if(formReportDatas != null && formReportDatas.size() > 0) {
                	// The form's result replaces the set's operator list, and setSignGroup then
                	// prunes that same list in place. The returned list therefore holds only the
                	// surviving operators.
                	operatorSet.setOperatorInfos(formReportDatas);
                	//设置会签id,排除错误的操作者 && 去重操作者
                	setSignGroup(operatorSet);
                	operatorInfoEntityList.addAll(operatorSet.getOperatorInfos());
                }
                // The unboxing cast assumes the callee left a Boolean under errorKey.
                errorKey = (boolean) otherInfo.get("errorKey");
                // If the form returned nothing, the set keeps whatever operator list it had
                // before, and that is what the emptiness check sees here.
                if(operatorSet.getOperatorInfos().isEmpty() || !errorKey){
                	getErrorMessageContent(operatorSet,otherInfo);
                }
            }
            break;
          default:
          break;
		}
        // Empty unless the item type was RELATE_FIELD and the form returned at least one operator
        // that survived pruning.
        return operatorInfoEntityList;
    }

    /**
     * Walks the operators once and removes entries in place through the iterator. Under
     * NODE_OPERATOR a user id of 0 is kept and only negatives are dropped; for any other group
     * type, ids of 0 or less are dropped. Duplicates by user id and user type are removed, keeping
     * the first. Example: A, B, A under OR_SIGN leaves A and B sharing one group id.
     */
    private void setSignGroup(OperatorSetEntity operatorSet) {
        Set<String> set = new HashSet<>();
        // This id is the shared group for NO_SIGN and OR_SIGN; under SIGN it is replaced for each
        // kept operator.
        long signGroup = IdGenerator.generate();
        for (Iterator<OperatorInfoEntity> iterator = operatorSet.getOperatorInfos().iterator(); iterator.hasNext(); ) {
            OperatorInfoEntity operatorEntity = iterator.next();
            OperatorItemType operatorItemType = operatorEntity.getGroupDetailType();
            // The local operatorItemType hides the field of the same name and holds this entry's
            // group detail type.
            if (operatorEntity.getGroupDetailType() != null && operatorItemType == OperatorItemType.NODE_OPERATOR) {
                if (operatorEntity.getUserId() < 0) {
                    iterator.remove();
                    continue;
                }
            } else if (operatorEntity.getUserId() <= 0) {
                iterator.remove();
                continue;
            }
            // User id and user type together identify a duplicate, so the same id with a different
            // user type is kept.
            String key = operatorEntity.getUserId() + ":" + operatorEntity.getUserType();
            if (set.contains(key)) {
                iterator.remove();
                continue;
            }
            // SIGN gives each kept operator its own fresh id. NO_SIGN and OR_SIGN reuse the single
            // id generated before the loop.
            if (operatorSet.getSignOrder() == SignOrder.SIGN) {
                signGroup = IdGenerator.generate();//操作者之间会签需要新的组要做区分
                operatorEntity.setSignGroup(signGroup);
            }else if (operatorSet.getSignOrder() == SignOrder.NO_SIGN || operatorSet.getSignOrder() == SignOrder.OR_SIGN) {
                operatorEntity.setSignGroup(signGroup);//要求都使用同一个组id
            }
            // The set's own type replaces the entry's group detail type, except when its big type
            // is the manager-cycle one.
            if (operatorSet.getType() != null
                    && operatorSet.getType().getBigType() != OperatorBigType.MANAGER_CYCLE.getBigType()) {
                operatorEntity.setGroupDetailType(operatorSet.getType());
            }
            // A key is recorded only after the entry has passed the id checks, so removed entries
            // never block later ones.
            set.add(key);
        }
    }

    @Override
	public boolean isAutoWriteLog() {
		return super.isAutoWriteLog();
	}

	/**
     * 业务表单筛选条件
     * @return
     */
    public List<FilterFormDataParam> getFilterFormDatas() {
    	// Emits one FilterFormDataParam per rule that is neither a creator nor a request-name rule
    	// and whose field has a non-empty componentKey. The component key picks exactly one
    	// branch, because the number, date, select, relate and text key lists do not overlap. A
    	// null or notnull operator is copied straight into the term, and the branches then skip
    	// value lookup.
    	List<FilterFormDataParam> filterFormDataParamList = new ArrayList<FilterFormDataParam>();
    	if(operatorMatrixRuleList != null && operatorMatrixRuleList.size() > 0) {
    		List<OperatorMatrixRuleEntity> operatorMatrixRules = operatorMatrixRuleList.stream()
    				.filter(object -> object.getSourceField() != OperatorSystemField.CREATOR.getId())
    				.filter(object -> object.getSourceField() != OperatorSystemField.REQUEST_NAME.getId())
    				.collect(Collectors.toList());
    		
    		logger.info("==================================业务表单条件拼接 start===============================================");
    		for(OperatorMatrixRuleEntity operatorMatrixRule:operatorMatrixRules) {
    			FilterFormDataParam filterFormDataParam = new FilterFormDataParam();
        		long sourceField = operatorMatrixRule.getSourceField(); //业务表单字段ID
        		logger.info("sourceField:"+sourceField);
        		filterFormDataParam.setFieldId(DataTransUtil.null2String(sourceField));
        		// Field metadata is fetched per rule; a field without a componentKey is dropped
        		// from the result entirely.
        		Map<String,Object> fieldObject = wfpBusinessFormUtil.getBusinessFieldObject(sourceField,user);
        		String componentKey = DataTransUtil.null2String(fieldObject.get("componentKey"));
        		logger.info("componentKey:"+componentKey);
        		if("".equals(componentKey)) {
        			continue;
        		}
        		filterFormDataParam.setComponentKey(componentKey);
        		String operate = operatorMatrixRule.getOperate();
        		logger.info("operate:"+operate);
        		// These two operators need no comparison value, so every branch below checks this
        		// flag before resolving content.
        		boolean nullOperate = "null".equals(operate) || "notnull".equals(operate);
        		if(nullOperate) {
        			filterFormDataParam.setTerm(operate);
        		}
        		//判断是否是数值字段
        		boolean isNumber = getContentIsNumber(componentKey);
        		logger.info("isNumber:"+isNumber);
        		// getNumberContent puts the value in max. For "=" it is copied to min, so min
        		// equals max; ">=" moves it to min and clears max; "<=" keeps it as max. Example:
        		// ">=" with value 10 gives min 10 and max null. Other operators leave the param
        		// without a term or number content.
        		if(isNumber && nullOperate == false) {
        			NumberContent numberContent = getNumberContent(operatorMatrixRule,componentKey,operate);
        			// No resolvable value means the filter matches empty fields.
        			if(numberContent == null) {
        				filterFormDataParam.setTerm("null");
        			}else {
        				switch(operate) {
        					case "=":
        						numberContent.setMin(numberContent.getMax());
        						filterFormDataParam.setNumberContent(numberContent);
        						filterFormDataParam.setTerm("");
        						break;
        					case ">=":
        						numberContent.setMin(numberContent.getMax());
        						numberContent.setMax(null);
        						filterFormDataParam.setNumberContent(numberContent);
        						filterFormDataParam.setTerm("");
        						break;
        					case "<=":
        						filterFormDataParam.setNumberContent(numberContent);
        						filterFormDataParam.setTerm("");
        						break;
        				}
        			}
        		}
        		//判断是否是时间字段
        		boolean isDate = getContentIsDate(componentKey);
        		logger.info("isDate:"+isDate);
        		// getDateContent returns a start/end pair. "=" uses the value as both ends, "<="
        		// leaves the start blank, and ">=" leaves the end blank; the pair is sent with
        		// term "like".
        		if(isDate && nullOperate == false) {
        			List<String> dataContent = getDateContent(operatorMatrixRule,operate);
        			logger.info("dataContent:"+dataContent);
        			// For other operators getDateContent returns an empty list, so they land here
        			// too and become notnull.
        			if(dataContent == null || (dataContent != null && dataContent.size() == 0)) {
        				if("=".equals(operate) || ">=".equals(operate) || "<=".equals(operate)) {
        					filterFormDataParam.setTerm("null");
        				}else {
        					filterFormDataParam.setTerm("notnull");
        				}
        				
        			}else {
        				filterFormDataParam.setDateContent(dataContent);
        				filterFormDataParam.setTerm("like");
        			}
        			
        		}
        		//判断是否是选项
        		boolean isSelectDate = getContentSelectOption(componentKey);
        		logger.info("isSelectDate:"+isSelectDate);
        		//判断是否是关联字段
                boolean isRelateField = getContentRelateField(componentKey);
        		logger.info("isRelateField:"+isRelateField);
        		// Select options and relate fields share one path, with id/name pairs compared by
        		// eq or neq.
        		if(isRelateField || isSelectDate) {
        			if(nullOperate == false) {
        				List<RelateContent> relateContentList = getMoreContentByRelate(operatorMatrixRule);
        				// With no values, the inclusive operators (in_sub, =, in) match empty
        				// fields, and the exclusive ones match any non-empty field.
        				if(relateContentList == null || (relateContentList != null && relateContentList.size() == 0)) {
                    		if("in_sub".equals(operate) || "=".equals(operate) || "in".equals(operate)) {
                    			filterFormDataParam.setTerm("null");
                        	}else {
                        		filterFormDataParam.setTerm("notnull");
                        	}
                    	}else {
                    		// The _sub variants widen each department id with the departments that
                    		// getAllSuperDep returns for it, before the comparison is set.
                    		if("in_sub".equals(operate) || "notin_sub".equals(operate)) {
                    			relateContentList = getDeptSubDataList(relateContentList);
                    		}
                    		filterFormDataParam.setRelateContent(relateContentList);
                    		// in_sub, = and in map to eq; notin_sub, != and notin map to neq; any
                    		// other operator is passed through unchanged.
                    		if("in_sub".equals(operate) || "=".equals(operate) || "in".equals(operate)) {
                    			filterFormDataParam.setTerm("eq");
                        	}else if("notin_sub".equals(operate) || "!=".equals(operate) || "notin".equals(operate)) {
                        		filterFormDataParam.setTerm("neq");
                        	}else {
                        		filterFormDataParam.setTerm(operate);
                        	}
                    	}
        			}
        			
        		}
        		//判断是否是其他文本
        		boolean isTest = getContentText(componentKey);
        		logger.info("isTest:"+isTest);
        		// Text operators map "=" to eq, "!=" and notin to neq, and in to like; anything
        		// else is kept as is. An empty value gives null for = and in, and notnull
        		// otherwise.
        		if(isTest && nullOperate == false) {
        			String textContext = getTextContent(operatorMatrixRule);
        			if(textContext == null || (textContext != null && "".equals(textContext))) {
        				if("=".equals(operate) || "in".equals(operate)) {
        					filterFormDataParam.setTerm("null");
        					
        				}else {
        					filterFormDataParam.setTerm("notnull");
        				}
        			}else {
        				String term = operate;
        				switch(operate) {
	        				case "=":
	        					term = "eq";
	        					break;
	        				case "notin":
	        				case "!=":
	        					term = "neq";
	        					break;
	        				case "in":
	        					term = "like";
	        					break;
        				}
            			filterFormDataParam.setTerm(term);
            			textContext = getTextContentString(componentKey,textContext);
            			filterFormDataParam.setContent(textContext);
            		}
        		}
        		// The param is added even when no category matched, carrying only the field id,
        		// the component key and any null/notnull term.
        		filterFormDataParamList.add(filterFormDataParam);
    		}
    		logger.info("==================================业务表单条件拼接 end===============================================");
    	}
    	return filterFormDataParamList;
    }
    
    private String getTextContentString(String componentKey, String textContext) {
    	if("TextArea".equals(componentKey)) {
    	}
		return textContext;
	}

	/**
	 * Builds a new list in which each input entry is followed by one entry for every department
	 * that getAllSuperDep returns for its id. Duplicates across inputs are not removed. An empty
	 * or null input gives an empty list, and ids come from department ids converted with
	 * null2String.
	 */
	private List<RelateContent> getDeptSubDataList(List<RelateContent> relateContentList) {
    	logger.info("================relateContentList01=================");
    	List<RelateContent> relateContentListIncludeSub = new ArrayList<RelateContent>();
    	if(relateContentList != null && relateContentList.size() > 0) {
    		DepartMentService departMentService = OrgConfig.getDepService();
    		for(RelateContent relateContent:relateContentList) {
    			relateContentListIncludeSub.add(relateContent);
    			long departmentId = DataTransUtil.getLongValue(relateContent.getId());
    			List<WeaDepartMent> departMentList = departMentService.getAllSuperDep(departmentId);
    			logger.info("departmentId:"+departmentId);
        		if(departMentList != null && departMentList.size() > 0) {
        			for(WeaDepartMent weaDepartMent:departMentList) {
        				RelateContent relate = new RelateContent();
        				relate.setId(DataTransUtil.null2String(weaDepartMent.getDepartMentId()));
        				relate.setName(DataTransUtil.null2String(weaDepartMent.getDepartMentName()));
        				relateContentListIncludeSub.add(relate);
        			}
        		}
    		}
    		
    	}
    	// Logs the input list, not the expanded result.
    	logger.info("relateContentList:"+JSON.toJSONString(relateContentList));
		return relateContentListIncludeSub;
	}

	private boolean getContentText(String componentKey) {
    	boolean isTest = false;
    	// Text-like component keys; a key matches at most one of the category checks in this
    	// class.
    	if("Text".equals(componentKey) || "TextArea".equals(componentKey) || "Email".equals(componentKey) || 
				"Phone".equals(componentKey) || "Mobile".equals(componentKey) || "FileComponent".equals(componentKey) || 
				"SerialNumber".equals(componentKey) || "PositionComponent".equals(componentKey) || "IDCard".equals(componentKey)) {
    		isTest = true;
    	}
		return isTest;
	}

	private boolean getContentRelateField(String componentKey) {
    	boolean isRelate = false;
    	// Keys whose values are id/name references, handled through getMoreContentByRelate
    	// together with the select options.
    	if("Workflow".equals(componentKey) || "TreeSelect".equals(componentKey) || "Employee".equals(componentKey) || 
				"Department".equals(componentKey) || "Mainline".equals(componentKey) || "Task".equals(componentKey) || 
				"Document".equals(componentKey) || "AgendaComponent".equals(componentKey) || "FormComponent".equals(componentKey) || 
				"CustomerComponent".equals(componentKey) || "ClueComponent".equals(componentKey) || "OrderComponent".equals(componentKey) || 
				"ContactComponent".equals(componentKey) || "ChanceComponent".equals(componentKey) || "ProductionComponent".equals(componentKey) || 
				"ContractComponent".equals(componentKey) || "ActivityComponent".equals(componentKey) || "WorkreportComponent".equals(componentKey) || 
				"CompetitorComponent".equals(componentKey) || "KpiFlowComponent".equals(componentKey) || "QuoteComponent".equals(componentKey) || 
				"AttendComponent".equals(componentKey) || "DataSource".equals(componentKey) || "Subcompany".equals(componentKey) || 
				"ODocReceiveComponent".equals(componentKey)) {
    		isRelate = true;
    	}
		return isRelate;
	}
	

	private boolean getContentSelectOption(String componentKey) {
    	boolean isSelect = false;
    	// Option components share the relate path, so their rule values are also read as id/name
    	// pairs.
    	if("RadioBox".equals(componentKey) || "CheckBox".equals(componentKey) ||
    			"Select".equals(componentKey) || "ImageRadioBox".equals(componentKey) || "ImageCheckBox".equals(componentKey)) {
    		isSelect = true;
    	}
		return isSelect;
	}
	
	private boolean getContentIsEndDate(String componentKey) {
    	return false;
	}
	
	private boolean getContentIsStartDate(String componentKey) {
    	return false;
	}
	
	private boolean getContentIsDate(String componentKey) {
    	boolean isDate = false;
    	// Keys compared through a two-element start/end list instead of a single value.
    	if("DateComponent".equals(componentKey) || "DateInterval".equals(componentKey)) {
    		isDate = true;
    	}
		return isDate;
	}
	
	/**
	 * Field_Type_NumberComponent=NumberComponent=数字控件
     * Field_Type_Monitor=Monitor=监控控件
     * Field_Type_Money=Money=金额控件
     * Field_Type_Raty=Raty=评分控件
     * Field_Type_ProgressBar=ProgressBar=进度条控件
	 * @return
	 */
	public boolean getContentIsNumber(String componentKey) {
    	// Numeric keys get a NumberContent min/max range; Raty and ProgressBar also default to 0
    	// in getNumberContent.
    	boolean isNumber = false;
    	if("NumberComponent".equals(componentKey) || "Money".equals(componentKey) || 
    			"Monitor".equals(componentKey) || "Raty".equals(componentKey) || "ProgressBar".equals(componentKey)) {
    		isNumber = true;
    	}
		return isNumber;
	}
    
    /**
     * Appends " 00:00" to the resolved rule value, so a value V becomes "V 00:00"; when no value
     * resolves it returns "".
     */
    public String getStartEndDateContent(OperatorMatrixRuleEntity operatorMatrixRule) {
    	String contentCn = getSignContentByType(operatorMatrixRule);
    	if(!"".equals(contentCn)) {
    		StringBuffer content = new StringBuffer();
        	content.append(contentCn);
    		content.append(" 00:00");
    		return content.toString();
    	}
    	return "";
    }
    
    /**
     * Returns null when the rule has no value, which callers treat as missing. "=" gives [V, V],
     * "<=" gives ["", V] and ">=" gives [V, ""]. Any other operator gives an empty list.
     */
    public List<String> getDateContent(OperatorMatrixRuleEntity operatorMatrixRule,String operate) {
    	List<String> dateContent = new ArrayList<String>();
    	String signContent = getSignContentByType(operatorMatrixRule);
    	logger.info("signContent ====02:"+signContent);
    	if("".equals(signContent)) {
    		return null;
    	}
    	if("=".equals(operate)) {
    		dateContent.add(signContent);
    		dateContent.add(signContent);
    	}else if("<=".equals(operate)) {
    		dateContent.add("");
    		dateContent.add(signContent);
    	}else if(">=".equals(operate)) {
    		dateContent.add(signContent);
    		dateContent.add("");
    	}
    	return dateContent;
    }
    
    /**
     * Resolves a rule to a single string, with "" meaning no value. Type 1 reads the request: the
     * request-time and create-time system fields use the creation timestamp formatted as
     * yyyy-MM-dd, and any other field is used only if it holds exactly one value. Type 2 extracts
     * text from the rule's own content. Other types give "".
     */
    private String getSignContentByType(OperatorMatrixRuleEntity operatorMatrixRule) {
    	String signContent = "";
    	int type = operatorMatrixRule.getType();
    	logger.info("type:"+type);
		switch(type) {
			case 1 : //1,字段
				long targetField = operatorMatrixRule.getTargetField();
				logger.info("targetField:"+targetField);
				if(targetField == SystemContext.REQ_REQUESTTIME.getCode() || targetField == SystemContext.CREATE_TIME.getCode()) {
					LocalDateTime localDateTime = requestInfo.getRequestBaseInfo().getCreateDateTime();
					if(localDateTime != null) {
						signContent = localDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
					}
				}else {
					List<WfFieldValueEntity> fieldValues = requestContext.get(targetField);
					// Multi-valued or missing fields resolve to "", which makes callers fall back
					// to their null or notnull handling.
					if(fieldValues != null && fieldValues.size() == 1) {
						signContent = DataTransUtil.null2String(fieldValues.get(0).getValue()); //文本、日期、数字
					}
				}
				logger.info("signContent:"+signContent);
				break;
			case 2 : //2,手动输入
				String content = operatorMatrixRule.getContent();
				logger.info("content:"+content);
				signContent = DataTransUtil.null2String(OperatorRelateTableContentUtil.getContentText(content));
				logger.info("signContent:"+signContent);
				break;
		}
		return signContent;
    }
    
    private List<String> getMoreContentById(OperatorMatrixRuleEntity operatorMatrixRule) {
    	List<String> mapList = new ArrayList<String>();
    	int type = operatorMatrixRule.getType();
    	logger.info("type:"+type);
    	switch(type) {
			case 1 : //1,字段
				long targetField = operatorMatrixRule.getTargetField();
				logger.info("targetField:"+targetField);
				List<WfFieldValueEntity> fieldValues = requestContext.get(targetField);
				for (WfFieldValueEntity wfFieldValueEntity : fieldValues) {
					String idStr = DataTransUtil.null2String(wfFieldValueEntity.getValue());
					if(!"".equals(idStr)) {
						String idArray[] = StringUtils.split(idStr,",");
						for(String id:idArray) {
    						mapList.add(id);
    					}
					}
				}
				break;
			case 2 : //2,手动输入
				String content = operatorMatrixRule.getContent();
				logger.info("targetField:"+content);
				List<AdvSearchArrayItem> advSearchArrayItems = OperatorRelateTableContentUtil.getContentArray(content); 
				for(AdvSearchArrayItem advSearchArrayItem:advSearchArrayItems) {
					mapList.add(DataTransUtil.null2String(advSearchArrayItem.getContent()));
				}
				break;
		}
		logger.info("mapList:"+mapList);
		return mapList;
    }
    
    /**
     * Resolves a rule to id/name pairs. For type 1 fields, the creator system fields map to the
     * creator user, department, job level or jobs, where jobs may yield several entries. Any other
     * field pairs its comma-separated idValues with its comma-separated values by position. Type 2
     * takes id and content from the parsed rule content.
     */
    private List<RelateContent> getMoreContentByRelate(OperatorMatrixRuleEntity operatorMatrixRule) {
    	List<RelateContent> mapList = new ArrayList<RelateContent>();
    	int type = operatorMatrixRule.getType();
    	logger.info("type:"+type);
    	switch(type) {
			case 1 : //1,字段
				long targetField = operatorMatrixRule.getTargetField();
				// Two system-field codes name the same thing here, and both resolve from the
				// request's creator, not from the current user.
				if(targetField == SystemContext.REQ_RELATE_SUBMIT_USER.getCode() || targetField == SystemContext.CREATE_USER.getCode()) {
					WeaUser user = OrgUtil.getUser(requestInfo.getRequestBaseInfo().getUserId());
					if(user != null && user.getUserId() != null) {
						RelateContent relateContent = new RelateContent();
						relateContent.setId(DataTransUtil.null2String(user.getUserId()));
						relateContent.setName(DataTransUtil.null2String(user.getUserName()));
						mapList.add(relateContent);
					}
				}else if(targetField == SystemContext.REQ_SUBMIT_USER_DEP.getCode() || targetField == SystemContext.CREATE_DEPT.getCode()) {
					long creator = requestInfo.getRequestBaseInfo().getUserId();
					if(creator > 0) {
						WeaDepartMent weaDepartMent = OrgUtil.getUserDepartMent(creator);
						if(weaDepartMent != null) {
							RelateContent relateContent = new RelateContent();
							relateContent.setId(DataTransUtil.null2String(weaDepartMent.getDepartMentId()));
							relateContent.setName(DataTransUtil.null2String(weaDepartMent.getDepartMentName()));
							mapList.add(relateContent);
						}
					}
				}else if(targetField == SystemContext.REQ_SUBMIT_USER_RANK.getCode() || targetField == SystemContext.CREATE_RANK.getCode()) {
					WeaUser user = OrgUtil.getUser(requestInfo.getRequestBaseInfo().getUserId());
					if(user!=null && user.getUserId() != null) {
						Long jobLevel = DataTransUtil.getLongValue(user.getJobLevel());
						// The level is looked up only for a positive job-level id; otherwise the
						// creator adds no entry.
						if(jobLevel > 0) {
							WeaJobLevel weaJobLevel = OrgUtil.getJobLevel(jobLevel);
							if(weaJobLevel != null) {
								RelateContent relateContent = new RelateContent();
								relateContent.setId(DataTransUtil.null2String(weaJobLevel.getJobLevelId()));
								relateContent.setName(DataTransUtil.null2String(weaJobLevel.getJobLevelName()));
								mapList.add(relateContent);
							}
						}
					}
				}else if(targetField == SystemContext.REQ_SUBMIT_USER_POS.getCode() || targetField == SystemContext.CREATE_JOB.getCode()) {
					long creator = requestInfo.getRequestBaseInfo().getUserId();
					if(creator > 0) {
						List<WeaJob> webJobLists = OrgUtil.getUserJob(creator);
						if(webJobLists != null && webJobLists.size() > 0) {
							for(WeaJob wesJob:webJobLists) {
								RelateContent relateContent = new RelateContent();
								relateContent.setId(DataTransUtil.null2String(wesJob.getJobId()));
								relateContent.setName(DataTransUtil.null2String(wesJob.getJobName()));
								mapList.add(relateContent);
							}
						}
					}
				}else {
					//不是以上系统字段，直接获取字段的内容
					logger.info("targetField:"+targetField);
					List<WfFieldValueEntity> fieldValues = requestContext.get(targetField);
					if(fieldValues != null) {
						for (WfFieldValueEntity wfFieldValueEntity : fieldValues) {
							String idStr = DataTransUtil.null2String(wfFieldValueEntity.getIdValues());
							String valueStr = DataTransUtil.null2String(wfFieldValueEntity.getValue());
							logger.info("valueStr:"+valueStr);
							logger.info("wfFieldValueEntity:"+JSON.toJSONString(wfFieldValueEntity));
							// Pairs by position: idValues "3,5" with values "A" gives (3, A) and
							// (5, ""), because the missing index throws and is caught below.
							// Fields with empty idValues are skipped.
							if(!"".equals(idStr)) {
								String idArray[] = StringUtils.split(idStr,",");
								String valueArray[] = StringUtils.split(valueStr,",");
								int i = 0;
								for(String id:idArray) {
									RelateContent relateContent = new RelateContent();
		    						relateContent.setId(id);
		    						try {
		    							String fieldName = DataTransUtil.null2String(valueArray[i]);
		    							relateContent.setName(fieldName); //值的个数可能与id个数不一致
		    						}catch(Exception e) {
		    							relateContent.setName("");
		    							logger.error("err",e);
		    						}
		    						mapList.add(relateContent);
		    						i++;
		    					}
							}
						}
					}
				}
				break;
			case 2 : //2,手动输入
				String content = operatorMatrixRule.getContent();
				logger.info("content:"+content);
				// Only non-empty content is parsed; an empty string gives an empty list, which
				// callers treat as no value.
				if(!"".equals(content)) {
					List<AdvSearchArrayItem> advSearchArrayItems = OperatorRelateTableContentUtil.getContentArray(content); 
					for(AdvSearchArrayItem advSearchArrayItem:advSearchArrayItems) {
						RelateContent relateContent = new RelateContent();
						relateContent.setId(DataTransUtil.null2String(advSearchArrayItem.getId()));
						relateContent.setName(DataTransUtil.null2String(advSearchArrayItem.getContent()));
						mapList.add(relateContent);
					}
				}
				
				break;
		}
    	return mapList;
    }
    
    
    /**
     * The resolved value is stored as max, and getFilterFormDatas rearranges it per operator. For
     * Raty and ProgressBar a missing value becomes "0" unless the operator is null or notnull.
     * Example: a Raty rule with no value and ">=" ends up as min 0. Otherwise a missing value
     * returns null.
     */
    private NumberContent getNumberContent(OperatorMatrixRuleEntity operatorMatrixRule,String componentKey,String operate) {
    	NumberContent numberContent = new NumberContent();
    	String contentCn = getSignContentByType(operatorMatrixRule);
    	
    	if("".equals(contentCn) && "Raty".equals(componentKey)) {
    		if("null".equals(operate) || "notnull".equals(operate)) {
    			
    		}else {
    			contentCn = "0";
    		}
    	}
    	
    	if("".equals(contentCn) && "ProgressBar".equals(componentKey)) {
    		if("null".equals(operate) || "notnull".equals(operate)) {
    			
    		}else {
    			contentCn = "0";
    		}
    	}
    	
    	if("".equals(contentCn)) {
        	return null;
        }
    	numberContent.setMax(contentCn);
    	return numberContent;
    }
    
    /**
     * Maps an empty resolved value to null so the caller's missing-value check catches it.
     */
    private String getTextContent(OperatorMatrixRuleEntity operatorMatrixRule) {
    	String contentCn = getSignContentByType(operatorMatrixRule);
    	if("".equals(contentCn)) {
    		return null;
    	}
    	return contentCn;
    }
    
    //查询条件 -- 上报人
    public List<AdvSearchArray> getFixedOperators(){
    	// Builds one AdvSearchArray per CREATOR rule. Type 1 takes the creator, the current user,
    	// or the user ids held in a request field. Type 2 takes the items parsed from the rule
    	// content. Each condition gets term eq for in and neq for anything else.
    	List<AdvSearchArray> operators = new ArrayList<AdvSearchArray>();
    	if(operatorMatrixRuleList != null && operatorMatrixRuleList.size() > 0) {
    		List<OperatorMatrixRuleEntity> operatorMatrixRules = operatorMatrixRuleList.stream()
    				.filter(object -> object.getSourceField() == OperatorSystemField.CREATOR.getId())
    				.collect(Collectors.toList());
    		UserService userService = OrgConfig.getUserService();
    		for(OperatorMatrixRuleEntity operatorMatrixRule:operatorMatrixRules) {
    			String operate = operatorMatrixRule.getOperate();
    			AdvSearchArray advSearchArray = new AdvSearchArray();
    			List<AdvSearchArrayItem> advSearchArrayItems = new ArrayList<AdvSearchArrayItem>();
    			int type = operatorMatrixRule.getType();
    			switch(type) {
    				case 1 : 
    					long targetField = operatorMatrixRule.getTargetField();
    					WeaUser user = null;
    					// The creator system fields resolve to the creator, while REQ_CURRENT_USER
    					// resolves to the request's current user.
    					if(targetField == SystemContext.REQ_RELATE_SUBMIT_USER.getCode() || targetField == SystemContext.CREATE_USER.getCode()) {
    						user = OrgUtil.getUser(requestInfo.getRequestBaseInfo().getUserId());
    					}else if(targetField == SystemContext.REQ_CURRENT_USER.getCode()) {
    						user = requestInfo.getUser();
    					}else {
    						List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(targetField);
    						// A field's idValues are joined and then split on commas, so several
    						// value rows and multi-id values flatten into one id list.
    						String hrmValues = getFieldValue(wfFieldValueEntityList);
    						List<String> hrmList = null;
    						if(wfFieldValueEntityList != null) {
    							 hrmList = Arrays.asList(hrmValues.split(","));
    						}
    						if(hrmList != null && hrmList.size() > 0) {
    							for(String hrmvalue:hrmList) {
    								long opratorid = DataTransUtil.getLongValue(hrmvalue);
    								// Entries that do not parse to a positive id are skipped, so
    								// blanks between commas add nothing.
    								if(opratorid <= 0) {
    									continue;
    								}
    								AdvSearchArrayItem advSearchArrayItem = new AdvSearchArrayItem();
    								advSearchArrayItem.setId(DataTransUtil.null2String(opratorid));
    								String showName = "";
    								// A user the service cannot find keeps its id but gets an
    								// empty display name.
    								WeaUser weaUser = userService.getUserById(opratorid);
    								if(weaUser != null && weaUser.getUserId() != null) {
    									showName = weaUser.getUserName();
    								}
    								advSearchArrayItem.setName(showName);
    								advSearchArrayItems.add(advSearchArrayItem);
    							}
    						}
    					}
    					if(user != null && user.getUserId() != null) {
    						AdvSearchArrayItem advSearchArrayItem = new AdvSearchArrayItem();
    						advSearchArrayItem.setId(DataTransUtil.null2String(user.getUserId()));
    						advSearchArrayItem.setName(user.getUserName());
    						advSearchArrayItems.add(advSearchArrayItem);
    					}
    					break;
    				case 2 : //2,手动输入
    					String content = operatorMatrixRule.getContent();
    					List<AdvSearchArrayItem> advSearchArrayItemContentList = OperatorRelateTableContentUtil.getContentArray(content); 
    					advSearchArrayItems.addAll(advSearchArrayItemContentList);
    					break;
    			}
    			// With no users, "in" still sends an empty id list with term eq. Every other
    			// operator degrades to notnull.
    			if(advSearchArrayItems == null || (advSearchArrayItems != null && advSearchArrayItems.size() == 0)) {
    				if("in".equals(operate)) {
    					advSearchArray.setIds(advSearchArrayItems);
    					String term = getFixReporterTerm(operate);
        				advSearchArray.setTerm(term);
    				}else {
    					advSearchArray.setTerm("notnull");
    				}
    			}else {
    				advSearchArray.setIds(advSearchArrayItems);
    				String term = getFixReporterTerm(operate);
    				advSearchArray.setTerm(term);
    			}
    			operators.add(advSearchArray);
    		}
    	}
    	return operators;
    }
    
    /**
     * Only "in" maps to eq; every other operator, including null, maps to neq.
     */
    private String getFixReporterTerm(String operate) {
    	String term = "";
    	if("in".equals(operate)) {
    		term = "eq";
    	}else {
    		term = "neq";
    	}
    	return term;
    }
    
    public String getFieldValue(List<WfFieldValueEntity> wfFieldValueEntity){

    	// Joins the idValues of every entry with commas; a null list gives "", and
    	// StringUtils.join renders null elements as empty text.
    	List<String> valueList = new ArrayList<String>();
    	if (wfFieldValueEntity != null) {
			for (WfFieldValueEntity fieldInfo : wfFieldValueEntity) {
				valueList.add(fieldInfo.getIdValues());
			}
    	}
    	
    	return StringUtils.join(valueList,",");
    }
    
    //查询条件 -- 上报名称
	public List<AdvSearchText> getFixedRequestName(){
    	// Builds one AdvSearchText per REQUEST_NAME rule. Type 1 uses the first value of the
    	// target field, and type 2 extracts text from the rule content. The term comes from
    	// getFixNameTerm.
    	List<AdvSearchText> names = new ArrayList<AdvSearchText>();
    	if(operatorMatrixRuleList != null && operatorMatrixRuleList.size() > 0) {
    		List<OperatorMatrixRuleEntity> nameMatrixRules = operatorMatrixRuleList.stream()
    				.filter(object -> object.getSourceField() == OperatorSystemField.REQUEST_NAME.getId())
    				.collect(Collectors.toList());
    		logger.info("nameMatrixRules："+nameMatrixRules);
    		for(OperatorMatrixRuleEntity operatorMatrixRule:nameMatrixRules) {
    			AdvSearchText advSearchText = new AdvSearchText();
    			String operate = operatorMatrixRule.getOperate();
    			int type = operatorMatrixRule.getType();
    			String content = operatorMatrixRule.getContent();
    			logger.info("上报名称："+content);
    			String contentCn = "";
    			switch(type) {
    				case 1 : 
    					long targetField = operatorMatrixRule.getTargetField();
						List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(targetField);
						// Only the first value is used, even when the field holds several.
						contentCn = ((wfFieldValueEntityList != null && wfFieldValueEntityList.size() > 0) ? wfFieldValueEntityList.get(0).getValue(): "");
    					break;
    				case 2 : 
    					contentCn = OperatorRelateTableContentUtil.getContentText(content);
    					break;
    			}
    			String term = getFixNameTerm(operate);
    			logger.info("上报名称 02："+content);
    			// An empty value keeps "=" and "in" as real comparisons against empty content. Any
    			// other operator becomes notnull.
    			if(contentCn == null || (contentCn != null && "".equals(contentCn))) {
        			if("=".equals(operate) || "in".equals(operate)) {
        				advSearchText.setTerm(term);
        				advSearchText.setContent(contentCn);
        			}else {
        				advSearchText.setTerm("notnull");
        			}
        		}else {
        			advSearchText.setTerm(term);
        			advSearchText.setContent(contentCn);
        		}
    			names.add(advSearchText);
    		}
    	}
    	return names;
	}
    
	/**
	 * "=" maps to eq, "!=" to neq and "in" to like; any other operator yields "". A null operator
	 * throws here, since a switch on a null String throws.
	 */
	private String getFixNameTerm(String operate) {
    	String term = "";
    	switch(operate) {
    		case "=":
    			term = "eq";
    			break;
    		case "!=":
    			term = "neq";
    			break;
    		case "in":
    			term = "like";
    			break;
    	}
    	return term;
    }
    
    
	/**
	 * The matrix entity and rule list are read from operatorSet, so operatorSet must not be null;
	 * user is a field inherited from AbstractCommonCommand.
	 */
	public GetRelateTableOperatorCmd(OperatorSetEntity operatorSet, OperatorItemType operatorItemType,
			Map<Long, List<WfFieldValueEntity>> requestContext, RequestRuntimeDataEntity requestInfo, WeaUser user) {
		super();
		this.operatorSet = operatorSet;
		this.operatorItemType = operatorItemType;
		this.operatorMatrixEntity = operatorSet.getOperatorMatrixEntity();
		this.operatorMatrixRuleList = operatorSet.getOperatorMatrixRuleList();
		this.requestContext = requestContext;
		this.requestInfo = requestInfo;
		this.user = user;
	}
	
    /**
     * Returning null means this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
    	//此处不记录日志
    	return null;
    }
	private String getTenantKey() {
    	if(user != null) {
    		return user.getTenantKey();
    	}
    	return TenantUtil.getCurrentTenantKey();
    }
	
	
	public void getMatrixRuleErroeMessageContent(OperatorErrorEntity operatorErrorEntity) {
    	// Appends one error detail per rule to operatorErrorEntity's detail list, in rule order.
    	// Each detail carries the localized operator word, or a comma for a missing field value,
    	// as its pre tip. Its after tip joins it to the next rule with ") and (", and the last
    	// rule closes with ") no matching node operators". The list must be non-null.
    	int size = operatorMatrixRuleList.size();
    	for(int i=0; i < size; i++) {
    		OperatorMatrixRuleEntity operatorMatrixRuleEntity = operatorMatrixRuleList.get(i);
    		OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
    		int type = operatorMatrixRuleEntity.getType();
    		String sourceName = operatorMatrixRuleEntity.getSourceName();
    		String targetName = operatorMatrixRuleEntity.getTargetName();
    		String operate = operatorMatrixRuleEntity.getOperate();
    		String content = operatorMatrixRuleEntity.getContent();
    			
    		String contentCN = "";
    		
        	String operateCN = "";
        	String PreTip = "";
        	String AfterTip = "";
        	// Operators not listed here, such as in_sub or notin_sub, leave the pre tip empty.
        	switch (operate) {
                case "=":
                	operateCN = SystemEnv.getHtmlLabelName(58770L,"等于");
                    break;
                case "!=":
                	operateCN = SystemEnv.getHtmlLabelName(58771L,"不等于");
                    break;
                case ">=":
                	operateCN = SystemEnv.getHtmlLabelName(58767L,"大于等于");
                    break;
                case "<=":
                	operateCN = SystemEnv.getHtmlLabelName(58769L,"小于等于");
                    break;
                case "in":
                	operateCN = SystemEnv.getHtmlLabelName(58774L,"包含");
                    break;
                case "notin":
                	operateCN = SystemEnv.getHtmlLabelName(58775L, "不包含");
                    break;
                case "null":
                	operateCN = SystemEnv.getHtmlLabelName(58782L, "为空");
                    break;
                case "notnull":
                	operateCN = SystemEnv.getHtmlLabelName(58783L, "不为空");
                    break;
            }
        	PreTip = operateCN;
        	operatorErrorEntityDetail.setObjectName(sourceName);
        	if(type == 1) {
        		long targetField = operatorMatrixRuleEntity.getTargetField();
            	List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(targetField);
        		// A type 1 rule whose source field has no value in the request replaces the
        		// operator word with a comma and adds the no-value label.
        		if(wfFieldValueEntityList == null || wfFieldValueEntityList.isEmpty()) {
        			PreTip = ",";
        			AfterTip = AfterTip + (SystemEnv.getHtmlLabelName(64697L,SystemEnv.getHtmlLabelName(64697L, "无值")));
        		}
        		operatorErrorEntityDetail.setLevelObj(targetName);
        	}else {
        		contentCN = OperatorRelateTableContentUtil.getContentText(content);
        		operatorErrorEntityDetail.setLevelObj(contentCN);
        	}
        	// Example with two rules: the first after tip is ") and (" and the second is ") no
        	// matching node operators", which closes the "(" set by getErrorMessageContent.
        	if(i != (size-1)) {
        		AfterTip = String.format("%s) %s (", AfterTip, SystemEnv.getHtmlLabelName(73293L,"并且"));
        	}else {
        		//拼接其他文字
        		AfterTip = AfterTip + (String.format(") %s", SystemEnv.getHtmlLabelName(101097L,"无符合条件的节点操作者")));
        	}
        	operatorErrorEntityDetail.setPreTips(PreTip);
        	operatorErrorEntityDetail.setAfterTips(AfterTip);
        	operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    	}
	}
	/**
     * 组织错误信息到实体里面
     */
    public void getErrorMessageContent(OperatorSetEntity operatorSet,Map<String,Object> otherInfo) {
    	// Builds the error entity only when requestInfo exists. The header detail names the
    	// business form and the target field. With no rules, it reports either the operators
    	// found, listed as no longer employed, or that there is no value. With rules, it opens a
    	// parenthesis and appends one detail per rule. Any exception is logged and swallowed,
    	// leaving the operator set without an error entity.
    	try {
    		if(requestInfo != null) {
    			//最外层错误信息实体
            	OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity(); 

                
                //描述错误信息实体
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                
                // execute calls this only after a positive form id, so operatorMatrixEntity is
                // non-null on that path.
                long sourceId = operatorMatrixEntity.getSourceId();
                
                String matrixName = DataTransUtil.null2String(wfpBusinessFormUtil.getBusinessFormName(sourceId,user));
                String targetFieldName = wfpBusinessFormUtil.getBusinessFieldName(operatorMatrixEntity.getTargetId(),user);
                
                WeaUser createUser = requestInfo.getCreateUser();
                
                // The form name fills the label's placeholder, localized by the create user's
                // language and the set's tenant key; a null create user throws into the catch
                // below.
                operatorErrorEntityDetail.setObjectName(SystemEnv.getHtmlLabelName(117591L,createUser.getLanguageId(),operatorSet.getTenantKey(),"({0})中",  new String[]{matrixName} ));
                operatorErrorEntityDetail.setPreTips(targetFieldName);
                
                
                //描述错误信息实体标签内容
                if(operatorMatrixRuleList == null || operatorMatrixRuleList.isEmpty()) {
                	//无符合条件的操作者
                	boolean errorKey = (boolean) otherInfo.get("errorKey");
                	// errorKey comes from the same map that getFormReportFieldInfo received. False
                	// together with a non-empty operator list selects the no-longer-employed
                	// message, listing the names comma-separated.
                	if(errorKey==false && !operatorSet.getOperatorInfos().isEmpty()){
                		//存在已不在职数据
                        List<OperatorInfoEntity> operatorInfos = operatorSet.getOperatorInfos();
                        StringBuilder operators = new StringBuilder();
                        String separator = "";
                        for (OperatorInfoEntity operatorInfo : operatorInfos) {
                            operators.append(separator).append(operatorInfo.getUserName());
                            separator = ",";
                        }
                        operatorErrorEntityDetail.setLevelObj(operators.toString());
                        operatorErrorEntityDetail.setAfterTips(SystemEnv.getHtmlLabelName(101119L,"已不在职"));
                	}else {
                		//无值
                        operatorErrorEntityDetail.setAfterTips(SystemEnv.getHtmlLabelName(64697L,"无值"));
                	}
                    operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
                }else {
                	//拼接错误信息
                	operatorErrorEntityDetail.setAfterTips("(");
                	operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
                	getMatrixRuleErroeMessageContent(operatorErrorEntity); 
                }
                operatorErrorEntity.setGroupName(operatorSet.getGroupName());
                operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
                operatorErrorEntity.setErrorCode(123);
                operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(119131L,"业务表单"));
                // The finished entity is attached to the operator set rather than returned, so
                // callers read errors from the set after execute.
                operatorSet.setOperatorErrorEntity(operatorErrorEntity);
                return;
                
    		}
    		
    	}catch(Exception e) {
    		logger.error("err:", e);
    	}
    }
    
    
}
