package com.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

/**
 * JSON 工具：按字段（不经 getter/setter）读写，字段名即 JSON 的键。
 */
public final class JsonUtils {

    private static final SerializeConfig SERIALIZE_CONFIG = new SerializeConfig(true);

    private static final ParserConfig PARSER_CONFIG = new ParserConfig(true);

    // 内部类指向外部对象的字段不写出
    private static final PropertyFilter SKIP_OUTER = new PropertyFilter() {
        @Override
        public boolean apply(Object object, String name, Object value) {
            return !name.startsWith("this$");
        }
    };

    private JsonUtils() {
    }

    /**
     * 解析失败或内容为空时返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return read(json, clazz);
        } catch (Exception e) {
            Logger.getInstance().log("fromJson " + clazz.getName() + " failed: " + e);
            return null;
        }
    }

    /**
     * 解析失败或内容为空时返回 fallback，结果不为 null
     */
    public static <T> T fromJson(String json, Class<T> clazz, T fallback) {
        return fromJson(json, clazz, fallback, true);
    }

    /**
     * @param logError 解析失败时是否打日志
     */
    public static <T> T fromJson(String json, Class<T> clazz, T fallback, boolean logError) {
        try {
            T result = read(json, clazz);
            return result == null ? fallback : result;
        } catch (Exception e) {
            if (logError) {
                Logger.getInstance().log("fromJson " + clazz.getName() + " failed: " + e);
            }
            return fallback;
        }
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object, SERIALIZE_CONFIG, SKIP_OUTER);
    }

    private static <T> T read(String json, Class<T> clazz) throws Exception {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        if (clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers())) {
            // 非静态内部类没有无参构造，外部对象传 null 后再填字段
            Constructor<T> constructor = clazz.getDeclaredConstructor(clazz.getEnclosingClass());
            constructor.setAccessible(true);
            T object = constructor.newInstance((Object) null);
            DefaultJSONParser parser = new DefaultJSONParser(json, PARSER_CONFIG);
            try {
                parser.parseObject(object);
            } finally {
                parser.close();
            }
            return object;
        }
        return JSON.parseObject(json, clazz, PARSER_CONFIG);
    }
}
