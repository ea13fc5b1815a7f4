package com.mellador.common.utils;

/**
 * Stages of the start flow, kept by ActivityUtils.recordStage.
 */
public class SdkStages {
    /**
     * Recording a stage replaces the last one.
     */
    public static final String PRIVACY_ACCEPTED = "privacy_accepted";
    public static final String PERMISSION_GRANTED = "permission_granted";
    public static final String PERMISSION_DENIED = "permission_denied";
    public static final String PERMISSION_FAILED = "permission_failed";
}
