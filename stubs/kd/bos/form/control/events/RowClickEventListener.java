package kd.bos.form.control.events;

/**
 * Stand-in for the platform's grid row click listener; the plug-ins use none of its callbacks.
 */
public interface RowClickEventListener {
}
