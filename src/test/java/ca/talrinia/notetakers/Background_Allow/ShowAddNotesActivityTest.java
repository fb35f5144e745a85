package ca.talrinia.notetakers.Background_Allow;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ca.talrinia.notetakers.R;

@RunWith(RobolectricTestRunner.class)
public class ShowAddNotesActivityTest {

    @Test
    public void launcherStartsOnTheHomeScreen() {
        Show_Add_notes_Activity activity = Robolectric.buildActivity(Show_Add_notes_Activity.class).setup().get();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_item_container);
        assertTrue(shown instanceof Show_Notes_Fragment);
        assertNotNull(shown.getView());
        assertTrue(shown.getView().isShown());
    }
}
