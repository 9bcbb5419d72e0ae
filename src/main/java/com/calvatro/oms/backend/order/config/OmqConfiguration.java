/*
 * Builds the order backend's message-queue producers, one Spring singleton bean per topic. Each
 * bean wraps a fresh ProducerFactoryImpl in an OmsProducerFactory and asks it for a Producer on
 * one fixed topic name. All of them pass in the result of producerConfig(). Because this is a
 * @Configuration class, those calls return the one shared singleton rather than a new config each
 * time. Every bean has the type Producer, so an injection point must name the bean it wants, by
 * qualifier or matching parameter name, or Spring reports the match as ambiguous.
 */
package com.calvatro.oms.backend.order.config;

import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.producer.Producer;
import com.calvatro.mq.producer.ProducerConfig;
import com.calvatro.mq.producer.SendMode;
import com.calvatro.mq.producer.impl.ProducerFactoryImpl;
import com.calvatro.oms.backend.core.omq.OmsProducerFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OmqConfiguration {

	/**
	 * destroyMethod = "close" makes Spring call close() on this producer when the application
	 * context shuts down; the same setting is repeated on the beans below.
	 */
	@Bean(destroyMethod = "close")
	public Producer orderStatusProducer() {
		// The OmsProducerFactory and ProducerFactoryImpl built here are not stored anywhere, so
		// only the returned Producer outlives the call, and no two beans share a factory instance.
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("order_status_change"), producerConfig());
		return producer;
	}

	/**
	 * No destroyMethod is given here, so Spring's default inference applies: it calls a public
	 * no-argument close or shutdown method on shutdown if the Producer type has one.
	 */
	@Bean
	public Producer orderStatusNewMemberProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("order_status_new_member"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer deliveryStatusProducer(){
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("delivery_status_change"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer returnStatusProducer(){
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("return_status_change"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer addUserPointProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("topic_order_add_point"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer orderSubtractPointProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("order_subtract_point"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer rejectGoodPointProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("reject_good_point"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer liveOrderProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("live_order"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer confirmOrderProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("ody_to_odts_confirm_order"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer orderDeliveryProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("ody_to_odts_order_delivery"), producerConfig());
		return producer;
	}
	@Bean(destroyMethod = "close")
	public Producer soErrorInfoProducer() {
		// The four oms_to_dataex_ producers here and below publish to four distinct topics, so a
		// consumer subscribed to one of them receives none of the others' messages.
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("oms_to_dataex_so_error_info"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer orderRxPushCfzxSaveProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("oms_to_dataex_push_cfzx_save"), producerConfig());
		return producer;
	}
	@Bean(destroyMethod = "close")
	public Producer orderRxPushCfzxUpdateProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("oms_to_dataex_push_cfzx_update"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer deliveryNodeTimeUpdateProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("oms_to_dataex_node_time_update"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer selfCheckOutCompletedProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("oms_odts_self_checkout"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer bigDataProducer() {
		// The topic name is used exactly as spelled, so it must match the consumer side character
		// for character.
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("big_date_Mq"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer omqOmsProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("OMQ_OMS"), producerConfig());
		return producer;
	}

	/** 快速流程的各类订单Producer **/
	@Bean(destroyMethod = "close")
	public Producer orderWhseB2CProducer() {
		// Each fast-flow set pairs beans with suffixes 101 to 107 in one fixed order: orderWhse,
		// orderNoWhse, orderDirectSe, fictitiousOrder, serviceOrder, thirdOrderWhse,
		// thirdOrderNoWhse. The slow-flow sets further down repeat that order with the slow_
		// prefix, so orderWhseO2OSlowProducer maps to slow_O2O_flow_101.
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("swift_B2C_flow_101"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer orderNoWhseB2CProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("swift_B2C_flow_102"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer orderDirectSeB2CProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("swift_B2C_flow_103"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer fictitiousOrderB2CProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("swift_B2C_flow_104"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer serviceOrderB2CProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("swift_B2C_flow_105"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer thirdOrderWhseB2CProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("swift_B2C_flow_106"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer thirdOrderNoWhseB2CProducer() {
		// Callers choose the bean by name, so the topic must belong to the channel the name
		// implies.
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("swift_B2C_flow_107"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer orderWhseO2OProducer() {
		// This is the O2O counterpart of the B2C set above, with the same suffix order and O2O in
		// the topic; for example, serviceOrderO2OProducer sends to swift_O2O_flow_105.
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("swift_O2O_flow_101"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer orderNoWhseO2OProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("swift_O2O_flow_102"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer orderDirectSeO2OProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("swift_O2O_flow_103"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer fictitiousOrderO2OProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("swift_O2O_flow_104"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer serviceOrderO2OProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("swift_O2O_flow_105"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer thirdOrderWhseO2OProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("swift_O2O_flow_106"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer thirdOrderNoWhseO2OProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("swift_O2O_flow_107"), producerConfig());
		return producer;
	}

	/******
	 * 慢速流程的各类订单Producer
	 *****/
	@Bean(destroyMethod = "close")
	public Producer orderWhseB2CSlowProducer() {
		// These slow-flow B2C beans mirror the fast-flow B2C ones; only the prefix changes, so
		// orderDirectSeB2CSlowProducer sends to slow_B2C_flow_103 while its fast counterpart uses
		// swift_B2C_flow_103.
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("slow_B2C_flow_101"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer orderNoWhseB2CSlowProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("slow_B2C_flow_102"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer orderDirectSeB2CSlowProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("slow_B2C_flow_103"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer fictitiousOrderB2CSlowProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("slow_B2C_flow_104"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer serviceOrderB2CSlowProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("slow_B2C_flow_105"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer thirdOrderWhseB2CSlowProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("slow_B2C_flow_106"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer thirdOrderNoWhseB2CSlowProducer() {
		// Like its fast-flow counterpart, this B2C-named bean sends to the B2C topic for kind 107.
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("slow_B2C_flow_107"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer orderWhseO2OSlowProducer() {
		// This slow-flow O2O set follows the same order; for example,
		// fictitiousOrderO2OSlowProducer goes to slow_O2O_flow_104.
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("slow_O2O_flow_101"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer orderNoWhseO2OSlowProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("slow_O2O_flow_102"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer orderDirectSeO2OSlowProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("slow_O2O_flow_103"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer fictitiousOrderO2OSlowProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("slow_O2O_flow_104"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer serviceOrderO2OSlowProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("slow_O2O_flow_105"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer thirdOrderWhseO2OSlowProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("slow_O2O_flow_106"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer thirdOrderNoWhseO2OSlowProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("slow_O2O_flow_107"), producerConfig());
		return producer;
	}
	/**
	 * 包裹异常上报Producer
	 */
	@Bean(destroyMethod = "close")
	public Producer kfExceptionPackageProducer() {
		// This is the only bean here that uses the two-argument Destination.topic, passing "KF"
		// and "Work_Order_Create". The order-exception producer below uses the one-argument form
		// with its own topic.
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl()).createProducer(Destination.topic("KF", "Work_Order_Create"), producerConfig());
		return producer;
	}

	/**
	 * 订单异常上报Producer
	 */
	@Bean(destroyMethod = "close")
	public Producer kfExceptionOrderProducer() {
		// This topic is separate from the package-exception topic above, so the two exception
		// reports reach different subscribers.
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("trace_work_order_create"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer omsToStockOperateProducer() {
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl())
				.createProducer(Destination.topic("oms_stock_operate"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer  omsUniformProducer(){
		Producer producer =  new OmsProducerFactory(new ProducerFactoryImpl()).createProducer(Destination.topic("OMS_UNIFORM"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer odtsOmsProducer(){
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl()).createProducer(Destination.topic("odts_oms_mq"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer transferOrderProducer(){
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl()).createProducer(Destination.topic("transfer_order"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer orderUpdateProducer(){
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl()).createProducer(Destination.topic("oms_order_update"), producerConfig());
		return producer;
	}

	@Bean(destroyMethod = "close")
	public Producer omsMsgCenterProducer(){
		Producer producer = new OmsProducerFactory(new ProducerFactoryImpl()).createProducer(Destination.topic("OMS_MSG_CENTER"), producerConfig());
		return producer;
	}

	/**
	 * 退货单状态变更主题消息
	 */
	@Bean(destroyMethod = "close")
	public Producer returnStatusTeamProducer(){
		// This topic is distinct from the return_status_change topic used by returnStatusProducer.
		// A message goes only to the topic of the bean it is sent through, so choose the bean
		// whose topic the consumer listens on.
		Producer producer =  new OmsProducerFactory(new ProducerFactoryImpl()).createProducer(Destination.topic("return_status_change_908"), producerConfig());
		return producer;
	}
	/**
	 * 订单拦截回复的主题
	 */
	@Bean(destroyMethod = "close")
	public Producer orderInterceptionReplyProducer(){
		Producer producer =  new OmsProducerFactory(new ProducerFactoryImpl()).createProducer(Destination.topic("order_interception_reply"), producerConfig());
		return producer;
	}

	/**
	 * Only one ProducerConfig exists in the context, and every producer bean above receives it, so
	 * a setting changed here changes it for all of them at once.
	 */
	@Bean
	public ProducerConfig producerConfig(){
		ProducerConfig producerConfig = new ProducerConfig();
		// This sets 3 retries for synchronous sends and a pool of 1 thread, shared by every
		// producer because they all take this config.
		producerConfig.setSyncRetryTimes(3);
		producerConfig.setThreadPoolSize(1);
		//同步发送
		producerConfig.setMode(SendMode.SYNC_MODE);
		return producerConfig;
	}


}
