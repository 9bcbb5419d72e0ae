// Stand-in for the framework's i18n message lookup: resolves keys through the program's Spring MessageSource beans.
package com.calvatro.project.message;

import com.calvatro.project.support.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
public class Messages {

    private static volatile List<MessageSource> sources = new ArrayList<>();

    public Messages(Map<String, MessageSource> beans) {
        List<MessageSource> list = new ArrayList<>();
        // the order module's bundles first, then the context's own message source
        MessageSource order = beans.get("orderLocaleMessageSource");
        if (order != null) {
            list.add(order);
        }
        beans.values().stream().filter(s -> s != order).forEach(list::add);
        sources = list;
    }

    /** The text for the key in the current locale, formatted with the args; the key itself when no bundle has it. */
    public static String getMsg(String key, Object... args) {
        if (key == null) {
            return null;
        }
        for (MessageSource source : sources) {
            String msg = source.getMessage(key, args, null, SessionHelper.getLocale());
            if (msg != null) {
                return msg;
            }
        }
        return key;
    }
}
