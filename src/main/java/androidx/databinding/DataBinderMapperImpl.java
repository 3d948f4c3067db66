/*
 * Turns an inflated data-binding layout into its binding object. A static table maps each root tag
 * of the form layout/<name>_0 to its layout id. getDataBinder uses the id only to check that the
 * layout is in the table, then picks the binding class by the view's tag, and getLayoutId looks a
 * tag up in the table. Adding a layout takes both a table entry and a switch case, because binding
 * class names don't follow layout names.
 */
package androidx.databinding;

import android.view.View;

import com.halokeyboard.led.theme.rgb.R;

import java.util.HashMap;

import app.binding.*;

/**
 * Maps each data-binding layout to its binding class by the root's tag, layout/&lt;name&gt;_0.
 * DataBindingUtil loads this class by name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Filled once when the class loads and only read afterwards. Keys are root tags and values are
     * R.layout ids.
     */
    private static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<>();

    static {
        // Each key must match a case label in getDataBinder character for character, or views of
        // that layout end in the default branch.
        LAYOUT_IDS.put("layout/activity_cool_font_content_0", R.layout.activity_cool_font_content);
        LAYOUT_IDS.put("layout/activity_customize_management_0", R.layout.activity_customize_management);
        LAYOUT_IDS.put("layout/activity_customize_theme_0", R.layout.activity_customize_theme);
        LAYOUT_IDS.put("layout/activity_customize_theme_save_0", R.layout.activity_customize_theme_save);
        LAYOUT_IDS.put("layout/activity_emoticon_content_0", R.layout.activity_emoticon_content);
        LAYOUT_IDS.put("layout/activity_keyboard_apply_0", R.layout.activity_keyboard_apply);
        LAYOUT_IDS.put("layout/activity_keyboard_new_try_0", R.layout.activity_keyboard_new_try);
        LAYOUT_IDS.put("layout/activity_keyboard_sound_try_0", R.layout.activity_keyboard_sound_try);
        LAYOUT_IDS.put("layout/activity_sound_content_0", R.layout.activity_sound_content);
        LAYOUT_IDS.put("layout/activity_sticker2_content_0", R.layout.activity_sticker2_content);
        LAYOUT_IDS.put("layout/activity_terms_content_0", R.layout.activity_terms_content);
        LAYOUT_IDS.put("layout/activity_text_art_0", R.layout.activity_text_art);
        LAYOUT_IDS.put("layout/gravity_wallpaper_item_0", R.layout.gravity_wallpaper_item);
        LAYOUT_IDS.put("layout/icons_item_0", R.layout.icons_item);
        LAYOUT_IDS.put("layout/icons_tip_0", R.layout.icons_tip);
        LAYOUT_IDS.put("layout/item_app_list_0", R.layout.item_app_list);
        LAYOUT_IDS.put("layout/item_button_0", R.layout.item_button);
        LAYOUT_IDS.put("layout/item_change_icon_0", R.layout.item_change_icon);
        LAYOUT_IDS.put("layout/item_change_icon_not_vip_test_0", R.layout.item_change_icon_not_vip_test);
        LAYOUT_IDS.put("layout/item_feed_wallpaper_0", R.layout.item_feed_wallpaper);
        LAYOUT_IDS.put("layout/item_phone_call_0", R.layout.item_phone_call);
        LAYOUT_IDS.put("layout/item_phone_guide_0", R.layout.item_phone_guide);
        LAYOUT_IDS.put("layout/item_photo_shuffle_pager_0", R.layout.item_photo_shuffle_pager);
        LAYOUT_IDS.put("layout/item_photo_shuffle_wallpaper_0", R.layout.item_photo_shuffle_wallpaper);
        LAYOUT_IDS.put("layout/live_wallpaper_more_item_0", R.layout.live_wallpaper_more_item);
        LAYOUT_IDS.put("layout/phone_guide_dialog_0", R.layout.phone_guide_dialog);
        LAYOUT_IDS.put("layout/phone_list_guide_dialog_0", R.layout.phone_list_guide_dialog);
        LAYOUT_IDS.put("layout/photo_album_item_0", R.layout.photo_album_item);
        LAYOUT_IDS.put("layout/photo_camera_item_0", R.layout.photo_camera_item);
        LAYOUT_IDS.put("layout/photo_shuffle_guide_dialog_0", R.layout.photo_shuffle_guide_dialog);
        LAYOUT_IDS.put("layout/static_wallpaper_more_item_0", R.layout.static_wallpaper_more_item);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An id outside the table gives null instead of an error. containsValue scans all 31
        // entries on every call.
        if (!LAYOUT_IDS.containsValue(layoutId)) {
            return null;
        }
        Object tag = view.getTag();
        // A listed layout whose root has no tag can't be matched, so this throws instead of
        // returning null.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Dispatch goes by tag, not by layoutId. If the id is listed but the tag names another
        // listed layout, the binding for the tag's layout is built.
        switch (tag.toString()) {
            case "layout/activity_cool_font_content_0":
                // The cases are the only link between a layout and its binding class, so renaming
                // a class means editing its case here.
                return new ThemeDownloadBinding(component, view);
            case "layout/activity_customize_management_0":
                return new RecyclerFabBinding(component, view);
            case "layout/activity_customize_theme_0":
                return new CustomizeThemeActivityBindingImpl(component, view);
            case "layout/activity_customize_theme_save_0":
                return new ThemeApplyBinding(component, view);
            case "layout/activity_emoticon_content_0":
                return new EmoticonContentBindingImpl(component, view);
            case "layout/activity_keyboard_apply_0":
                return new ActivityKeyboardApplyBindingImpl(component, view);
            case "layout/activity_keyboard_new_try_0":
                return new WallpaperApplyBinding(component, view);
            case "layout/activity_keyboard_sound_try_0":
                return new KeyboardSoundTryBindingImpl(component, view);
            case "layout/activity_sound_content_0":
                return new SoundPreviewBindingImpl(component, view);
            case "layout/activity_sticker2_content_0":
                return new StickerPreviewBinding(component, view);
            case "layout/activity_terms_content_0":
                return new TermsContentBindingImpl(component, view);
            case "layout/activity_text_art_0":
                return new TalleTorActivityBindingImpl(component, view);
            case "layout/gravity_wallpaper_item_0":
                return new GravityWallpaperItemBindingImpl(component, view);
            case "layout/icons_item_0":
                return new WallpaperPreviewBinding2(component, view);
            case "layout/icons_tip_0":
                return new LinearLayoutBindingImpl(component, view);
            case "layout/item_app_list_0":
                return new IconNameItemBinding(component, view);
            case "layout/item_button_0":
                return new DeclineAcceptBinding(component, view);
            case "layout/item_change_icon_0":
                return new ChangeIconItemBinding2(component, view);
            case "layout/item_change_icon_not_vip_test_0":
                return new ChangeIconItemBindingImpl(component, view);
            case "layout/item_feed_wallpaper_0":
                return new ItemPreviewBinding(component, view);
            case "layout/item_phone_call_0":
                // item_phone_call maps to WallpaperPreviewBinding while icons_item maps to
                // WallpaperPreviewBinding2, so the similar names belong to different layouts.
                return new WallpaperPreviewBinding(component, view);
            case "layout/item_phone_guide_0":
                return new ItemPhoneGuideBindingImpl(component, view);
            case "layout/item_photo_shuffle_pager_0":
                return new GalriLiaPagerItemBindingImpl(component, view);
            case "layout/item_photo_shuffle_wallpaper_0":
                return new ItemGalriLiaWallpaperBindingImpl(component, view);
            case "layout/live_wallpaper_more_item_0":
                return new PreviewFrameBindingImpl(component, view);
            case "layout/phone_guide_dialog_0":
                return new PhoneGuideDialogShadowBinding(component, view);
            case "layout/phone_list_guide_dialog_0":
                return new PhoneListGuideShadowBinding(component, view);
            case "layout/photo_album_item_0":
                return new ItemGalleryBinding(component, view);
            case "layout/photo_camera_item_0":
                return new CameraGalleryBinding(component, view);
            case "layout/photo_shuffle_guide_dialog_0":
                return new GalriLiaGuideDialogBindingImpl(component, view);
            case "layout/static_wallpaper_more_item_0":
                // The switch lists tags in the same order as the table, which makes an entry
                // without a case easy to spot.
                return new StaticWallpaperMoreItemBindingImpl(component, view);
            default:
                // Reached when the id is listed but the tag matches no case, for example
                // layout/icons_item_1.
                throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No data-binding layout has a merge root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null or unknown tag gives 0, which is never a valid resource id, instead of throwing.
        Integer layoutId = tag == null ? null : LAYOUT_IDS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // The bindings notify by number only; no variable names are kept.
        return null;
    }
}
