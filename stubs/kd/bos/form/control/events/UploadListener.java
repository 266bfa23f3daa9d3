package kd.bos.form.control.events;

/**
 * Stand-in for the platform's upload listener.
 */
public interface UploadListener {

    default void afterUpload(UploadEvent evt) {
    }
}
