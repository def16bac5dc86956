// Stand-in for AopPermission's CancelBean (obfuscated name permissionlib.c.a_2): a() = the request code.
package com.ninetripods.aopermission.permissionlib.c;

public class a_2 {

    private final int requestCode;

    public a_2(int requestCode) {
        this.requestCode = requestCode;
    }

    public int a() {
        return requestCode;
    }
}
