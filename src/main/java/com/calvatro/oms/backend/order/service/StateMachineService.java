/*
 * Declares the status-update operations for sales orders, order items, delivery orders, packages,
 * returns and refunds. Each target is addressed either by a list of loaded rows or by a field and
 * its values, with an extra map of fields written along with the new status. The static mapperOf
 * adapts a BaseMapper to the JointStateMachine.Mapper contract. Its lookups find rows by field,
 * and its updates write field changes by id, guarded by state when the state value is an Integer.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.BaseMapper;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.common.enums.ReturnStatusEnum;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.model.po.RefundmentPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.util.BeanUtilsV8;
import com.calvatro.oms.backend.util.JointStateMachine;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

public interface StateMachineService {

    JointStateMachine getStateMachine();

    int updateSoListWithTx(List<SoPO> list, OrderStatus newStatus, Map<String, Object> otherUpdateFieldMap);

    int updateSoByFieldWithTx(String whereField, List<?> whereFieldValue, OrderStatus newStatus, Map<String, Object> otherUpdateFieldMap);

    int updateSoItemByFieldWithTx(String field, List<?> fieldValues, OrderStatus newStatus, Map<String, Object> otherUpdateFieldMap);

    int updateDoByFieldWithTx(String whereField, List<?> whereFieldValue, Integer newStatus, Map<String, Object> otherUpdateFieldMap);

    int updateSoPackageByFieldWithTx(String field, List<?> fieldValues, Integer newStatus, Map<String, Object> otherUpdateFieldMap);

    int deleteDoItemByFieldWithTx(String field, List<?> fieldValues);

    void sendMbMessage(SoPO po);

    void orderStatusNotify(List<String> orderCodes, Integer status, Map<String,Object> dataExt);

    int updateSoReturnListWithTx(List<SoReturnPO> list, ReturnStatusEnum newStatus, Map<String, Object> updateFieldMap);

    int updateSoReturnByFieldWithTx(String field, List<?> fieldValues, ReturnStatusEnum newStatus, Map<String, Object> updateFieldMap);

    int updateRefundmentListWithTx(List<RefundmentPO> list, ReturnStatusEnum newStatus, Map<String, Object> otherUpdateFieldMap);

    int updateRefundmentByFieldWithTx(String field, List<?> fieldValues, ReturnStatusEnum newStatus, Map<String, Object> otherUpdateFieldMap);

    /**
     * The returned adapter closes over the mapper, the id field name and the column list. idField
     * is reported by idField(), read from each row, and used as the filter column on update.
     */
    static <T, S> JointStateMachine.Mapper<T, S> mapperOf(BaseMapper<T, S> mapper, String idField, String ... selectFields) {
        return new JointStateMachine.Mapper<T, S>() {
            @Override
            public String idField() {
                return idField;
            }

            @Override
            public List<T> listByField(String field, List<?> fieldValues) {
                // A null or empty value list returns an empty list without a query; one value uses
                // an equality test and two or more use IN.
                if (CollectionUtils.isEmpty(fieldValues)) return Collections.emptyList();
                if (fieldValues.size() == 1) {
                    return mapper.list((AbstractQueryFilterParam) new Q(selectFields).eq(field, fieldValues.get(0)));
                }

                return mapper.list((AbstractQueryFilterParam) new Q(selectFields).in(field, fieldValues));
            }

            @Override
            public int update(List<T> list, Map<String, Object> fieldValueMap, String stateField, Map<S, List<S>> ReversalState) {
                // Nothing to update, or no fields to set, gives 0 without touching the database.
                if (CollectionUtils.isEmpty(list) || MapUtils.isEmpty(fieldValueMap)) return 0;
                // Ids are read by reflection through the idField name, nulls are dropped and
                // duplicates collapse in the set, so rows with ids 7, 7 and null give the single
                // id 7.
                Set<Object> ids = list.stream().map(s -> BeanUtilsV8.get(s, idField)).filter(Objects::nonNull).collect(Collectors.toSet());
                if (CollectionUtils.isEmpty(ids)) return 0;

                UF uf = new UF();
                boolean doUpdate = false;
                // Only entries whose key and value are both non-null become set clauses; if none
                // qualify, 0 is returned rather than issuing an update with nothing to set.
                for (Map.Entry<String, Object> e : fieldValueMap.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        uf.update(e.getKey(), e.getValue());
                        doUpdate = true;
                    }
                }
                if (!doUpdate) return 0;
                Object stateFieldObj = fieldValueMap.get(stateField);
               // The guard applies only when stateField maps to an Integer; any other value type,
               // or no state entry, updates every collected id unconditionally.
               if(stateFieldObj instanceof Integer){
                   // only rows whose state is not beyond the target, or is one of its allowed reversal states
                   uf.in(idField, ids).leftBracket().lte(stateField, stateFieldObj);
                   // With target 3 and a reversal entry for 3 of [5], rows in state 1, 2, 3 or 5
                   // are updated and a row in state 4 is skipped; with no entry or an empty list,
                   // only the lte test applies.
                   if(ReversalState.get( stateFieldObj) !=null && ReversalState.get( stateFieldObj).size()>0){
                       uf.or().in(stateField,ReversalState.get( stateFieldObj));
                   }
                   uf.rightBracket();
                   return mapper.updateField(uf);
               }else{
                   return mapper.updateField(uf.in(idField, ids));
               }
            }
        };
    }


}
