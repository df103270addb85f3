package helper;

/**
 * Same update as TopShowListener: the view follows the animated y.
 */
public class BottomHideListener extends TopShowListener {
    public BottomHideListener(TranslationHelper helper) {
        super(helper);
    }
}
