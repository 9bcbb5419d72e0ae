// Stand-in for the POP gateway's request signer: MD5 (upper hex) of the non-empty fields but "sign", sorted by name as k=v joined by '&', followed by the secret.
package ody.soa.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.apache.commons.codec.digest.DigestUtils;

import java.util.Map;
import java.util.TreeMap;

public final class PopSignUtil {

    private PopSignUtil() {
    }

    public static String getSign(Object request, String secret) {
        Map<String, Object> fields = new TreeMap<>((JSONObject) JSON.toJSON(request));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !"".equals(e.getValue())) {
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return DigestUtils.md5Hex(text.append(secret).toString()).toUpperCase();
    }
}
