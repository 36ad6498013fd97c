package com.taobao.accs.d;

import android.content.Context;

/**
 * Stand-in for the ACCS SDK's class-loader helper com.taobao.accs.d.a (inside the Alibaba push
 * SDK), with what DexOptThread calls: the Context field d, the loader type a.a and the accessor
 * access$3500. Java forbids a nested class named like its enclosing class, so the loader type is
 * inherited from Loaders; inside this class the simple name "a" therefore means the loader, and
 * this class is written com.taobao.accs.d.a.
 */
public class a extends Loaders {

    public Context d;

    public a(Context context) {
        this.d = context;
    }

    /** The SDK's accessor DexOptThread calls once the loader is built; nothing to record here. */
    static void access$3500(com.taobao.accs.d.a outer) {
    }
}

/** Holds the loader type that com.taobao.accs.d.a exposes as a.a. */
abstract class Loaders {

    /**
     * A plain class loader built from (dex path, optimized directory, library path, parent): it
     * loads through its parent, as no dex can be loaded here.
     */
    static class a extends ClassLoader {
        a(String dexPath, String optimizedDirectory, String libraryPath, ClassLoader parent) {
            super(parent);
        }
    }
}
