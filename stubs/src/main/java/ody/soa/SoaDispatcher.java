// Stand-in for the SOA registry and transport: finds the bean serving a service interface and calls the named method on it.
package ody.soa;

import com.alibaba.fastjson.JSON;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.soa.annotation.SoaMethodRegister;
import com.calvatro.soa.annotation.SoaServiceRegister;
import ody.soa.constant.CommonConstant;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Component
public class SoaDispatcher implements ApplicationContextAware {

    private static SoaDispatcher instance;

    private ApplicationContext context;
    private final Map<Class<?>, Object> providers = new ConcurrentHashMap<>();

    static SoaDispatcher get() {
        if (instance == null) {
            throw new SoaSdkException("SOA is not started (no Spring context)");
        }
        return instance;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
        instance = this;
    }

    Object invoke(Class<?> service, String methodName, Object request, Class<?> replyClass) {
        Method method = findMethod(service, methodName, request.getClass());
        Object out = call(provider(service), method, argument(method, request));
        if (out instanceof OutputDTO && !OutputDTO.class.isAssignableFrom(replyClass)) {
            OutputDTO<?> output = (OutputDTO<?>) out;
            if (!output.isServiceSucceed()) {
                throw new SoaSdkException.SoaSdkResponseException(output.getCode(),
                        output.getErrorMessage() != null ? output.getErrorMessage() : output.getMessage());
            }
            return output.getData();
        }
        return out;
    }

    /** HTTP entry: the body is the JSON of the method's parameter. */
    Object invokeJson(String serviceName, String methodName, String body) {
        for (Object bean : context.getBeansOfType(Object.class, false, false).values()) {
            for (Class<?> service : exported(AopUtils.getTargetClass(bean))) {
                if (service.getName().equals(serviceName) || service.getSimpleName().equals(serviceName)) {
                    Method method = findMethod(service, methodName, null);
                    Object arg = body == null || body.isEmpty() ? null : JSON.parseObject(body, method.getGenericParameterTypes()[0]);
                    return call(bean, method, arg);
                }
            }
        }
        throw new SoaSdkException("404", "no registered SOA service " + serviceName);
    }

    /** The interface of a bean's @SoaServiceRegister; without one, a bean whose methods carry @SoaMethodRegister exports the interfaces it implements. */
    private static Class<?>[] exported(Class<?> target) {
        SoaServiceRegister register = AnnotationUtils.findAnnotation(target, SoaServiceRegister.class);
        if (register != null) {
            return new Class<?>[] {register.interfaceClass()};
        }
        boolean methods = Arrays.stream(target.getMethods()).anyMatch(m -> AnnotationUtils.findAnnotation(m, SoaMethodRegister.class) != null);
        return methods ? ClassUtils.getAllInterfacesForClass(target) : new Class<?>[0];
    }

    private Object provider(Class<?> service) {
        return providers.computeIfAbsent(service, s -> {
            Map<String, ?> beans = context.getBeansOfType(s);
            if (beans.isEmpty()) {
                throw new SoaSdkException("no SOA provider for " + s.getName());
            }
            if (beans.size() > 1) {
                for (Object bean : beans.values()) {
                    SoaServiceRegister register = AnnotationUtils.findAnnotation(AopUtils.getTargetClass(bean), SoaServiceRegister.class);
                    if (register != null && register.interfaceClass() == s) {
                        return bean;
                    }
                }
                return context.getBean(s);
            }
            return beans.values().iterator().next();
        });
    }

    private static Method findMethod(Class<?> service, String name, Class<?> requestClass) {
        Method found = null;
        for (Method m : service.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != 1) {
                continue;
            }
            if (requestClass != null && m.getParameterTypes()[0].isAssignableFrom(requestClass)) {
                return m;
            }
            if (found == null || m.getParameterTypes()[0] == InputDTO.class) {
                found = m;
            }
        }
        if (found == null) {
            throw new SoaSdkException("no method " + name + " on " + service.getName());
        }
        return found;
    }

    private static Object argument(Method method, Object request) {
        Class<?> type = method.getParameterTypes()[0];
        if (type.isInstance(request)) {
            return request;
        }
        Type generic = method.getGenericParameterTypes()[0];
        if (type == InputDTO.class) {
            InputDTO<Object> input = new InputDTO<>();
            input.setData(convert(request, SoaTypes.typeArgument(generic, 0)));
            input.setCompanyId(CommonConstant.COMPANY_ID);
            return input;
        }
        return convert(request, generic);
    }

    private static Object convert(Object value, Type type) {
        if (SoaTypes.rawClass(type).isInstance(value)) {
            return value;
        }
        return JSON.parseObject(JSON.toJSONString(value), type);
    }

    private static Object call(Object bean, Method method, Object arg) {
        try {
            return method.invoke(bean, arg);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new SoaSdkException(cause.getMessage(), cause);
        } catch (IllegalAccessException e) {
            throw new SoaSdkException(e.getMessage(), e);
        }
    }
}
