package kd.bos.form.control.model;

/**
 * The WebOffice control: the revision tracking modes.
 */
public enum WebOfficeTrackingType {
    NO_TRACE, TRACKING_EDIT
}
