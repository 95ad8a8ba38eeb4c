// A plain stand-in for the ad network's settings (an ad service is not rebuilt here): only the placement the app names.
package com.mivorio.dev683420.app819535;

public class AdSettings {
    public enum Placement {
        CONTENT
    }
}
