/*
 * Each test opens the keyboard's fun board on an editor in a window. It then drives the board's
 * kind tabs, pagers and lists by clicks and by explicit measure and layout, letting the main
 * looper and background work run in between. Typed text is read back from the editor, and sent
 * images from the payloads the content listener records. Several tests first put sticker groups
 * into the sticker manager or start the loopback backend, and one points the backend property at a
 * closed port. openBoard assigns the service that tearDown destroys.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ContentInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.KeyboardTests;
import com.android.inputmethod.latin.LatinIME;
import com.bralerix.inputmethod.keyboard.ui.view.fun.FunContainerView;
import com.bralerix.inputmethod.keyboard.StickerAdapter;
import com.bralerix.inputmethod.keyboard.StickerSearchView;
import com.bralerix.inputmethod.keyboard.ui.model.EmoticonEntity;
import com.bralerix.model.Sticker2;
import com.bralerix.widget.viewpagerindicator.RecyclerViewIndicator;
import com.halokeyboard.led.theme.rgb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.icon.EmojiCategoryLoader;
import app.manager.StickerManager;
import app.store.EmoticonStore;
import backend.BackendServer;
import app.lottie.EventLogger;
import panel.PanelType;
import service.ServiceLocator;
import service.ServiceType;

/**
 * The emoji board from the keyboard: its categories as tabs, and a tapped emoji typed.
 */
@RunWith(RobolectricTestRunner.class)
public class FunContentPanelTest {

    private LatinIME ime;
    /**
     * Collects each payload the editor receives; the listener returns null, which marks all the
     * content as consumed.
     */
    private final List<ContentInfo> sent = new ArrayList<>();

    @org.junit.After
    public void tearDown() {
        ime.onDestroy();
    }

    /** The keyboard on an editor in an activity's window, its fun board open. */
    private EditText openBoard() {
        EditText editText = KeyboardTests.newEditor();
        // It takes images, as a chat's editor does.
        editText.setOnReceiveContentListener(new String[]{"image/*"}, (view, payload) -> {
            sent.add(payload);
            return null;
        });
        // In the window, as the pager builds its pages only in a window.
        ime = KeyboardTests.startInWindow(editText);

        // Shows the emoji panel through the event logger, which the tests later query for the
        // panel's root view.
        EventLogger.showPanel(PanelType.BOARD_EMOJI);
        return editText;
    }

