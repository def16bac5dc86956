// Stand-in for OPPO push's PushManager under its obfuscated names (com.coloros.mcssdk.a_2):
// a() = getInstance(), e() = unRegister(). No OPPO push service is here, so there is nothing to unregister.
package com.coloros.mcssdk;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public void e() {
    }
}
