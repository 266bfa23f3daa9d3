package kd.bos.bill;

/**
 * Stand-in for the platform's bill status: add new, edit, view.
 */
public enum BillOperationStatus {
    ADDNEW(0), EDIT(1), VIEW(2);

    private final int value;

    BillOperationStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
