/*
 * Tests the launcher and home activities: consent, splash progress and the order of activities
 * started at launch; how intent extras pick and switch home tabs; the in-app update prompt; the
 * settings and about pages; the keyboard setup prompt; and the emoticon popup's route to the
 * sticker home. TwoTabHome overrides homeTabs with two empty fragments, so tab routing is checked
 * without the real tabs' content. Most checks read queued start intents through Robolectric's
 * shadows. As the first test shows, the last one started comes back first.
 */
package com.bralerix.ikeyboarduirestruct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import ads.ui.AppUpdateViewModel;
import app.consent.ConsentManager;
import app.wallpaper.ui.StickerStoreFragment;
import backend.BackendServer;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.setup.SetupWizardDialogActivity;
import com.bralerix.ui.AboutActivity;
import com.bralerix.ui.StickerHomeActivity;
import com.bralerix.ui.UserSettingActivity;
import com.bralerix.vip.VipSquareActivity;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.halokeyboard.led.theme.rgb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import ui.WindowTap;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The home with two plain tabs in place of the areas' fragments. */
    public static class TwoTabHome extends NavigationActivityNew {
        @Override
        protected List<HomeTab> homeTabs() {
            // Both tabs use Fragment::new, so each tab is an empty fragment with only its tag and
            // title.
            return Arrays.asList(
                    new HomeTab(HomeTabKt.PAGE_WALLPAPER, R.string.app_name, Fragment::new),
                    new HomeTab(HomeTabKt.PAGE_THEME, R.string.theme, Fragment::new));
        }
    }

    @Test
    public void launcherAsksConsentShowsSplashThenOpensHomeWithItsExtrasAndTheVipOfferOnce() {
        // open_page and theme_key must be carried into the home's intent.
        Intent push = new Intent().putExtra("open_page", 2).putExtra("theme_key", "k1");
        Activity launcher = Robolectric.buildActivity(NavigationActivity.class, push).setup().get();
        // Consent shows first and nothing is started yet. After 500 ms of looper time, the splash
        // bar is determinate at 50.
        assertTrue(ConsentManager.isConsentShown());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ProgressBar bar = launcher.findViewById(R.id.progress_bar);
        assertFalse(bar.isIndeterminate());
        assertEquals(50, bar.getProgress());

        // Two more seconds finish the splash.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // the VIP offer opened last, over the home
        Intent vip = shadowOf(launcher).getNextStartedActivity();
        assertEquals("splash", vip.getStringExtra("PAGE_SOURCE"));
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NavigationActivityNew.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("open_page", 0));
        assertEquals("k1", home.getStringExtra("theme_key"));
        assertTrue(launcher.isFinishing());
        // The VIP page is set up, and the second launch below must then start only the home, so
        // the offer shows once.
        Robolectric.buildActivity(VipSquareActivity.class, vip).setup();

        // the next start goes to the home alone
        Activity again = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(NavigationActivityNew.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void openPageOpensItsTabAndCurrentFragmentSwitchesIt() {
        Intent push = new Intent().putExtra("open_page", 2);
        ActivityController<TwoTabHome> controller = Robolectric.buildActivity(TwoTabHome.class, push).setup();
        TwoTabHome home = controller.get();
        // open_page 2 selects the theme tab, and only that tab's fragment exists; the wallpaper
        // tab has none yet.
        assertEquals(HomeTabKt.PAGE_THEME, home.currentPage());
        assertFalse(home.getSupportFragmentManager().findFragmentByTag(HomeTabKt.PAGE_THEME).isHidden());
        assertNull(home.getSupportFragmentManager().findFragmentByTag(HomeTabKt.PAGE_WALLPAPER));

        // A new intent with currentFragment switches tabs in the same activity and hides the theme
        // fragment rather than removing it.
        controller.newIntent(new Intent().putExtra("currentFragment", HomeTabKt.PAGE_WALLPAPER));
        assertEquals(HomeTabKt.PAGE_WALLPAPER, home.currentPage());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(HomeTabKt.PAGE_THEME).isHidden());
    }

    @Test
    public void pushAndKeyboardThemeEntriesOpenTheThemeTabOverAnother() {
        ActivityController<TwoTabHome> controller = Robolectric.buildActivity(TwoTabHome.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        // what PushNotificationManager.buildIntent, the theme shortcut and the keyboard menu send
        for (Intent intent : new Intent[] {
                NavigationActivity.createIntent(app, "push_notif").putExtra("open_page", 1),
                NavigationActivity.createIntent(app, "theme_shortcut").putExtra("from_third", true),
                NavigationActivity.createIntent(app, "kb_menu")}) {
            // Each entry is first sent to a home showing the wallpaper tab, so the switch to the
            // theme tab is observable.
            controller.newIntent(new Intent().putExtra("currentFragment", HomeTabKt.PAGE_WALLPAPER));
            assertEquals(HomeTabKt.PAGE_WALLPAPER, controller.get().currentPage());
            controller.newIntent(intent);
            assertEquals(HomeTabKt.PAGE_THEME, controller.get().currentPage());
        }
    }

    @Test
    public void offeredUpdateStartsItsFlowWhenTheHomeStarts() throws Exception {
        // The controller is built but not set up, so the view model's private updateManager can be
        // swapped for the fake before the lifecycle runs. The fake offers version code 2 as a
        // flexible update.
        ActivityController<TwoTabHome> controller = Robolectric.buildActivity(TwoTabHome.class);
        FakeAppUpdateManager updates = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        updates.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        Field manager = AppUpdateViewModel.class.getDeclaredField("updateManager");
        manager.setAccessible(true);
        manager.set(new ViewModelProvider(controller.get()).get(AppUpdateViewModel.class), updates);
        controller.setup();
        ShadowLooper.idleMainLooper();
        // The fake reports its confirmation dialog visible once an update flow has started.
        assertTrue(updates.isConfirmationDialogVisible());
    }

    @Test
    public void settingsButtonOpensUserSettingsWhoseAboutRowOpensAbout() {
        TwoTabHome home = Robolectric.buildActivity(TwoTabHome.class).setup().get();
        home.findViewById(R.id.home_settings).performClick();
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        RecyclerView rows = (RecyclerView) settings.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getView();
        // The about row is the settings list's last child.
        WindowTap.tap(rows.getChildAt(rows.getChildCount() - 1));
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        // Business cooperation offers a mail to the mail app, the one app that answers mailto:
        Context app = RuntimeEnvironment.getApplication();
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        // A mail activity is registered with a SENDTO filter for mailto. checkActivities(true)
        // makes a start fail when no activity resolves its intent, so the offer must resolve to
        // this activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WindowTap.tap(page.findViewById(R.id.about_business_btn));
        Intent offer = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, offer.getAction());
        assertEquals(mail, offer.resolveActivity(app.getPackageManager()));
    }

    @Test
    public void keyboardPromptOpensTheSetupAndLeavesNoWordsOnceTheKeyboardIsEnabled() {
        BackendServer.start();
        ActivityController<NavigationActivityNew> controller = Robolectric.buildActivity(NavigationActivityNew.class,
                new Intent().putExtra("currentFragment", HomeTabKt.PAGE_THEME)).setup();
        NavigationActivityNew home = controller.get();
        TextView words = home.findViewById(R.id.warning_bar_text);
        // The warning words must be visible and non-empty while the keyboard is not yet set up.
        assertTrue(words.isShown() && words.getText().length() > 0);
        WindowTap.tap(words); // the words lie in the bar that takes the tap
        assertEquals(SetupWizardDialogActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // back from the setup with the keyboard enabled and chosen
        Context app = RuntimeEnvironment.getApplication();
        // The keyboard is made enabled and set as the default input method. Pausing and resuming
        // then makes the home look again, so the bar must hide.
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(
                Arrays.asList(new InputMethodInfo(app.getPackageName(), LatinIME.class.getName(), "keyboard", null)));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                app.getPackageName() + "/" + LatinIME.class.getName());
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(words.isShown());
        assertFalse(home.findViewById(R.id.warning_bar).isShown());
    }

    @Test
    public void keyboardsEmoticonPopupOpensTheStickerHomeOnItsEmoticonTab() {
        // what the emoticon popup's OK sends
        Intent popup = NavigationActivity.createIntent(RuntimeEnvironment.getApplication(), "sticker_store_textface")
                .putExtra("from_third_emoticon", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        TwoTabHome home = Robolectric.buildActivity(TwoTabHome.class, popup).setup().get();
        Intent sticker = shadowOf(home).getNextStartedActivity();
        assertEquals(StickerHomeActivity.class.getName(), sticker.getComponent().getClassName());
        // The tab extra must equal TAB_TEXTFACE. The -1 default makes a missing extra fail the
        // check.
        assertEquals(StickerStoreFragment.TAB_TEXTFACE, sticker.getIntExtra(StickerHomeActivity.Companion.getTabKey(), -1));
    }

    @Test
    public void stickerHomeOpenedForThePopupIsNotOpenedAgainWhenTheHomeIsRecreated() {
        Intent popup = NavigationActivity.createIntent(RuntimeEnvironment.getApplication(), "sticker_store_textface")
                .putExtra("from_third_emoticon", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<TwoTabHome> controller = Robolectric.buildActivity(TwoTabHome.class, popup).setup();
        assertEquals(StickerHomeActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // rotated
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void unknownKeySourceRoutesNowhere() {
        Intent intent = new Intent().putExtra("key_source", "elsewhere").putExtra("currentFragment", "theme");
        // A key_source value pageOf does not know yields no page, even with a currentFragment
        // extra set alongside it.
        assertNull(NavigationActivityNew.pageOf(intent));
    }
}
