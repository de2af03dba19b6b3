/*
 * Sets a named field through its setter. The setter name is built by upper-casing the field's
 * first letter and adding "set", so field "name" becomes setName. The setter must be declared on
 * the object's own class and take exactly the field's type.
 */
package com.nornetia.gamelive.json;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * function:反射工具类，实现了获取类字段与赋值操作
 *
 */
public final class ReflectUtil {
    /**
     * @param  obj 用于反射的JsonBean的一个实例 
     * @param  field 字段名
     * @param  arg 该字段对应的字符串值
     * @return setter方法的返回值，失败时为null
     */
    public static Object setField(Object obj, String field, Object arg) {
        Class classType = obj.getClass();
        Object invoke = null;
        try {
            Field declaredField = classType.getDeclaredField(field);
            String fieldName = declaredField.getName();
            String method = "set"
                    + fieldName.substring(0, 1).toUpperCase()
                    + fieldName.substring(1);
            Method setter = classType.getDeclaredMethod(method,
                    declaredField.getType());
            // Any failure is swallowed and gives null: no such field, no setter, or an argument of
            // the wrong type. A void setter also returns null, so null does not by itself mean
            // failure.
            invoke = setter.invoke(obj, arg);
        } catch (Exception e) {
        }
        return invoke;
    }
}
