/*
 * Builds a strip of three tappable email-domain suffix labels and hands them to an
 * InputPanelController paired with a SuggestionEntryPresenter. The controller is created once, at
 * construction, and released when the view leaves the window.
 */
package app.function;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.halokeyboard.led.theme.rgb.R;

import app.lottie.ThemeHelper;

import app.toolbar.entry.SuggestionEntryPresenter;

import pipeline.InputPanelController;

import java.util.ArrayList;

public class EmailView extends RelativeLayout {

    private InputPanelController panel;

    public EmailView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        ThemeHelper.prepareView(this);
         // The layout is inflated into this view, so the findViewById calls on this below resolve
         // inside it.
         View view = LayoutInflater.from(getContext()).inflate(R.layout.function_email_view, this);
         ArrayList<Integer> viewIds = new ArrayList<>();
         ((TextView)this.findViewById(R.id.email_yahoo)).setText("@yahoo.com");
        ((TextView)this.findViewById(R.id.email_gmail)).setText("@gmail.com");
        ((TextView)this.findViewById(R.id.email_outlook)).setText("@outlook.com");
        // Ids go into the list in the same yahoo, gmail, outlook order in which the labels are
        // filled.
        viewIds.add(R.id.email_yahoo);
        viewIds.add(R.id.email_gmail);
        viewIds.add(R.id.email_outlook);
        panel = new InputPanelController(view);
        panel.setPresenter(new SuggestionEntryPresenter()).setViewIds(viewIds);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        panel.release();
    }
}
