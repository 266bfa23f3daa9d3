package kd.bos.form.control.events;

/**
 * Stand-in for the platform's toolbar item click listener.
 */
public interface ItemClickListener {

    void itemClick(ItemClickEvent evt);
}
