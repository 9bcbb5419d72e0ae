// Stand-in for the audit log's operation recorder: after a method annotated @LogOperation returns, its text (message key or
// pattern with {0}.. filled from args) is stored in stub.operation_log with the user and the named values. Names come from
// "p[N].path" (parameter N's property), @ParameterContext "{N}.path(name)[|codeName(CATEGORY)]" and @SessionContext
// "id(name)" / "username(name)". Registered by @EnableGolog.
package golog.plugin;

import com.alibaba.fastjson.JSON;
import com.calvatro.project.message.Messages;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.project.support.session.SessionHelper;
import golog.annotation.LogOperation;
import golog.annotation.ParameterContext;
import golog.annotation.SessionContext;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Aspect
public class OperationLogAspect {

    private static final Logger LOGGER = LoggerFactory.getLogger(OperationLogAspect.class);
    private static final Pattern PARAM = Pattern.compile("\\{(\\d+)}\\.([\\w.]+)\\((\\w+)\\)(?:\\|codeName\\((\\w+)\\))?");
    private static final Pattern SESSION = Pattern.compile("(id|username)\\((\\w+)\\)");
    private static final Pattern ARG = Pattern.compile("p\\[(\\d+)]\\.([\\w.]+)");

    private final JdbcTemplate jdbc;

    public OperationLogAspect(@Qualifier("stubJdbcTemplate") JdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    @Around("@annotation(operation)")
    public Object record(ProceedingJoinPoint point, LogOperation operation) throws Throwable {
        Object result = point.proceed();
        try {
            Method method = ((MethodSignature) point.getSignature()).getMethod();
            Object[] params = point.getArgs();
            Map<String, Object> values = new LinkedHashMap<>();
            ParameterContext parameterContext = method.getAnnotation(ParameterContext.class);
            if (parameterContext != null) {
                Matcher m = PARAM.matcher(parameterContext.value());
                while (m.find()) {
                    Object v = property(params[Integer.parseInt(m.group(1))], m.group(2));
                    values.put(m.group(3), m.group(4) != null && v != null ? DictUtils.getName(m.group(4), v) : v);
                }
            }
            SessionContext sessionContext = method.getAnnotation(SessionContext.class);
            if (sessionContext != null) {
                for (String item : sessionContext.value()) {
                    Matcher m = SESSION.matcher(item);
                    if (m.matches()) {
                        values.put(m.group(2), "id".equals(m.group(1)) ? SessionHelper.getUserId() : SessionHelper.getUsername());
                    }
                }
            }
            Object[] args = new Object[operation.args().length];
            for (int i = 0; i < args.length; i++) {
                Matcher m = ARG.matcher(operation.args()[i]);
                args[i] = m.matches() ? property(params[Integer.parseInt(m.group(1))], m.group(2)) : values.get(operation.args()[i]);
            }
            String content = Messages.getMsg(operation.value(), args);
            if (content.equals(operation.value()) && args.length > 0) {
                content = MessageFormat.format(operation.value(), args);
            }
            jdbc.update("INSERT INTO operation_log (method, models, content, args, user_id, username) VALUES (?, ?, ?, ?, ?, ?)",
                    method.getDeclaringClass().getSimpleName() + "." + method.getName(), String.join(",", operation.models()),
                    content, JSON.toJSONString(values), SessionHelper.getUserId(), SessionHelper.getUsername());
        } catch (RuntimeException e) {
            LOGGER.warn("operation log of {} not recorded", point.getSignature(), e);
        }
        return result;
    }

    private static Object property(Object bean, String path) {
        return bean == null ? null : new BeanWrapperImpl(bean).getPropertyValue(path);
    }
}
