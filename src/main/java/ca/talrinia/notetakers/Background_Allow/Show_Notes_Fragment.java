package ca.talrinia.notetakers.Background_Allow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ca.talrinia.notetakers.databinding.FragmentShowNotesBinding;

/**
 * The home screen: the event list with the dashboard, Ask Notes, live dictation and the bell.
 */
public class Show_Notes_Fragment extends Fragment {

    private FragmentShowNotesBinding binding;

    public Show_Notes_Fragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentShowNotesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
