package com.cysatix.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alex.bobro.popart.R;

import android.view.View;
import android.widget.TextView;

import com.cysatix.CysaTixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void appStartsOnTheWelcomeScreenWithBothPhotoButtons() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CysaTixApplication);
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final TextView take = (TextView) activity.findViewById(R.id.btn_take_photo);
        final TextView choose = (TextView) activity.findViewById(R.id.btn_choose_photo);
        assertEquals("Take photo", take.getText().toString());
        assertEquals("Choose photo", choose.getText().toString());
        assertEquals(View.VISIBLE, take.getVisibility());
        assertEquals(View.VISIBLE, choose.getVisibility());
        assertTrue(activity.findViewById(R.id.iv_logo).isShown());
    }
}
