/*
 * Publishes a business message for each workflow request to a message queue, listening
 * synchronously to the before-commit and rolled-back events of request creation and of flow
 * transactions. notify hands off to sendMsg2Mq, which filters the event, builds a
 * FlowBusinessAsyncBean through getAsyncBean (status from getStatus, operation code from
 * getOperateType) and marks a runtime entity as sent. It then takes a business code from the part
 * of businessData before '#' and uses it to name the queue and routing key. When the channel is
 * "rabbitmq", the queue is declared if absent and bound to the exchange before the send. A failure
 * on a before-commit event gives an unsuccessful result; on a rolled-back event it is only logged.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.common.async.util.SerializationUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.entity.core.async.FlowBusinessAsyncBean;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.mq.WfcMqTemplate;
import com.zalmevel.workflow.core.util.flow.log.RequestWriteLogUtil;

import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.QueueBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 流程运行时发送业务消息
 */
@WorkflowRequestListener(flowEvent = {WorkflowExeEventType.CREATE_TRANSACTION_BEFORE_COMMIT,
    WorkflowExeEventType.CREATE_TRANSACTION_ROLLED_BACK,
    WorkflowExeEventType.FLOW_TRANSACTION_BEFORE_COMMIT,
    WorkflowExeEventType.FLOW_TRANSACTION_ROLLED_BACK},
    async = false)
public class RequestBusinessListener implements WorkflowExeListener {

    private final Logger log = LoggerFactory.getLogger(RequestBusinessListener.class);

    // Separator between the business code and the rest of businessData; only its first occurrence
    // counts.
    private final String spiltStr = "#";

    // Read as a string and compared to "true", so the default "false", or any other text, turns
    // sending off.
    @Value("${weaver.wfc.flow.openSendBusinessMq:false}")
    private String openSendBusinessMq;

    // Base queue name, used alone when there is no business code and otherwise suffixed with "_"
    // and the code.
    @Value("${weaver.wfc.flow.asyncBusinessQueenName:wfc_flow_business_queen}")
    private String businessQueenName;

    @Autowired
    private WfcMqTemplate mqTemplate;

    @Autowired
    protected WfcRelateFormDataUtil wfcRelateFormDataUtil;

    @Autowired
    RequestWriteLogUtil requestWriteLogUtil;

