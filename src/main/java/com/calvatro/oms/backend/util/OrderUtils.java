package com.calvatro.oms.backend.util;

import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoShareAmountDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

public class OrderUtils {

    /** Order code: yyMMdd, 8 digits of a sequence id, the last 3 digits of the user id (17 digits). */
    public static String getOrderCode(Long userId) {
        // Keeps the last 8 digits, e.g. 1234567890 gives 34567890; %08d pads shorter ids with
        // zeros.
        long seq = SEQUtil.getUUID() % 100000000L;
        // abs after the remainder keeps a negative id to three digits; a null user gives "000".
        long user = userId == null ? 0 : Math.abs(userId % 1000);
        // A new SimpleDateFormat per call because it is not thread safe; the date is the server's
        // local date.
        return new SimpleDateFormat("yyMMdd").format(new Date()) + String.format("%08d%03d", seq, user);
    }

    public static String getPresellOrderCode(String orderCode) {
        return "YS" + orderCode;
    }

    /** Three random digits. */
    public static String random3() {
        // 0 to 999, zero padded, e.g. 7 gives "007".
        return String.format("%03d", ThreadLocalRandom.current().nextInt(1000));
    }

    /** Minutes that rarely changing data stays cached. */
    public static int slowCache() {
        return 30;
    }

    /** Order type for the store terminal: 2 for channels in the MDT B2C list, else 1. */
    public static Integer isMdtB2c(List<String> mdtB2cChannels, String sysSource) {
        // A null channel list gives 1.
        return mdtB2cChannels != null && mdtB2cChannels.contains(sysSource) ? 2 : 1;
    }

    /** What the customer pays: products plus delivery fee. */
    public static BigDecimal calculateOrderAmountTotalBySoPo(SoPO so) {
        return NumberUtils.safeAdd(so.getProductAmount(), so.getOrderDeliveryFee());
    }

    /** Shares the delivery fee over the items by their amounts (amountShareDeliveryFee). */
    public static void calcShareDeliveryFee(BigDecimal deliveryFee, List<CreateSoItemDTO> items) {
        // Nothing to share on a null or empty list.
        if (items == null || items.isEmpty()) {
            return;
        }
        // Items are keyed by position, and the last item takes the rounding remainder.
        Map<Integer, BigDecimal> shares = PriceUtil.splitByWeight(deliveryFee, items, items::indexOf,
                CreateSoItemDTO::getProductItemAmount);
        for (int i = 0; i < items.size(); i++) {
            CreateSoItemDTO item = items.get(i);
            // The holder is only created when missing, so other share amounts already set are
            // kept.
            if (item.getSoShareAmountDTO() == null) {
                item.setSoShareAmountDTO(new SoShareAmountDTO());
            }
            item.getSoShareAmountDTO().setAmountShareDeliveryFee(shares.getOrDefault(i, BigDecimal.ZERO));
        }
    }
}
