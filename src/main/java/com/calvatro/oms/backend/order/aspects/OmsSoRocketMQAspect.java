/*
 * Advises each method that carries OmsSoRocketMQAnnotation. After the method returns normally, the
 * advice gathers the call arguments and wraps the annotation in an OmsSoRocketMQAnnotationEntity.
 * It passes both, with the return value and a ClassName.methodName label, to
 * OmsSoRocketMQAspectService. Calls that throw are not advised, and an exception raised by the
 * service reaches the caller of the annotated method.
 */
package com.calvatro.oms.backend.order.aspects;

import com.calvatro.oms.backend.order.annotations.OmsSoRocketMQAnnotation;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.order.service.impl.OmsSoRocketMQAspectServiceImpl;

import java.lang.reflect.Method;
import java.util.List;

import javax.annotation.Resource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.assertj.core.util.Arrays;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class OmsSoRocketMQAspect {

    @Resource
    OmsSoRocketMQAspectService omsSoRocketMQAspectService;


    @Pointcut("@annotation(com.calvatro.oms.backend.order.annotations.OmsSoRocketMQAnnotation)" )
    public void omsSoRocketMQAspectCut(){}

    /**
     * result is the advised method's return value, which is null for void methods.
     */
    @AfterReturning(value = "omsSoRocketMQAspectCut()", returning = "result")
    public void omsSoRocketMQSend(JoinPoint joinPoint, Object result){

        //获取切面的方法
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        //参数
        Object[] args = joinPoint.getArgs();
        List<Object> objList = Arrays.asList(args);

        OmsSoRocketMQAnnotation omsSoRocketMQAnnotation = method.getAnnotation(OmsSoRocketMQAnnotation.class);
        OmsSoRocketMQAspectServiceImpl.OmsSoRocketMQAnnotationEntity annotationEntity = new OmsSoRocketMQAspectServiceImpl.OmsSoRocketMQAnnotationEntity(omsSoRocketMQAnnotation);
        // The label uses the target object's own class rather than the proxy class, so an
        // OrderService target whose submit method is called gives its fully qualified name
        // followed by .submit.
        omsSoRocketMQAspectService.omsSoRocketMQSend(annotationEntity, objList, result,
                joinPoint.getTarget().getClass().getName()+"."+method.getName());
    }
}
