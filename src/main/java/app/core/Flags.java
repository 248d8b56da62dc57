package app.core;

import android.view.WindowInsets;

public final class Flags {
	/**
	 * The inset type bits that the code uses, from 1 (status bars) to 128 (display cutout), to the
	 * platform's WindowInsets.Type bits.
	 */
	public static int of(int type) {
		int result = 0;
		for (int bit = 1; bit <= 128; bit <<= 1) {
			if ((type & bit) != 0) {
				switch (bit) {
					case 1:
						result |= WindowInsets.Type.statusBars();
						break;
					case 2:
						result |= WindowInsets.Type.navigationBars();
						break;
					case 4:
						result |= WindowInsets.Type.captionBar();
						break;
					case 8:
						result |= WindowInsets.Type.ime();
						break;
					case 16:
						result |= WindowInsets.Type.systemGestures();
						break;
					case 32:
						result |= WindowInsets.Type.mandatorySystemGestures();
						break;
					case 64:
						result |= WindowInsets.Type.tappableElement();
						break;
					default:
						result |= WindowInsets.Type.displayCutout();
				}
			}
		}
		return result;
	}
}
