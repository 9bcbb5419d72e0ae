/*
 * Generates a random all-digit service code of a requested length, drawn from SecureRandom. The
 * order passed in is not used.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.SoServiceCodeService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class SoServiceCodeServiceImpl implements SoServiceCodeService {

    private static final SecureRandom RAND = new SecureRandom();

    @Override
    public String generateServiceCode(SoPO so, int length) {
        // 随机生成指定位数的数字码，不足位数时左侧补0
        BigDecimal random = BigDecimal.valueOf(RAND.nextDouble() * Math.pow(10,length));
        return StringUtils.leftPad(random.setScale(0, RoundingMode.DOWN).toPlainString(),length,'0');
    }

}
