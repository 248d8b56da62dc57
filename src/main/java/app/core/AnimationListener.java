package app.core;

import android.animation.Animator;

/**
 * A listener of a view's animator.
 */
public interface AnimationListener extends Animator.AnimatorListener {
}
