package helper;

/**
 * Same update as TopShowListener: the view follows the animated y.
 */
public class TopHideListener extends TopShowListener {
    public TopHideListener(TranslationHelper helper) {
        super(helper);
    }
}
