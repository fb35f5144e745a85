/*
 * Builds the dashboard screen. After inflating the layout, it wires the back button, a navigation
 * drawer and a floating button so that each hands a new fragment to the hosting
 * Show_Add_notes_Activity. It then fills the counters, two line charts and a per-model usage list
 * from DashboardStatsHelper. Each loader reads its data afresh through requireContext, so they run
 * only while the fragment is attached. They write to separate views, so their order does not
 * matter. Both chart loaders turn date-keyed maps into parallel label and value lists, and they
 * substitute four zeroed placeholder days when no data exists.
 */
package ca.talrinia.notetakers.Background_Allow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.utils.DashboardStatsHelper;
import ca.talrinia.notetakers.utils.FabAttentionAnimator;
import ca.talrinia.notetakers.utils.MultiLineChartView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DashboardFragment extends Fragment {

    /** Orders "dd/MM/yyyy" keys by year, month, then day. */
    static final Comparator<String> BY_DAY =
            Comparator.comparing(d -> d.substring(6) + d.substring(3, 5) + d.substring(0, 2));

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // --- Back to notes ---
        view.findViewById(R.id.dashboard_back_btn).setOnClickListener(v ->
                ((Show_Add_notes_Activity) requireActivity())
                        .setFragment(new Show_Notes_Fragment()));

        // --- Drawer setup ---
        DrawerLayout drawer = view.findViewById(R.id.dashboard_drawer_layout);
        // Locking the drawer closed disables the edge swipe, so the drawer opens only through the
        // menu button's openDrawer call below; DrawerLayout still permits opening it
        // programmatically while locked.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        view.findViewById(R.id.dashboard_menu_btn).setOnClickListener(v ->
                drawer.openDrawer(view.findViewById(R.id.dashboard_nav_drawer)));

        // This screen already is the dashboard, so its entry only closes the drawer.
        view.findViewById(R.id.dnav_dashboard).setOnClickListener(v -> drawer.closeDrawers());

        // Each navigation entry closes the drawer before asking the host to show the new fragment.
        // The cast requires the hosting activity to be a Show_Add_notes_Activity; under any other
        // host the click throws ClassCastException.
        view.findViewById(R.id.dnav_archive).setOnClickListener(v -> {
            drawer.closeDrawers();
            ((Show_Add_notes_Activity) requireActivity()).setFragment(new ArchiveFragment());
        });

        view.findViewById(R.id.dnav_trash).setOnClickListener(v -> {
            drawer.closeDrawers();
            ((Show_Add_notes_Activity) requireActivity()).setFragment(new TrashFragment());
        });

        view.findViewById(R.id.dnav_todo).setOnClickListener(v -> {
            drawer.closeDrawers();
            ((Show_Add_notes_Activity) requireActivity()).setFragment(new TodoFragment());
        });

        view.findViewById(R.id.dnav_ask_notes).setOnClickListener(v -> {
            drawer.closeDrawers();
            ((Show_Add_notes_Activity) requireActivity()).setFragment(new AskNotesFragment());
        });

        View askNotesFab = view.findViewById(R.id.ask_notes_fab);
        askNotesFab.setOnClickListener(v ->
                ((Show_Add_notes_Activity) requireActivity()).setFragment(new AskNotesFragment()));
        // FabAttentionAnimator animates the floating button here, once each time the view is
        // created.
        FabAttentionAnimator.bounce(askNotesFab);

        // --- Populate data ---
        loadStats(view);
        loadLineChart(view);
        loadCostChart(view);
        loadModelUsage(view);
    }

    /**
     * Reads every counter first, then writes each one into its stat cell. activeSince fills both
     * its own cell and, through the active_since_prefix format string, the welcome banner. Only
     * the token count is abbreviated by formatNumber; the other counts show in full.
     */
    private void loadStats(View view) {
        int totalNotes = DashboardStatsHelper.getTotalEvents(requireContext());
        int totalRec = DashboardStatsHelper.getTotalRecordings(requireContext());
        int aiNotes = DashboardStatsHelper.getTotalAiNotes(requireContext());
        String activeSince = DashboardStatsHelper.getActiveSince(requireContext());
        long tokens = DashboardStatsHelper.getTotalTokens(requireContext());
        int requests = DashboardStatsHelper.getTotalRequests(requireContext());
        String estCost = DashboardStatsHelper.getEstimatedCost(requireContext());

        setText(view, R.id.stat_total_notes, String.valueOf(totalNotes));
        setText(view, R.id.stat_total_recordings, String.valueOf(totalRec));
        setText(view, R.id.stat_ai_notes, String.valueOf(aiNotes));
        setText(view, R.id.stat_active_since, activeSince);
        setText(view, R.id.stat_tokens, formatNumber(tokens));
        setText(view, R.id.stat_llm_requests, String.valueOf(requests));
        setText(view, R.id.stat_est_cost, estCost);

        // Welcome banner subtitle
        setText(view, R.id.welcome_active_since, getString(R.string.active_since_prefix, activeSince));
    }

    private void loadLineChart(View view) {
        MultiLineChartView chart = view.findViewById(R.id.line_chart);

        // Merges three date-keyed series onto one x axis so all lines share the same points, and a
        // date missing from a series plots as 0 for it. Example: events {d1: 2} and recordings
        // {d2: 1} give labels d1, d2 with notes 2, 0, recordings 0, 1 and tokens 0, 0.
        Map<String, Integer> eventsMap = DashboardStatsHelper.getEventsLast7Days(requireContext());
        Map<String, Integer> recMap = DashboardStatsHelper.getRecordingsLast7Days(requireContext());
        Map<String, Long> tokenMap = DashboardStatsHelper.getTokensLast7Days(requireContext());

        // Use the union of all dates as x labels
        Set<String> allDates = new TreeSet<>(BY_DAY);
        // The TreeSet sorts the merged "dd/MM/yyyy" dates by day, so the x axis is chronological
        // across months. A date shared by several maps appears once.
        allDates.addAll(eventsMap.keySet());
        allDates.addAll(recMap.keySet());
        allDates.addAll(tokenMap.keySet());

        List<String> xLabels = new ArrayList<>();
        List<Float> noteVals = new ArrayList<>();
        List<Float> recVals = new ArrayList<>();
        List<Float> tokenVals = new ArrayList<>();

        for (String date : allDates) {
            xLabels.add(shortDate(date));
            // Token counts are longs narrowed to float, which holds whole numbers exactly only up
            // to 16,777,216.
            noteVals.add(eventsMap.containsKey(date) ? eventsMap.get(date).floatValue() : 0f);
            recVals.add(recMap.containsKey(date) ? recMap.get(date).floatValue() : 0f);
            tokenVals.add(tokenMap.containsKey(date) ? tokenMap.get(date).floatValue() : 0f);
        }

        // The list is empty only when all three maps are empty; four "Day n" labels with zero
        // values then stand in, so the chart never receives empty lists.
        if (xLabels.isEmpty()) {
            // Placeholder data so chart still renders
            for (int i = 1; i <= 4; i++) {
                xLabels.add("Day " + i);
                noteVals.add(0f);
                recVals.add(0f);
                tokenVals.add(0f);
            }
        }

        List<MultiLineChartView.LineData> lines = new ArrayList<>();
        // Colors are ARGB ints, and the leading 0xFF makes each line fully opaque.
        lines.add(new MultiLineChartView.LineData("Notes", 0xFF4FC3F7, noteVals));        // sky blue
        lines.add(new MultiLineChartView.LineData("Recordings", 0xFF66BB6A, recVals));    // green
        lines.add(new MultiLineChartView.LineData("Tokens", 0xFFFFB74D, tokenVals));      // amber

        // The label list and each value list have equal length, with one value per label in the
        // same order.
        chart.setData(xLabels, lines);
    }

    /**
     * Converts density-independent pixels to rounded pixels: 8 dp becomes 16 px at density 2.0 and
     * 12 px at density 1.5.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private String shortDate(String date) {
        // First five characters of the date string
        if (date == null) return "?";
        // For "dd/MM/yyyy" keys this keeps "dd/MM". A string shorter than five characters passes
        // through unchanged, and null shows as "?".
        return date.length() >= 5 ? date.substring(0, 5) : date;
    }

    /**
     * A view id missing from the layout is skipped silently instead of failing the whole load.
     */
    private void setText(View root, int id, String text) {
        TextView tv = root.findViewById(id);
        if (tv != null) tv.setText(text);
    }

    /**
     * Abbreviates with one decimal: 1,500,000 becomes "1.5M", 2,340 becomes "2.3K" and 999 stays
     * "999". String.format without a Locale uses the device default, so the decimal mark can be a
     * comma.
     */
    private String formatNumber(long n) {
        if (n >= 1_000_000) return String.format("%.1fM", n / 1_000_000.0);
        if (n >= 1_000) return String.format("%.1fK", n / 1_000.0);
        return String.valueOf(n);
    }

    /**
     * Plots a single cost series. Its labels follow costMap's own iteration order rather than a
     * BY_DAY sort, and each cost is narrowed from double to float. An empty map gets the same four
     * zeroed placeholder days as the activity chart.
     */
    private void loadCostChart(View view) {
        MultiLineChartView chart = view.findViewById(R.id.cost_chart);

        Map<String, Double> costMap = DashboardStatsHelper.getCostLast7Days(requireContext());

        List<String> xLabels = new ArrayList<>();
        List<Float> costVals = new ArrayList<>();
        for (Map.Entry<String, Double> e : costMap.entrySet()) {
            xLabels.add(shortDate(e.getKey()));
            costVals.add((float) e.getValue().doubleValue());
        }

        if (xLabels.isEmpty()) {
            for (int i = 1; i <= 4; i++) {
                xLabels.add("Day " + i);
                costVals.add(0f);
            }
        }

        List<MultiLineChartView.LineData> lines = new ArrayList<>();
        lines.add(new MultiLineChartView.LineData("Cost", 0xFFFF9800, costVals));
        chart.setData(xLabels, lines);
    }

    private void loadModelUsage(View view) {
        LinearLayout container = view.findViewById(R.id.model_usage_container);
        // Clearing existing children leaves the container holding only what this method adds.
        container.removeAllViews();

        int textColor = getResources().getColor(R.color.dash_label_text, requireContext().getTheme());
        int secondaryColor = getResources().getColor(R.color.dash_secondary_text, requireContext().getTheme());

        List<DashboardStatsHelper.ModelUsage> rows = DashboardStatsHelper.getUsageByModel(requireContext());
        // An empty list gets one secondary-colored message, and the method returns before any rows
        // are built.
        if (rows.isEmpty()) {
            TextView empty = new TextView(requireContext());
            empty.setText(R.string.model_usage_empty);
            empty.setTextColor(secondaryColor);
            empty.setTextSize(12);
            empty.setPadding(0, dp(8), 0, dp(4));
            container.addView(empty);
            return;
        }

        // Builds one row per ModelUsage in the order the helper returns them, with the model id on
        // the left and its totals on the right.
        for (DashboardStatsHelper.ModelUsage usage : rows) {
            LinearLayout row = new LinearLayout(requireContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(0, dp(8), 0, dp(2));

            TextView name = new TextView(requireContext());
            name.setText(usage.modelId);
            name.setTextColor(textColor);
            name.setTextSize(13);
            name.setMaxLines(1);
            name.setEllipsize(TextUtils.TruncateAt.END);
            // Zero width with weight 1 lets the name take all the width left over after the stats
            // text. Its single ellipsized line truncates a long model id instead of pushing the
            // stats off the row.
            name.setLayoutParams(new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            TextView stats = new TextView(requireContext());
            // Locale.US fixes a period as the cost's decimal mark; for example, 12,345 tokens, 3
            // requests and 0.0123 USD give "12.3K tok · 3 req · $0.0123". The token part comes
            // from formatNumber, which uses the default locale instead.
            stats.setText(String.format(Locale.US, "%s tok · %d req · $%.4f",
                    formatNumber(usage.tokens), usage.requests, usage.costUsd));
            stats.setTextColor(secondaryColor);
            stats.setTextSize(12);

            row.addView(name);
            row.addView(stats);
            container.addView(row);
        }
    }
}
