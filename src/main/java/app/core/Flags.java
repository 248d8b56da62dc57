/*
 * Maps the code's own inset bits to the platform's, matching them by position.
 */
package app.core;

import android.view.WindowInsets;

public final class Flags {
	/**
	 * The inset type bits that the code uses, from 1 (status bars) to 128 (display cutout), to the
	 * platform's WindowInsets.Type bits.
	 */
	public static int of(int type) {
		int[] platform = new int[] {
			WindowInsets.Type.statusBars(), WindowInsets.Type.navigationBars(), WindowInsets.Type.captionBar(),
			WindowInsets.Type.ime(), WindowInsets.Type.systemGestures(), WindowInsets.Type.mandatorySystemGestures(),
			WindowInsets.Type.tappableElement(), WindowInsets.Type.displayCutout()};
		int result = 0;
		for (int i = 0; i < platform.length; i++) {
			// Bit i selects platform[i]; e.g. type 5 (bits 0 and 2) gives statusBars | captionBar,
			// and bits above 128 are ignored.
			if ((type & (1 << i)) != 0) {
				result |= platform[i];
			}
		}
		return result;
	}
}
