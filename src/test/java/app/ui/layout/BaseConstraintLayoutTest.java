/*
 * Checks that an anonymous subclass of BaseConstraintLayout can be built from the Robolectric
 * application context alone and keeps that same context.
 */
package app.ui.layout;

import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseConstraintLayoutTest {

    @Test
    public void aSubclassIsCreatedOnTheGivenContext() {
        Context context = RuntimeEnvironment.getApplication();
        BaseConstraintLayout layout = new BaseConstraintLayout(context) {
        };
        assertSame(context, layout.getContext());
    }
}
