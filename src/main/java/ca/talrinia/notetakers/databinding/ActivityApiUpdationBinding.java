/*
 * Binds the views of the activity_api_updation layout to typed, non-null fields so callers can
 * reach each view without repeated lookups. Both inflate overloads build the view tree from that
 * layout and hand its root to bind. bind searches for each required ID in a fixed order and calls
 * the private constructor only once every lookup has succeeded. If any view is absent, bind throws
 * a NullPointerException naming the first missing ID, so a returned binding never holds a null
 * reference. Instances keep no state beyond these final references.
 */
package ca.talrinia.notetakers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.utils.ThemeToggleView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements ViewBinding so that code working with any binding can call getRoot. The class is
 * final and its constructor private, so an instance exists only after bind has checked the whole
 * layout.
 */
public final class ActivityApiUpdationBinding implements ViewBinding {
  /**
   * Holds the top view of the inflated layout. Its declared type is ConstraintLayout because bind
   * casts the root to that class, which throws ClassCastException if the layout's top element is
   * some other view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The public view fields follow the same order as the constructor parameters and the lookups in
   * bind, with uppercase names first. Keep all three in step when adding a view: the constructor
   * call passes arguments by position, so two neighbouring parameters of the same type could be
   * swapped without a compile error.
   */
  @NonNull
  public final TextView Loc;

  @NonNull
  public final TextView Ser;

  @NonNull
  public final LinearLayout accordianLayout;

  @NonNull
  public final LinearLayout accordianLayoutApi;

  @NonNull
  public final LinearLayout accordionContent;

  @NonNull
  public final LinearLayout accordionContentApi;

  @NonNull
  public final TextView accordionToggle;

  @NonNull
  public final TextView accordionToggleApi;

  /**
   * Typed as the AppCompat Toolbar rather than android.widget.Toolbar. The element in the layout
   * must be an instance of this class, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final Toolbar appBar;

  @NonNull
  public final Spinner appLanguageSpinner;

  @NonNull
  public final ImageButton btnBackupInfo;

  @NonNull
  public final MaterialButton btnExportData;

  @NonNull
  public final MaterialButton btnImportData;

  /**
   * Declared as a plain Button, so a MaterialButton in the layout still fits, since MaterialButton
   * extends Button through AppCompatButton. btnUpdate below follows the same rule.
   */
  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final TextInputLayout chatgptbox;

  @NonNull
  public final MaterialButton chooseExportPathBtn;

  @NonNull
  public final TextView currentlyDownloadingModel;

  @NonNull
  public final TextInputLayout deepseekbox;

  @NonNull
  public final TextInputEditText etChatgptApi;

  @NonNull
  public final TextInputEditText etDeepseekApi;

  @NonNull
  public final TextInputEditText etGeminiApi;

  @NonNull
  public final TextInputEditText etLlmMaxWords;

  @NonNull
  public final TextInputEditText etLlmServerUrl;

  @NonNull
  public final ImageView expandIcon;

  @NonNull
  public final ImageView expandIconApi;

  @NonNull
  public final TextView exportPathDisplay;

  @NonNull
  public final TextView exportSettingsLabel;

  @NonNull
  public final TextView ff;

  @NonNull
  public final TextInputLayout geminibox;

  /**
   * This is android.widget.Switch, which the SwitchCompat and Material switch widgets do not
   * extend. Changing the layout element to one of those also needs this field type changed, or
   * bind throws ClassCastException. transcriptionSwitch follows the same rule.
   */
  @NonNull
  public final Switch ggufEngineSwitch;

  @NonNull
  public final Spinner languageSpinner;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final MaterialButton managePrompt;

  @NonNull
  public final Spinner modelSpinner;

  @NonNull
  public final TextView noModelsDownloaded;

  @NonNull
  public final LinearLayout opensourceServerSection;

  @NonNull
  public final Spinner providerSpinner;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView selectAppLanguageLabel;

