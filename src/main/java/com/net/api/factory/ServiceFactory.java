/*
 * Keeps one process-wide map from ServiceType to a service object, guarded by the class lock.
 * register replaces any earlier object for the same type, and getService returns the current entry
 * or null.
 */
package com.net.api.factory;

import com.api.ServiceType;

import java.util.EnumMap;
import java.util.Map;

/**
 * 服务注册表：ServiceType -> 接口对象（单例），应用启动时注册，调用方取出后自行强转
 */
public final class ServiceFactory {

    private static final Map<ServiceType, Object> services = new EnumMap<ServiceType, Object>(ServiceType.class);

    private ServiceFactory() {
    }

    /**
     * 注册服务（应用启动时调用）
     */
    public static synchronized void register(ServiceType type, Object service) {
        services.put(type, service);
    }

    /**
     * 获取服务，未注册时返回 null
     */
    public static synchronized Object getService(ServiceType type) {
        return services.get(type);
    }
}
