package kd.bos.form.control.model;

/**
 * The WebOffice control: where merged documents go.
 */
public enum WebOfficeMergeType {
    cursor
}
