// Stand-in for AspectJ's AroundClosure under its obfuscated names (org.a.b.a.a_2):
// field a = the closure state, a(Object[]) = run(args). Nothing weaves aspects here, so no closure is made by the build.
package org.a.b.a;

public abstract class a_2 {

    protected Object[] a;

    public a_2(Object[] state) {
        this.a = state;
    }

    public abstract Object a(Object[] args);
}
