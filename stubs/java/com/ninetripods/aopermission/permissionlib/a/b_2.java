// Stand-in for AopPermission's @PermissionCanceled (obfuscated name permissionlib.a.b_2): marks the method
// that gets a c.a_2 when a request is cancelled. Nothing weaves the aspect here, so nobody calls it.
package com.ninetripods.aopermission.permissionlib.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface b_2 {
}
