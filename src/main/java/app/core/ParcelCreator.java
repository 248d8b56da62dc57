/*
 * Rebuilds SavedState from a parcel and makes arrays of it.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Kind 7 makes SavedState.
 */
public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
	public final int kind;

	public ParcelCreator(int kind) {
		this.kind = kind;
	}

	@Override
	public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
		return new SavedState(parcel, classLoader);
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		// The one-argument form passes a null class loader.
		return new SavedState(parcel, null);
	}

	@Override
	public final Object[] newArray(int size) {
		// The array is typed SavedState[] so that typed array reads from a parcel work.
		return new SavedState[size];
	}
}
