/*
 * Binds one event card row. inflate loads item_event, and bind resolves twenty-one children by id
 * into final fields, two of which are nested bindings built from included layouts. Lookups run in
 * a fixed order, and the first missing id throws a NullPointerException naming that resource. The
 * constructor is therefore only reached with every view present. Callers then read and update the
 * card, including its checkbox, play and pause button, seek bar, timer and ImageViews, through
 * these fields. getRoot returns the ConstraintLayout that contains them.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binding for item_event.xml.
 */
public final class ItemEventBinding implements ViewBinding {
    /**
     * Its ConstraintLayout type is enforced only by the cast at the end of bind. It is what
     * getRoot returns and what a parent receives on attach.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull public final MaterialCardView CardMain;
    @NonNull public final ImageView archiveButton;
    @NonNull public final LinearLayout dateBlock;

    /**
     * Holds a binding, not a view, so the included layout's own children are reached through
     * datetimeSection's fields. That binding was validated by its own bind before this one was
     * built.
     */
    @NonNull public final IncludeEventDatetimeBinding datetimeSection;   // <include android:id="@+id/datetimeSection"/>

    @NonNull public final ImageView deleteButton;
    @NonNull public final CheckBox eventCheckbox;
    @NonNull public final TextView eventCreationDate;
    @NonNull public final TextView eventDayNumber;
    @NonNull public final TextView eventMonthYear;
    @NonNull public final TextView eventStatus;
    @NonNull public final TextView eventTitle;
    @NonNull public final ConstraintLayout headerBand;
    @NonNull public final LinearLayout linearLayout;
    @NonNull public final ImageView pinButton;
    @NonNull public final FloatingActionButton playPauseButton;
    @NonNull public final SeekBar playbackProgressBar;
    @NonNull public final TextView playbackTimer;
    @NonNull public final CardView recordingCard;
    @NonNull public final TextView recordingLabel;
    @NonNull public final MaterialCardView showDetails;

    /**
     * Built the same way as datetimeSection: found by its include id, then passed to
     * IncludeEventTagsBinding.bind.
     */
    @NonNull public final IncludeEventTagsBinding tagsSection;           // <include android:id="@+id/tagsSection"/>

    /**
     * Argument order must match the call at the end of bind. There are seven TextView and three
     * ImageView parameters, so a swapped pair still compiles but wires the wrong view to a field.
     */
    private ItemEventBinding(@NonNull ConstraintLayout rootView,
                             @NonNull MaterialCardView CardMain,
                             @NonNull ImageView archiveButton,
                             @NonNull LinearLayout dateBlock,
                             @NonNull IncludeEventDatetimeBinding datetimeSection,
                             @NonNull ImageView deleteButton,
                             @NonNull CheckBox eventCheckbox,
                             @NonNull TextView eventCreationDate,
                             @NonNull TextView eventDayNumber,
                             @NonNull TextView eventMonthYear,
                             @NonNull TextView eventStatus,
                             @NonNull TextView eventTitle,
                             @NonNull ConstraintLayout headerBand,
                             @NonNull LinearLayout linearLayout,
                             @NonNull ImageView pinButton,
                             @NonNull FloatingActionButton playPauseButton,
                             @NonNull SeekBar playbackProgressBar,
                             @NonNull TextView playbackTimer,
                             @NonNull CardView recordingCard,
                             @NonNull TextView recordingLabel,
                             @NonNull MaterialCardView showDetails,
                             @NonNull IncludeEventTagsBinding tagsSection) {
        this.rootView = rootView;
        this.CardMain = CardMain;
        this.archiveButton = archiveButton;
        this.dateBlock = dateBlock;
        this.datetimeSection = datetimeSection;
        this.deleteButton = deleteButton;
        this.eventCheckbox = eventCheckbox;
        this.eventCreationDate = eventCreationDate;
        this.eventDayNumber = eventDayNumber;
        this.eventMonthYear = eventMonthYear;
        this.eventStatus = eventStatus;
        this.eventTitle = eventTitle;
        this.headerBand = headerBand;
        this.linearLayout = linearLayout;
        this.pinButton = pinButton;
        this.playPauseButton = playPauseButton;
        this.playbackProgressBar = playbackProgressBar;
        this.playbackTimer = playbackTimer;
        this.recordingCard = recordingCard;
        this.recordingLabel = recordingLabel;
        this.showDetails = showDetails;
        this.tagsSection = tagsSection;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the same root view on every call; nothing is re-inflated.
        return rootView;
    }

