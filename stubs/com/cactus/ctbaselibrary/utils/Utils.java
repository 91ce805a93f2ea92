package com.cactus.ctbaselibrary.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Stand-in for com.cactus.ctbaselibrary.utils. Utils (live base library, not served).
 */
public class Utils {

    private static final Gson gson = new Gson();

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * JSON 对象转为 Map
     */
    public static Map<String, Object> getJosn(String json) {
        return gson.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /**
     * 把 Map 中的值按字段名填入 bean
     */
    public static Object toJavaBean(Object bean, Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            for (Class<?> type = bean.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                try {
                    Field field = type.getDeclaredField(entry.getKey());
                    field.setAccessible(true);
                    field.set(bean, gson.fromJson(gson.toJsonTree(entry.getValue()), field.getGenericType()));
                    break;
                } catch (NoSuchFieldException e) {
                    // 再找父类
                } catch (Exception e) {
                    break;
                }
            }
        }
        return bean;
    }
}
