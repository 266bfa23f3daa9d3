package kd.bos.list.events;

/**
 * Stand-in for the platform's list row click listener; the plug-ins use none of its callbacks.
 */
public interface ListRowClickListener {
}
