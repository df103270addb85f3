package helper;

/**
 * Same update as TopShowListener: the view follows the animated y.
 */
public class BottomShowListener extends TopShowListener {
    public BottomShowListener(TranslationHelper helper) {
        super(helper);
    }
}
