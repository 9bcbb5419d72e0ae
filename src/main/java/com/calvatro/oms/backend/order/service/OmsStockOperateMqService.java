package com.calvatro.oms.backend.order.service;

import com.calvatro.mq.common.inner.exceptions.SendFailedException;

import java.util.List;

import ody.soa.product.request.model.StockStockVirtualDeductionDTO;
import ody.soa.product.request.model.StockStockVirtualFreezeDTO;
import ody.soa.product.request.model.StockStockVirtualUnFreezeDTO;

/**
 * Sends the stock centre's virtual stock operations (topic oms_stock_operate, tag FREEZE / UNFREEZE / DEDUCT);
 * source names the calling method.
 */
public interface OmsStockOperateMqService {

    /**
     * Tag FREEZE, with one StockStockVirtualFreezeDTO per line.
     */
    void sendStockVirtualFreezeMqMsg(String orderCode, List<StockStockVirtualFreezeDTO> lines, String source) throws SendFailedException;

    /**
     * Tag UNFREEZE, with one StockStockVirtualUnFreezeDTO per line.
     */
    void sendStockVirtualUnFreezeMqMsg(String orderCode, List<StockStockVirtualUnFreezeDTO> lines, String source) throws SendFailedException;

    /**
     * Tag DEDUCT, with one StockStockVirtualDeductionDTO per line.
     */
    void sendStockVirtualDeductMqMsg(String orderCode, List<StockStockVirtualDeductionDTO> lines, String source) throws SendFailedException;
}
