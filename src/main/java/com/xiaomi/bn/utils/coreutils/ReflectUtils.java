package com.xiaomi.bn.utils.coreutils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
  public static ChangeQuickRedirect quickRedirect;

  /**
   * Get the value of a private or public field.
   *
   * @param className The class name.
   * @param object The object who has the field.
   * @param fieldName The field name.
   */
  public static Object getFieldValue(String className, Object object, String fieldName) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{className, object, fieldName}, null,
        ReflectUtils.quickRedirect, true, 746, new Class[]{String.class, Object.class, String.class}, Object.class);
    if (result.isSupported) {
      return result.result;
    }
    try {
      Class<?> clazz = Class.forName(className);
      // Failures inside the Class overload also come back as null, so null can mean missing or an
      // actual null value.
      return getFieldValue(clazz, object, fieldName);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Get the value of a private or public field.
   *
   * @param clazz The class who has the field.
   * @param object The object who has the field.
   * @param fieldName The field name.
   */
  public static Object getFieldValue(Class<?> clazz, Object object, String fieldName) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz, object, fieldName}, null,
        ReflectUtils.quickRedirect, true, 747, new Class[]{Class.class, Object.class, String.class}, Object.class);
    if (result.isSupported) {
      return result.result;
    }
    try {
      // getDeclaredField sees only fields declared on clazz itself, not inherited ones. Pass null
      // as object for a static field.
      Field targetField = clazz.getDeclaredField(fieldName);
      targetField.setAccessible(true);
      return targetField.get(object);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Invoke a private or public function.
   *
   * @param className The class name.
   * @param object The object who has the private or public.
   * @param methodName The method name.
   * @param parameters The parameters of the method.
   */
  public static Object invokeMethod(String className, Object object, String methodName, Object... parameters) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{className, object, methodName, parameters}, null,
        ReflectUtils.quickRedirect, true, 750,
        new Class[]{String.class, Object.class, String.class, Object[].class}, Object.class);
    if (result.isSupported) {
      return result.result;
    }
    try {
      Class<?> clazz = Class.forName(className);
      return invokeMethod(clazz, object, methodName, parameters);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Invoke a private or public function.
   *
   * @param clazz The class who has the field.
   * @param object The object who has the field.
   * @param methodName The method name.
   * @param parameters The parameters of the method.
   */
  public static Object invokeMethod(Class<?> clazz, Object object, String methodName, Object... parameters) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz, object, methodName, parameters}, null,
        ReflectUtils.quickRedirect, true, 751,
        new Class[]{Class.class, Object.class, String.class, Object[].class}, Object.class);
    if (result.isSupported) {
      return result.result;
    }
    try {
      Class<?>[] parameterTypes = null;
      // The lookup uses the runtime classes of the arguments, so methods with primitive, interface
      // or supertype parameters are not found. A null argument throws a NullPointerException,
      // which is not caught.
      if (parameters != null) {
        parameterTypes = new Class[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
          parameterTypes[i] = parameters[i].getClass();
        }
      }
      // Only methods declared on clazz itself are searched, not inherited ones.
      Method targetMethod = clazz.getDeclaredMethod(methodName, parameterTypes);
      targetMethod.setAccessible(true);
      // An exception thrown by the target is wrapped in InvocationTargetException and becomes null
      // here.
      return targetMethod.invoke(object, parameters);
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return null;
  }
}
