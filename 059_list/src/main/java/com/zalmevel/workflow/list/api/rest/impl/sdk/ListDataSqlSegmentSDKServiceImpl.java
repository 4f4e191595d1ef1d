/*
 * Exposes workflow request-list SQL segment builders (to-do, draft, done, to-be-read, read,
 * overtime, finished, mine, attention, subordinate, all, recycle, share) to SDK callers as a
 * Spring bean. Every public method resolves a RequestListSqlSegmentService bound to the calling
 * employee through getService, delegates one call to it and wraps the returned entity in
 * WeaResult.success. Any Throwable is logged and turned into WeaResult.fail with an empty message,
 * so callers never see an exception. Most segments come in two overloads: one builds a fresh
 * parameter entity from a batch type, the other forwards the caller's own parameter entity. The
 * class keeps no per-call state; only the static logger is shared, and the service is looked up
 * again on every call.
 */
package com.zalmevel.workflow.list.api.rest.impl.sdk;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.api.rest.sdk.ListDataSqlSegmentSDKService;
import com.zalmevel.workflow.list.services.RequestListSqlSegmentService;
import com.zalmevel.workflow.list.services.impl.RequestListSqlSegmentServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * The explicit bean name lets lookups by name find this implementation; renaming it would break
 * any injection that refers to the string.
 */
@Service(value="workflowList_ListDataSqlSegmentSDKService")
public class ListDataSqlSegmentSDKServiceImpl implements ListDataSqlSegmentSDKService {

    /**
     * Shared by every method; each failure is logged under the fixed message "err" with the stack
     * trace, which is the only record of the cause because the returned failure carries an empty
     * message.
     */
    private static Logger logger = LoggerFactory.getLogger(ListDataSqlSegmentSDKServiceImpl.class);

