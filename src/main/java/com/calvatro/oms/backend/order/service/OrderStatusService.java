/*
 * Declares status moves for orders and order items. Each update takes the target OrderStatus and
 * the rows to move, named by id or by order code and given as varargs or as a List, and returns an
 * int. The item variants mirror four of the order ones, while only orders have the overload that
 * also takes extra column updates. orderStatusNotify stands apart, since it takes an Integer
 * operate code instead of an OrderStatus.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.constants.OrderStatus;

import java.util.List;
import java.util.Map;

public interface OrderStatusService {

    /**
     * The long... ids are primitives, so no null id can reach this overload, while the List<Long>
     * form below can hold nulls.
     */
    int updateByIdsWithTx(OrderStatus nextStatus, long... ids);

    int updateByIdListWithTx(OrderStatus nextStatus, List<Long> idList);

    int updateByCodesWithTx(OrderStatus nextStatus, String... orderCodes);

    int updateByCodeListWithTx(OrderStatus nextStatus, List<String> orderCodes);

    int updateByCodeListWithTx(OrderStatus nextStatus, List<String> orderCodes, Map<String, Object> moreUpdates);

    int updateItemByIdsWithTx(OrderStatus nextStatus, long... ids);

    int updateItemByIdListWithTx(OrderStatus nextStatus, List<Long> idList);

    int updateItemByCodesWithTx(OrderStatus nextStatus, String... orderCodes);

    int updateItemByCodeListWithTx(OrderStatus nextStatus, List<String> orderCodes);

    void orderStatusNotify(List<String> orderCodes, Integer operate, Map<String, Object> optionalUpdates);
}
