package com.belvinor.www.fireboltt.event;

/**
 * Whether the watch's camera key may open the camera: off while the camera screen is open.
 */
public class FeatureSwitchManager {
    private volatile static FeatureSwitchManager instance;
    private volatile boolean cameraEnabled = true;

    public static FeatureSwitchManager getInstance() {
        if (instance == null) {
            synchronized (FeatureSwitchManager.class) {
                if (instance == null) {
                    instance = new FeatureSwitchManager();
                }
            }
        }
        return instance;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public void setCameraEnabled(boolean enabled) {
        cameraEnabled = enabled;
    }
}