    /**
     * Calls getTodoSqlSegmentByParam on the service, a different service method from the
     * getTodoSqlSegment used by getTodoAndDraftSqlSegment and the flag-based to-do methods below,
     * so the two entry points can yield different segments for the same parameter entity.
     */
    public WeaResult<RequestListSqlSegmentEntity> getToDoSqlSegmentByParam(SimpleEmployee employee, RequestListSqlSegmentParamEntity requestListSqlSegmentParam) {
        try {
            return WeaResult.success(getService(employee).getTodoSqlSegmentByParam(requestListSqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Forwards the caller's parameter entity unchanged to getTodoSqlSegment; whatever flags the
     * caller set on it decide the segment.
     */
    public WeaResult<RequestListSqlSegmentEntity> getTodoAndDraftSqlSegment(SimpleEmployee employee, RequestListSqlSegmentParamEntity sqlSegmentParam) {
        try {
            return WeaResult.success(getService(employee).getTodoSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Batch-type overload: only the batch type is set on a default-constructed parameter entity,
     * so every other field keeps the entity's defaults; a null batchType is passed through as is.
     */
    public WeaResult<RequestListSqlSegmentEntity> getDraftSqlSegment(SimpleEmployee employee, RequestListBatchOptTypeEnum batchType) {
        try {
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity();
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getDraftSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Entity overload of the draft segment; the caller owns and fills the parameter entity, and
     * nothing here adds or overrides fields.
     */
    public WeaResult<RequestListSqlSegmentEntity> getDraftSqlSegment(SimpleEmployee employee, RequestListSqlSegmentParamEntity listSqlSegmentParam) {
        try {
            return WeaResult.success(getService(employee).getDraftSqlSegment(listSqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    public WeaResult<RequestListSqlSegmentEntity> getDoneSqlSegment(SimpleEmployee employee, boolean needFin, RequestListBatchOptTypeEnum batchType) {
        try {
            // needFin goes to the one-argument constructor and the batch type is then set on the
            // same entity before delegation to getDoneSqlSegment.
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity(needFin);
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getDoneSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Same service call as the batch-type overload, but the caller's entity decides needFin and
     * the batch type.
     */
    public WeaResult<RequestListSqlSegmentEntity> getDoneSqlSegment(SimpleEmployee employee, RequestListSqlSegmentParamEntity listSqlSegmentParam) {
        try {
            return WeaResult.success(getService(employee).getDoneSqlSegment(listSqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    public WeaResult<RequestListSqlSegmentEntity> getTobeReadSqlSegment(SimpleEmployee employee, RequestListBatchOptTypeEnum batchType) {
        try {
            // To-be-read is not a service method of its own: it reuses getTodoSqlSegment with the
            // five-argument constructor called as (false, true, true, true, false), so the segment
            // differs from other to-do segments only through these flags.
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity(false, true,
                    true , true , false);
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getTodoSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Batch-type overload; the default entity plus the batch type is passed to
     * getHaveReadSqlSegment.
     */
    public WeaResult<RequestListSqlSegmentEntity> getHaveReadSqlSegment(SimpleEmployee employee, RequestListBatchOptTypeEnum batchType) {
        try {
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity();
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getHaveReadSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Entity overload; the caller's entity goes to getHaveReadSqlSegment unchanged.
     */
    public WeaResult<RequestListSqlSegmentEntity> getHaveReadSqlSegment(SimpleEmployee employee, RequestListSqlSegmentParamEntity sqlSegmentParam) {
        try {
            return WeaResult.success(getService(employee).getHaveReadSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }


    /**
     * Batch-type overload for the overtime segment, built the same way as the other default-entity
     * overloads.
     */
    public WeaResult<RequestListSqlSegmentEntity> getOvertimeSqlSegment(SimpleEmployee employee, RequestListBatchOptTypeEnum batchType) {
        try {
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity();
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getOvertimeSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Entity overload; forwards the caller's entity to getOvertimeSqlSegment.
     */
    public WeaResult<RequestListSqlSegmentEntity> getOvertimeSqlSegment(SimpleEmployee employee, RequestListSqlSegmentParamEntity sqlSegmentParam) {
        try {
            return WeaResult.success(getService(employee).getOvertimeSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * The caller's five flags are passed positionally, followed by the fixed pair (true, false);
     * getTodoNoReadSqlSegment passes the mirrored pair (false, true), so these two methods differ
     * only in those last two constructor arguments.
     */
    public WeaResult<RequestListSqlSegmentEntity> getTodoReadSqlSegment(SimpleEmployee employee, boolean needReject,
            boolean needForward, boolean needCopy, boolean needCircularize, boolean needConsult, RequestListBatchOptTypeEnum batchType) {
        try {
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity(needReject, needForward, needCopy,
                        needCircularize, needConsult, true, false);
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getTodoSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    public WeaResult<RequestListSqlSegmentEntity> getTodoNoReadSqlSegment(SimpleEmployee employee, boolean needReject,
            boolean needForward, boolean needCopy, boolean needCircularize, boolean needConsult, RequestListBatchOptTypeEnum batchType) {
        try {
            // The last two arguments are (false, true), the reverse of getTodoReadSqlSegment;
            // swapping them would make the two methods return each other's segment.
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity(needReject, needForward, needCopy,
                    needCircularize, needConsult, false, true);
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getTodoSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    public WeaResult<RequestListSqlSegmentEntity> getRejectSqlSegment(SimpleEmployee employee, RequestListBatchOptTypeEnum batchType) {
        try {
            // Five-argument constructor with only the first flag true; getForwardSqlSegment,
            // getCopySqlSegment, getCircularizeSqlSegment and getConsultSqlSegment each set
            // exactly one other position (second through fifth), and all five delegate to
            // getTodoSqlSegment.
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity(true, false, false,
                    false, false);
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getTodoSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    public WeaResult<RequestListSqlSegmentEntity> getForwardSqlSegment(SimpleEmployee employee, RequestListBatchOptTypeEnum batchType) {
        try {
            // Only the second of the five positional flags is true; the order of the arguments is
            // the sole thing that tells these single-flag methods apart.
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity(false, true, false,
                    false, false);
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getTodoSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    public WeaResult<RequestListSqlSegmentEntity> getCopySqlSegment(SimpleEmployee employee, RequestListBatchOptTypeEnum batchType) {
        try {
            // Only the third positional flag is true; the rest of the flow matches the other
            // single-flag to-do methods.
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity(false, false, true,
                    false, false);
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getTodoSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    public WeaResult<RequestListSqlSegmentEntity> getCircularizeSqlSegment(SimpleEmployee employee, RequestListBatchOptTypeEnum batchType) {
        try {
            // Only the fourth positional flag is true, then the batch type is applied and
            // getTodoSqlSegment builds the segment.
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity(false, false, false,
                    true, false);
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getTodoSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    public WeaResult<RequestListSqlSegmentEntity> getConsultSqlSegment(SimpleEmployee employee, RequestListBatchOptTypeEnum batchType) {
        try {
            // Only the fifth positional flag is true; like the other single-flag methods it ends
            // in getTodoSqlSegment.
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity(false, false, false,
                    false, true);
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getTodoSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Batch-type overload for the finished segment, using a default entity with only the batch
     * type set.
     */
    public WeaResult<RequestListSqlSegmentEntity> getFinSqlSegment(SimpleEmployee employee, RequestListBatchOptTypeEnum batchType) {
        try {
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity();
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getFinSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Entity overload; the caller's entity reaches getFinSqlSegment as given.
     */
    public WeaResult<RequestListSqlSegmentEntity> getFinSqlSegment(SimpleEmployee employee, RequestListSqlSegmentParamEntity sqlSegmentParam) {
        try {
            return WeaResult.success(getService(employee).getFinSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Batch-type overload; the default entity plus the batch type goes to getMineSqlSegment.
     */
    public WeaResult<RequestListSqlSegmentEntity> getMineSqlSegment(SimpleEmployee employee, RequestListBatchOptTypeEnum batchType) {
        try {
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity();
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getMineSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Entity overload; forwards the caller's entity to getMineSqlSegment.
     */
    public WeaResult<RequestListSqlSegmentEntity> getMineSqlSegment(SimpleEmployee employee, RequestListSqlSegmentParamEntity listSqlSegmentParam) {
        try {
            return WeaResult.success(getService(employee).getMineSqlSegment(listSqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Batch-type overload for the attention list, built like the other default-entity overloads.
     */
    public WeaResult<RequestListSqlSegmentEntity> getAttentionListSqlSegment(SimpleEmployee employee, RequestListBatchOptTypeEnum batchType) {
        try {
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity();
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getAttentionListSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Entity overload; the caller's entity goes unchanged to getAttentionListSqlSegment.
     */
    public WeaResult<RequestListSqlSegmentEntity> getAttentionListSqlSegment(SimpleEmployee employee, RequestListSqlSegmentParamEntity sqlSegmentParam) {
        try {
            return WeaResult.success(getService(employee).getAttentionListSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Batch-type overload for the subordinate to-do list; the segment is still resolved through
     * the service bound to the calling employee.
     */
    public WeaResult<RequestListSqlSegmentEntity> getSubordinateTodoListSqlSegment(SimpleEmployee employee, RequestListBatchOptTypeEnum batchType) {
        try {
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity();
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getSubordinateTodoListSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Entity overload; forwards the caller's entity to getSubordinateTodoListSqlSegment.
     */
    public WeaResult<RequestListSqlSegmentEntity> getSubordinateTodoListSqlSegment(SimpleEmployee employee, RequestListSqlSegmentParamEntity listSqlSegmentParam) {
        try {
            return WeaResult.success(getService(employee).getSubordinateTodoListSqlSegment(listSqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Batch-type overload; the default entity plus the batch type goes to getAllSqlSegment.
     */
    public WeaResult<RequestListSqlSegmentEntity> getAllSqlSegment(SimpleEmployee employee, RequestListBatchOptTypeEnum batchType) {
        try {
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity();
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getAllSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Entity overload; the caller's entity reaches getAllSqlSegment unchanged.
     */
    public WeaResult<RequestListSqlSegmentEntity> getAllSqlSegment(SimpleEmployee employee, RequestListSqlSegmentParamEntity sqlSegmentParam) {
        try {
            return WeaResult.success(getService(employee).getAllSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * The only overload here that builds no parameter entity and sets no batch type; it calls the
     * service's no-argument getRecycleSqlSegment.
     */
    public WeaResult<RequestListSqlSegmentEntity> getRecycleSqlSegment(SimpleEmployee employee) {
        try {
            return WeaResult.success(getService(employee).getRecycleSqlSegment());
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Entity overload; calls the service's one-argument getRecycleSqlSegment with the caller's
     * entity.
     */
    public WeaResult<RequestListSqlSegmentEntity> getRecycleSqlSegment(SimpleEmployee employee, RequestListSqlSegmentParamEntity sqlSegmentParam) {
        try {
            return WeaResult.success(getService(employee).getRecycleSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Batch-type overload for the share list, built like the other default-entity overloads.
     */
    public WeaResult<RequestListSqlSegmentEntity> getShareListSqlSegment(SimpleEmployee employee, RequestListBatchOptTypeEnum batchType) {
        try {
            RequestListSqlSegmentParamEntity sqlSegmentParam = new RequestListSqlSegmentParamEntity();
            sqlSegmentParam.setBatchType(batchType);
            return WeaResult.success(getService(employee).getShareListSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Entity overload; forwards the caller's entity to getShareListSqlSegment.
     */
    public WeaResult<RequestListSqlSegmentEntity> getShareListSqlSegment(SimpleEmployee employee, RequestListSqlSegmentParamEntity sqlSegmentParam) {
        try {
            return WeaResult.success(getService(employee).getShareListSqlSegment(sqlSegmentParam));
        } catch (Throwable e) {
            logger.error("err",e);
            return WeaResult.fail("");
        }
    }

    /**
     * Resolves a fresh service instance per call, tied to the given employee, so results depend on
     * who calls; nothing is cached between calls.
     */
    private RequestListSqlSegmentService getService(SimpleEmployee employee) {
        // The user service comes from the organisation configuration on each call and converts the
        // SDK-level SimpleEmployee into the WeaUser form the workflow services take.
        UserService userService = OrgConfig.getUserService();
        WeaUser user = userService.transSimpleEmployee2WeaUser(employee);
        // The lookup is keyed by the implementation class and the converted user, and the result
        // is cast to the interface; if the cast failed, the ClassCastException would surface
        // inside the caller's try and come back as WeaResult.fail("").
        return (RequestListSqlSegmentService) ServiceUtil.getService(RequestListSqlSegmentServiceImpl.class, user);
    }

}
