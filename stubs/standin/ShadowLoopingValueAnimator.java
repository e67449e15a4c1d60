// Stand-in for a device's animation loop, in the start only (CoronaHost's @Config): Robolectric's
// ShadowValueAnimator runs an animator set to repeat forever (ValueAnimator.INFINITE) once; this
// shadow passes INFINITE on, so reels and intro loops run until they are stopped.
package standin;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.animation.ValueAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowValueAnimator;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(ValueAnimator.class)
public class ShadowLoopingValueAnimator extends ShadowValueAnimator {
    @RealObject
    private ValueAnimator animator;

    @Implementation
    @Override
    protected void setRepeatCount(int count) {
        super.setRepeatCount(count);
        reflector(Animator.class, animator).setRepeatCount(count);
    }

    @ForType(ValueAnimator.class)
    private interface Animator {
        @Direct
        void setRepeatCount(int count);
    }
}
