/*
 * Passes both ways of building saved state straight to the platform class: from a super state when
 * saving, and from a parcel when restoring.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable that holds the super state, which the platform's AbsSavedState writes first.
 */
public abstract class AbsSavedState extends android.view.AbsSavedState {
	public AbsSavedState(Parcelable superState) {
		super(superState);
	}

	/**
	 * ParcelCreator's one-argument createFromParcel reaches here with a null classLoader.
	 */
	public AbsSavedState(Parcel parcel, ClassLoader classLoader) {
		super(parcel, classLoader);
	}
}
