package helper;

/**
 * State of a view that a ByeBurger behavior moves in and out.
 */
public interface AnimationHelper {
}
