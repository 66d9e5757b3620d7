/*
 * Static helpers that choose flash and focus values by checking a Parameters object's
 * supported-mode lists. They only read or edit the Parameters passed in, and the caller must apply
 * it to a camera.
 */
package com.obtezo.zuoyeshenqi.afanti.camera;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {
    // returns the first desired value contained in the supported list
    private static String findSupportedValue(List<String> stringValues, String... desiredValues) {
        if(stringValues != null) {
            for (String desiredValue : desiredValues) {
                if (stringValues.contains(desiredValue)) {
                    return desiredValue;
                }
            }
        }

        return null;
    }

    /**
     * Turning the light on prefers torch over on, and turning it off needs "off" in the supported
     * list. If no wanted mode is supported, or the chosen mode is already set, the Parameters stay
     * unchanged.
     */
    public static void setTorch(Camera.Parameters parameters, boolean newSetting){
        if(parameters != null) {
            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            String flashMode;
            if (newSetting) {
                flashMode = findSupportedValue(supportedFlashModes, "torch", "on");
            } else {
                flashMode = findSupportedValue(supportedFlashModes, "off");
            }

            if (flashMode != null) {
                String currentFlashMode = parameters.getFlashMode();
                if (!flashMode.equals(currentFlashMode)) {
                    parameters.setFlashMode(flashMode);
                }
            }
        }
    }

    public static boolean isTorchSupported(Camera.Parameters parameters){
        if(parameters != null) {
            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            String flashMode = findSupportedValue(supportedFlashModes, "torch");
            return flashMode != null;
        }

        return false;
    }

    public static boolean isContinuousFocusSupported(Camera.Parameters parameters){
        if(parameters != null) {
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            String focusMode = findSupportedValue(supportedFocusModes, "continuous-picture");
            return focusMode != null;
        }

        return false;
    }
}
