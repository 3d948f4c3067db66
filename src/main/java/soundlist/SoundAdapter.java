/*
 * Lists keyboard sounds in a load-more RecyclerView, and entries of type 100 become an add tile
 * that opens NavigationActivity on its keyboard_sound page. Binding a sound tile first resets its
 * recycled state. It then shows the delete button in edit mode for type 3, the selection border
 * for the selected sound, and download progress for type 5. setSounds replaces the list and calls
 * refreshSelection, which picks the selected sound by matching the stored key sound name against
 * each sound's name or package name. Clicks go to a SoundActionListener together with the position
 * the tile was bound at.
 */
package soundlist;

import app.icon.KeyboardSettings;
import app.keyboard.sound.SoundFactory;
import app.lottie.EventLogger;
import keyboard.theme.BaseTheme;
import keyboard.theme.ThemeManager;
import panel.PanelType;
import soundview.SoundViewHolder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.halokeyboard.led.theme.rgb.R;
import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound;
import com.bralerix.application.AppContextHolder;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.bralerix.widget.AutoMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A adapter use recycler view
 */
public class SoundAdapter extends AutoMoreRecyclerView.LoadMoreAdapter {
    /**
     * Taken only by setSounds, around the clear, refill, selection refresh and notify.
     */
    private final Object lock = new Object();
    private List<Sound> sounds;
    private SoundActionListener actionListener;
    private boolean isEditing = false;
    private int sourceType;

