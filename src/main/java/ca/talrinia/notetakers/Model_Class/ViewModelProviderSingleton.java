/*
 * Static slot holding one shared TranscriptionViewModel. getViewModel returns null until
 * setViewModel runs, and each later call replaces the stored model.
 */
package ca.talrinia.notetakers.Model_Class;

public class ViewModelProviderSingleton {
    private static TranscriptionViewModel transcriptionViewModel;

    public static void setViewModel(TranscriptionViewModel viewModel) {
        transcriptionViewModel = viewModel;
    }

    public static TranscriptionViewModel getViewModel() {
        return transcriptionViewModel;
    }
}
