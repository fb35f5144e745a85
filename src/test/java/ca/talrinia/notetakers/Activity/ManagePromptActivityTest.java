/*
 * Takes the prompt management screen through adding, editing and deleting a prompt, checks the
 * results in Prompts_Database_Helper, and then sets the word limit field. Rows are read through
 * row, which idles the main looper before binding the view holder at a position, so each lookup
 * sees the adapter's latest state.
 */
package ca.talrinia.notetakers.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import ca.talrinia.notetakers.Helpeerclasses.Prompts_Database_Helper;
import ca.talrinia.notetakers.Model_Class.PrefHelper;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.databinding.PromptItemBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManagePromptActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aPromptIsAddedEditedAndDeleted() {
        activity_manage_prompt activity = Robolectric.buildActivity(activity_manage_prompt.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.Prompt_recycler);
        // The two defaults are there from the start, titled in the device's language.
        assertEquals(context.getString(R.string.default_prompt_general_meeting), row(list, 0).titlePrompt.getText().toString());

        activity.findViewById(R.id.add_prompt).performClick();
        // The two default prompts fill positions 0 and 1, so the new row is at 2.
        PromptItemBinding added = row(list, 2);
        added.titlePrompt.setText("Interview");
        added.promptText.setText("List the questions and the answers.");
        added.saveP.performClick();

        // Edit is clicked before the title changes. The save then updates the stored prompt in
        // place and keeps its text.
        row(list, 2).editP.performClick();
        PromptItemBinding edited = row(list, 2);
        edited.titlePrompt.setText("Job interview");
        edited.saveP.performClick();
        List<Prompts_Database_Helper.Prompt> prompts = new Prompts_Database_Helper(context).getAllPrompts();
        assertEquals("Job interview", prompts.get(2).title);
        assertEquals("List the questions and the answers.", prompts.get(2).text);

        row(list, 2).deleteP.performClick();
        // Deleting leaves only the two defaults.
        assertEquals(2, new Prompts_Database_Helper(context).getAllPrompts().size());

        ((EditText) activity.findViewById(R.id.prompt_limit)).setText("300");
        // Typing into the limit field stores the value at once, with no save click.
        assertEquals(300, PrefHelper.getLlmMaxWords(context));
    }

    private static PromptItemBinding row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and
        // itemView would then throw.
        return PromptItemBinding.bind(list.findViewHolderForAdapterPosition(position).itemView);
    }
}
