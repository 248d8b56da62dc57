package app.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * kind 0 measures along the horizontal axis and any other kind along the vertical one. The view's
 * layout params must be both LayoutParamsHolder and MarginLayoutParams.
 */
public final class HorizontalHelper extends OrientationHelper {
	public final int kind;

	public HorizontalHelper(LayoutManagerState layoutManager, int kind) {
		super(layoutManager);
		this.kind = kind;
	}

	@Override
	public final int getEndAfterPadding() {
		LayoutManagerState manager = layoutManager;
		switch (this.kind) {
			case 0:
				// For example, width 1080 with right padding 24 gives 1056.
				return manager.width - manager.getPaddingRight();
			default:
				return manager.height - manager.getPaddingBottom();
		}
	}

	@Override
	public final int getStart(View view) {
		switch (this.kind) {
			case 0:
				// The start edge includes the decoration inset and the margin. For example, left
				// 100, inset 8 and margin 12 give 80.
				return view.getLeft() - ((LayoutParamsHolder) view.getLayoutParams()).decorInsets.left - ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
			default:
				return view.getTop() - ((LayoutParamsHolder) view.getLayoutParams()).decorInsets.top - ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
		}
	}

	@Override
	public final int getEnd(View view) {
		switch (this.kind) {
			case 0:
				return view.getRight() + ((LayoutParamsHolder) view.getLayoutParams()).decorInsets.right + ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin;
			default:
				return view.getBottom() + ((LayoutParamsHolder) view.getLayoutParams()).decorInsets.bottom + ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
		}
	}

	@Override
	public final int getStartPadding() {
		LayoutManagerState manager = layoutManager;
		switch (this.kind) {
			case 0:
				return manager.getPaddingLeft();
			default:
				return manager.getPaddingTop();
		}
	}

	@Override
	public final int getSpaceAvailable() {
		LayoutManagerState manager = layoutManager;
		switch (this.kind) {
			case 0:
				// For example, width 1080 with paddings 16 and 24 gives 1040.
				return (manager.width - manager.getPaddingLeft()) - manager.getPaddingRight();
			default:
				return (manager.height - manager.getPaddingTop()) - manager.getPaddingBottom();
		}
	}
}
