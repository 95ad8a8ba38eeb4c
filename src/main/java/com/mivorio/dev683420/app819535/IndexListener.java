package com.mivorio.dev683420.app819535;

/**
 * Told which entry of a photo index was tapped.
 */
public interface IndexListener {
    /**
     * Receives the position of the tapped entry.
     */
    void onItemSelected(int index);
}
