package kd.bos.form.control;

/**
 * Stand-in for the platform's button, an upload button too.
 */
public class Button extends Control {
}
