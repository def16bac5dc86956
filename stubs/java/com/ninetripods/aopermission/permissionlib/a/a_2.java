// Stand-in for AopPermission's @NeedPermission (obfuscated name permissionlib.a.a_2): a = the permissions, b = the request code.
// Nothing weaves the aspect in this build, so nothing reads the annotation and the method runs as written.
package com.ninetripods.aopermission.permissionlib.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface a_2 {

    String[] a();

    int b() default 0;
}