    // Only the value "rabbitmq" turns on queue declaration and binding; with the empty default the
    // message is still sent through mqTemplate, but no queue is declared.
    @Value("${weaver.async.channel:}")
    private String channel;

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity,
        Map<String, Object> customPropertiesMap) {
        // Any exception from building, serializing, declaring or sending is caught here, so the
        // listener itself never throws.
        try {
            this.sendMsg2Mq(eventType, requestEntity);
        } catch (Exception e) {
            log.error("sendMsg2Mq err", e);
            // Only the two before-commit events report a failure, as a false result with a
            // localized title; rolled-back events fall through to the success result below.
            if (eventType == WorkflowExeEventType.CREATE_TRANSACTION_BEFORE_COMMIT || eventType == WorkflowExeEventType.FLOW_TRANSACTION_BEFORE_COMMIT) {
                WorkflowExeEventListenerResult result = new WorkflowExeEventListenerResult(false);
                result.setMsgTitle(SystemEnv.getHtmlLabelName(251344L, "业务数据mq消息推送失败"));
                return result;
            }
        }
        return new WorkflowExeEventListenerResult(true);
    }

    /**
     * 发送消息到mq
     * @param requestEntity
     */
    private void sendMsg2Mq(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity) throws Exception {
        // The match is exact and case-sensitive, so "TRUE" or "yes" also leaves sending off.
        if (!"true".equals(DataTransUtil.null2String(this.openSendBusinessMq))) {
            return;
        }
        //该请求已发送过业务数据mq消息，则不再发送
        if (requestEntity instanceof RequestRuntimeDataEntity && ((RequestRuntimeDataEntity) requestEntity).isAlreadySendBusinessMq()) {
            return;
        }
        //创建并提交的 不走这里，等到FLOW流程走完之后再发
        if (eventType == WorkflowExeEventType.CREATE_TRANSACTION_BEFORE_COMMIT && requestEntity.getOperateType() == RequestOperateTypeEnum.SUBMIT) {
            return;
        }
        FlowBusinessAsyncBean flowBusinessAsyncBean = getAsyncBean(eventType, requestEntity);
        // The whole bean is serialized to a string here and sent as the message body.
        String message = SerializationUtil.serializeString(flowBusinessAsyncBean);

        // The flag is set before the queue work and the send, so if either throws, the flag stays
        // true and later events on the same entity send nothing.
        if (requestEntity instanceof RequestRuntimeDataEntity) {
            ((RequestRuntimeDataEntity) requestEntity).setAlreadySendBusinessMq(true);
        }
        // Example: businessData "HR01#x" gives code "HR01", queue "wfc_flow_business_queen_HR01"
        // with the default base name, and routing key "wfc_flow_business_routing_HR01"; data
        // without '#' uses the base names.
        String businessCode = getBusinessCode(requestEntity.getRequestBaseInfo().getBusinessData());
        String queenName = this.getQueenName(businessCode);
        String routingKey = this.getRoutingKey(businessCode);

        // 通过路由routingKey将指定队列queueName绑定到指定交换机DirectExchange
        createAndBindQueue(queenName, routingKey);

        // The exchange name is fixed; the declaration just above runs first, so under rabbitmq the
        // queue exists and is bound before the message is routed by its key.
        mqTemplate.convertAndSend("wfc_flow_business_queen_exchange", routingKey, queenName, message);
        // The full message body is logged, at the level the configuration sets.
        this.requestWriteLogUtil.writeLogByCongfigLevel(log, "flow business send mq msg ===> exchangeName = {}, routingKey = {}, queenName = {}, Message = {}",
                "wfc_flow_business_queen_exchange", routingKey, queenName, message);
    }

    /**
     * 获取业务编码
     * @return
     */
    private String getBusinessCode(String businessData) {
        // Null or empty data gives a null code, which both name builders treat as "no code".
        if (StringUtils.isEmpty(businessData)) {
            return null;
        }

        if (!businessData.contains(spiltStr)) {
            return null;
        }

        // Only the text before the first '#' is kept; data such as "#x" gives an empty code, which
        // also falls back to the base names.
        return businessData.substring(0, businessData.indexOf(spiltStr));
    }

    /**
     * 生成异步对象
     * @param requestEntity
     * @return
     */
    private FlowBusinessAsyncBean getAsyncBean(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity) {
        FlowBusinessAsyncBean flowBusinessAsyncBean = new FlowBusinessAsyncBean();
        // The bean id is the log id of the operation, not the request id.
        flowBusinessAsyncBean.setId(requestEntity.getLogId());
        flowBusinessAsyncBean.setRequestId(requestEntity.getRequestId());
        flowBusinessAsyncBean.setUserId(requestEntity.getCurrentUser().getUserId());
        RequestBaseInfoEntity requestBaseInfo = requestEntity.getRequestBaseInfo();
        // Module, business data, request name and workflow id are filled only when base info
        // exists; otherwise they stay unset in the message.
        if (requestBaseInfo != null) {
            flowBusinessAsyncBean.setModule(requestEntity.getRequestBaseInfo().getModule());
            flowBusinessAsyncBean.setBusinessData(requestEntity.getRequestBaseInfo().getBusinessData());
            flowBusinessAsyncBean.setRequestName(requestBaseInfo.getRequestName());
            flowBusinessAsyncBean.setWorkflowId(requestBaseInfo.getWorkflowId());
        }
        flowBusinessAsyncBean.setNodeId(requestEntity.getUserCurrentNode().getId());
        flowBusinessAsyncBean.setNodeName(requestEntity.getUserCurrentNode().getNodeName());
        // The form data id takes two lookups as the current user: first the related form id of the
        // request, then the data id within that form.
        long relateFormIdByRequestId = wfcRelateFormDataUtil.getRelateFormIdByRequestId(requestEntity.getRequestId(), requestEntity.getCurrentUser());
        long dataId = wfcRelateFormDataUtil.getFormDataId(requestEntity.getRequestId(), relateFormIdByRequestId, requestEntity.getCurrentUser());
        flowBusinessAsyncBean.setDataId(dataId);
        flowBusinessAsyncBean.setStatus(getStatus(eventType));
        flowBusinessAsyncBean.setOperateType(getOperateType(eventType, requestEntity));
        return flowBusinessAsyncBean;
    }

    // Commit events, and any other event type, give true and rollbacks give false; the cast holds
    // for all four events this listener is registered for.
    private Boolean getStatus(WorkflowEvent eventType) {
        switch ((WorkflowExeEventType) eventType) {
            case CREATE_TRANSACTION_BEFORE_COMMIT:
            case FLOW_TRANSACTION_BEFORE_COMMIT:
                return true;
            case CREATE_TRANSACTION_ROLLED_BACK:
            case FLOW_TRANSACTION_ROLLED_BACK:
                return false;
            default:
                return true;
        }
    }

    // Checks run in order: create events first, then runtime entities, and anything that falls
    // through is SUBMIT. A rolled-back create is always CREATE; the create-and-submit branch is
    // reached only by events that sendMsg2Mq lets through.
    private int getOperateType(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity) {
        if (eventType == WorkflowExeEventType.CREATE_TRANSACTION_ROLLED_BACK) {
            return FlowBusinessAsyncBean.OperateTypeEnum.CREATE.getCode();
        }
        if (eventType == WorkflowExeEventType.CREATE_TRANSACTION_BEFORE_COMMIT) {
            if (requestEntity.getOperateType() == RequestOperateTypeEnum.SUBMIT) {
                return FlowBusinessAsyncBean.OperateTypeEnum.CREATE_AND_SUBMIT.getCode();
            } else {
                return FlowBusinessAsyncBean.OperateTypeEnum.CREATE.getCode();
            }
        }
        if (requestEntity instanceof RequestRuntimeDataEntity) {
            // A flow event on a request whose parameters mark it as a create is reported as
            // CREATE_AND_SUBMIT before the flow type is considered.
            if ((eventType == WorkflowExeEventType.FLOW_TRANSACTION_ROLLED_BACK
                || eventType == WorkflowExeEventType.FLOW_TRANSACTION_BEFORE_COMMIT) && ((RequestRuntimeDataEntity) requestEntity).getRequestParamData().isCreate()) {
                return FlowBusinessAsyncBean.OperateTypeEnum.CREATE_AND_SUBMIT.getCode();
            }
            RequestFlowTypeEnum flowType = ((RequestRuntimeDataEntity) requestEntity).getFlowType();
            // Step and node rejects map to REJECT, intervention to INTERVENTION and submit-to-end
            // to ARCHIVE; any other flow type falls through to SUBMIT.
            switch (flowType) {
                case REJECT_BY_STEP:
                case REJECT_TO_NODE:
                    return FlowBusinessAsyncBean.OperateTypeEnum.REJECT.getCode();
                case INTERVENTION:
                    return FlowBusinessAsyncBean.OperateTypeEnum.INTERVENTION.getCode();
                case SUBMIT_TO_END:
                    return FlowBusinessAsyncBean.OperateTypeEnum.ARCHIVE.getCode();
            }
        }
        return FlowBusinessAsyncBean.OperateTypeEnum.SUBMIT.getCode();
    }

    // Under rabbitmq the exchange bean "BusinessDirectExchange" is looked up from the Spring
    // context on every call.
    private void createAndBindQueue(String queueName, String routingKey) {
        if ("rabbitmq".equals(channel)) {
            // 创建队列
            Queue queue = createQueue(queueName);

            //获取交换机
            DirectExchange exchange = WorkflowSpringUtil.getContext().getBean("BusinessDirectExchange", DirectExchange.class);
            // 通过路由routingKey将指定队列queueName绑定到指定交换机DirectExchange
            bindExchange(queue, exchange, routingKey);
        }
    }

    /**
     * 创建队列，队列不存在时进行声明
     */
    private Queue createQueue(String queueName) {
        if ("rabbitmq".equals(channel)) {
            // The queue is declared durable, so it survives a broker restart.
            Queue queue = QueueBuilder.durable(queueName).build();

            // Spring AMQP returns null properties for a queue that does not exist, which is the
            // signal to declare it here.
            Properties queueProperties = getAmqpAdmin().getQueueProperties(queueName);
            if (Objects.isNull(queueProperties)) {
                requestWriteLogUtil.writeLogByCongfigLevel(log, "businessQueenInit ---> 队列【{}】不存在，创建中...", queueName);
                getAmqpAdmin().declareQueue(queue);
            } else {
                log.info("businessQueenInit ---> 队列【{}】已存在，无需创建。", queueName);
            }

            return queue;
        }
        return null;
    }

    /**
     * 通过路由将业务队列绑定到业务交换机
     * @param queue
     * @param exchange
     * @param routingKey
     */
    private void bindExchange(Queue queue, DirectExchange exchange, String routingKey) {
        // The queue is null only outside rabbitmq. Declaring an identical binding again on each
        // send leaves the existing binding as it is.
        if ("rabbitmq".equals(channel) && Objects.nonNull(queue)) {
            // 通过路由routingKey将指定队列queueName绑定到指定交换机DirectExchange
            Binding binding = BindingBuilder.bind(queue).to(exchange).with(routingKey);
            getAmqpAdmin().declareBinding(binding);
        }
    }

    /**
     * 根据businessCode获取队列名称
     * @param businessCode
     * @return
     */
    private String getQueenName(String businessCode) {
        // isEmpty covers both null and "", so either one gives the bare base name.
        if (StringUtils.isEmpty(businessCode)) {
            return businessQueenName;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(businessQueenName);
        sb.append("_");
        sb.append(businessCode);
        return sb.toString();
    }

    /**
     * 根据businessCode获取路由键
     * @param businessCode
     * @return
     */
    private String getRoutingKey(String businessCode) {
        // The routing key follows the same pattern as the queue name, so each business code gets
        // its own queue and key pair on the shared exchange.
        if (StringUtils.isEmpty(businessCode)) {
            return "wfc_flow_business_routing";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("wfc_flow_business_routing");
        sb.append("_");
        sb.append(businessCode);
        return sb.toString();
    }

    // The AmqpAdmin is fetched by bean name from the Spring context on every call rather than
    // injected.
    private AmqpAdmin getAmqpAdmin() {
        return WorkflowSpringUtil.getContext().getBean("rabbitAdmin", AmqpAdmin.class);
    }
}
