package com.calvatro.oms.backend.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class PriceUtil {

    /**
     * Splits an amount over the elements in proportion to their weights (2 decimals, rounded half up); the
     * last element with a weight takes the remainder, so the parts add up to the amount.
     */
    public static <T, K> Map<K, BigDecimal> splitByWeight(BigDecimal amount, List<T> list, Function<T, K> key,
                                                         Function<T, BigDecimal> weight) {
        // Keeps list order; parts of equal keys are added together.
        Map<K, BigDecimal> result = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (T t : list) {
            // A null weight counts as zero.
            total = total.add(nvl(weight.apply(t)));
        }
        BigDecimal rest = nvl(amount);
        // An empty list gives -1 here, so the result is empty.
        int last = list.size() - 1;
        for (int i = 0; i <= last; i++) {
            T t = list.get(i);
            BigDecimal part;
            // The last element takes the rest even with zero weight: 10.00 over weights 1, 1, 1
            // gives 3.33, 3.33, 3.34.
            if (i == last) {
                part = rest;
            } else if (total.signum() == 0) {
                part = BigDecimal.ZERO;
            } else {
                part = nvl(amount).multiply(nvl(weight.apply(t))).divide(total, 2, RoundingMode.HALF_UP);
            }
            rest = rest.subtract(part);
            result.merge(key.apply(t), part, BigDecimal::add);
        }
        return result;
    }

    private static BigDecimal nvl(BigDecimal v) {
        return v == null ? BigDecimal.ZERO : v;
    }
}
