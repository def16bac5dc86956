// Stand-in for AspectJ's Conversions under its obfuscated names (org.a.b.a.b_2): a(Object) = intValue.
// A Number gives its int value; null gives 0.
package org.a.b.a;

public final class b_2 {

    private b_2() {
    }

    public static int a(Object value) {
        if (value == null) {
            return 0;
        }
        return ((Number) value).intValue();
    }
}