    @Test
    public void emojiBoardListsCategoriesAndTypesAPickedEmoji() {
        EditText editText = openBoard();
        // Category loading runs on the emoji service's handler looper, so the loop alternates
        // between that looper and the main one five times.
        Looper emojiLooper = ServiceLocator.getInstance().getHandler(ServiceType.SERVICE_EMOJI).getLooper();
        for (int i = 0; i < 5; i++) {
            shadowOf(emojiLooper).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View board = EventLogger.getPanel(PanelType.BOARD_EMOJI).rootView;
        // RecyclerView creates item views only in layout, so the board is measured and laid out by
        // hand at 1080 by 800.
        board.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        board.layout(0, 0, 1080, 800);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerViewIndicator tabs = board.findViewById(R.id.fun_content_tab);
        EmojiCategoryLoader loader = (EmojiCategoryLoader) ServiceLocator.get(ServiceType.SERVICE_EMOJI);
        assertEquals(loader.getCategoryIds().size(), tabs.getAdapter().getItemCount());
        // The loop below starts at 1, so more than one tab ensures it checks at least one
        // category.
        assertTrue(tabs.getAdapter().getItemCount() > 1);
        // Each category's tab shows its first emoji.
        for (int i = 1; i < tabs.getAdapter().getItemCount(); i++) {
            TextView tab = (TextView) ((ViewGroup) tabs.findViewHolderForAdapterPosition(i).itemView).getChildAt(0);
            assertEquals(EmojiCategoryLoader.getKeyText(loader.getCategories().get(i).get(0)), tab.getText().toString());
        }

        ViewPager pager = board.findViewById(R.id.fun_content_view_pager);
        // Pages are tagged with their category id as a string, so the current item's id finds its
        // page.
        View page = pager.findViewWithTag(String.valueOf(loader.getCategoryIds().get(pager.getCurrentItem())));
        // Laid out again so that the page's list has item views before its first one is clicked.
        board.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        board.layout(0, 0, 1080, 800);
        RecyclerView list = (RecyclerView) ((ViewGroup) page).getChildAt(0);
        String first = EmojiCategoryLoader.getKeyText(loader.getCategories().get(pager.getCurrentItem()).get(0));
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor started empty, so after one click its text is just that emoji's key text.
        assertEquals(first, editText.getText().toString());
    }

    @Test
    public void textArtAndPhrasePickedInTheFunBoardAreTyped() {
        EditText editText = openBoard();
        String[] textArt = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.text_art_new4);
        String[] phrases = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.terms_trendy3);
        // Kind tab 1 with category NEW, then tab 2 with TRENDY: each pick appends, so the editor
        // ends with the first text art followed by the first phrase.
        pickFirst(1, "NEW");
        assertEquals(textArt[0], editText.getText().toString());
        pickFirst(2, "TRENDY");
        assertEquals(textArt[0] + phrases[0], editText.getText().toString());
    }

    @Test
    public void emoticonAddedInTheAppIsTypedFromTheFunBoard() {
        // as the emoticon detail's add saves it
        EmoticonEntity happy = new EmoticonEntity();
        happy.title = "Happy";
        happy.arr = new ArrayList<>(Collections.singletonList("(^_^)"));
        // Saved before the board opens, so the emoticon kind lists the Happy category with its one
        // entry.
        EmoticonStore.saveEntity(happy);
        EditText editText = openBoard();
        pickFirst(4, "Happy");
        assertEquals("(^_^)", editText.getText().toString());
    }

    /** Chooses the board's kind tab, waits for its categories and taps the first item of one. */
    private static void pickFirst(int kind, String category) {
        ViewGroup board = (ViewGroup) EventLogger.getPanel(PanelType.BOARD_EMOJI).rootView;
        ((ViewGroup) board.getChildAt(1)).getChildAt(kind).performClick();
        // The board's second child holds the kind tabs and its first holds the kind panels; the
        // chosen kind's panel is taken as the last of these.
        ViewGroup panel = (ViewGroup) lastChild((ViewGroup) board.getChildAt(0));
        ViewPager pager = panel.findViewById(R.id.fun_content_view_pager);
        // Category pages appear only after loading, so this waits for a page tagged with the
        // category. If none appears within the wait, page is null and the click step throws.
        waitFor(() -> pager.findViewWithTag(category) != null);
        View page = pager.findViewWithTag(category);
        board.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        board.layout(0, 0, 1080, 800);
        ((ViewGroup) ((ViewGroup) page).getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emoticonsWithNoneAddedYetSayTheyAreEmptyNotThatTheyFailed() {
        openBoard();
        ViewGroup board = (ViewGroup) EventLogger.getPanel(PanelType.BOARD_EMOJI).rootView;
        // Tab 4 opens the emoticons kind; with none saved, its panel should show the load_empty
        // text.
        WindowTap.tap(((ViewGroup) board.getChildAt(1)).getChildAt(4));
        String empty = RuntimeEnvironment.getApplication().getString(R.string.load_empty);
        ArrayList<View> shown = new ArrayList<>();
        waitFor(() -> {
            shown.clear();
            board.findViewsWithText(shown, empty, View.FIND_VIEWS_WITH_TEXT);
            return !shown.isEmpty();
        });
        // Exactly one view carries the empty text, and it must be visible.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).isShown());
    }

    @Test
    public void stickerPickedInTheFunBoardIsSent() {
        Sticker2 sticker = new Sticker2();
        sticker.key = "pack1_0";
        sticker.image = new Sticker2.Image();
        // The sticker's image is served by the loopback backend, whose start returns its base URL.
        sticker.image.url = BackendServer.start() + "files/img2.png";
        Sticker2.StickerGroup group = new Sticker2.StickerGroup();
        group.key = "pack1";
        group.stickers = Collections.singletonList(sticker);
        StickerManager.getInstance().putGroup(RuntimeEnvironment.getApplication(), group);
        openBoard();
        // The keyboard sends content only while it has an input view.
        ime.setInputView(new View(ime));

        ViewGroup board = (ViewGroup) EventLogger.getPanel(PanelType.BOARD_EMOJI).rootView;
        ((ViewGroup) board.getChildAt(1)).getChildAt(3).performClick();
        // Kind tab 3 opens the stickers panel; the last child of its content view holds the search
        // view at index 1.
        FunContainerView panel = (FunContainerView) lastChild((ViewGroup) board.getChildAt(0));
        ViewGroup stickers = (ViewGroup) lastChild(panel.getContentView());
        RecyclerView grid = ((StickerSearchView) stickers.getChildAt(1)).getRecyclerView();
        // The grid fills only after its load, so the test waits for an item before laying out and
        // clicking.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        board.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        board.layout(0, 0, 1080, 800);
        grid.getChildAt(0).performClick();
        // Sending goes through the editor's receive-content listener, so a recorded payload with a
        // PNG clip shows the sticker went out as an image.
        waitFor(() -> !sent.isEmpty());
        assertTrue(sent.get(0).getClip().getDescription().hasMimeType("image/png"));
    }

    @Test
    public void stickerGroupSavedWithoutItsStickersIsFetchedByKey() {
        BackendServer.start();
        Sticker2.StickerGroup group = new Sticker2.StickerGroup();
        group.key = "pack2";
        // The group has a key but no sticker list, so its stickers must come from the backend,
        // which the test expects to return pack2_0 first.
        StickerManager.getInstance().putGroup(RuntimeEnvironment.getApplication(), group);
        openBoard();

        ViewGroup board = (ViewGroup) EventLogger.getPanel(PanelType.BOARD_EMOJI).rootView;
        ((ViewGroup) board.getChildAt(1)).getChildAt(3).performClick();
        FunContainerView panel = (FunContainerView) lastChild((ViewGroup) board.getChildAt(0));
        StickerSearchView stickers = (StickerSearchView) ((ViewGroup) lastChild(panel.getContentView())).getChildAt(1);
        StickerAdapter shown = (StickerAdapter) stickers.getRecyclerView().getAdapter();
        waitFor(() -> shown.getItemCount() > 0);
        assertEquals("pack2_0", shown.getSticker(0).key);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void stickerBoardWhoseLoadFailsShowsItsRetryAndARetryLoadsIt() throws IOException {
        String backend = BackendServer.start();
        Sticker2.StickerGroup group = new Sticker2.StickerGroup();
        group.key = "pack3";
        StickerManager.getInstance().putGroup(RuntimeEnvironment.getApplication(), group);
        // The backend out of reach: a loopback port that nothing listens on.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("backend.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        openBoard();

        ViewGroup board = (ViewGroup) EventLogger.getPanel(PanelType.BOARD_EMOJI).rootView;
        WindowTap.tap(((ViewGroup) board.getChildAt(1)).getChildAt(3));
        FunContainerView panel = (FunContainerView) lastChild((ViewGroup) board.getChildAt(0));
        StickerSearchView stickers = (StickerSearchView) ((ViewGroup) lastChild(panel.getContentView())).getChildAt(1);
        TextView retry = stickers.findViewById(R.id.error);
        waitFor(retry::isShown);
        // Compares only the end of the error text with the retry string.
        assertTrue(retry.getText().toString().endsWith(RuntimeEnvironment.getApplication().getString(R.string.button_retry)));
        // Restores the working backend URL before the retry, so the second load can succeed.
        System.setProperty("backend.url", backend);
        WindowTap.tap(retry);
        StickerAdapter shown = (StickerAdapter) stickers.getRecyclerView().getAdapter();
        waitFor(() -> shown.getItemCount() > 0);
        assertEquals("pack3_0", shown.getSticker(0).key);
        // After a good load, the grid is shown and the retry view is hidden.
        assertTrue(stickers.getRecyclerView().isShown() && !retry.isShown());
    }

    /** A kind's panel is added when it is first chosen, after the others. */
    private static View lastChild(ViewGroup group) {
        // An empty group gives index -1, for which getChildAt returns null.
        return group.getChildAt(group.getChildCount() - 1);
    }

    /** Lets the background work and the main thread run until done, for at most three seconds. */
    private static void waitFor(BooleanSupplier done) {
        // Returns without failing when done never holds, so the caller's next step reports the
        // problem.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown as an assertion error so the helper needs no checked exception.
                throw new AssertionError(e);
            }
            // Only the main looper is idled; background threads make progress during the sleep.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
