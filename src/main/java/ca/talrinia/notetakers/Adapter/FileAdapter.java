/*
 * Shows a list of file paths as selectable rows with name, type icon, size and modified date, and
 * supports searching, sorting and multi-selection. The visible list is filtered and sorted, and a
 * second list keeps every path so that filtering can start again from the full set. Selection is
 * kept by path, not by position, so selected rows stay highlighted after filtering or sorting.
 * Each tap on a row toggles its path and reports the new selection count to the listener.
 */
package ca.talrinia.notetakers.Adapter;

import android.graphics.Color;
import android.icu.text.SimpleDateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.talrinia.notetakers.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

    private List<String> filesList;  // List of file paths
    /**
     * Never sorted, so clearing the search restores the order the constructor received rather than
     * the last sort order.
     */
    private List<String> fullList;   // Backup full list for filtering
    /**
     * LinkedHashSet keeps paths in the order they were tapped, and a path listed twice shares one
     * selection state.
     */
    private final Set<String> selectedPaths = new LinkedHashSet<>();  // Tracks selected file paths
    private OnSelectionChangedListener listener;  // Callback for selection updates

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selectedCount);
    }

    public FileAdapter(List<String> filesList, OnSelectionChangedListener listener) {
        // Both lists are copies, so clearing filesList in filter() does not empty the caller's
        // list or fullList.
        this.filesList = new ArrayList<>(filesList);
        this.fullList = new ArrayList<>(filesList);
        this.listener = listener;
    }

    // Create view holder
    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.file_item, parent, false);
        return new FileViewHolder(view);
    }

    // Bind data to views
    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        String path = filesList.get(position);
        File file = new File(path);

        // Set file name
        holder.fileName.setText(file.getName());

        // Determine and set appropriate icon
        if (path.endsWith(".mp3") || path.endsWith(".wav") || path.endsWith(".aac")) {
            holder.fileIcon.setImageResource(R.drawable.baseline_audio_file_24);
        } else if (path.endsWith(".mp4") || path.endsWith(".mkv") || path.endsWith(".avi")) {
            holder.fileIcon.setImageResource(R.drawable.baseline_video_camera_back_24);
        } else {
            // Any other extension falls back to the audio icon.
            holder.fileIcon.setImageResource(R.drawable.baseline_audio_file_24);
        }

        // Format file size (KB/MB)
        long sizeInBytes = file.length();
        holder.fileSize.setText(formatSize(sizeInBytes));

        // Format last modified date
        long lastModified = file.lastModified();
        holder.fileDate.setText(formatDate(lastModified));

        // Highlight item if selected
        holder.itemView.setBackgroundColor(selectedPaths.contains(path)
                ? Color.parseColor("#332196F3") : android.graphics.Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return filesList.size();
    }

    // Filter file list based on search text
    public void filter(String text) {
        // Rebuilds the visible list from fullList on each call, which discards any earlier sort.
        filesList.clear();
        if (text.isEmpty()) {
            filesList.addAll(fullList);
        } else {
            text = text.toLowerCase();
            for (String path : fullList) {
                // Matching is case-insensitive and uses only the file name, so text that appears
                // only in a directory name does not match.
                String name = new File(path).getName().toLowerCase();
                if (name.contains(text)) {
                    filesList.add(path);
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<String> getSelectedPaths() {
        // Returns a copy in tap order, so callers can change the result without affecting the
        // adapter's selection.
        return new ArrayList<>(selectedPaths);  // Converts set to ordered list for consistent indexing
    }

    // Sort files by name
    public void sortByName() {
        // Only the visible list is reordered. A later filter() call loses this order.
        Collections.sort(filesList, (path1, path2) ->
                new File(path1).getName().compareToIgnoreCase(new File(path2).getName()));
        notifyDataSetChanged();
    }

    // Sort files by date (newest first)
    public void sortByDate() {
        // The arguments are swapped in Long.compare to put the newest file first.
        Collections.sort(filesList, (path1, path2) ->
                Long.compare(new File(path2).lastModified(), new File(path1).lastModified()));
        notifyDataSetChanged();
    }

    // Sort files by size (largest first)
    public void sortBySize() {
        Collections.sort(filesList, (path1, path2) ->
                Long.compare(new File(path2).length(), new File(path1).length()));
        notifyDataSetChanged();
    }

    // Helper method to format file size
    private String formatSize(long sizeInBytes) {
        // Example: 1,572,864 bytes is 1.5 MB. 512 bytes is below 1 MB and shows as 0.5 KB. A
        // missing file has a length of 0 and shows as 0.0 KB.
        float sizeInMB = sizeInBytes / (1024f * 1024f);
        if (sizeInMB >= 1) {
            return String.format(Locale.getDefault(), "%.1f MB", sizeInMB);
        } else {
            return String.format(Locale.getDefault(), "%.1f KB", sizeInBytes / 1024f);
        }
    }

    // Helper method to format date
    private String formatDate(long timestamp) {
        // A new formatter is created for each bound row.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        return sdf.format(new Date(timestamp));
    }

    /**
     * This is an inner class so that the click handler can read the adapter's filesList and
     * selectedPaths.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {
        TextView fileName, fileSize, fileDate;
        ImageView fileIcon;

        public FileViewHolder(View itemView) {
            super(itemView);
            fileIcon = itemView.findViewById(R.id.file_icon);
            fileName = itemView.findViewById(R.id.file_name);
            fileSize = itemView.findViewById(R.id.file_size);
            fileDate = itemView.findViewById(R.id.file_date);

            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // During layout changes the holder can have no adapter position, and the tap is
                // then ignored.
                if (position == RecyclerView.NO_POSITION) return;

                // The position indexes the filtered list, so the tapped path is the one the user
                // sees.
                String path = filesList.get(position);
                if (selectedPaths.contains(path)) {
                    selectedPaths.remove(path);  // Deselect if already selected
                } else {
                    selectedPaths.add(path);    // Select if not selected
                }
                notifyItemChanged(position);  // Update UI

                if (listener != null) {
                    listener.onSelectionChanged(selectedPaths.size());  // Notify selection change
                }
            });
        }
    }
}
