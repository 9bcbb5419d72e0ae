/*
 * Translates filter conditions into reverse-index Rules and turns plain objects into an index
 * Document whose fields those rules can match. createRule maps one operator name and a JSON-array
 * value string onto a string, set or fixed-point operator. createDocument reads each readable bean
 * property through its getter and writes it as a field, turning nulls into empty strings. The null
 * checks in createRule compare against that empty string.
 */
package com.calvatro.oms.backend.order.util;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableSet;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.enums.OperatorNum;
import com.calvatro.pis.ridx.Document;
import com.calvatro.pis.ridx.Rules;
import com.calvatro.pis.ridx.operator.FixPointOperator;
import com.calvatro.pis.ridx.operator.SetOperator;
import com.calvatro.pis.ridx.operator.StringOperator;
import com.calvatro.util.date.DateUtils;
import com.calvatro.util.reflect.ReflectUtils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReverseIndexerUtils {
    private final static Logger logger = LoggerFactory.getLogger(ReverseIndexerUtils.class);
    /**
     * 1,"in", "contains"(like),"=", "!=", "<" ,"<=", ">", ">="
     * @param rules
     * @param fieldName
     * @param operator
     * @param variableValue
     */
    public static void createRule(Rules rules, String fieldName, String operator, String variableValue){
        // variableValue must be a JSON array such as ["A","B"]; it is parsed before the operator
        // is checked, so a malformed string fails even for the null checks, which ignore the
        // values.
        List<Object> variableValueList = JSON.parseArray(variableValue, Object.class);
        // Null tests compare with the empty string because createDocument stores null properties
        // as "".
        if(OperatorNum.IS_NOT_NULL.equals(operator)){
            rules.setRule(fieldName, StringOperator.NOT_EQUALS,"");
        }else if(OperatorNum.IS_NULL.equals(operator)){
            rules.setRule(fieldName, StringOperator.EQUALS,"");
        }else if(OperatorNum.EQUALS.equals(operator)){
            // With values, equality becomes set membership, e.g. ["A","B"] gives IN {A,B}; with an
            // empty array the field is compared numerically with 1.
            if(CollectionUtils.isNotEmpty(variableValueList)){
                rules.setRule(fieldName, SetOperator.IN,ImmutableSet.copyOf(variableValueList));
            }else{
                rules.setRule(fieldName, FixPointOperator.EQUALS,BigDecimal.ONE);
            }
        }else if(OperatorNum.GREATER.equals(operator)){
            // Only the first element is used; toString then BigDecimal accepts both ["12.5"] and
            // [12.5], while an empty array or a non-numeric value throws.
            rules.setRule(fieldName, FixPointOperator.GREATER_THAN, new BigDecimal(variableValueList.get(0).toString()));
        }else if(OperatorNum.LESS.equals(operator)){
            rules.setRule(fieldName, FixPointOperator.LESS_THAN, new BigDecimal(variableValueList.get(0).toString()));
        }else if(OperatorNum.GREATER_EQUALS.equals(operator)){
            rules.setRule(fieldName, FixPointOperator.GREATER_OR_EQUALS, new BigDecimal(variableValueList.get(0).toString()));
        }else if(OperatorNum.LESS_EQUALS.equals(operator)){
            rules.setRule(fieldName, FixPointOperator.LESS_OR_EQUALS, new BigDecimal(variableValueList.get(0).toString()));
        }else if(OperatorNum.NOT_EQUALS.equals(operator)){
            // Mirrors EQUALS: with values the field must be outside the set; with an empty array
            // it is compared numerically with 0.
            if(CollectionUtils.isNotEmpty(variableValueList)){
                rules.setRule(fieldName, SetOperator.NOT_IN,ImmutableSet.copyOf(variableValueList));
            }else{
                rules.setRule(fieldName, FixPointOperator.EQUALS,BigDecimal.ZERO);
            }
        }else if(OperatorNum.LIKE.equals(operator)){
            // Values are joined with "|", so ["ab","cd"] becomes "ab|cd".
            rules.setRule(fieldName, StringOperator.LIKE,variableValueList.stream().map(value->value.toString()).collect(Collectors.joining("|")));
        }
        else{
            // Any other operator name is rejected with business error "070265", carrying the
            // operator as its argument.
            throw OdyExceptionFactory.businessException("070265",  operator);
        }
    }

    /**
     * Builds one Document from the objects in argument order, first adding a "date" field with
     * today's date as yyyy-MM-dd; properties without a getter are skipped.
     */
    public static Document createDocument(Object... objArray) {
        Document d = new Document();
        d.setFieldValue("date", DateUtils.date2Str(new Date(),"yyyy-MM-dd"));
        for (Object obj : objArray) {
            Class entityClass = obj.getClass();
            PropertyDescriptor[] pds = ReflectUtils.getPropertyDescriptors(entityClass);
            for (PropertyDescriptor pd : pds) {
                Method m = pd.getReadMethod();
                if (m != null) {
                    Object fieldValue = null;
                    try {
                        // A failing getter is logged and swallowed, leaving fieldValue null so the
                        // property is written as "".
                        fieldValue = m.invoke(obj);
                    } catch (Exception exception) {
                        OdyExceptionFactory.log(exception);
                        logger.warn("获取对象属性值错误！", exception);
                    }
                    Class<?> fieldType = pd.getPropertyType();
                    String fieldName = pd.getName();
                    // Only these boxed types count as numeric; a primitive int or long property
                    // reports int.class or long.class, and Float or Short properties also take the
                    // string branch.
                    boolean isNumber = Integer.class.equals(fieldType) || Long.class.equals(fieldType)
                            || BigDecimal.class.equals(fieldType) || Double.class.equals(fieldType);
                    if (fieldValue == null || !isNumber) {
                        // null 值按空字符串写入，避免索引报错
                        fieldValue = fieldValue == null ? "" : fieldValue;
                        d.setFieldValue(fieldName, fieldValue.toString());
                    } else {
                        // A numeric value is set first as a BigDecimal, then as its text under the
                        // same name, e.g. Long 5 gives BigDecimal 5 and "5".
                        d.setFieldValue(fieldName, new BigDecimal(fieldValue.toString()));
                        d.setFieldValue(fieldName, fieldValue.toString());
                    }
                }
            }
        }
        return d;
    }

    /**
     * Parses a sample array of quoted values and prints a label chosen by whether the first
     * element came back as a String; with this input the first branch runs.
     */
    public static void main(String[] args) {
        String content = "[\"1\",\"2\"]";
        List<Object> variableValueList = JSON.parseArray(content, Object.class);
        if(variableValueList.get(0) instanceof String){
            System.out.print("int");
        }else{
            System.out.print("string");
        }
    }

}
