// Stand-in for a bundled activity library's minified callback: the work a Dispatcher hands on.
package androidx.activity;

public interface a extends Runnable {
}
