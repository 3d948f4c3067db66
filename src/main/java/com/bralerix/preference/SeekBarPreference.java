package com.bralerix.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.halokeyboard.led.theme.rgb.R;

/**
 * A number setting picked on a slider in a dialog. The listener reads, writes, resets and formats
 * the value; OK writes it, Default resets it.
 */
public class SeekBarPreference extends DialogPreference {

    private ValueListener valueListener;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValueListener(ValueListener listener) {
        valueListener = listener;
        updateSummary();
    }

    private void updateSummary() {
        if (valueListener != null) {
            setSummary(valueListener.getValueText(valueListener.readValue(getKey())));
        }
    }

    /**
     * The slider runs from 0 to twice the default value (at least 100).
     */
    public void showDialog(PreferenceFragmentCompat fragment) {
        if (valueListener == null) {
            return;
        }
        Context context = fragment.requireContext();
        final TextView valueView = new TextView(context);
        final SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(Math.max(100, valueListener.readDefaultValue(getKey()) * 2));
        int value = valueListener.readValue(getKey());
        seekBar.setProgress(Math.max(0, value));
        valueView.setText(valueListener.getValueText(value));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                valueView.setText(valueListener.getValueText(progress));
                if (fromUser) {
                    valueListener.feedbackValue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(valueView);
        content.addView(seekBar);
        new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    valueListener.writeValue(seekBar.getProgress(), getKey());
                    updateSummary();
                })
                .setNeutralButton(R.string.button_default, (dialog, which) -> {
                    valueListener.resetValue(getKey());
                    updateSummary();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public interface ValueListener {
        int readValue(String key);

        void writeValue(int value, String key);

        void resetValue(String key);

        int readDefaultValue(String key);

        String getValueText(int value);

        void feedbackValue(int value);
    }
}
