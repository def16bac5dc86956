// Stand-in for AopPermission's @PermissionDenied (obfuscated name permissionlib.a.c_2): marks the method
// that gets a c.b_2 when permissions are denied. Nothing weaves the aspect here, so nobody calls it.
package com.ninetripods.aopermission.permissionlib.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface c_2 {
}
