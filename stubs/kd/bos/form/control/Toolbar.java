package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;

/**
 * Stand-in for the platform's toolbar. itemClick is the user's click on an item.
 */
public class Toolbar extends Control {

    private final List<ItemClickListener> itemClickListeners = new ArrayList<>();

    public void addItemClickListener(ItemClickListener listener) {
        itemClickListeners.add(listener);
    }

    public void itemClick(String itemKey) {
        itemClickListeners.forEach(listener -> listener.itemClick(new ItemClickEvent(this, itemKey)));
    }
}
