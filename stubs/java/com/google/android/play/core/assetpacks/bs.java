// Stand-in for Play asset delivery's asset pack state (a store service that is not rebuilt):
// a pack name, its status, bytes downloaded and total bytes.
package com.google.android.play.core.assetpacks;

public final class bs {
    public final String a;
    public final int b;
    public final long d;
    public final long e;

    public bs(String name, int status, long downloaded, long total) {
        a = name;
        b = status;
        d = downloaded;
        e = total;
    }
}