  @NonNull
  public final TextView selectLanguageLabel;

  @NonNull
  public final TextView selectProviderLabel;

  @NonNull
  public final TextView selectedApi;

  @NonNull
  public final TextView serverEngineLabel;

  @NonNull
  public final Spinner serverEngineSpinner;

  @NonNull
  public final ImageView signatureCopy;

  @NonNull
  public final TextView signatureText;

  @NonNull
  public final TextView t3;

  @NonNull
  public final TextView t4;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  /**
   * Typed to the project's ThemeToggleView, so the layout element must be that class or a subclass
   * of it for bind to succeed.
   */
  @NonNull
  public final ThemeToggleView themeToggleToolbar;

  @NonNull
  public final TextView transcriptionSimulLabel;

  @NonNull
  public final Spinner transcriptionSimulSpinner;

  @NonNull
  public final Switch transcriptionSwitch;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final ImageView uuidCopy;

  @NonNull
  public final TextView uuidText;

  /**
   * Only stores the references it is given and performs no lookups or null checks of its own. It
   * relies on bind having found every view first, which is why it stays private.
   */
  private ActivityApiUpdationBinding(@NonNull ConstraintLayout rootView, @NonNull TextView Loc,
      @NonNull TextView Ser, @NonNull LinearLayout accordianLayout,
      @NonNull LinearLayout accordianLayoutApi, @NonNull LinearLayout accordionContent,
      @NonNull LinearLayout accordionContentApi, @NonNull TextView accordionToggle,
      @NonNull TextView accordionToggleApi, @NonNull Toolbar appBar,
      @NonNull Spinner appLanguageSpinner, @NonNull ImageButton btnBackupInfo,
      @NonNull MaterialButton btnExportData, @NonNull MaterialButton btnImportData,
      @NonNull Button btnSave, @NonNull Button btnUpdate, @NonNull TextInputLayout chatgptbox,
      @NonNull MaterialButton chooseExportPathBtn, @NonNull TextView currentlyDownloadingModel,
      @NonNull TextInputLayout deepseekbox, @NonNull TextInputEditText etChatgptApi,
      @NonNull TextInputEditText etDeepseekApi, @NonNull TextInputEditText etGeminiApi,
      @NonNull TextInputEditText etLlmMaxWords, @NonNull TextInputEditText etLlmServerUrl,
      @NonNull ImageView expandIcon, @NonNull ImageView expandIconApi,
      @NonNull TextView exportPathDisplay, @NonNull TextView exportSettingsLabel,
      @NonNull TextView ff, @NonNull TextInputLayout geminibox, @NonNull Switch ggufEngineSwitch,
      @NonNull Spinner languageSpinner, @NonNull LinearLayout linearLayout3,
      @NonNull LinearLayout linearLayout5, @NonNull MaterialButton managePrompt,
      @NonNull Spinner modelSpinner, @NonNull TextView noModelsDownloaded,
      @NonNull LinearLayout opensourceServerSection, @NonNull Spinner providerSpinner,
      @NonNull RecyclerView recyclerView, @NonNull TextView selectAppLanguageLabel,
      @NonNull TextView selectLanguageLabel, @NonNull TextView selectProviderLabel,
      @NonNull TextView selectedApi, @NonNull TextView serverEngineLabel,
      @NonNull Spinner serverEngineSpinner, @NonNull ImageView signatureCopy,
      @NonNull TextView signatureText, @NonNull TextView t3, @NonNull TextView t4,
      @NonNull TextView textView, @NonNull TextView textView2,
      @NonNull ThemeToggleView themeToggleToolbar, @NonNull TextView transcriptionSimulLabel,
      @NonNull Spinner transcriptionSimulSpinner, @NonNull Switch transcriptionSwitch,
      @NonNull TextView tvVersion, @NonNull ImageView uuidCopy, @NonNull TextView uuidText) {
    this.rootView = rootView;
    this.Loc = Loc;
    this.Ser = Ser;
    this.accordianLayout = accordianLayout;
    this.accordianLayoutApi = accordianLayoutApi;
    this.accordionContent = accordionContent;
    this.accordionContentApi = accordionContentApi;
    this.accordionToggle = accordionToggle;
    this.accordionToggleApi = accordionToggleApi;
    this.appBar = appBar;
    this.appLanguageSpinner = appLanguageSpinner;
    this.btnBackupInfo = btnBackupInfo;
    this.btnExportData = btnExportData;
    this.btnImportData = btnImportData;
    this.btnSave = btnSave;
    this.btnUpdate = btnUpdate;
    this.chatgptbox = chatgptbox;
    this.chooseExportPathBtn = chooseExportPathBtn;
    this.currentlyDownloadingModel = currentlyDownloadingModel;
    this.deepseekbox = deepseekbox;
    this.etChatgptApi = etChatgptApi;
    this.etDeepseekApi = etDeepseekApi;
    this.etGeminiApi = etGeminiApi;
    this.etLlmMaxWords = etLlmMaxWords;
    this.etLlmServerUrl = etLlmServerUrl;
    this.expandIcon = expandIcon;
    this.expandIconApi = expandIconApi;
    this.exportPathDisplay = exportPathDisplay;
    this.exportSettingsLabel = exportSettingsLabel;
    this.ff = ff;
    this.geminibox = geminibox;
    this.ggufEngineSwitch = ggufEngineSwitch;
    this.languageSpinner = languageSpinner;
    this.linearLayout3 = linearLayout3;
    this.linearLayout5 = linearLayout5;
    this.managePrompt = managePrompt;
    this.modelSpinner = modelSpinner;
    this.noModelsDownloaded = noModelsDownloaded;
    this.opensourceServerSection = opensourceServerSection;
    this.providerSpinner = providerSpinner;
    this.recyclerView = recyclerView;
    this.selectAppLanguageLabel = selectAppLanguageLabel;
    this.selectLanguageLabel = selectLanguageLabel;
    this.selectProviderLabel = selectProviderLabel;
    this.selectedApi = selectedApi;
    this.serverEngineLabel = serverEngineLabel;
    this.serverEngineSpinner = serverEngineSpinner;
    this.signatureCopy = signatureCopy;
    this.signatureText = signatureText;
    this.t3 = t3;
    this.t4 = t4;
    this.textView = textView;
    this.textView2 = textView2;
    this.themeToggleToolbar = themeToggleToolbar;
    this.transcriptionSimulLabel = transcriptionSimulLabel;
    this.transcriptionSimulSpinner = transcriptionSimulSpinner;
    this.transcriptionSwitch = transcriptionSwitch;
    this.tvVersion = tvVersion;
    this.uuidCopy = uuidCopy;
    this.uuidText = uuidText;
  }

