package kd.sdk.annotation;

/**
 * Stand-in for the platform's SDK marker: a class open to plug-in developers.
 */
public @interface SdkPublic {
}
