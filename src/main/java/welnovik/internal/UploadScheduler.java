/*
 * A single method; the implementation decides whether anything is due.
 */
package welnovik.internal;

/**
 * Uploads cached statistics when their time has come.
 */
public interface UploadScheduler {
    void scheduleUpload();
}
