/*
 * Keeps a process-wide list of React Native instance managers so native code can broadcast an
 * event to every running JS context. RnHostActivity registers each manager it builds and
 * unregisters it in onDestroy. An event reaches only the managers whose React context exists at
 * the moment it is emitted.
 */
package com.obveren.taiheapp.component.rn;

import android.support.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 维护所有现有的 ReactInstance
 */
public class ReactInstanceRegistry {
    /**
     * Holds no duplicates, because register checks contains before adding.
     */
    private static List<ReactInstanceManager> managers = new LinkedList<>();

    /**
     * 注册
     */
    public static void register(ReactInstanceManager manager) {
        if (!managers.contains(manager)) {
            managers.add(manager);
        }
    }

    /**
     * 注销
     */
    public static void unregister(ReactInstanceManager manager) {
        managers.remove(manager);
    }

    /**
     * Returns a snapshot copy, so callers can iterate it while managers are registered or removed.
     */
    public static List<ReactInstanceManager> getManagers() {
        List<ReactInstanceManager> copy = new ArrayList<>();
        copy.addAll(managers);
        return copy;
    }

    /**
     * 给所有现有 RN 实例发送事件
     */
    public static void emitEvent(String eventName, @Nullable Object content) {
        for (ReactInstanceManager instanceManager : managers) {
            ReactContext currentCtx = instanceManager.getCurrentReactContext();
            // A manager whose context is not created yet is skipped and misses this event.
            if (currentCtx == null) {
                continue;
            }
            //抛出事件
            DeviceEventManagerModule.RCTDeviceEventEmitter emitter = currentCtx
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
            if(emitter != null){
                emitter.emit(eventName, content);
            }
        }
    }

}
