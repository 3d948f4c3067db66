/*
 * Builds a row of ten digit keys, 0 to 9, and hands their ids to an InputPanelController paired
 * with a SuggestionEntryPresenter. The controller lives from construction until the view is
 * detached, when it is released.
 */
package app.function;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.halokeyboard.led.theme.rgb.R;

import app.lottie.ThemeHelper;

import app.toolbar.entry.SuggestionEntryPresenter;

import pipeline.InputPanelController;

import java.util.ArrayList;

public class NumberView extends RelativeLayout {

    private InputPanelController panel;

    public NumberView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        ThemeHelper.prepareView(this);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.function_nums_view, this);
        // Ids are added in digit order, so index i of the list holds text_i.
        ArrayList<Integer> keysId = new ArrayList<>();
        keysId.add(R.id.text_0);
        keysId.add(R.id.text_1);
        keysId.add(R.id.text_2);
        keysId.add(R.id.text_3);
        keysId.add(R.id.text_4);
        keysId.add(R.id.text_5);
        keysId.add(R.id.text_6);
        keysId.add(R.id.text_7);
        keysId.add(R.id.text_8);
        keysId.add(R.id.text_9);
        panel = new InputPanelController(view);
        panel.setPresenter(new SuggestionEntryPresenter()).setViewIds(keysId);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching releases the controller built in the constructor, and nothing here rebuilds it
        // on reattach.
        panel.release();
    }
}
