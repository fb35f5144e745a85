/*
 * Binds the dashboard layout, whose root is a drawer layout. Its descendants include a navigation
 * drawer with archive, ask-notes, dashboard, to-do and trash entries, two MultiLineChartView
 * charts, a set of statistic text views, a model-usage container, and back, menu and ask-notes fab
 * buttons. Either inflate overload inflates the layout without attaching it and passes the root to
 * bind. bind resolves twenty-four children by id and takes the drawer layout from the root itself.
 * It returns a binding whose twenty-five public fields are all non-null, or throws naming the
 * first missing id.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.utils.MultiLineChartView;

public final class FragmentDashboardBinding implements ViewBinding {
  /**
   * Declared as a DrawerLayout, so the layout's root must be one, and getRoot returns it without a
   * cast.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageView askNotesFab;

  @NonNull
  public final MultiLineChartView costChart;

  @NonNull
  public final ImageView dashboardBackBtn;

  /**
   * The same object as rootView, exposed under a named field so callers can open or close the
   * drawer without going through getRoot.
   */
  @NonNull
  public final DrawerLayout dashboardDrawerLayout;

  @NonNull
  public final ImageView dashboardMenuBtn;

  @NonNull
  public final LinearLayout dashboardNavDrawer;

  @NonNull
  public final LinearLayout dnavArchive;

  @NonNull
  public final TextView dnavArchiveText;

  @NonNull
  public final LinearLayout dnavAskNotes;

  @NonNull
  public final TextView dnavAskNotesText;

  /**
   * Unlike the archive, ask-notes, to-do and trash entries, the dashboard entry has no paired text
   * view field.
   */
  @NonNull
  public final LinearLayout dnavDashboard;

  @NonNull
  public final LinearLayout dnavTodo;

  @NonNull
  public final TextView dnavTodoText;

  @NonNull
  public final LinearLayout dnavTrash;

  @NonNull
  public final TextView dnavTrashText;

  @NonNull
  public final MultiLineChartView lineChart;

  @NonNull
  public final LinearLayout modelUsageContainer;

  @NonNull
  public final TextView statActiveSince;

  @NonNull
  public final TextView statAiNotes;

  @NonNull
  public final TextView statEstCost;

  @NonNull
  public final TextView statLlmRequests;

  @NonNull
  public final TextView statTokens;

  @NonNull
  public final TextView statTotalNotes;

  @NonNull
  public final TextView statTotalRecordings;

  @NonNull
  public final TextView welcomeActiveSince;

  /**
   * Private, so instances come only from bind, which supplies only views it has found. rootView
   * and dashboardDrawerLayout receive the same object.
   */
  private FragmentDashboardBinding(@NonNull DrawerLayout rootView,
      @NonNull ImageView askNotesFab, @NonNull MultiLineChartView costChart,
      @NonNull ImageView dashboardBackBtn, @NonNull DrawerLayout dashboardDrawerLayout,
      @NonNull ImageView dashboardMenuBtn, @NonNull LinearLayout dashboardNavDrawer,
      @NonNull LinearLayout dnavArchive, @NonNull TextView dnavArchiveText,
      @NonNull LinearLayout dnavAskNotes, @NonNull TextView dnavAskNotesText,
      @NonNull LinearLayout dnavDashboard, @NonNull LinearLayout dnavTodo,
      @NonNull TextView dnavTodoText, @NonNull LinearLayout dnavTrash,
      @NonNull TextView dnavTrashText, @NonNull MultiLineChartView lineChart,
      @NonNull LinearLayout modelUsageContainer, @NonNull TextView statActiveSince,
      @NonNull TextView statAiNotes, @NonNull TextView statEstCost,
      @NonNull TextView statLlmRequests, @NonNull TextView statTokens,
      @NonNull TextView statTotalNotes, @NonNull TextView statTotalRecordings,
      @NonNull TextView welcomeActiveSince) {
    this.rootView = rootView;
    this.askNotesFab = askNotesFab;
    this.costChart = costChart;
    this.dashboardBackBtn = dashboardBackBtn;
    this.dashboardDrawerLayout = dashboardDrawerLayout;
    this.dashboardMenuBtn = dashboardMenuBtn;
    this.dashboardNavDrawer = dashboardNavDrawer;
    this.dnavArchive = dnavArchive;
    this.dnavArchiveText = dnavArchiveText;
    this.dnavAskNotes = dnavAskNotes;
    this.dnavAskNotesText = dnavAskNotesText;
    this.dnavDashboard = dnavDashboard;
    this.dnavTodo = dnavTodo;
    this.dnavTodoText = dnavTodoText;
    this.dnavTrash = dnavTrash;
    this.dnavTrashText = dnavTrashText;
    this.lineChart = lineChart;
    this.modelUsageContainer = modelUsageContainer;
    this.statActiveSince = statActiveSince;
    this.statAiNotes = statAiNotes;
    this.statEstCost = statEstCost;
    this.statLlmRequests = statLlmRequests;
    this.statTokens = statTokens;
    this.statTotalNotes = statTotalNotes;
    this.statTotalRecordings = statTotalRecordings;
    this.welcomeActiveSince = welcomeActiveSince;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root gets no layout parameters from a container
    // until a caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the parent only supplies layout parameters. When
    // attachToParent is true the view is added explicitly, and a null parent then fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this labeled block leaves id
    // naming the first view not found. For example, if dnav_todo_text is missing, every lookup
    // through dnav_todo succeeds, id stays on dnav_todo_text, and the twelve lookups after it are
    // skipped.
    missingId: {
      id = R.id.ask_notes_fab;
      ImageView askNotesFab = ViewBindings.findChildViewById(rootView, id);
      if (askNotesFab == null) {
        break missingId;
      }

      id = R.id.cost_chart;
      // findChildViewById is generic, so the assignment casts the found view. A view of another
      // type under cost_chart fails here with a ClassCastException, not with the missing-id error;
      // the same holds for line_chart.
      MultiLineChartView costChart = ViewBindings.findChildViewById(rootView, id);
      if (costChart == null) {
        break missingId;
      }

      id = R.id.dashboard_back_btn;
      ImageView dashboardBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (dashboardBackBtn == null) {
        break missingId;
      }

      // The drawer layout is the root view itself, not one of its children, so it is cast rather
      // than searched for. id is not updated here, so a wrong root type surfaces as a
      // ClassCastException before the later lookups run, never as a missing-id message.
      DrawerLayout dashboardDrawerLayout = (DrawerLayout) rootView;

      id = R.id.dashboard_menu_btn;
      ImageView dashboardMenuBtn = ViewBindings.findChildViewById(rootView, id);
      if (dashboardMenuBtn == null) {
        break missingId;
      }

      id = R.id.dashboard_nav_drawer;
      LinearLayout dashboardNavDrawer = ViewBindings.findChildViewById(rootView, id);
      if (dashboardNavDrawer == null) {
        break missingId;
      }

      id = R.id.dnav_archive;
      LinearLayout dnavArchive = ViewBindings.findChildViewById(rootView, id);
      if (dnavArchive == null) {
        break missingId;
      }

      id = R.id.dnav_archive_text;
      TextView dnavArchiveText = ViewBindings.findChildViewById(rootView, id);
      if (dnavArchiveText == null) {
        break missingId;
      }

      id = R.id.dnav_ask_notes;
      LinearLayout dnavAskNotes = ViewBindings.findChildViewById(rootView, id);
      if (dnavAskNotes == null) {
        break missingId;
      }

      id = R.id.dnav_ask_notes_text;
      TextView dnavAskNotesText = ViewBindings.findChildViewById(rootView, id);
      if (dnavAskNotesText == null) {
        break missingId;
      }

      id = R.id.dnav_dashboard;
      LinearLayout dnavDashboard = ViewBindings.findChildViewById(rootView, id);
      if (dnavDashboard == null) {
        break missingId;
      }

      id = R.id.dnav_todo;
      LinearLayout dnavTodo = ViewBindings.findChildViewById(rootView, id);
      if (dnavTodo == null) {
        break missingId;
      }

      id = R.id.dnav_todo_text;
      TextView dnavTodoText = ViewBindings.findChildViewById(rootView, id);
      if (dnavTodoText == null) {
        break missingId;
      }

      id = R.id.dnav_trash;
      LinearLayout dnavTrash = ViewBindings.findChildViewById(rootView, id);
      if (dnavTrash == null) {
        break missingId;
      }

      id = R.id.dnav_trash_text;
      TextView dnavTrashText = ViewBindings.findChildViewById(rootView, id);
      if (dnavTrashText == null) {
        break missingId;
      }

      id = R.id.line_chart;
      MultiLineChartView lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      id = R.id.model_usage_container;
      LinearLayout modelUsageContainer = ViewBindings.findChildViewById(rootView, id);
      if (modelUsageContainer == null) {
        break missingId;
      }

      id = R.id.stat_active_since;
      TextView statActiveSince = ViewBindings.findChildViewById(rootView, id);
      if (statActiveSince == null) {
        break missingId;
      }

      id = R.id.stat_ai_notes;
      TextView statAiNotes = ViewBindings.findChildViewById(rootView, id);
      if (statAiNotes == null) {
        break missingId;
      }

      id = R.id.stat_est_cost;
      TextView statEstCost = ViewBindings.findChildViewById(rootView, id);
      if (statEstCost == null) {
        break missingId;
      }

      id = R.id.stat_llm_requests;
      TextView statLlmRequests = ViewBindings.findChildViewById(rootView, id);
      if (statLlmRequests == null) {
        break missingId;
      }

      id = R.id.stat_tokens;
      TextView statTokens = ViewBindings.findChildViewById(rootView, id);
      if (statTokens == null) {
        break missingId;
      }

      id = R.id.stat_total_notes;
      TextView statTotalNotes = ViewBindings.findChildViewById(rootView, id);
      if (statTotalNotes == null) {
        break missingId;
      }

      id = R.id.stat_total_recordings;
      TextView statTotalRecordings = ViewBindings.findChildViewById(rootView, id);
      if (statTotalRecordings == null) {
        break missingId;
      }

      id = R.id.welcome_active_since;
      TextView welcomeActiveSince = ViewBindings.findChildViewById(rootView, id);
      if (welcomeActiveSince == null) {
        break missingId;
      }

      // All twenty-four lookups succeeded. This second cast of the root cannot fail, because the
      // same cast already passed when dashboardDrawerLayout was set.
      return new FragmentDashboardBinding((DrawerLayout) rootView, askNotesFab, costChart,
          dashboardBackBtn, dashboardDrawerLayout, dashboardMenuBtn, dashboardNavDrawer, dnavArchive,
          dnavArchiveText, dnavAskNotes, dnavAskNotesText, dnavDashboard, dnavTodo, dnavTodoText,
          dnavTrash, dnavTrashText, lineChart, modelUsageContainer, statActiveSince, statAiNotes,
          statEstCost, statLlmRequests, statTokens, statTotalNotes, statTotalRecordings,
          welcomeActiveSince);
    }
    // Only a break reaches this line, so id always holds the id of a lookup that returned null.
    // getResourceName turns it into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
