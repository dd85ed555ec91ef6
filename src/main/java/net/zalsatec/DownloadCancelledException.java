/*
 * Checked exception downloadApk throws once the cancelled flag stops a download.
 */
package net.zalsatec;

public final class DownloadCancelledException extends Exception {
}
