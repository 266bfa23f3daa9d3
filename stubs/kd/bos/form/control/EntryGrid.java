package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

/**
 * Stand-in for the platform's entry grid, with its row selection. selectRows and hyperLinkClick are
 * the user's acts.
 */
public class EntryGrid extends Control {

    private final EntryState entryState = new EntryState();
    private final List<HyperLinkClickListener> hyperLinkClickListeners = new ArrayList<>();

    public int[] getSelectRows() {
        return entryState.selectedRows;
    }

    public EntryState getEntryState() {
        return entryState;
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperLinkClickListeners.add(listener);
    }

    /**
     * The row click listeners have no callback that the plug-ins use, so none is kept.
     */
    public void addRowClickListener(RowClickEventListener listener) {
    }

    public void selectRows(int... rows) {
        entryState.selectedRows = rows;
    }

    public void hyperLinkClick(String fieldName, int rowIndex) {
        hyperLinkClickListeners.forEach(listener -> listener.hyperLinkClick(new HyperLinkClickEvent(this, fieldName, rowIndex)));
    }

    public static class EntryState {

        private int[] selectedRows = new int[0];

        public int[] getSelectedRows() {
            return selectedRows;
        }
    }
}
