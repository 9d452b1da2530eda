/*
 * Wires a FitButton's styling helpers around one set of parsed attributes. The parser builds
 * ButtonParams once, and the text, background, ripple and shadow helpers each get those same
 * params. applyAll pushes every helper's settings onto the view, and onSizeChanged just reruns it,
 * ignoring the new size. refresh clears the text helper and then reattaches the drawable layers in
 * an order that depends on the icon position.
 */
package unnamed;

import android.util.AttributeSet;

import com.github.nikartm.button.FitButton;
import com.github.nikartm.button.model.IconPosition;

public final class FitButtonHelper {
    public final ButtonAttrsParser iconHelper;
    public final TextHelper textHelper;
    public final BackgroundHelper backgroundHelper;
    public final RippleHelper rippleHelper;
    public final ShadowHelper shadowHelper;
    public static final Companion Companion = new Companion((ConstructorMarker)null);

    public FitButtonHelper(FitButton view, AttributeSet attrs) {
        super();
        this.iconHelper = new ButtonAttrsParser(view, attrs);
        // The parser must be assigned first, because every other helper is built from its params.
        this.textHelper = new TextHelper(view, this.iconHelper.getParams());
        this.backgroundHelper = new BackgroundHelper(view, this.iconHelper.getParams());
        this.rippleHelper = new RippleHelper(view, this.iconHelper.getParams());
        this.shadowHelper = new ShadowHelper(view, this.iconHelper.getParams());
    }

    public final void onSizeChanged(int w, int h) {
        this.applyAll();
    }

    /**
     * Only enabled helpers attach. For a LEFT or TOP icon the order is background, ripple, shadow;
     * otherwise it is shadow, ripple, background. With the background disabled, only the shadow
     * can attach.
     */
    public final void layoutIcon() {
        IconPosition parIcon = this.getButtonParams().getIconPosition();
        if (this.backgroundHelper.isEnabled()) {
            if (IconPosition.LEFT == parIcon || IconPosition.TOP == parIcon) {
                this.backgroundHelper.attach();
                if (this.rippleHelper.isEnabled()) {
                    this.rippleHelper.attach();
                }

                if (this.shadowHelper.isEnabled()) {
                    this.shadowHelper.attach();
                }

                return;
            }

            if (this.shadowHelper.isEnabled()) {
                this.shadowHelper.attach();
            }

            if (this.rippleHelper.isEnabled()) {
                this.rippleHelper.attach();
            }

            this.backgroundHelper.attach();
        } else if (this.shadowHelper.isEnabled()) {
            this.shadowHelper.attach();
        }

    }

    public final void refresh() {
        this.textHelper.clear();
        this.layoutIcon();
    }

    public final ButtonParams getButtonParams() {
        return this.iconHelper.getParams();
    }

    public final void applyAll() {
        this.textHelper.apply();
        this.shadowHelper.apply();
        this.backgroundHelper.apply();
        this.rippleHelper.apply();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(ConstructorMarker $constructor_marker) {
            this();
        }
    }
}