    public SoundAdapter(int type) {
        sourceType = type;
        sounds = new ArrayList<>();
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Add tile: hides the keyboard window and records the menu panel as closed before opening
        // the sound page.
        if (holder instanceof AddSoundViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LatinIME.getInstance().hideWindow();
                    EventLogger.closePanel(PanelType.BOARD_MENU);
                    Intent intent = NavigationActivity.createIntent(AppContextHolder.getInstance().getContext(), "keyboard_sound");
                    // NEW_TASK lets startActivity run from a context that is not an Activity;
                    // CLEAR_TOP closes the activities above an existing instance of the target in
                    // its task instead of stacking another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from_third_sound", true);
                    AppContextHolder.getInstance().getContext().startActivity(intent);
                }
            });
        } else if (holder instanceof SoundViewHolder) {
            // A position past the end of the list leaves the holder unbound.
            if (sounds == null || position >= sounds.size()) {
                return;
            }
            final Sound sound = sounds.get(position);
            final SoundViewHolder soundHolder = (SoundViewHolder) holder;

            soundHolder.bind(sound, position);
            // Delete is offered only in edit mode and only for type 3 sounds; setEditing does not
            // notify, so visibility changes on the next bind.
            if (isEditing && sound.type == 3) {
                soundHolder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                soundHolder.deleteButton.setVisibility(View.GONE);
            }

            // Status and check state are reset first because holders are recycled between sounds.
            soundHolder.setStatus(0);
            soundHolder.setChecked(false);
            // With a selected sound, its tile shows the border and every other tile hides it; with
            // none, only the background is reset and the border's visibility is left as it was.
            if (selectedSound != null) {
                if (sound.equals(selectedSound)) {
                    soundHolder.selectedBorder.setVisibility(View.VISIBLE);
                } else {
                    soundHolder.selectedBorder.setVisibility(View.GONE);
                    soundHolder.selectedBorder.setBackgroundResource(R.drawable.bg_shape_f0f0f0_corners_4);
                }
            } else {
                soundHolder.selectedBorder.setBackgroundResource(R.drawable.bg_shape_f0f0f0_corners_4);
            }

            // A type 5 sound shows the bar only while it is downloading and not yet downloaded;
            // every other case hides the bar.
            if (sound.type == 5) {
                if (SoundFactory.getInstance().isDownloaded(sound)) {
                    soundHolder.progressBar.setProgress(0);
                    soundHolder.progressBar.setVisibility(View.GONE);
                } else {
                    if (!sound.isDownloading) {
                        soundHolder.progressBar.setVisibility(View.GONE);
                    } else {
                        soundHolder.progressBar.setProgress(sound.progress);
                        soundHolder.progressBar.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                soundHolder.progressBar.setProgress(0);
                soundHolder.progressBar.setVisibility(View.GONE);
            }

            // Listeners are attached only when an action listener is set at bind time, and they
            // capture the position from this bind.
            if (actionListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tile taps are ignored in edit mode, while the delete button below still
                        // forwards them.
                        if (isEditing) {
                            return;
                        }
                        actionListener.onItemClick(soundHolder, position);
                    }
                });

                soundHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onItemButtonClick(soundHolder, position);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 0 is the add tile and 1 a sound tile; any other
        // type yields no holder.
        switch (viewType) {
            case 0:
                View addview = inflater.inflate(R.layout.item_fragment_add_sound, parent, false);
                return new AddSoundViewHolder(addview);
            case 1:
                View localView = inflater.inflate(R.layout.sound_fragment_local_item, parent, false);
                return new SoundViewHolder(localView);
            default:
                return null;
        }
    }

    public void setSounds(List<Sound> sounds) {
        // A null list empties the adapter.
        if (sounds == null) {
            sounds = new ArrayList<>();
        }

        synchronized (lock) {
            this.sounds.clear();
            this.sounds.addAll(sounds);
            // Clearing the remembered name forces refreshSelection to search the new list; it runs
            // without notifying because the full refresh follows.
            selectedName = "";
            refreshSelection(false);

            notifyDataSetChanged();
        }
    }

    private Sound selectedSound;
    private String selectedName;

    /**
     * Sets selectedSound from the stored key sound name, which defaults to "Sound Off". The search
     * runs only when no name is remembered or it differs from the stored one. Matching is by
     * suffix, on the name first and then on the package name. The loop does not stop at a hit, so
     * the last matching sound wins; if nothing matches, the previous selection stays.
     */
    public void refreshSelection(boolean notify) {
        BaseTheme theme = ThemeManager.getInstance().getCurrentTheme();
        String currentName = KeyboardSettings.getKeySoundName("Sound Off");
        if (theme == null || !theme.hasThemeSound()) {
            if ("Theme.Sound".equals(currentName)) {
                // The theme sound is unavailable: store "Default" but match against "Sound Off"
                currentName = "Sound Off";
                KeyboardSettings.setKeySoundName("Default");
            }
        }
        if (TextUtils.isEmpty(selectedName) || !selectedName.equals(currentName)) {
            for (Sound sound : sounds) {
                // Example: a stored "Sound Off" matches a sound named "Off" by suffix;
                // selectedName becomes "Off", which differs from the stored name, so the next call
                // searches again.
                if (!TextUtils.isEmpty(sound.name) && currentName.endsWith(sound.name)) {
                    selectedSound = sound;
                    selectedName = sound.name;
                    if (notify) {
                        // With notify set, every match triggers a full refresh.
                        notifyDataSetChanged();
                    }
                    continue;
                }
                if (!TextUtils.isEmpty(sound.pkgName) && currentName.endsWith(sound.pkgName)) {
                    selectedSound = sound;
                    selectedName = sound.pkgName;
                    if (notify) {
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public int getDataItemCount() {
        return sounds == null ? 0 : sounds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list reports the sound-tile type; only type 100 entries become the add tile.
        if (sounds != null && !sounds.isEmpty()) {
            Sound sound = sounds.get(position);

            if (sound != null && sound.type == 100) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Sets the selection directly without touching selectedName, so a later refreshSelection may
     * replace it.
     */
    public void setSelectedSound(Sound sound) {
        this.selectedSound = sound;
    }

    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public void setActionListener(SoundActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Both callbacks receive the holder and the position captured when it was bound.
     */
    public interface SoundActionListener {
        void onItemClick(SoundViewHolder viewHolder, int position);

        void onItemButtonClick(SoundViewHolder viewHolder, int position);
    }


    public class AddSoundViewHolder extends RecyclerView.ViewHolder {
        AddSoundViewHolder(View itemView) {
            super(itemView);
        }
    }
}
