// Stand-in for AspectJ's JoinPoint under its obfuscated name (org.a.a.a_2).
// Nothing weaves aspects in this build, so no join point is ever made; the type exists for a closure's cast.
package org.a.a;

public interface a_2 {
}
