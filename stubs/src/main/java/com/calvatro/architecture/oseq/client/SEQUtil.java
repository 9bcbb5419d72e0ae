// Stand-in for the framework's distributed id service client: Snowflake ids (hutool).
package com.calvatro.architecture.oseq.client;

import cn.hutool.core.lang.Snowflake;
import cn.hutool.core.util.IdUtil;

public final class SEQUtil {
    private static final Snowflake SNOWFLAKE = IdUtil.getSnowflake(1, 1);

    private SEQUtil() {
    }

    public static Long getUUID() {
        return SNOWFLAKE.nextId();
    }

    public static Long[] getUUIDs(int n) {
        Long[] ids = new Long[n];
        for (int i = 0; i < n; i++) {
            ids[i] = SNOWFLAKE.nextId();
        }
        return ids;
    }
}
