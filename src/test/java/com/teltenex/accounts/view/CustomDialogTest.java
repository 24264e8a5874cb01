package com.teltenex.accounts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltenex.flashlight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account screens' dialog: which buttons show, what a tap answers, and when the title bar hides. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    private Activity activity;
    private final int[] answered = {0};

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private final DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            answered[0] = which;
        }
    };

    private static int shown(CustomDialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void twoTextsGiveTwoButtonsAndATapAnswersAndCloses() {
        CustomDialog dialog = new CustomDialog.Builder(activity).setTitle("Log out?").setMessage("Sure?")
                .setPositiveButton("Yes", record).setNegativeButton("No", record).create();
        dialog.show();

        assertEquals(View.VISIBLE, shown(dialog, R.id.top));
        assertEquals("Log out?", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, shown(dialog, R.id.button));
        assertEquals("No", ((Button) dialog.findViewById(R.id.negativeButton)).getText().toString());

        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, answered[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneTextGivesTheSingleBottomButtonAndNoTitleHidesTheTop() {
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage("Saved")
                .setPositiveButton("OK", record).create();

        assertEquals(View.GONE, shown(dialog, R.id.top));
        assertEquals(View.GONE, shown(dialog, R.id.positiveButton));
        assertEquals(View.VISIBLE, shown(dialog, R.id.button));
        assertEquals("OK", ((Button) dialog.findViewById(R.id.button)).getText().toString());
    }

    @Test
    public void noButtonTextHidesTheButtonBar() {
        CustomDialog dialog = new CustomDialog.Builder(activity).setMessage("Wait").create();

        assertEquals(View.GONE, shown(dialog, R.id.bottom));
    }
}
