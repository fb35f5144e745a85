/*
 * Launches Show_Add_notes_Activity with no extras and checks that it opens on a visible
 * Show_Notes_Fragment whose live dictation and add_api buttons start LiveTranscribeActivity and
 * activity_api_updation.
 */
package ca.talrinia.notetakers.Background_Allow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ca.talrinia.notetakers.Activity.LiveTranscribeActivity;
import ca.talrinia.notetakers.Activity.activity_api_updation;
import ca.talrinia.notetakers.R;

@RunWith(RobolectricTestRunner.class)
public class ShowAddNotesActivityTest {

    @Test
    public void launcherStartsOnTheHomeScreenWhoseButtonsOpenDictationAndSettings() {
        Show_Add_notes_Activity activity = Robolectric.buildActivity(Show_Add_notes_Activity.class).setup().get();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_item_container);
        assertTrue(shown instanceof Show_Notes_Fragment);
        View home = shown.getView();
        assertNotNull(home);
        assertTrue(home.isShown());

        // Each getNextStartedActivity() call takes the oldest recorded intent, so the two checks
        // read the two clicks in order.
        home.findViewById(R.id.live_dictation_button).performClick();
        assertEquals(LiveTranscribeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.add_api).performClick();
        assertEquals(activity_api_updation.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
