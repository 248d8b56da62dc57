package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class SavedState extends AbsSavedState {
	public static final Parcelable.Creator<SavedState> CREATOR = new ParcelCreator(7);
	public CharSequence error;
	public boolean errorEnabled;

	public SavedState(Parcel parcel, ClassLoader classLoader) {
		super(parcel, classLoader);
		// The read order must match writeToParcel: the super state, then error, then the flag.
		error = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
		errorEnabled = parcel.readInt() == 1;
	}

	@Override
	public final String toString() {
		return "TextInputLayout.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " error=" + error + "}";
	}

	@Override // app.core.AbsSavedState, android.os.Parcelable
	public final void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		TextUtils.writeToParcel(error, parcel, flags);
		// The flag is stored as 1 or 0. Only 1 reads back as true.
		parcel.writeInt(errorEnabled ? 1 : 0);
	}

	/**
	 * error starts as null and errorEnabled as false.
	 */
	public SavedState(Parcelable parcelable) {
		super(parcelable);
	}
}
