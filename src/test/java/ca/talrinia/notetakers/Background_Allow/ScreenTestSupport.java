/*
 * Static helpers that run Robolectric's main looper after each step, find the fragment shown in
 * main_item_container, and force layout on lists and pagers so their children exist before tests
 * read them. The text helpers collect visible text for assertions.
 */
package ca.talrinia.notetakers.Background_Allow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import ca.talrinia.notetakers.R;

/** Drives the screens of Show_Add_notes_Activity the way a person taps them. */
final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    static Show_Add_notes_Activity launch() {
        // Built without extras, then idled so the first fragment is attached before the caller
        // looks.
        Show_Add_notes_Activity activity = Robolectric.buildActivity(Show_Add_notes_Activity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task queued on the main looper, such as fragment transactions and posted view
        // updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(Show_Add_notes_Activity activity) {
        // Idling first applies pending fragment transactions; the result is null when the
        // container holds no fragment.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_item_container);
    }

    static View screen(Show_Add_notes_Activity activity) {
        // requireView() throws if the shown fragment has no view.
        return shown(activity).requireView();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The rows of a RecyclerView after laying it out. */
    static List<View> rows(View root, int recyclerId) {
        RecyclerView recycler = root.findViewById(recyclerId);
        idle();
        // Width is exactly 1080 px and height at most 4000 px, so only rows that fit are laid out,
        // and they are returned in child order.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) rows.add(recycler.getChildAt(i));
        return rows;
    }

    /** The text of the first page of an all-transcripts screen, after laying out its pager. */
    static String firstTranscriptPage(Activity transcripts) {
        View pages = transcripts.findViewById(R.id.viewPager);
        idle();
        // An exact 1080 × 1920 size lets the pager create its first page; findViewById then
        // returns the first transcriptText in the tree.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 1920);
        return ((TextView) pages.findViewById(R.id.transcriptText)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown inside the view, joined by "|". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // INVISIBLE and GONE views are skipped along with their children. TextView subclasses such
        // as buttons and edit fields count too; each text is followed by "|", so labels A and B
        // give "A|B|".
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
