package com.zenlanor.rhj.utils;

import java.lang.reflect.Field;

/**
 * 反射的获取工具类
 */

public class ReflectUtils {

    /**
     * 通过反射获取 某个类的值
     * @param pathClass 定位类的包路径加上类的名字 如：android.R$id
     * @param fieldName 该类中定义的变量名
     * @return 该变量的int值，失败时返回-1
     */
    public static int getReflactField(String pathClass,String fieldName){
        // -1 is also returned when the class or public field is missing or unreadable as int.
        int result=-1;
        try {
            Class clazz = Class.forName(pathClass);
            //获取该类中声明的fieldName
            Field field = clazz.getField(fieldName);
            //获取该变量的值
            field.setAccessible(true);
            // The null receiver works only for static fields.
            result = field.getInt(null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