  /**
   * Returns the very object that was passed to bind, so changes made through it show in the live
   * layout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. Without a parent, LayoutInflater cannot build
   * layout params for the root, so layout_ attributes on the root element are not applied until
   * the view is placed in a container.
   */
  @NonNull
  public static ActivityApiUpdationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the three-argument overload never reaches addView
    // on this path.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. When attachToParent is true, parent must be non-null,
   * because addView is called on it directly and a null parent throws NullPointerException.
   */
  @NonNull
  public static ActivityApiUpdationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment, even when attachToParent is true. With true,
    // LayoutInflater.inflate returns the parent instead of the inflated root, and bind needs the
    // layout's own root. Passing parent still lets the inflater derive the root's layout params
    // from it.
    View root = inflater.inflate(R.layout.activity_api_updation, parent, false);
    if (attachToParent) {
      // Adding the root by hand after inflation attaches it just as the inflater would, while root
      // keeps pointing at the layout's top view.
      parent.addView(root);
    }
    // A missing view or a wrong view type surfaces here as an exception from bind. When
    // attachToParent is true, the root has already been added to parent by this point.
    return bind(root);
  }

  /**
   * Takes a view tree that is already inflated. rootView must be the layout's top
   * ConstraintLayout: findChildViewById searches beneath it for each ID, and the view itself is
   * cast at the end.
   */
  @NonNull
  public static ActivityApiUpdationBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is reported below.
    int id;
    // The labeled block lets every failed lookup jump to one shared error path. The label and the
    // later String are both named missingId, which Java allows because labels and variables live
    // in separate namespaces. id is declared before the block so it stays in scope after it, and
    // each break follows an assignment to id, which keeps it definitely assigned.
    missingId: {
      // Lookups run in this fixed order and stop at the first null, so when several views are
      // missing only the earliest is reported. For example, with both btn_save and uuid_text
      // absent, the message names btn_save.
      id = R.id.Loc;
      // findChildViewById is generic, so its result is cast to TextView at this assignment. A view
      // with this ID but of an unrelated class throws ClassCastException here instead of yielding
      // null, and the same holds for every lookup below.
      TextView Loc = ViewBindings.findChildViewById(rootView, id);
      if (Loc == null) {
        break missingId;
      }

      id = R.id.Ser;
      TextView Ser = ViewBindings.findChildViewById(rootView, id);
      if (Ser == null) {
        break missingId;
      }

      id = R.id.accordian_layout;
      LinearLayout accordianLayout = ViewBindings.findChildViewById(rootView, id);
      if (accordianLayout == null) {
        break missingId;
      }

      id = R.id.accordian_layout_api;
      LinearLayout accordianLayoutApi = ViewBindings.findChildViewById(rootView, id);
      if (accordianLayoutApi == null) {
        break missingId;
      }

      id = R.id.accordion_content;
      LinearLayout accordionContent = ViewBindings.findChildViewById(rootView, id);
      if (accordionContent == null) {
        break missingId;
      }

      id = R.id.accordion_content_api;
      LinearLayout accordionContentApi = ViewBindings.findChildViewById(rootView, id);
      if (accordionContentApi == null) {
        break missingId;
      }

      id = R.id.accordion_toggle;
      TextView accordionToggle = ViewBindings.findChildViewById(rootView, id);
      if (accordionToggle == null) {
        break missingId;
      }

      id = R.id.accordion_toggle_api;
      TextView accordionToggleApi = ViewBindings.findChildViewById(rootView, id);
      if (accordionToggleApi == null) {
        break missingId;
      }

      id = R.id.appBar;
      Toolbar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.app_language_spinner;
      Spinner appLanguageSpinner = ViewBindings.findChildViewById(rootView, id);
      if (appLanguageSpinner == null) {
        break missingId;
      }

      id = R.id.btn_backup_info;
      ImageButton btnBackupInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnBackupInfo == null) {
        break missingId;
      }

      id = R.id.btn_export_data;
      MaterialButton btnExportData = ViewBindings.findChildViewById(rootView, id);
      if (btnExportData == null) {
        break missingId;
      }

      id = R.id.btn_import_data;
      MaterialButton btnImportData = ViewBindings.findChildViewById(rootView, id);
      if (btnImportData == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_update;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.chatgptbox;
      TextInputLayout chatgptbox = ViewBindings.findChildViewById(rootView, id);
      if (chatgptbox == null) {
        break missingId;
      }

      id = R.id.choose_export_path_btn;
      MaterialButton chooseExportPathBtn = ViewBindings.findChildViewById(rootView, id);
      if (chooseExportPathBtn == null) {
        break missingId;
      }

      id = R.id.currently_downloading_model;
      TextView currentlyDownloadingModel = ViewBindings.findChildViewById(rootView, id);
      if (currentlyDownloadingModel == null) {
        break missingId;
      }

      id = R.id.deepseekbox;
      TextInputLayout deepseekbox = ViewBindings.findChildViewById(rootView, id);
      if (deepseekbox == null) {
        break missingId;
      }

      id = R.id.et_chatgpt_api;
      TextInputEditText etChatgptApi = ViewBindings.findChildViewById(rootView, id);
      if (etChatgptApi == null) {
        break missingId;
      }

      id = R.id.et_deepseek_api;
      TextInputEditText etDeepseekApi = ViewBindings.findChildViewById(rootView, id);
      if (etDeepseekApi == null) {
        break missingId;
      }

      id = R.id.et_gemini_api;
      TextInputEditText etGeminiApi = ViewBindings.findChildViewById(rootView, id);
      if (etGeminiApi == null) {
        break missingId;
      }

      id = R.id.et_llm_max_words;
      TextInputEditText etLlmMaxWords = ViewBindings.findChildViewById(rootView, id);
      if (etLlmMaxWords == null) {
        break missingId;
      }

      id = R.id.et_llm_server_url;
      TextInputEditText etLlmServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (etLlmServerUrl == null) {
        break missingId;
      }

      id = R.id.expand_icon;
      ImageView expandIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandIcon == null) {
        break missingId;
      }

      id = R.id.expand_icon_api;
      ImageView expandIconApi = ViewBindings.findChildViewById(rootView, id);
      if (expandIconApi == null) {
        break missingId;
      }

      id = R.id.export_path_display;
      TextView exportPathDisplay = ViewBindings.findChildViewById(rootView, id);
      if (exportPathDisplay == null) {
        break missingId;
      }

      id = R.id.export_settings_label;
      TextView exportSettingsLabel = ViewBindings.findChildViewById(rootView, id);
      if (exportSettingsLabel == null) {
        break missingId;
      }

      id = R.id.ff;
      TextView ff = ViewBindings.findChildViewById(rootView, id);
      if (ff == null) {
        break missingId;
      }

      id = R.id.geminibox;
      TextInputLayout geminibox = ViewBindings.findChildViewById(rootView, id);
      if (geminibox == null) {
        break missingId;
      }

      id = R.id.gguf_engine_switch;
      Switch ggufEngineSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ggufEngineSwitch == null) {
        break missingId;
      }

      id = R.id.language_spinner;
      Spinner languageSpinner = ViewBindings.findChildViewById(rootView, id);
      if (languageSpinner == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.linearLayout5;
      LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      id = R.id.manage_prompt;
      MaterialButton managePrompt = ViewBindings.findChildViewById(rootView, id);
      if (managePrompt == null) {
        break missingId;
      }

      id = R.id.model_spinner;
      Spinner modelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (modelSpinner == null) {
        break missingId;
      }

      id = R.id.no_models_downloaded;
      TextView noModelsDownloaded = ViewBindings.findChildViewById(rootView, id);
      if (noModelsDownloaded == null) {
        break missingId;
      }

      id = R.id.opensource_server_section;
      LinearLayout opensourceServerSection = ViewBindings.findChildViewById(rootView, id);
      if (opensourceServerSection == null) {
        break missingId;
      }

      id = R.id.provider_spinner;
      Spinner providerSpinner = ViewBindings.findChildViewById(rootView, id);
      if (providerSpinner == null) {
        break missingId;
      }

      // Only the reference is checked here; no adapter is attached to the RecyclerView by this
      // binding.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.select_app_language_label;
      TextView selectAppLanguageLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectAppLanguageLabel == null) {
        break missingId;
      }

      id = R.id.select_language_label;
      TextView selectLanguageLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectLanguageLabel == null) {
        break missingId;
      }

      id = R.id.select_provider_label;
      TextView selectProviderLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectProviderLabel == null) {
        break missingId;
      }

      id = R.id.selected_api;
      TextView selectedApi = ViewBindings.findChildViewById(rootView, id);
      if (selectedApi == null) {
        break missingId;
      }

      id = R.id.server_engine_label;
      TextView serverEngineLabel = ViewBindings.findChildViewById(rootView, id);
      if (serverEngineLabel == null) {
        break missingId;
      }

      id = R.id.server_engine_spinner;
      Spinner serverEngineSpinner = ViewBindings.findChildViewById(rootView, id);
      if (serverEngineSpinner == null) {
        break missingId;
      }

      id = R.id.signature_copy;
      ImageView signatureCopy = ViewBindings.findChildViewById(rootView, id);
      if (signatureCopy == null) {
        break missingId;
      }

      id = R.id.signature_text;
      TextView signatureText = ViewBindings.findChildViewById(rootView, id);
      if (signatureText == null) {
        break missingId;
      }

      id = R.id.t3;
      TextView t3 = ViewBindings.findChildViewById(rootView, id);
      if (t3 == null) {
        break missingId;
      }

      id = R.id.t4;
      TextView t4 = ViewBindings.findChildViewById(rootView, id);
      if (t4 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.theme_toggle_toolbar;
      ThemeToggleView themeToggleToolbar = ViewBindings.findChildViewById(rootView, id);
      if (themeToggleToolbar == null) {
        break missingId;
      }

      id = R.id.transcription_simul_label;
      TextView transcriptionSimulLabel = ViewBindings.findChildViewById(rootView, id);
      if (transcriptionSimulLabel == null) {
        break missingId;
      }

      id = R.id.transcription_simul_spinner;
      Spinner transcriptionSimulSpinner = ViewBindings.findChildViewById(rootView, id);
      if (transcriptionSimulSpinner == null) {
        break missingId;
      }

      id = R.id.transcription_switch;
      Switch transcriptionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (transcriptionSwitch == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.uuid_copy;
      ImageView uuidCopy = ViewBindings.findChildViewById(rootView, id);
      if (uuidCopy == null) {
        break missingId;
      }

      // This is the last lookup. Getting past it means every required ID was found, and the return
      // below is the only normal exit from bind.
      id = R.id.uuid_text;
      TextView uuidText = ViewBindings.findChildViewById(rootView, id);
      if (uuidText == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded, so every argument is non-null. The cast of
      // rootView to ConstraintLayout is the one check the missing-ID path does not cover: a root
      // of another class throws ClassCastException rather than the NullPointerException below.
      return new ActivityApiUpdationBinding((ConstraintLayout) rootView, Loc, Ser, accordianLayout,
          accordianLayoutApi, accordionContent, accordionContentApi, accordionToggle,
          accordionToggleApi, appBar, appLanguageSpinner, btnBackupInfo, btnExportData,
          btnImportData, btnSave, btnUpdate, chatgptbox, chooseExportPathBtn,
          currentlyDownloadingModel, deepseekbox, etChatgptApi, etDeepseekApi, etGeminiApi,
          etLlmMaxWords, etLlmServerUrl, expandIcon, expandIconApi, exportPathDisplay,
          exportSettingsLabel, ff, geminibox, ggufEngineSwitch, languageSpinner, linearLayout3,
          linearLayout5, managePrompt, modelSpinner, noModelsDownloaded, opensourceServerSection,
          providerSpinner, recyclerView, selectAppLanguageLabel, selectLanguageLabel,
          selectProviderLabel, selectedApi, serverEngineLabel, serverEngineSpinner, signatureCopy,
          signatureText, t3, t4, textView, textView2, themeToggleToolbar, transcriptionSimulLabel,
          transcriptionSimulSpinner, transcriptionSwitch, tvVersion, uuidCopy, uuidText);
    }
    // This line is reached only through a break, so id still holds the ID whose lookup returned
    // null. getResourceName yields the "package:type/entry" form. For example, a missing uuid_text
    // gives "Missing required view with ID: ca.talrinia.notetakers:id/uuid_text".
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a layout that lacks a required view fails on the first call to bind, not
    // later when one of its fields is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
