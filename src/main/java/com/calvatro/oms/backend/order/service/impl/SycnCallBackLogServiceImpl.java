/*
 * Records a log entry by copying the three arguments into a persistence object, stamping it with
 * the current time and inserting it through an injected mapper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.oms.backend.order.mapper.SycnCallBackLogMapper;
import com.calvatro.oms.backend.order.model.po.SycnCallBackLogPO;
import com.calvatro.oms.backend.order.service.SycnCallBackLogService;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SycnCallBackLogServiceImpl implements SycnCallBackLogService {

	@Resource
	private SycnCallBackLogMapper sycnCallBackLogMapper;

	@Override
	public void create(String orderCode, String route, String log) {

		SycnCallBackLogPO po = new SycnCallBackLogPO();
		po.setOrderCode(orderCode);
		po.setRoute(route);
		po.setLog(log);
		// The creation time comes from the local clock when this method runs, not from the caller.
		po.setCreateDate(new Date());
		sycnCallBackLogMapper.add(new InsertParam(po));
	}
}