    @NonNull
    public static ItemEventBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, layout_ attributes on the root of item_event have no container to be
        // resolved against, and the view is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEventBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // attachToRoot is fixed at false so the inflater returns the row root itself. With true it
        // would return parent, which bind could not cast to ConstraintLayout.
        View v = inflater.inflate(R.layout.item_event, parent, false);
        // A true attachToParent requires a non-null parent, or addView throws.
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    @NonNull
    public static ItemEventBinding bind(@NonNull View rootView) {
        // Shared across lookups so each failure message reports the resource name of the id that
        // was just tried.
        int id;

        // Checks run top to bottom. If several views are absent, only the earliest in this
        // sequence is reported, starting with Card_main, and the rest go untested.
        id = R.id.Card_main;
        // findChildViewById is generic. A view with this id but of another class fails with
        // ClassCastException here, not with the NullPointerException below.
        MaterialCardView CardMain = ViewBindings.findChildViewById(rootView, id);
        if (CardMain == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.archiveButton;
        ImageView archiveButton = ViewBindings.findChildViewById(rootView, id);
        if (archiveButton == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.dateBlock;
        LinearLayout dateBlock = ViewBindings.findChildViewById(rootView, id);
        if (dateBlock == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        // The include tag's id replaces the included layout's root id, so this lookup finds the
        // root of the included datetime layout.
        id = R.id.datetimeSection;
        // Looked up as a plain View because only its presence is checked here; its typed children
        // come from the nested binding.
        View datetimeView = ViewBindings.findChildViewById(rootView, id);
        if (datetimeView == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));
        // The nested bind repeats the same checks on the included children. A missing view inside
        // the include also throws, before any later lookup here runs.
        IncludeEventDatetimeBinding datetimeSection = IncludeEventDatetimeBinding.bind(datetimeView);

        id = R.id.deleteButton;
        ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
        if (deleteButton == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.eventCheckbox;
        CheckBox eventCheckbox = ViewBindings.findChildViewById(rootView, id);
        if (eventCheckbox == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.eventCreationDate;
        TextView eventCreationDate = ViewBindings.findChildViewById(rootView, id);
        if (eventCreationDate == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.eventDayNumber;
        TextView eventDayNumber = ViewBindings.findChildViewById(rootView, id);
        if (eventDayNumber == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.eventMonthYear;
        TextView eventMonthYear = ViewBindings.findChildViewById(rootView, id);
        if (eventMonthYear == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        // The resource id and the field are spelled differently. When this check fails, the
        // message names event_status, so search the layout for that form.
        id = R.id.event_status;
        TextView eventStatus = ViewBindings.findChildViewById(rootView, id);
        if (eventStatus == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.eventTitle;
        TextView eventTitle = ViewBindings.findChildViewById(rootView, id);
        if (eventTitle == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.headerBand;
        ConstraintLayout headerBand = ViewBindings.findChildViewById(rootView, id);
        if (headerBand == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.linearLayout;
        LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
        if (linearLayout == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.pinButton;
        ImageView pinButton = ViewBindings.findChildViewById(rootView, id);
        if (pinButton == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.playPauseButton;
        // The cast is to the Material FloatingActionButton, so the layout must use that class for
        // this id, not a plain button.
        FloatingActionButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
        if (playPauseButton == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.playbackProgressBar;
        SeekBar playbackProgressBar = ViewBindings.findChildViewById(rootView, id);
        if (playbackProgressBar == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.playbackTimer;
        TextView playbackTimer = ViewBindings.findChildViewById(rootView, id);
        if (playbackTimer == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.recordingCard;
        // This is the androidx CardView, not the MaterialCardView used for CardMain and
        // showDetails; the layout element must match this class.
        CardView recordingCard = ViewBindings.findChildViewById(rootView, id);
        if (recordingCard == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.recordingLabel;
        TextView recordingLabel = ViewBindings.findChildViewById(rootView, id);
        if (recordingLabel == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        // Another underscore id: a failure message names show_details even though the field is
        // showDetails.
        id = R.id.show_details;
        MaterialCardView showDetails = ViewBindings.findChildViewById(rootView, id);
        if (showDetails == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));

        id = R.id.tagsSection;
        View tagsView = ViewBindings.findChildViewById(rootView, id);
        if (tagsView == null) throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));
        // As with datetimeSection, IncludeEventTagsBinding.bind checks the included layout's
        // children and may throw its own NullPointerException.
        IncludeEventTagsBinding tagsSection = IncludeEventTagsBinding.bind(tagsView);

        // Reached only when all twenty-one lookups have succeeded. The root cast requires
        // item_event's root element to be a ConstraintLayout, or it throws ClassCastException.
        return new ItemEventBinding((ConstraintLayout) rootView,
                CardMain, archiveButton, dateBlock, datetimeSection, deleteButton, eventCheckbox,
                eventCreationDate, eventDayNumber, eventMonthYear, eventStatus, eventTitle,
                headerBand, linearLayout, pinButton, playPauseButton, playbackProgressBar,
                playbackTimer, recordingCard, recordingLabel, showDetails, tagsSection);
    }
}
