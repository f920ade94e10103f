// Stand-in for the Udesk SDK's repackaged copy of universal-image-loader's FailReason: the served
// com.nostra13.universalimageloader FailReason under Udesk's package name.
package udesk.com.nostra13.universalimageloader.core.assist;

/**
 * Rewraps a served FailReason's type and cause.
 */
public class FailReason extends com.nostra13.universalimageloader.core.assist.FailReason {

    public FailReason(com.nostra13.universalimageloader.core.assist.FailReason reason) {
        super(reason.getType(), reason.getCause());
    }
}
