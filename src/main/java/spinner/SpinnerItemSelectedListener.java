package spinner;

import android.view.View;

import com.bralerix.widget.spinner.NiceSpinner;

/** Told when an item of a NiceSpinner is picked. */
public interface SpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner spinner, View view, int position, long id);
}
