/*
 * Moves sales orders, or their items, to a new OrderStatus by delegating every call to
 * StateMachineService. Rows are selected either by the "id" column or by the "orderCode" column.
 * Each varargs overload turns its array into a List and forwards to the matching list overload.
 * The list overload passes the field name, the keys, the target status and an optional map of
 * extra column updates, and returns the int that the state-machine call returns. orderStatusNotify
 * is forwarded unchanged.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.StateMachineService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.LongStream;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class OrderStatusServiceImpl implements OrderStatusService {

    @Resource
    private StateMachineService stateMachineService;

    @Override
    public int updateByIdsWithTx(OrderStatus nextStatus, long... ids) {
        // Each primitive id is boxed to Long so the array fits the List<Long> overload; an empty
        // array becomes an empty list, not null.
        return updateByIdListWithTx(nextStatus, LongStream.of(ids).mapToObj(Long::valueOf).collect(Collectors.toList()));
    }

    @Override
    public int updateByIdListWithTx(OrderStatus nextStatus, List<Long> idList) {
        // The null fourth argument means no extra column changes besides the status; of the update
        // methods here, only the three-argument code overload below passes a caller's map.
        return stateMachineService.updateSoByFieldWithTx("id", idList, nextStatus, null);
    }

    @Override
    public int updateByCodesWithTx(OrderStatus nextStatus, String... orderCodes) {
        return updateByCodeListWithTx(nextStatus, Stream.of(orderCodes).collect(Collectors.toList()));
    }

    @Override
    public int updateByCodeListWithTx(OrderStatus nextStatus, List<String> orderCodes) {
        return stateMachineService.updateSoByFieldWithTx("orderCode", orderCodes, nextStatus, null);
    }

    @Override
    public int updateByCodeListWithTx(OrderStatus nextStatus, List<String> orderCodes, Map<String, Object> moreUpdates) {
        // moreUpdates goes straight through with the status change, so a caller can set other
        // order columns in the same state-machine call.
        return stateMachineService.updateSoByFieldWithTx("orderCode", orderCodes, nextStatus, moreUpdates);
    }

    @Override
    public int updateItemByIdsWithTx(OrderStatus nextStatus, long... ids) {
        return updateItemByIdListWithTx(nextStatus, LongStream.of(ids).mapToObj(Long::valueOf).collect(Collectors.toList()));
    }

    @Override
    public int updateItemByIdListWithTx(OrderStatus nextStatus, List<Long> idList) {
        // Uses the item variant of the state-machine call, so the "id" values here are matched
        // against item rows, not order rows.
        return stateMachineService.updateSoItemByFieldWithTx("id", idList, nextStatus, null);
    }

    @Override
    public int updateItemByCodesWithTx(OrderStatus nextStatus, String... orderCodes) {
        return updateItemByCodeListWithTx(nextStatus, Stream.of(orderCodes).collect(Collectors.toList()));
    }

    @Override
    public int updateItemByCodeListWithTx(OrderStatus nextStatus, List<String> orderCodes) {
        // Item rows are picked by their "orderCode" field, which addresses items through order
        // codes instead of item ids.
        return stateMachineService.updateSoItemByFieldWithTx("orderCode", orderCodes, nextStatus, null);
    }

    @Override
    public void orderStatusNotify(List<String> orderCodes, Integer operate, Map<String, Object> optionalUpdates) {
        stateMachineService.orderStatusNotify(orderCodes, operate, optionalUpdates);
    }

}
