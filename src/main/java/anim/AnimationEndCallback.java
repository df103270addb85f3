/*
 * Single hook that SlideOutAnimationListener invokes once its animation ends.
 */
package anim;

public interface AnimationEndCallback {
    void onAnimationEnd();
}
